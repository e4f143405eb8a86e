/*
 * Lets the user choose which countries and eras to filter by, in a dialog with two tabs.
 * onCreateDialog inflates the layout, wires shared listeners, then taps the country tab. Each tab
 * tap sets filterMode, shows that tab's panel, reloads its working selection from AppPreferences
 * and builds a fresh adapter. Row taps, search, select all and clear all then edit the static
 * selection strings. Apply writes those strings back, saving a full country selection as "ALL".
 */
package app.settings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.adapter.CountryFilterAdapter;
import app.adapter.ItemFilterAdapter;
import app.billing.AppPreferences;
import app.constants.DateConstants;
import app.model.CountryItem;
import app.parse.CountryData;

import net.jalvilio.three65days.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Filter dialog with two tabs, countries and eras. Selections are built up as comma-separated
 * strings in the static DateConstants.selectedCountries (country names) and
 * DateConstants.selectedEras (era ids). They are written to AppPreferences only when apply is
 * pressed.
 */
public class FilterDialog extends DialogFragment {
    /**
     * Null until the country tab has been shown. Apply checks it to decide whether to save
     * countries, and each search replaces it with an adapter over the matching names.
     */
    public CountryFilterAdapter countryAdapter;
    /**
     * Null until the era tab has been opened, so apply saves eras only once that tab has been
     * shown in this dialog.
     */
    public ItemFilterAdapter periodAdapter;
    public Context context;
    public LinearLayout countryLayout;
    public LinearLayout yearLayout;
    public ListView countryList;
    public ListView periodList;
    public TextView countryTab;
    public TextView yearTab;
    public AppPreferences prefs;
    // filter Mode
    // 1 - Country, 2 - Year
    public short filterMode = 1;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The activity is the context for the builder, the colour lookups and both adapters, so
        // the dialog has to be created while the fragment is attached.
        context = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // A null parent is passed because the AlertDialog supplies the container once the view is
        // set on the builder, which is why the InflateParams lint warning is suppressed.
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.dialog_fragment_filter, null);
        builder.setView(v);
        countryTab=v.findViewById(R.id.txtFilterCountry);
        yearTab=v.findViewById(R.id.txtFilterYear);
        countryLayout=v.findViewById(R.id.ll_filter_country);
        yearLayout=v.findViewById(R.id.ll_filter_year);
        countryList=v.findViewById(R.id.listCountryFilter);
        periodList=v.findViewById(R.id.listPeriodFilter);
        SearchView searchView=v.findViewById(R.id.svCountry);
        ImageView cancelButton=v.findViewById(R.id.imgClose);
        TextView selectAll=v.findViewById(R.id.select_all);
        TextView clearAll=v.findViewById(R.id.clear_all);
        Button applyButton=v.findViewById(R.id.btn_apply);

        // Both tabs share one listener and the four action views share another; each listener
        // switches on the clicked view's id.
        countryTab.setOnClickListener(tabClickListener);
        yearTab.setOnClickListener(tabClickListener);
        searchView.setOnQueryTextListener(searchListener);
        selectAll.setOnClickListener(actionClickListener);
        clearAll.setOnClickListener(actionClickListener);
        cancelButton.setOnClickListener(actionClickListener);
        applyButton.setOnClickListener(actionClickListener);
        // prefs has to be set before the simulated tap below, since the tab listener reads the
        // saved filters from it.
        prefs=AppPreferences.getInstance(context);
        // Simulates a tap on the country tab, so the dialog opens with filterMode 1 and the
        // country list, its adapter and selectedCountries already filled in.
        countryTab.callOnClick(); // for the time being by default select countries

        return builder.create();
    }
    public View.OnClickListener tabClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Every tap on a tab, including a second tap on the tab already showing, reloads that
            // tab's selection from prefs and builds a new adapter, so toggles not yet applied are
            // dropped.
            switch (v.getId()){
                case R.id.txtFilterCountry:
                    countryTab.setVisibility(View.VISIBLE);
                    countryLayout.setVisibility(View.VISIBLE);
                    countryTab.setBackgroundColor(ContextCompat.getColor(context,R.color.colorBackgroundMain));
                    filterMode=1;// Country
                    yearLayout.setVisibility(View.GONE);
                    yearTab.setBackgroundColor(ContextCompat.getColor(context,R.color.colorBackgroundSecondary));
                    // Sorts the shared CountryData.countryNames in place by String.compareTo,
                    // which orders by character code, so upper-case letters sort before lower-case
                    // ones. The adapter and the select all join both see this order.
                    Collections.sort(CountryData.countryNames, new Comparator<String>() {
                        @Override
                        public int compare(String lhs, String rhs) {
                            return (lhs).compareTo(rhs);
                        }
                    });
                    // assign the filter countries to selectedCountries; each name is followed by a
                    // comma
                    DateConstants.selectedCountries=prefs.getFilterCountries().equals("ALL")?TextUtils.join(",",CountryData.countryNames)+",":prefs.getFilterCountries();
                    // A saved "ALL" has just been expanded into every name, e.g. names A, B, C
                    // become "A,B,C,", which is the form apply counts.
                    countryAdapter = new CountryFilterAdapter(CountryData.countryNames,context);
                    countryList.setAdapter(countryAdapter);
                    // Item taps toggle the row's checkbox and edit selectedCountries directly; the
                    // adapter's list is not changed.
                    countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // The name is read from the row's own text rather than looked up by
                            // position, because after a search the adapter holds a filtered list
                            // whose positions no longer match CountryData.countryNames.
                            TextView title=view.findViewById(R.id.txtName);
                            CheckBox checkBox=view.findViewById(R.id.checkBox);
                            // The checkbox state on screen decides whether this tap removes or
                            // adds the name, and the string is then edited to match.
                            if(checkBox.isChecked()){
                                checkBox.setChecked(false);
                                // Names are whole entries, each followed by a comma: "A,B,C,"
                                // minus "B" gives "A,C,", and "Niger" leaves "Nigeria," alone.
                                DateConstants.selectedCountries=(","+DateConstants.selectedCountries).replace(","+title.getText()+",",",").substring(1);
                            }else{
                                checkBox.setChecked(true);
                                // A name already in the string is not appended a second time.
                                if((","+DateConstants.selectedCountries).contains(","+title.getText()+","))
                                    return;
                                DateConstants.selectedCountries+=title.getText()+",";
                            }
                        }
                    });
                break;
                case R.id.txtFilterYear:
                    yearTab.setVisibility(View.VISIBLE);
                    yearLayout.setVisibility(View.VISIBLE);
                    yearTab.setBackgroundColor(ContextCompat.getColor(context,R.color.colorBackgroundMain));
                    filterMode=2;// Era
                    countryLayout.setVisibility(View.GONE);
                    countryTab.setBackgroundColor(ContextCompat.getColor(context,R.color.colorBackgroundSecondary));
                    // assign the saved eras to selectedEras by default
                    DateConstants.selectedEras=prefs.getFilterEras();
                    // Era rows are indexed straight into DateConstants.historyPeriods, because the
                    // era list has no search and its positions match that list.
                    periodAdapter = new ItemFilterAdapter(DateConstants.historyPeriods,context);
                    periodList.setAdapter(periodAdapter);
                    periodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            CheckBox checkBox=view.findViewById(R.id.checkBox);
                            if(checkBox.isChecked()){
                                checkBox.setChecked(false);
                                // Removing an id blanks its text, and the next line collapses the
                                // doubled comma. For example, "1,2,3," minus 2 gives "1,,3," and
                                // then "1,3,".
                                DateConstants.selectedEras=DateConstants.selectedEras.replace(String.valueOf(DateConstants.historyPeriods.get(position).id),"");
                                DateConstants.selectedEras=DateConstants.selectedEras.replace(",,",",");
                            }else{
                                checkBox.setChecked(true);
                                if(DateConstants.selectedEras.contains(String.valueOf(DateConstants.historyPeriods.get(position).id)))
                                    return;
                                // Appends the id with a trailing comma, the same form select all
                                // builds; for example, "1,3," plus 5 gives "1,3,5,".
                                DateConstants.selectedEras+=""+DateConstants.historyPeriods.get(position).id+",";
                            }
                        }
                    });
                break;
            }
        }
    };
    public SearchView.OnQueryTextListener searchListener=new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit to the SearchView's default handling, since filtering
            // already happens on every change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Filtering starts from a copy, so it never changes the shared country list; an empty
            // query keeps every name.
            ArrayList<String> lst = new ArrayList<>(CountryData.countryNames);
            if (newText.length() >= 1) {
                lst.clear();
                for (String name : CountryData.countryNames) {
                    // Matching ignores case and looks anywhere in the name, so "an" keeps both
                    // "Japan" and "Andorra".
                    if (name.toLowerCase().contains(newText.toLowerCase())) {
                        lst.add(name);
                    }
                }
            }
            Collections.sort(lst, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return (lhs).compareTo(rhs);
                }
            });
            // A new adapter is built for each query, and countryAdapter points at it so select all
            // and clear all redraw the rows on screen.
            countryList.setAdapter(null);
            // The item click listener belongs to the ListView, not the adapter, so it keeps
            // working over each new adapter.
            countryAdapter = new CountryFilterAdapter(lst, context);
            countryList.setAdapter(countryAdapter);
            return true;
        }
    };
    public View.OnClickListener actionClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_apply:
                    // Each tab's edits are saved, whichever tab is showing: the countries are
                    // loaded as the dialog opens, the eras once their tab has been shown.
                    if(countryAdapter!=null){
                       // split drops trailing empty strings, so "A,B,C," counts 3. When that count
                       // equals the number of names, "ALL" is saved instead of the list.
                       int totalselected=DateConstants.selectedCountries.split(",").length;
                       int totalCount=CountryData.countryNames.size();
                       prefs.setFilterCountries(totalselected==totalCount ? "ALL":DateConstants.selectedCountries);
                    }
                    if(periodAdapter!=null){
                        // Eras are written straight to the key "pref_filter_era_list" through the
                        // preferences object held by prefs, not through a setter.
                        prefs.prefs.edit().putString("pref_filter_era_list", DateConstants.selectedEras).apply();
                    }
                    FilterDialog.this.dismiss();// close the window
                    break;
                case R.id.imgClose:
                    // Nothing is written to prefs here, but edits already made to the static
                    // selectedCountries and selectedEras stay in place.
                    FilterDialog.this.dismiss();// close the window without saving
                    break;
                case R.id.select_all:
                    if(filterMode==1){
                        // Joins the full country list, not the current search results, so names
                        // hidden by a search are selected too.
                        DateConstants.selectedCountries=TextUtils.join(",",CountryData.countryNames)+",";
                        countryAdapter.notifyDataSetChanged();
                    }
                    else if(filterMode==2){
                        DateConstants.selectedEras="";
                        // Each era id gets a trailing comma, so ids 1, 2, 3 give "1,2,3,".
                        for(CountryItem p:DateConstants.historyPeriods)
                            DateConstants.selectedEras+=p.id+",";
                        periodAdapter.notifyDataSetChanged();
                    }

                    break;
                case R.id.clear_all:
                    if(filterMode==1){
                        // Clearing only empties the working string; prefs change only if apply is
                        // pressed.
                        DateConstants.selectedCountries="";
                        countryAdapter.notifyDataSetChanged();
                    }
                     else if(filterMode==2){
                        DateConstants.selectedEras="";
                        periodAdapter.notifyDataSetChanged();
                    }
                     else return;
                  // Reached only after one of the two modes was cleared, since any other
                  // filterMode returns first.
                  Toast.makeText(context, R.string.msgClearAll,Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
