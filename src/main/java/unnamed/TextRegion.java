/*
 * Holds one translated text block: the source text, the translated text, its bounds on the image
 * and a line count.
 */
package unnamed;

import android.graphics.Rect;

public class TextRegion {
    String src;
    String dst;
    Rect bounds;
    int lineCount;

    public TextRegion() {
    }

    public String getSrc() {
        return this.src;
    }

    public String getDst() {
        return this.dst;
    }

    public Rect getBounds() {
        return this.bounds;
    }
}
