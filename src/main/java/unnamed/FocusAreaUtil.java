/*
 * Converts a tap position in screen pixels into a square focus rectangle in the camera's
 * -1000..1000 space, sized by a coefficient and kept wholly inside the range.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;

/**
 * Turns a tap into a camera focus area.
 */
public class FocusAreaUtil {
    /** Side of the focus area in the camera's 2000-unit space, before the coefficient. */
    private static final int FOCUS_AREA_SIZE = 300;

    /**
     * Maps a tap in view pixels to a square in the camera's -1000..1000 space: x across the screen
     * width and y across its height. The square's side is FOCUS_AREA_SIZE times coefficient, and its
     * center is clamped so that the whole square stays inside the range.
     */
    public static Rect calculateFocusArea(float x, float y, float coefficient, Context context) {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        // Half the side, truncated: coefficient 1.5 gives (int) (300 * 1.5 / 2) = 225, so the side
        // is 450.
        int half = (int) (FOCUS_AREA_SIZE * coefficient / 2);

        // With a width of 1080, x = 1080 maps to 1000 and is clamped to 1000 - 225 = 775, so the
        // right edge lands exactly on 1000.
        int centerX = clamp((int) (x / screenWidth * 2000 - 1000), -1000 + half, 1000 - half);
        int centerY = clamp((int) (y / screenHeight * 2000 - 1000), -1000 + half, 1000 - half);
        return new Rect(centerX - half, centerY - half, centerX + half, centerY + half);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
