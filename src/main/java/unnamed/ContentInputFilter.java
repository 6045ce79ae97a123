/*
 * Input filter that removes surrogate characters and OTHER_SYMBOL characters from inserted text
 * and keeps everything else in order.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops emoji and other pictographs (surrogate pairs and OTHER_SYMBOL characters) from the input.
 * Length is not capped; the translate screen enforces its own limit.
 */
public class ContentInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            boolean drop = Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL;
            // kept is created at the first dropped character and seeded with everything before it;
            // if nothing is dropped it stays null. Example: "a", an emoji, then "b" becomes "ab",
            // since both halves of the surrogate pair are dropped.
            if (drop && kept == null) {
                kept = new StringBuilder(source.subSequence(start, i));
            } else if (!drop && kept != null) {
                kept.append(c);
            }
        }
        // null keeps the source as it is
        return kept;
    }
}
