/*
 * Backs a filter list of CountryItem rows, each a name and a checkbox, reusing the country filter
 * row layout. getView inflates only when no recycled view is given and caches the view holder in
 * the view's tag. On each bind it checks the row's id against the shared
 * DateConstants.selectedEras.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import app.constants.DateConstants;
import app.model.CountryItem;

import net.jalvilio.three65days.R;

/**
 * Filter list adapter for CountryItem rows. A row is checked when its id, turned into a string, is
 * contained in DateConstants.selectedEras.
 */
public class ItemFilterAdapter extends ArrayAdapter {
    /**
     * Same list object passed to the ArrayAdapter superclass, so both read the same entries.
     */
    public ArrayList<CountryItem> items;

    public ItemFilterAdapter(ArrayList<CountryItem> data, Context context) {
        super(context, R.layout.single_item_filter_country, data);
        items = data;
    }

    public class ItemViewHolder {
        public TextView name;
        public CheckBox checkBox;

        public ItemViewHolder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.txtName);
            checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        if (convertView == null) {

            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.single_item_filter_country, parent, false);

            viewHolder = new ItemViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        // The id is turned into text first, e.g. id 7 becomes "7". The check state is set in both
        // branches so recycled rows drop a stale check.
        if (DateConstants.selectedEras.contains(String.valueOf(items.get(position).id))) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        viewHolder.name.setText(items.get(position).name);
        // Return the completed view to render on screen
        return convertView;
    }
}
