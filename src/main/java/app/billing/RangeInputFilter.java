/*
 * An Android input filter that judges the whole text an edit would produce. The bounds come from
 * strings, which must parse as integers.
 */
package app.billing;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets through only edits that leave a whole number from min to max, or an empty field.
 */
public class RangeInputFilter implements InputFilter {
    public final int min;
    public final int max;

    public RangeInputFilter(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The candidate joins the text before the edit, the inserted slice and the text after the
        // replaced range; with bounds 1 to 12, typing "5" after "1" gives "15", which is refused.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            // Null keeps the edit as typed. The final empty string discards it, and that also
            // covers text that does not parse, such as a lone "-".
            return null;
        }
        try {
            int value = Integer.parseInt(result);
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException ignored) {
        }
        return "";
    }
}
