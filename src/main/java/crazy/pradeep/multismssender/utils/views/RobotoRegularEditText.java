/*
 * An edit text that, once built from layout attributes, sets its typeface to the regular face
 * supplied by the shared FontProvider instance.
 */
package crazy.pradeep.multismssender.utils.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Objects;

import app.util.FontProvider;

public final class RobotoRegularEditText extends AppCompatEditText {

    public RobotoRegularEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Objects.requireNonNull(context);
        applyFont();
    }

    /**
     * This runs from the constructor after super has applied XML attributes, so any typeface given
     * in the layout is replaced.
     */
    private final void applyFont() {
        FontProvider fontProvider = FontProvider.instance;
        setTypeface(fontProvider.getRegularTypeface(getContext()));
    }

}
