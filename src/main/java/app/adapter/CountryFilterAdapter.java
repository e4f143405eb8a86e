/*
 * Backs a filter list of country-name rows, each a label and a checkbox. getView inflates a row
 * only when no recycled view is given and keeps the row's view holder in the view's tag. On every
 * bind it rereads the shared DateConstants.selectedCountries string to set the checkbox.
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

import net.jalvilio.three65days.R;

/**
 * List adapter for country filter rows. A row is checked when its name is a whole entry of
 * DateConstants.selectedCountries, whose names each end in a comma.
 */
public class CountryFilterAdapter extends ArrayAdapter {
    /**
     * Same list object handed to the ArrayAdapter superclass, so both see the same entries.
     */
    public ArrayList countries;

    public CountryFilterAdapter(ArrayList<String> data, Context context) {
        super(context, R.layout.single_item_filter_country, data);
        countries = data;
    }

    public class CountryViewHolder {
        public TextView name;
        public CheckBox checkBox;

        public CountryViewHolder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.txtName);
            checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryViewHolder viewHolder;
        if (convertView == null) {

            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.single_item_filter_country, parent, false);
            viewHolder = new CountryViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (CountryViewHolder) convertView.getTag();
        }
        // The leading comma makes the first entry comparable too: with "Chad,Niger," the test
        // string is ",Chad,Niger,", so "Niger" matches ",Niger," while "Ger" finds no ",Ger,".
        if (("," + DateConstants.selectedCountries).contains("," + countries.get(position) + ",")) {
            // Both branches set the state because a recycled row still carries the previous row's
            // check.
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        viewHolder.name.setText(countries.get(position).toString());
        // Return the completed view to render on screen
        return convertView;
    }
}
