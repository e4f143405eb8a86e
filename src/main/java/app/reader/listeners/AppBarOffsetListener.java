/*
 * Updates the reading screen's title bar from the app bar's collapse offset.
 */
package app.reader.listeners;

import com.google.android.material.appbar.AppBarLayout;

import net.jalvilio.three65days.activity.ReadActivity;

public class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final ReadActivity activity;

    public AppBarOffsetListener(ReadActivity activity) {
        this.activity = activity;
    }

    // Shows the title only while the app bar is fully collapsed.
    @Override public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Offset -300 with a 300 scroll range gives 0 and shows activity.date; offset -120 gives
        // -180 and clears the title.
        int appBarExpandThreshold = Math.abs(offset) - appBarLayout.getTotalScrollRange();
        activity.titleBarView.setText(appBarExpandThreshold == 0 ? activity.date : "");
    }
}
