/*
 * Decides whether a set of ARGB colours are all close to one another by comparing every pair,
 * channel by channel. The first pair that differs too much ends the check.
 */
package unnamed;

import android.graphics.Color;

/**
 * Colour comparison for the background behind a text region.
 */
public final class ColorUtil {
    /** Largest difference per channel (0-255) for two colours to count as similar. */
    private static final int MAX_CHANNEL_DISTANCE = 20;

    private ColorUtil() {
    }

    /**
     * True when every pair of colours differs by at most MAX_CHANNEL_DISTANCE in each of red,
     * green and blue (alpha is ignored).
     */
    public static boolean isSimilarColors(int[] colors) {
        // An empty or one-element array has no pairs and counts as similar. Example: 0xFF808080
        // and 0xFF8A8080 differ by 10 in red only, so they are similar.
        for (int i = 0; i < colors.length; i++) {
            for (int j = i + 1; j < colors.length; j++) {
                if (Math.abs(Color.red(colors[i]) - Color.red(colors[j])) > MAX_CHANNEL_DISTANCE
                        || Math.abs(Color.green(colors[i]) - Color.green(colors[j])) > MAX_CHANNEL_DISTANCE
                        || Math.abs(Color.blue(colors[i]) - Color.blue(colors[j])) > MAX_CHANNEL_DISTANCE) {
                    return false;
                }
            }
        }
        return true;
    }
}
