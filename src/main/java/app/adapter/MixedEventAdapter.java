/*
 * Shows a RecyclerView list that mixes section headers with EventItem rows, both taken from one
 * list. getItemViewType picks the row type from each item's format, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills the holder according to its class. Headers show
 * only the item text, while event rows show text, countries, a colored year badge and BC years. A
 * tap on an event row's text, country or year opens ReadActivity in "read_event" mode with the
 * item and a date carrying the event's year, when NetworkChecker reports a connection; otherwise a
 * Snackbar is shown.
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

public class MixedEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Headers and events share this list, so positions count both kinds of row.
     */
    public List<EventItem> items;
    public NetworkChecker connectivity;
    public Context context;
    public Calendar calendar;

    public class EventItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public TextView countryView;
        public TextView dateView;
        public RelativeLayout dateLayout;

        public EventItemViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.event);
            countryView = (TextView) view.findViewById(R.id.country);
            dateView = (TextView) view.findViewById(R.id.date);
            titleView.setOnClickListener(this);
            countryView.setOnClickListener(this);
            dateView.setOnClickListener(this);
            dateLayout = (RelativeLayout) view.findViewById(R.id.rl_date);
        }

        @Override
        public void onClick(View v) {
            // Header rows have no click listener, so this path only runs for event rows.
            switch (v.getId()) {
                case R.id.event:
                case R.id.country:
                case R.id.date:
                    if (connectivity.isConnected()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("read_mode", "read_event");
                        bundle.putSerializable("read_event", items.get(getAdapterPosition()));
                        // The date sent carries the event's year, set on a copy of the calendar.
                        Calendar date = Calendar.getInstance();
                        // Only the year differs from the adapter's calendar, which later clicks
                        // still read unchanged.
                        date.setTime(calendar.getTime());
                        date.set(Calendar.YEAR, items.get(getAdapterPosition()).year);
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

    /**
     * Holds the text view of a header row; it has no click handling.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView headerView;

        public HeaderViewHolder(View view) {
            super(view);
            headerView = (TextView) view.findViewById(R.id.txtHeader);
        }
    }

    /**
     * The list and calendar are kept as passed, so changes to them show at the next bind or click.
     */
    public MixedEventAdapter(Context context, List<EventItem> item, Calendar calendar) {
        this.items = item;
        this.context = context;
        connectivity = new NetworkChecker(context);
        this.calendar = calendar;
    }

    // Items typed "A-HEADER" are shown as section headers (view type 1).
    @Override
    public int getItemViewType(int position) {
        // Any other format gives the plain event row type 0.
        if (items.get(position).format.equals("A-HEADER"))
            return 1;
        else
            return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only view types 0 and 1 are produced by getItemViewType, and any other value fails fast.
        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.single_text_header, parent, false);
                return new HeaderViewHolder(view);
            case 0:
                View view2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.single_event_ll, parent, false);
                return new EventItemViewHolder(view2);
            default:
                throw new RuntimeException("There is no type that matches the type "
                        + viewType + ". Make sure you are using view types correctly!");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, fixed by the view type chosen for this position, decides how the
        // item is shown.
        if (holder instanceof HeaderViewHolder)
            ((HeaderViewHolder) holder).headerView.setText(items.get(position).text);
        else if (holder instanceof EventItemViewHolder) {
            EventItem temp = items.get(position);
            ((EventItemViewHolder) holder).titleView.setText(temp.text);

            // "Peru,Chile" and "Peru, Chile" both become "Peru, Chile"; empty countries hide the
            // line.
            String country = temp.countries.replace(",", ", ").replace("  ", " ");
            if (country.isEmpty()) {
                ((EventItemViewHolder) holder).countryView.setVisibility(View.GONE);
            } else {
                ((EventItemViewHolder) holder).countryView.setText(country);
                ((EventItemViewHolder) holder).countryView.setVisibility(View.VISIBLE);
            }

            // Position counts header rows too, so with a header at 0 the events at 1 to 4 get the
            // events, births, deaths and days backgrounds in turn.
            switch (position % 4) {
                case 1:
                    ((EventItemViewHolder) holder).dateLayout.setBackground(context.getDrawable(R.drawable.bg_events_image));
                    break;
                case 2:
                    ((EventItemViewHolder) holder).dateLayout.setBackground(context.getDrawable(R.drawable.bg_births_image));
                    break;
                case 3:
                    ((EventItemViewHolder) holder).dateLayout.setBackground(context.getDrawable(R.drawable.bg_deaths_image));
                    break;
                default:
                    ((EventItemViewHolder) holder).dateLayout.setBackground(context.getDrawable(R.drawable.bg_days_image));
            }
            // Negative years are shown as BC.
            if (temp.year < 0) {
                // A year of -44 is shown as "BC 44"; zero and positive years print as plain
                // numbers.
                int year = Math.abs(temp.year);
                ((EventItemViewHolder) holder).dateView.setText(String.format("BC %d", year));
            } else
                ((EventItemViewHolder) holder).dateView.setText(String.valueOf(temp.year));

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
