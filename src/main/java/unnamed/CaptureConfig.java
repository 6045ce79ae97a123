/*
 * Holds a capture path and a timeout defaulting to 120; the unit is not stated here.
 */
package unnamed;

public class CaptureConfig {
    public String path;
    public int timeout = 120;

    public void setPath(String path) {
        this.path = path;
    }
}
