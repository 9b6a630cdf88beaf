package app.colorscheme;

import B2.b_2;

import android.content.Context;
import android.graphics.Color;

/**
 * Blends tinted surface overlays into colors based on a given elevation level.
 */
public class ColorFader {

    /**
     * 255 / 50.0 = 5.1, which rounds to 5.
     */
    private static final int overlayAlphaStep = (int) Math.round(255 / 50.0);

    private final boolean enabled;
    private final int primaryColor;
    private final int overlayColor;
    private final int surfaceColor;
    private final float elevationScale;

    /**
     * Create an instance of the class. The context of the caller is required to read the color based theme attributes.
     */
    public ColorFader(Context context) {
        this(
                b_2.b(context, m2.a_2.p, false),
                u2.a_2.b(context, m2.a_2.o, 0),
                u2.a_2.b(context, m2.a_2.n, 0),
                u2.a_2.b(context, m2.a_2.l, 0),
                context.getResources().getDisplayMetrics().density);
    }

    private boolean matchesSurfaceColor(int color) {
        // The alpha component of the color is ignored.
        return androidx.core.graphics.ColorUtils.l(color, 255) == surfaceColor;
    }

    /**
     * Converts a given elevation to an overlay transparency between 0 and 1.
     */
    public float elevationToAlpha(float elevation) {
        // A zero or negative scale or elevation gives no overlay. This also avoids dividing by
        // zero.
        if (elevationScale <= 0 || elevation <= 0) {
            return 0;
        }

        // Elevation is divided by the density, so pixels become dp. Example: density 2 and
        // elevation 8 give 4 dp. log1p(4) ≈ 1.609, and 4.5 * 1.609 + 2 ≈ 9.24, giving 0.0924. Any
        // positive elevation yields at least about 0.02. The cap of 1 needs log1p above 21.7, so
        // in practice it is never reached.
        return Math.min((4.5f * ((float) Math.log1p(elevation / elevationScale)) + 2) / 100f, 1.0f);
    }

    /**
     * Fades the given color with the theme color at the given elevation.
     * If the resulting overlay transparency is above 0 and an overlay color is set,
     * the overlay color is blended in as well.
     */
    public int blendOverlay(int color, float elevation) {
        float alpha = elevationToAlpha(elevation);

        // The alpha channel should be left intact
        int colorAlpha = Color.alpha(color);

        // Tint the color with the primary color at the given alpha
        color = androidx.core.graphics.ColorUtils.l(color, 255);
        color = u2.a_2.j(color, primaryColor, alpha);

        // If there is an overlay and an overlay color is set, blend in the overlay color.
        if (alpha > 0 && overlayColor != 0){
            color = u2.a_2.i(color, androidx.core.graphics.ColorUtils.l(overlayColor, overlayAlphaStep));
        }

        return androidx.core.graphics.ColorUtils.l(color, colorAlpha);
    }

    /**
     * Fades the given color with the theme color at the given elevation, if the overlay is enabled
     * and the color matches the surface color.
     */
    public int applyOverlay(int color, float elevation) {
        // When the overlay is disabled, or the color is not the surface color, the color is
        // returned unchanged.
        if (enabled && matchesSurfaceColor(color)) {
            return blendOverlay(color, elevation);
        }

        return color;
    }

    /**
     * Whether the overlay is enabled or not.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public ColorFader(boolean enabled, int primaryColor, int overlayColor, int surfaceColor, float elevationScale) {
        this.enabled = enabled;
        this.primaryColor = primaryColor;
        this.overlayColor = overlayColor;
        this.surfaceColor = surfaceColor;
        this.elevationScale = elevationScale;
    }
}
