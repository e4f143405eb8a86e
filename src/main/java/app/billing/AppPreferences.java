package app.billing;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Reads the settings the app keeps in the default shared preferences, which the settings screen
 * writes.
 */
public class AppPreferences {
    public SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    /**
     * "dark" while the theme switch is on, else "light".
     */
    public String getTheme() {
        return prefs.getBoolean("pref_theme", false) ? "dark" : "light";
    }

    public boolean isProUser() {
        return prefs.getBoolean("pro_user", false);
    }

    public boolean isAdFree() {
        return prefs.getBoolean("ad_free_user", false);
    }

    public short getSortTypeBirth() {
        return (short) prefs.getInt("pref_sort_type_birth", 0);
    }

    /**
     * Comma-separated country names, or "ALL" for every country.
     */
    public String getFilterCountries() {
        return prefs.getString("pref_filter_country_list", "ALL");
    }

    public void setFilterCountries(String countries) {
        prefs.edit().putString("pref_filter_country_list", countries).apply();
    }

    /**
     * Comma-separated ids of the chosen historical periods; empty for all.
     */
    public String getFilterEras() {
        return prefs.getString("pref_filter_era_list", "");
    }

    public boolean getLoadThumbnails() {
        return prefs.getBoolean("pref_load_thumbnails", false);
    }

    /**
     * Rows each feed section shows at most; an emptied entry counts as 3, as the settings screen
     * takes it.
     */
    public int getFeedLimit() {
        String limit = prefs.getString("pref_items_home", "5");
        return limit.isEmpty() ? 3 : Integer.parseInt(limit);
    }
}
