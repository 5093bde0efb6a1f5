package news;

import android.animation.TypeEvaluator;

/**
 * Animates ARGB colors by blending red, green and blue in linear light instead of raw sRGB values;
 * alpha is blended linearly.
 */
public class ColorEvaluator implements TypeEvaluator {

    private static final ColorEvaluator INSTANCE = new ColorEvaluator();

    public static ColorEvaluator getInstance() {
        return INSTANCE;
    }

    /**
     * This function returns the calculated in-between value for a color
     * interpolation animation.
     *
     * @param fraction   The fraction from the start value to the end value.
     * @param startValue The color to animate from.
     * @param endValue   The color to animate to.
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {

        // fix gamma 2.2

        // extract the ARGB components of the two colors being interpolated between.
        int startColor = (Integer) startValue;
        // Alpha is not gamma corrected, only scaled to 0..1.
        float startAlpha = ((startColor >> 24) & 0xff) / 255.0f;

        // Raising to 2.2 approximates converting sRGB to linear intensity before blending.
        float startRed   = (float) Math.pow(((startColor >> 16) & 0xff) / 255.0F, 2.2);
        float startGreen = (float) Math.pow(((startColor >>  8) & 0xff) / 255.0F, 2.2);
        float startBlue  = (float) Math.pow(((startColor)       & 0xff) / 255.0F, 2.2);

        int endColor = (Integer) endValue;
        float endAlpha = ((endColor >> 24) & 0xff) / 255.0f;

        float endRed     = (float) Math.pow(((endColor >> 16) & 0xff) / 255.0F, 2.2);
        float endGreen   = (float) Math.pow(((endColor >>  8) & 0xff) / 255.0F, 2.2);
        float endBlue    = (float) Math.pow(((endColor)       & 0xff) / 255.0F, 2.2);

        // calculate the color based on the fraction.

        float a = ((startAlpha + fraction * (endAlpha - startAlpha)) * 0xff);
        // The 1/2.2 power converts the blended value back to gamma space, so mid-fraction colours
        // look brighter than a plain average; for black to white at 0.5, r is about 186, not 128.
        float r = (float)Math.pow(startRed + fraction * (endRed - startRed), 0.4545454545454545454) * 0xff;
        float g = (float)Math.pow(startGreen + fraction * (endGreen - startGreen),  0.4545454545454545454) * 0xff;
        float b = (float)Math.pow(startBlue + fraction * (endBlue - startBlue),  0.4545454545454545454) * 0xff;

        // Each channel rounds to 0..255 before shifting, so the components never overlap.
        int l = Math.round(a) << 24;
        int m = Math.round(r) << 16;
        int n = Math.round(g) << 8;
        int o = Math.round(b);

        return  l | m | n | o;
    }
}
