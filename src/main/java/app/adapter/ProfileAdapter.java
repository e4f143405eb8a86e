/*
 * Shows DayEvent profiles as RecyclerView rows with name, optional profession, birth or death
 * year, an initials badge and, when enabled, a thumbnail fetched by ArticleImageTask from the
 * first link. The type string chosen at construction decides both the year shown and the read mode
 * sent on tap. A tap on any part of a row opens ProfileActivity with the profile, the adapter's
 * date in milliseconds and a color resource matching the row's badge. This happens only when
 * NetworkChecker reports a connection; otherwise a Snackbar is shown.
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
import app.network.NetworkChecker;
import app.model.DayEvent;

import net.jalvilio.three65days.R;
import net.jalvilio.three65days.activity.ProfileActivity;

public class ProfileAdapter extends RecyclerView.Adapter {
    public ArrayList<DayEvent> profiles;
    public NetworkChecker connectivity;
    public Context context;
    public AppPreferences settings;
    public String type;
    /**
     * A separate instance that the constructor sets to the caller's time, so later changes to the
     * caller's calendar do not reach this adapter.
     */
    public Calendar calendar = Calendar.getInstance();

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder inflates the same profile row for either type; the type only keeps
        // holders of "A-HEADER" items and other items in separate recycling pools.
        return profiles.get(position).sortKey.equals("A-HEADER") ? 1 : 0;
    }

    public class ProfileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView;
        public TextView professionView;
        public TextView yearView;
        public TextView abbreviationView;
        public ImageView imageView;
        public LinearLayout abbreviationLayout;

        public ProfileViewHolder(View layoutView) {
            super(layoutView);
            nameView = (TextView) layoutView.findViewById(R.id.name);
            imageView = (ImageView) layoutView.findViewById(R.id.profile_img);
            professionView = (TextView) layoutView.findViewById(R.id.profession);
            yearView = (TextView) layoutView.findViewById(R.id.year);
            abbreviationView = (TextView) layoutView.findViewById(R.id.abbreviation);
            abbreviationLayout = (LinearLayout) layoutView.findViewById(R.id.ll_profile_ab);
            nameView.setOnClickListener(this);
            imageView.setOnClickListener(this);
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
                    if (connectivity.isConnected()) {
                        Bundle bundle = new Bundle();
                        // Any type other than "birth" sends "read_death", and the profile is
                        // stored under that same key.
                        String mode = type.equals("birth")? "read_birth" : "read_death";
                        bundle.putString("read_mode", mode);
                        bundle.putSerializable(mode, profiles.get(getAdapterPosition()));
                        // The date goes out as epoch milliseconds rather than a formatted string.
                        bundle.putLong("date", calendar.getTimeInMillis());
                        int color;
                        // Uses the same position % 4 cycle as the badge in onBindViewHolder, so
                        // position 2 gets colorBirths1 to match bg_births_image.
                        switch (getAdapterPosition() % 4) {
                            case 1:
                                color = R.color.colorEvent1;
                                break;
                            case 2:
                                color = R.color.colorBirths1;
                                break;
                            case 3:
                                color = R.color.colorDeaths1;
                                break;
                            default:
                                color = R.color.colorDays1;
                        }
                        // A color resource id is passed, not a resolved color value.
                        bundle.putInt("bg_color", color);
                        Intent intent = new Intent(context, ProfileActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else {
                        Snackbar.make(v, "Please connect to internet and try again.", Snackbar.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    public ProfileAdapter(Context context, ArrayList<DayEvent> profile, String type, Calendar calendar) {
        this.profiles = profile;
        this.context = context;
        this.type = type;
        this.calendar.setTime(calendar.getTime());
        connectivity = new NetworkChecker(context);
        // Read at each bind, so the thumbnail setting applies to rows bound after it changes.
        settings = AppPreferences.getInstance(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_profile_ll, parent, false);
        return new ProfileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ProfileViewHolder holder = (ProfileViewHolder) viewHolder;
        DayEvent temp = profiles.get(position);
        holder.nameView.setText(temp.name);

        if (!TextUtils.isEmpty(temp.profession)) {
            holder.professionView.setText(temp.profession);
            holder.professionView.setVisibility(View.VISIBLE);
        } else
            holder.professionView.setVisibility(View.GONE);

        if (type.equals("birth")) {
            holder.yearView.setText(String.valueOf(temp.birthYear));
        } else if (type.equals("death")) {
            holder.yearView.setText(String.valueOf(temp.deathYear));
        } else
            holder.yearView.setVisibility(View.INVISIBLE);


        // Initials of the name, smaller text for more letters.
        String name = temp.name;
        // The first character is the fallback, kept for one-word names and for four or more words
        // at size h3. Two words give two initials at size h4 and three give three at size h6: "Abc
        // Def" gives "AD" and "Abc Def Ghi" gives "ADG".
        String abName = name.substring(0, 1);
        String[] names = name.split(" ");
        if (names.length > 0) {
            if (names.length == 2) {
                abName = names[0].substring(0, 1) + names[1].substring(0, 1);
                holder.abbreviationView
                        .setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.h4));
            } else if (names.length == 3) {
                abName = names[0].substring(0, 1) + names[1].substring(0, 1) + names[2].substring(0, 1);
                holder.abbreviationView
                        .setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.h6));
            } else {
                holder.abbreviationView
                        .setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.h3));
            }
        }
        // Brackets are stripped after the initials are taken: "(Abc) Def" first gives "(D", which
        // becomes "D".
        abName = abName.replace(")", "").replace("(", "")
                .replace("[", "").replace("]", "");

        // Hidden on every bind so a recycled row does not keep showing the previous profile's
        // image.
        holder.imageView.setVisibility(View.INVISIBLE);
        holder.abbreviationView.setText(abName);

        // Every case sets a background so recycled rows take the color for their new position.
        switch (position % 4) {
            case 1:
                holder.abbreviationLayout.setBackground(context.getDrawable(R.drawable.bg_events_image));
                break;
            case 2:
                holder.abbreviationLayout.setBackground(context.getDrawable(R.drawable.bg_births_image));
                break;
            case 3:
                holder.abbreviationLayout.setBackground(context.getDrawable(R.drawable.bg_deaths_image));
                break;
            default:
                holder.abbreviationLayout.setBackground(context.getDrawable(R.drawable.bg_days_image));
        }

        // Only the first link is used, and no task starts when the list is empty or thumbnails are
        // turned off in the settings.
        if (temp.links.size() > 0 && settings.getLoadThumbnails()) {
            new ArticleImageTask(context, holder.imageView, temp.links.get(0)).execute();
        }
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }
}
