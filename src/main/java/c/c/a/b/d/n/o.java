package c.c.a.b.d.n;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.regex.Pattern;

/**
 * The app's string helpers.
 */
public class o {

    /**
     * Whether s is null or empty.
     */
    public static boolean f(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Whether s holds at least one character.
     */
    public static boolean g(String s) {
        return !f(s);
    }

    /**
     * Whether word stands in text as a whole word: "oman" is found in "sultan of oman" but not in
     * "woman".
     */
    public static boolean a(String text, String word) {
        return Pattern.compile("(?<![\\p{L}\\p{N}])" + Pattern.quote(word) + "(?![\\p{L}\\p{N}])")
                .matcher(text).find();
    }

    /**
     * Applies the saved theme, "dark" or "light", as the app's night mode.
     */
    public static void a(String theme) {
        AppCompatDelegate.setDefaultNightMode("dark".equals(theme)
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }
}
