// Stand-in for a letter-tile library's drawable (TextDrawable, not served here): a letter painted in
// white on a coloured circle.
package avatar

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable

/**
 * Paints a filled circle in the given colour with a diameter equal to the smaller bound edge, then
 * draws the text over it in white. The text is centred, at a size equal to the radius.
 */
class LetterDrawable private constructor(private val text: String, color: Int, font: Typeface) : Drawable() {
    private val shapePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = 0xFFFFFFFF.toInt()
        typeface = font
        textAlign = Paint.Align.CENTER
    }

    override fun draw(canvas: Canvas) {
        val r = bounds
        val radius = Math.min(r.width(), r.height()) / 2f
        canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), radius, shapePaint)
        textPaint.textSize = radius
        val y = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(text, r.exactCenterX(), y, textPaint)
    }

    override fun getIntrinsicWidth(): Int = 96

    override fun getIntrinsicHeight(): Int = 96

    override fun setAlpha(alpha: Int) {
        shapePaint.alpha = alpha
        textPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        shapePaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    class Builder {
        internal var font: Typeface = Typeface.DEFAULT_BOLD

        fun beginStyle(): StyleBuilder = StyleBuilder(this)

        fun round(text: String, color: Int): LetterDrawable = LetterDrawable(text, color, font)
    }

    class StyleBuilder internal constructor(private val builder: Builder) {
        fun font(font: Typeface): StyleBuilder {
            builder.font = font
            return this
        }

        fun endStyle(): Builder = builder
    }

    companion object {
        fun builder(): Builder = Builder()
    }
}
