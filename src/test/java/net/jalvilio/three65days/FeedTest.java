package net.jalvilio.three65days;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import net.jalvilio.three65days.activity.MainActivity;

public class FeedTest extends AppTest {

    @Test
    public void todaysFeedShowsEachSection() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity activity = controller.get();
        assertEquals("11", ((TextView) activity.findViewById(R.id.txtHomeNotifyEvents)).getText().toString());
        assertEquals("22", ((TextView) activity.findViewById(R.id.txtHomeNotifyBirths)).getText().toString());
    }
}
