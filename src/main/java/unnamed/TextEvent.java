/*
 * Holder with a public, changeable text field, posted as an event.
 */
package unnamed;

/**
 * Bus event carrying the text typed in TranslateActivity to the main screen.
 */
public class TextEvent {
    public String text;

    public TextEvent(String text) {
        this.text = text;
    }
}
