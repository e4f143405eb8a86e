/*
 * Shows EventItem rows in a RecyclerView with the event text, a country line and the event's year
 * on a colored badge. Tapping the text, country or year opens ReadActivity in "read_event" mode
 * when NetworkChecker reports a connection, sending the item and a date built from the adapter's
 * calendar with the event's year. Otherwise a Snackbar is shown. The holders read the outer
 * adapter's fields, so the list and calendar given to the constructor are used as they stand at
 * bind or click time.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;
import java.util.List;

import app.constants.DateConstants;
import app.network.NetworkChecker;
import app.model.EventItem;

import net.jalvilio.three65days.R;
import net.jalvilio.three65days.activity.ReadActivity;

public class EventAdapter extends RecyclerView.Adapter {
    public List<EventItem> events;
    public NetworkChecker connectivity;
    public Context context;
    public Calendar calendar;

    public class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public TextView countryView;
        public TextView dateView;
        public RelativeLayout dateLayout;

        public EventViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.event);
            countryView = (TextView) itemView.findViewById(R.id.country);
            dateView = (TextView) itemView.findViewById(R.id.date);
            // dateLayout gets no listener, so only taps on the three text views open the reader.
            titleView.setOnClickListener(this);
            countryView.setOnClickListener(this);
            dateView.setOnClickListener(this);
            dateLayout = (RelativeLayout) itemView.findViewById(R.id.rl_date);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.event:
                case R.id.country:
                case R.id.date:
                    if (connectivity.isConnected()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("read_mode", "read_event");
                        bundle.putSerializable("read_event", events.get(getAdapterPosition()));
                        // The event's year is set on a copy, so the calendar passed to the
                        // constructor keeps its own year.
                        Calendar date = Calendar.getInstance();
                        date.setTime(calendar.getTime());
                        date.set(Calendar.YEAR, events.get(getAdapterPosition()).year);
                        // Day and month come from the adapter's calendar and only the year is
                        // replaced before DateConstants.fullDateFormat turns the whole date into
                        // text.
                        bundle.putString("date", DateConstants.fullDateFormat.format(date.getTime()));
                        Intent intent = new Intent(context, ReadActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else {
                        Snackbar.make(v, "Please connect to internet and try again.", Snackbar.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    public EventAdapter(Context context, List<EventItem> event, Calendar calendar) {
        this.events = event;
        this.context = context;
        this.calendar = calendar;
        connectivity = new NetworkChecker(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_event_ll, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        EventViewHolder holder = (EventViewHolder) viewHolder;
        EventItem temp = events.get(position);
        holder.titleView.setText(temp.text);

        // Comma spacing is normalized, so "Peru,Chile" and "Peru, Chile" both display as "Peru,
        // Chile"; an empty string hides the line.
        String country = temp.countries.replace(",", ", ").replace("  ", " ");
        // Visibility is set in both branches because holders are recycled between rows.
        if (country.isEmpty()) {
            holder.countryView.setVisibility(View.GONE);
        } else {
            holder.countryView.setText(country);
            holder.countryView.setVisibility(View.VISIBLE);
        }

        // The badge background cycles with position: 0, 4 and 8 use bg_days_image, 1 uses
        // bg_events_image, 2 bg_births_image and 3 bg_deaths_image. Every case sets it, so a
        // recycled holder never keeps another row's background.
        switch (position % 4) {
            case 1:
                holder.dateLayout.setBackground(context.getDrawable(R.drawable.bg_events_image));
                break;
            case 2:
                holder.dateLayout.setBackground(context.getDrawable(R.drawable.bg_births_image));
                break;
            case 3:
                holder.dateLayout.setBackground(context.getDrawable(R.drawable.bg_deaths_image));
                break;
            default:
                holder.dateLayout.setBackground(context.getDrawable(R.drawable.bg_days_image));
        }
        // The year is printed as a plain number, so a negative year shows with a minus sign, e.g.
        // -44.
        holder.dateView.setText(String.valueOf(temp.year));
    }

    @Override
    public int getItemCount() {
        return events.size();
    }
}
