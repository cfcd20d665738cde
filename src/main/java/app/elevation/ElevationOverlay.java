/*
 * Tints colors that match a configured surface color according to elevation. Settings come from
 * stored preferences through the Context constructor or are passed in directly, and they do not
 * change after construction. applyOverlayIfNeeded checks the enabled flag and the surface match.
 * applyOverlay then blends the color with surfaceColor by an alpha from calculateOverlayAlpha, may
 * add a faint overlayColor layer, and restores the original alpha.
 */
package app.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import preferences.PreferenceBooleanReader;
import app.resources.PrefKeys;
import settings.SettingsValueReader;

public class ElevationOverlay {

    /**
     * Rounds to 5, the fixed alpha out of 255 given to overlayColor before compositing, so the
     * extra layer stays faint.
     */
    private static final int OVERLAY_ALPHA_STEP = (int) Math.round(5.1);

    private final boolean enabled;
    private final int surfaceColor;
    private final int overlayColor;
    private final int surfaceAlpha;
    private final float density;

    /**
     * Missing settings fall back to disabled and zero colors, and elevation is read in pixels and
     * turned into dp with the display density.
     */
    public ElevationOverlay(Context context) {
        this(
                PreferenceBooleanReader.readBoolean(context, PrefKeys.overlayEnabled, false),
                SettingsValueReader.readInt(context, PrefKeys.surfaceColor, 0),
                SettingsValueReader.readInt(context, PrefKeys.overlayColor, 0),
                SettingsValueReader.readInt(context, PrefKeys.surfaceAlpha, 0),
                context.getResources().getDisplayMetrics().density
        );
    }

    public ElevationOverlay(boolean enabled, int surfaceColor, int overlayColor, int surfaceAlpha, float density) {
        this.enabled = enabled;
        this.surfaceColor = surfaceColor;
        this.overlayColor = overlayColor;
        this.surfaceAlpha = surfaceAlpha;
        this.density = density;
    }

    /**
     * True only when the color, with its alpha forced to 255, equals surfaceColor exactly, so the
     * color's own alpha never affects the match.
     */
    private boolean isSurfaceColor(int color) {
        // Because the candidate is made opaque, a surfaceColor with alpha below 255 never matches.
        return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
    }

    public float calculateOverlayAlpha(float elevation) {
        if (density <= 0f || elevation <= 0f) {
            return 0f;
        } else {
            // Logarithmic curve over the elevation in dp, capped at fully opaque
            float dp = elevation / density;
            // Example: elevation 8 at density 2 gives 4 dp, and log1p(4) ≈ 1.609, so (4.5 × 1.609
            // + 2) / 100 ≈ 0.092.
            float alpha = ((4.5f * (float) Math.log1p(dp)) + 2f) / 100f;
            return Math.min(alpha, 1f);
        }
    }

    public int applyOverlay(int baseColor, float elevation) {
        float alpha = calculateOverlayAlpha(elevation);
        int originalAlpha = Color.alpha(baseColor);
        int opaqueColor = ColorUtils.setAlphaComponent(baseColor, 255);
        // The base is made opaque first so its own alpha does not weaken the blend, and alpha is
        // the blend weight between it and surfaceColor.
        int result = SettingsValueReader.blendColors(opaqueColor, surfaceColor, alpha);

        // A zero overlayColor means no overlay layer, and no layer is added at zero elevation
        // either.
        if (alpha > 0f && overlayColor != 0) {
            int overlay = ColorUtils.setAlphaComponent(overlayColor, OVERLAY_ALPHA_STEP);
            result = SettingsValueReader.compositeColors(result, overlay);
        }

        // The original alpha is put back, so a translucent input stays just as translucent.
        return ColorUtils.setAlphaComponent(result, originalAlpha);
    }

    public int applyOverlayIfNeeded(int color, float elevation) {
        if (enabled && isSurfaceColor(color)) {
            return applyOverlay(color, elevation);
        } else {
            return color;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }
}
