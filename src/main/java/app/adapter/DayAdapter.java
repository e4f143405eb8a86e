/*
 * Shows DayItem rows in a RecyclerView: a title, a country line optionally led by the continent,
 * and a flag image loaded by FlagImageTask. Each holder reads the outer adapter's list, context,
 * connectivity checker and calendar. A tap on the title or country opens ReadActivity in
 * "read_day" mode with the item and the calendar's date formatted by DateConstants.fullDateFormat.
 * Without a connection a Snackbar asks the user to reconnect instead, and a flag tap only writes a
 * debug log.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;
import java.util.List;

import app.constants.DateConstants;
import app.flags.FlagImageTask;
import app.network.NetworkChecker;
import app.model.DayItem;

import net.jalvilio.three65days.R;
import net.jalvilio.three65days.activity.ReadActivity;

public class DayAdapter extends RecyclerView.Adapter {
    public List<DayItem> days;
    public Context context;
    public NetworkChecker connectivity;
    /**
     * Kept as the caller's reference and read at click time, so the date sent reflects the
     * calendar's state when the row is tapped.
     */
    public Calendar calendar;

    public class DayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView dayView;
        public TextView countryView;
        public ImageView flagView;

        public DayViewHolder(View layoutView) {
            super(layoutView);
            dayView = (TextView) layoutView.findViewById(R.id.day);
            countryView = (TextView) layoutView.findViewById(R.id.country);
            flagView = (ImageView) layoutView.findViewById(R.id.flag);
            // One listener serves all three views; onClick tells them apart by view id.
            dayView.setOnClickListener(this);
            countryView.setOnClickListener(this);
            flagView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.day:
                case R.id.country:
                    if (connectivity.isConnected()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("read_mode", "read_day");
                        // getAdapterPosition gives the holder's current position, so the item sent
                        // is the one now shown in that row.
                        bundle.putSerializable("read_day", days.get(getAdapterPosition()));
                        bundle.putString("date", DateConstants.fullDateFormat.format(calendar.getTime()));
                        Intent intent = new Intent(context, ReadActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else {
                        Snackbar.make(v, "Please connect to internet and try again.", Snackbar.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.flag:
                    Log.d("DEVLOG", "Clicked Flag. " + days.get(getAdapterPosition()));
                    break;
            }
        }
    }

    public DayAdapter(Context context, List<DayItem> day, Calendar calendar) {
        this.days = day;
        this.context = context;
        this.calendar = calendar;
        connectivity = new NetworkChecker(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_day_ll, parent, false);
        return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DayViewHolder holder = (DayViewHolder) viewHolder;
        DayItem temp = days.get(position);
        holder.dayView.setText(temp.title);

        // Adds a space after each comma, then collapses the doubled spaces this makes when the
        // source already had one: "Peru,Chile" and "Peru, Chile" both become "Peru, Chile".
        String country = temp.countries.replace(",", ", ").replace("  ", " ");
        if (!TextUtils.isEmpty(temp.continent)) {
            // With continent "Asia" and countries "Laos,Nepal" the line reads "Asia, Laos, Nepal".
            country = temp.continent + ", " + country;
        }
        holder.countryView.setText(country);
        // Empty only when both continent and countries are empty; visibility is set both ways so a
        // recycled holder does not stay hidden.
        if (TextUtils.isEmpty(country))
            holder.countryView.setVisibility(View.GONE);
        else
            holder.countryView.setVisibility(View.VISIBLE);

        // A new task is started on every bind, given the raw comma-separated countries string.
        new FlagImageTask(context, holder.flagView, temp.countries, true).execute();
    }

    @Override
    public int getItemCount() {
        return days.size();
    }
}
