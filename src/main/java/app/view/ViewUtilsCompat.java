/*
 * Static entry point for view alpha, bounds and matrix operations that forwards each call to one
 * ViewUtilsImpl, chosen at class load from the SDK level. Two Property objects let animators drive
 * transition alpha and clip bounds on a View. Two factories wrap a view in ghost-view and overlay
 * handles.
 */
package app.view;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.util.Property;
import android.view.View;

import androidx.core.view.ViewCompat;

abstract class ViewUtilsCompat {
    private static final ViewUtilsImpl IMPL;

    static final Property TRANSITION_ALPHA;

    static final Property CLIP_BOUNDS;

    static {
        // Chosen once: ViewUtilsApi29Impl on API 29 and later, ViewUtilsLegacyImpl below that;
        // every forwarding method uses this same instance.
        IMPL = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ? new ViewUtilsApi29Impl() : new ViewUtilsLegacyImpl();

        // Reads and writes go through getTransitionAlpha and setTransitionAlpha, so animators
        // share the impl chosen above; the value unboxes from Float and must not be null.
        TRANSITION_ALPHA = new Property<View, Float>(Float.class, "translationAlpha") {
            @Override
            public void set(View view, Float value) {
                setTransitionAlpha(view, value);
            }

            @Override
            public Float get(View view) {
                return getTransitionAlpha(view);
            }
        };

        CLIP_BOUNDS = new Property<View, Rect>(Rect.class, "clipBounds") {
            @Override
            public void set(View view, Rect value) {
                ViewCompat.setClipBounds(view, value);
            }

            @Override
            public Rect get(View view) {
                return ViewCompat.getClipBounds(view);
            }
        };
    }

    static void clearNonTransitionAlpha(View view) {
        IMPL.clearNonTransitionAlpha(view);
    }

    static GhostViewHandle getGhostView(View view) {
        // A new handle is made on every call; none is cached.
        return new ViewGhostViewHandle(view);
    }

    static float getTransitionAlpha(View view) {
        return IMPL.getTransitionAlpha(view);
    }

    static OverlayHandle getOverlay(View view) {
        return new ViewOverlayHandle(view);
    }

    static void saveNonTransitionAlpha(View view) {
        IMPL.saveNonTransitionAlpha(view);
    }

    static void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        IMPL.setLeftTopRightBottom(view, left, top, right, bottom);
    }

    static void setTransitionAlpha(View view, float alpha) {
        IMPL.setTransitionAlpha(view, alpha);
    }

    static void setLeft(View view, int left) {
        IMPL.setLeft(view, left);
    }

    static void setAnimationMatrix(View view, Matrix matrix) {
        IMPL.setAnimationMatrix(view, matrix);
    }

    static void transformMatrixToLocal(View view, Matrix matrix) {
        IMPL.transformMatrixToLocal(view, matrix);
    }
}
