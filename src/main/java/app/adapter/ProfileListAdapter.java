/*
 * Shows a day's births or deaths as a RecyclerView list that mixes section headers with person
 * rows; an item whose sortKey is "A-HEADER" is drawn as a header. Person rows show the name, an
 * optional profession, the year chosen by the mode string, and initials on a background that
 * cycles with position. When the pref_load_thumbnails preference is on, an ArticleImageTask is
 * started for the row's first link. Tapping any part of a person row opens ProfileActivity with
 * the event, the date and a colour, but only while the network checker reports a connection.
 * insertItems merges new events into the list and re-sorts it through EventParser.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Calendar;

import app.billing.AppPreferences;
import app.flags.ArticleImageTask;
import app.model.DayEvent;
import app.network.NetworkChecker;
import app.parse.EventParser;
import net.jalvilio.three65days.R;
import net.jalvilio.three65days.activity.ProfileActivity;

public class ProfileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<DayEvent> items;
    /**
     * The code compares this with "birth" and "death". "birth" picks the birth year, the birth
     * sort and "read_birth"; any other value sorts and opens as death. A value that is neither
     * hides the year.
     */
    public String mode;
    public NetworkChecker network;
    public AppPreferences prefs;
    /**
     * The constructor copies the given calendar's time into this instance, so later changes to the
     * caller's calendar do not move the date sent to the profile screen.
     */
    public Calendar calendar = Calendar.getInstance();

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView headerView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerView = (TextView) itemView.findViewById(R.id.txtHeader);
        }
    }

    public class ProfileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView abbreviationView;
        public LinearLayout abbreviationLayout;
        public TextView nameView;
        public ImageView photoView;
        public TextView professionView;
        public TextView yearView;

        public ProfileViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            photoView = (ImageView) itemView.findViewById(R.id.profile_img);
            professionView = (TextView) itemView.findViewById(R.id.profession);
            yearView = (TextView) itemView.findViewById(R.id.year);
            abbreviationView = (TextView) itemView.findViewById(R.id.abbreviation);
            abbreviationLayout = (LinearLayout) itemView.findViewById(R.id.ll_profile_ab);
            // All six child views share this one listener, so a tap anywhere on the row ends up in
            // onClick.
            nameView.setOnClickListener(this);
            photoView.setOnClickListener(this);
            professionView.setOnClickListener(this);
            yearView.setOnClickListener(this);
            abbreviationView.setOnClickListener(this);
            abbreviationLayout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.name:
                case R.id.profile_img:
                case R.id.profession:
                case R.id.year:
                case R.id.abbreviation:
                case R.id.ll_profile_ab:
                    // With no connection only a snackbar appears and no activity is started.
                    if (!network.isConnected()) {
                        Snackbar.make(v, "Please connect to internet and try again.", Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    Bundle args = new Bundle();
                    // The event is stored under a key equal to the read mode, so a reader has to
                    // look up "read_mode" first to learn which key holds it; in birth mode both
                    // the key and the value are "read_birth".
                    String readMode = mode.equals("birth") ? "read_birth" : "read_death";
                    args.putString("read_mode", readMode);
                    args.putSerializable(readMode, ProfileListAdapter.this.items.get(getAdapterPosition()));
                    args.putLong("date", calendar.getTimeInMillis());
                    int bgColor = R.color.colorDays1;
                    // The colour cycles with the adapter position modulo 4; for example 5 gives
                    // colorEvent1 and 6 gives colorBirths1.
                    switch (getAdapterPosition() % 4) {
                        case 0: bgColor = R.color.colorDays1; break;
                        case 1: bgColor = R.color.colorEvent1; break;
                        case 2: bgColor = R.color.colorBirths1; break;
                        case 3: bgColor = R.color.colorDeaths1; break;
                    }
                    args.putInt("bg_color", bgColor);
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtras(args);
                    context.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Appends the new events to the end of items and then sorts the whole list, so position only
     * serves as the count of rows shown before the call. The notifications match the list only
     * when position equals the old size. For example, 10 shown rows plus 5 new ones refresh rows 0
     * to 9 and announce 5 insertions at 10.
     */
    public void insertItems(int position, ArrayList<DayEvent> dayEventList, short sort) {
        items.addAll(dayEventList);
        // Sorting happens in place on the item list
        if (mode.equals("birth")) EventParser.sortByBirth(items, sort);
        else EventParser.sortByDeath(items, sort);
        // The sort can move rows that were already shown, so those are bound again as well.
        notifyItemRangeChanged(0, position);
        notifyItemRangeInserted(position, dayEventList.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a header and type 0 a person row. onCreateViewHolder relies on the same two
        // numbers.
        return items.get(position).sortKey.equals("A-HEADER") ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // Only 0 and 1 are handled; any other type throws, and getItemViewType returns nothing
        // else.
        if (viewType == 1) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_text_header, viewGroup, false);
            return new HeaderViewHolder(view);
        } else if (viewType == 0) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_profile_ll, viewGroup, false);
            return new ProfileViewHolder(view);
        } else throw new RuntimeException("There is no type that matches the type " + viewType + ". Make sure you are using view types correctly!");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof HeaderViewHolder) {
            String text = items.get(position).name;
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // A trailing "~" on a header name is removed for display, so "Births~" shows as
            // "Births".
            headerViewHolder.headerView.setText(text.endsWith("~")? text.substring(0, text.length() - 1) : text);
        } else if(holder instanceof ProfileViewHolder) {
            final DayEvent item = items.get(position);
            ProfileViewHolder profileViewHolder = (ProfileViewHolder) holder;
            profileViewHolder.nameView.setText(item.name);
            // Both branches set the visibility because a recycled holder keeps whatever visibility
            // its previous row left behind.
            if(!TextUtils.isEmpty(item.profession)) {
                profileViewHolder.professionView.setVisibility(View.VISIBLE);
                profileViewHolder.professionView.setText(item.profession);
            }
            else profileViewHolder.professionView.setVisibility(View.GONE);
            if(mode.equals("birth")) profileViewHolder.yearView.setText(String.valueOf(item.birthYear));
            else if(mode.equals("death")) profileViewHolder.yearView.setText(String.valueOf(item.deathYear));
            else profileViewHolder.yearView.setVisibility(View.INVISIBLE);
            // Initials come from the name's space-separated words. Two words give two letters in
            // size h4, three words give three letters in h6, and any other count gives just the
            // first character in h3. "Ada Lovelace" gives "AL".
            String[] names = item.name.split(" +");
            // Throws on an empty name, so every profile row needs at least one character.
            String abbrName = item.name.substring(0, 1);
            if (names.length > 0) {
                if (names.length == 2) {
                    abbrName = names[0].substring(0, 1) + names[1].substring(0, 1);
                    profileViewHolder.abbreviationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.h4));
                } else if (names.length == 3) {
                    abbrName = names[0].substring(0, 1) + names[1].substring(0, 1) + names[2].substring(0, 1);
                    profileViewHolder.abbreviationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.h6));
                } else profileViewHolder.abbreviationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.h3));
            }
            // Brackets are stripped after the initials are built, so an initial taken from a
            // bracket disappears. "Ada (Lovelace)" gives "A(" and then "A".
            abbrName = abbrName.replace(")", "").replace("(", "").replace("[", "").replace("]", "");
            // The photo is hidden on each bind so a recycled row does not keep showing the picture
            // of the person it held before.
            profileViewHolder.photoView.setVisibility(View.INVISIBLE);
            profileViewHolder.abbreviationView.setText(abbrName);
            // Uses the same position-modulo-4 cycle as the colour sent on click: days, events,
            // births and deaths in turn. Position 6 gets the births drawable here and colorBirths1
            // there.
            switch (position % 4) {
                case 0: profileViewHolder.abbreviationLayout.setBackground(context.getDrawable(R.drawable.bg_days_image)); break;
                case 1: profileViewHolder.abbreviationLayout.setBackground(context.getDrawable(R.drawable.bg_events_image)); break;
                case 2: profileViewHolder.abbreviationLayout.setBackground(context.getDrawable(R.drawable.bg_births_image)); break;
                case 3: profileViewHolder.abbreviationLayout.setBackground(context.getDrawable(R.drawable.bg_deaths_image)); break;
            }
            // A task starts only when the event has at least one link and the preference is true;
            // the preference counts as false when unset. The task gets the first link and this
            // row's photo view.
            if (item.links.size() > 0 && prefs.prefs.getBoolean("pref_load_thumbnails", false))
                new ArticleImageTask(context, profileViewHolder.photoView, item.links.get(0)).execute();
        }
    }

    /**
     * The list is kept by reference, so insertItems also changes the caller's list. The network
     * checker and preferences are set up once here and shared by every row.
     */
    public ProfileListAdapter(Context context, ArrayList<DayEvent> items, String mode, Calendar calendar) {
        this.items = items;
        this.context = context;
        this.mode = mode;
        this.calendar.setTime(calendar.getTime());
        network = new NetworkChecker(context);
        prefs = AppPreferences.getInstance(context);
    }
}
