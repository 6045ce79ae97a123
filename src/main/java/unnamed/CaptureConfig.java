package unnamed;

/**
 * Holds the settings for a capture. timeout starts at 120.
 */
public class CaptureConfig {
    public String language;// 语言
    public int timeout = 120;

    public void setLanguage(String language) {
        this.language = language;
    }
}
