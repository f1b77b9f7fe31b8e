package app.ui.overlay;

import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.widget.ThemeColorUtils;

import com.mirarex.free.proxy.R;

import attrs.AttributeResolver;
import graphics.ColorAlphaUtils;

/**
 * Provider used to determine the surface color with elevation (alpha) overlay.
 */
public class ElevationOverlayProvider {
  /**
   * Values are read from the theme once here, so later theme changes are not reflected in this
   * provider.
   */
  public final boolean enabled;
  public final int overlayColor;
  public final int surfaceColor;
  public final float displayDensity;

  public ElevationOverlayProvider(Context context) {
    this.enabled = AttributeResolver.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
    this.overlayColor = ThemeColorUtils.getColor(context, R.attr.elevationOverlayColor, 0);
    this.surfaceColor = ThemeColorUtils.getColor(context, R.attr.colorSurface, 0);
    displayDensity = context.getResources().getDisplayMetrics().density;
  }

  /**
   * Calculates overlay alpha for elevation then applies it on top of the background color if the
   * background is a color equal to colorSurface.
   *
   * @param backgroundColor The background color used for this calculation
   * @param elevation Elevation to determine the corresponding overlay alpha.
   * @return The overlaid color if the background equals colorSurface, {@code backgroundColor}
   *     otherwise
   */
  public int compositeOverlayIfNeeded(int backgroundColor, float elevation) {
    // Alpha is forced to 255 before comparing, so a translucent colorSurface background still
    // counts as surface and gets the overlay.
    boolean shouldApplyOverlay =
        enabled && ColorAlphaUtils.setAlphaComponent(backgroundColor, 255) == surfaceColor;
    // Example: elevation 16 px at density 2 is 8 dp; 4.5 * ln(9) + 2 ≈ 11.9, giving an overlay
    // alpha of about 0.119.
    if (shouldApplyOverlay) {
      // Overlay alpha grows logarithmically with the elevation in dp, capped at 1
      float overlayAlphaFraction =
          displayDensity <= 0 || elevation <= 0
              ? 0F
              : Math.min(
                  (4.5f * (float) Math.log1p(elevation / displayDensity) + 2f) / 100f, 1F);
      // The original alpha is restored after compositing on the opaque color, so a translucent
      // background stays translucent.
      int backgroundAlpha = Color.alpha(backgroundColor);
      int compositeSurfaceColor =
          ThemeColorUtils.layer(
              ColorAlphaUtils.setAlphaComponent(backgroundColor, 255),
              overlayColor,
              overlayAlphaFraction);
      backgroundColor = ColorAlphaUtils.setAlphaComponent(compositeSurfaceColor, backgroundAlpha);
    }
    return backgroundColor;
  }
}
