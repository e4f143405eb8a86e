/*
 * Binds each event map in the list to a card row. Each card gets a random colour that differs from
 * the previous card's, slides in with an animation, and has two tap handlers. The alarm icon reads
 * and toggles a reminder row in Database, matched by the event's date string and text, and the row
 * body opens EventActivity with the same two values. The last colour used is kept in the static
 * AppConst.RANDOM_COLOR, so every instance of this adapter shares it.
 */
package net.jalvilio.three65days.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import net.jalvilio.three65days.R;
import net.jalvilio.three65days.activity.EventActivity;
import net.jalvilio.three65days.app.AppConst;
import net.jalvilio.three65days.database.Database;

import static net.jalvilio.three65days.app.AppConst.DB_TAG_EVENT;
import static net.jalvilio.three65days.app.AppConst.DB_TAG_EVENT_DATE;
import static net.jalvilio.three65days.app.AppConst.DB_TAG_ID;
import static net.jalvilio.three65days.app.AppConst.colorArray;

public class CustomAdapter extends SimpleAdapter {

    Animation animation = null;
    Context context;
    /**
     * This is the same list handed to SimpleAdapter, so a position indexes the same map here as in
     * the bound views; each map is read for its id, event and event_date keys.
     */
    ArrayList<HashMap<String, String>> events;

    public CustomAdapter(Context context, ArrayList<HashMap<String, String>> data,
                         int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.context = context;
        events = data;
        LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        final ImageView alarm = (ImageView) view.findViewById(R.id.alarm);
        ImageView knowMore = (ImageView) view.findViewById(R.id.know_more);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        final String id = events.get(position).get(DB_TAG_ID);
        final String event = events.get(position).get(DB_TAG_EVENT);
        // The date stays a d-MM-yyyy string here; Database parses it before matching reminders
        // against it.
        final String event_date = events.get(position).get(DB_TAG_EVENT_DATE);

        //random colored cardviews
        CardView cardView = (CardView) view.findViewById(R.id.card_view);
        // Redraws until the colour differs from the one stored for the previous card, so with
        // seven colours each draw succeeds with chance 6/7. The starting value, colorAccent, is
        // not in the array, so the first card always keeps its first draw.
        int randomColor = colorArray[new Random().nextInt(colorArray.length)];
        while (randomColor == AppConst.RANDOM_COLOR) {
            randomColor = colorArray[new Random().nextInt(colorArray.length)];
        }
        // Stored so that the next card bound, in this or any other adapter instance, avoids this
        // colour.
        AppConst.RANDOM_COLOR = randomColor;
        cardView.setCardBackgroundColor(ContextCompat.getColor(context, randomColor));

        //animation
        animation = null;
        // Loaded fresh for each row so that each view runs its own 250 ms slide rather than
        // sharing one running animation.
        animation = AnimationUtils.loadAnimation(context, R.anim.right_to_left);
        animation.setDuration(250);

        final Database db = new Database(context);

        // A result of 0 or more is the reminder's row id, and -1 means no reminder exists for this
        // date and text.
        int reminderID = db.doesReminderExists(event_date, event);
        // Any id containing "-1" gets no alarm or detail icon, though its tap listeners are still
        // set. A recycled row shows both again first.
        alarm.setVisibility(View.VISIBLE);
        knowMore.setVisibility(View.VISIBLE);
        if(id.contains("-1")){
            alarm.setVisibility(View.INVISIBLE);
            knowMore.setVisibility(View.INVISIBLE);
        }else if(reminderID >= 0){
            alarm.setColorFilter(ContextCompat.getColor(context, R.color.color_alarm_on_green));
        }else{
            alarm.setColorFilter(ContextCompat.getColor(context, R.color.color_alarm_off_grey));
        }

        alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asked again at tap time instead of reusing the value from binding, because
                // earlier taps on this icon may have added or deleted the reminder since.
                int reminderID = db.doesReminderExists(event_date, event);
                if(reminderID >= 0){
                    db.deleteReminder(reminderID);
                    alarm.setColorFilter(ContextCompat.getColor(context, R.color.color_alarm_off_grey));
                }else{
                    String url = "";
                    // insertReminder adds nothing if a reminder with the same month, day and text
                    // already exists, so the icon turns green either way.
                    db.insertReminder(event_date, event, url);
                    alarm.setColorFilter(ContextCompat.getColor(context, R.color.color_alarm_on_green));
                    Toast.makeText(context, "Reminder is set successfully", Toast.LENGTH_SHORT).show();
                }
            }
        });

        view.startAnimation(animation);
        animation = null;

        // Tapping anywhere on the row body opens EventActivity with the event text and its date
        // string as extras.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent launchActivity = new Intent(context, EventActivity.class);
                launchActivity.putExtra("event", event);
                launchActivity.putExtra("event_date", event_date);
                context.startActivity(launchActivity);
            }
        });

        return view;
    }
}
