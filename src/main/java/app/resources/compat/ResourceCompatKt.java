package app.resources.compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.a1_2;
import androidx.core.content.b_2;

/**
 * Static wrappers that return whatever the androidx helper returns for resource id i.
 */
public abstract class ResourceCompatKt {
    public static ColorStateList getColorStateList(Context context, int i) {
        return b_2.d(context, i);
    }

    public static Drawable getDrawable(Context context, int i) {
        return a1_2.g().i(context, i);
    }
}
