// Stand-in for a letter-tile library's colour generator (TextDrawable's ColorGenerator, not served
// here): the same key always gets the same colour of a fixed palette.
package avatar

class AvatarColors private constructor(private val colors: IntArray) {

    fun colorFor(key: Any): Int = colors[Math.abs(key.hashCode() % colors.size)]

    companion object {
        private val DEFAULT = AvatarColors(intArrayOf(
            0xFFE57373.toInt(), 0xFFF06292.toInt(), 0xFFBA68C8.toInt(), 0xFF9575CD.toInt(),
            0xFF7986CB.toInt(), 0xFF64B5F6.toInt(), 0xFF4FC3F7.toInt(), 0xFF4DD0E1.toInt(),
            0xFF4DB6AC.toInt(), 0xFF81C784.toInt(), 0xFFAED581.toInt(), 0xFFFF8A65.toInt(),
            0xFFA1887F.toInt(), 0xFF90A4AE.toInt()))

        fun getDefault(): AvatarColors = DEFAULT
    }
}
