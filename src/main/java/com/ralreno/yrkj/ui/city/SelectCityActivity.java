/*
 * Lets the user pick a city and returns it to the caller as the "result" extra with RESULT_OK.
 * onCreate first binds the views, then loads, sorts and groups the city names from a string
 * resource, then shows the grouped list. There are two views. One is an always-expanded list with
 * a header per letter, plus a side letter bar for jumping to a header. The other is a flat list of
 * substring matches, shown while the search box is non-empty. Rows in both lists pass the tapped
 * name to finishWithResult, while the back button returns an empty string.
 */
package com.ralreno.yrkj.ui.city;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.data.AppState;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;

public class SelectCityActivity extends BaseActivity {
    private EditText searchInput = null;
    private ExpandableListView cityList = null;
    private List<CityItem> cities = new ArrayList<CityItem>();
    /**
     * Sorted copy of the resource array. filterCities scans it, so search results keep the
     * collated order.
     */
    private String[] cityNames = null;
    private FilterAdapter filterAdapter = null;

    private MyLetterSortView letterSortView = null;
    private TextView midLetterText = null;
    /**
     * Shared by reference with groupAdapter. It holds one group per entry in AppState.letters,
     * minus the empty groups pruned in loadCities.
     */
    private List<LetterGroup> letterGroups = new ArrayList<LetterGroup>();


    private ListView filterList = null;
    /**
     * The same list instance that FilterAdapter holds, so it is cleared and refilled in place and
     * then announced with notifyDataSetChanged.
     */
    private List<String> filteredNames = new ArrayList<String>();
    private CityExpandableAdapter groupAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_avtivity);

        // initViews must come first because loadCities sets the adapter on cityList, which is
        // still null before the views are found.
        initViews();
        loadCities();
        showCityList();
    }

    // Upper-case pinyin of c (first reading), or c itself when it has none.
    private static String toPinyin(char c) {
        // pinyin4j returns null for a character with no Hanyu reading, such as a Latin letter or
        // digit. For a polyphonic character only the first reading is used, so that reading alone
        // decides its group.
        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
        return pinyins == null ? String.valueOf(c) : pinyins[0].toUpperCase();
    }

    private void loadCities() {
        cityNames = getResources().getStringArray(R.array.city);
        // Sorting with China-locale collation, rather than raw code order, fixes the order of
        // cities inside each group, because the grouping loop walks the sorted list.
        Collator collator = Collator.getInstance(Locale.CHINA);
        Arrays.sort(cityNames, collator);


        letterGroups.clear();
        cities.clear();

        // Groups are created in the order of AppState.letters, and that order is the on-screen
        // header order.
        for (int i = 0; i < AppState.letters.length; ++i) {
            LetterGroup one = new LetterGroup();
            one.letter = AppState.letters[i];
            letterGroups.add(one);
        }

        for (int i = 0; i < cityNames.length; i++) {
            CityItem item = new CityItem();
            item.name = cityNames[i];
            // An empty name in the city array makes charAt(0) throw here. The group key is the
            // first character of what toPinyin returns.
            item.letter = toPinyin(item.name.toUpperCase().charAt(0)).charAt(0) + "";
            cities.add(item);
        }


        // Each group collects every city with an equal letter. A city whose letter matches no
        // entry in AppState.letters, such as one starting with a digit, lands in no group. It is
        // missing from the grouped list but can still be found through search.
        for (int i = 0; i < letterGroups.size(); i++) {
            for (int j = 0; j < cities.size(); j++) {
                if (letterGroups.get(i).letter.equals(cities.get(j).letter)) {
                    letterGroups.get(i).cities.add(cities.get(j));
                }
            }
        }

        // drop letter groups without cities (the first group is always kept)
        for (int i = letterGroups.size() - 1; i > 0; i--) {
            if (letterGroups.get(i).cities.size() == 0) {
                letterGroups.remove(i);
            }
        }


        // Removing the expand indicator fits the list's fixed state: every group is expanded below
        // and group clicks are swallowed, so no group can collapse.
        cityList.setGroupIndicator(null);
        groupAdapter = new CityExpandableAdapter(this, letterGroups);
        cityList.setAdapter(groupAdapter);
        for (int i = 0; i < letterGroups.size(); ++i) {
            cityList.expandGroup(i);

        }

        cityList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                // Returning true marks the click as handled, so the default expand/collapse toggle
                // never runs.
                return true;
            }
        });
    }


    private void showCityList() {
        cityList.setVisibility(View.VISIBLE);
        // The letter bar is shown only with the grouped list, since the group positions it jumps
        // to belong to that list.
        letterSortView.setVisibility(View.VISIBLE);
        filterList.setVisibility(View.GONE);
    }

    private void showFilterList() {
        cityList.setVisibility(View.GONE);
        letterSortView.setVisibility(View.GONE);
        filterList.setVisibility(View.VISIBLE);
    }


    private void initViews() {

        filterList = (ListView) findViewById(R.id.filter_list_view);
        Button backBtn = (Button) findViewById(R.id.back_btn);
        searchInput = (EditText) findViewById(R.id.input_ev);
        cityList = (ExpandableListView) findViewById(R.id.list_view);

        letterSortView = (MyLetterSortView) findViewById(R.id.right_letter);
        midLetterText = (TextView) findViewById(R.id.tv_mid_letter);

        // The side bar is handed the centre TextView; what it does with it is decided inside
        // MyLetterSortView.
        letterSortView.setTextView(midLetterText);

        searchInput.addTextChangedListener(textWatcher);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Back still reports RESULT_OK, with an empty result, so the caller must treat ""
                // as "no city chosen".
                data.putExtra("result", "");
                setResult(RESULT_OK, data);
                finish();

            }
        });

        letterSortView.setOnTouchingLetterChangedListener(new MyLetterSortView.OnLetterTouchListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Lookup is by letter, not by the letter's index in AppState.letters, because
                // pruning shifts group positions. It returns -1 for a letter whose group was
                // pruned or never existed, and then the selection is left unchanged.
                if (groupAdapter.indexOfLetter(s) != -1) {
                    cityList.setSelectedGroup(groupAdapter.indexOfLetter(s));
                }
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String inputStr = searchInput.getText().toString();
            filterCities(inputStr);
        }
    };

    private void filterCities(String inputStr) {

        // Clearing the box restores the grouped list; filteredNames and its adapter are left as
        // they were.
        if (inputStr.equals("")) {
            showCityList();
        } else {
            showFilterList();

            filteredNames.clear();
            for (int i = 0; i < cityNames.length; i++) {
                // The match is a case-sensitive substring test on the stored name, with no pinyin
                // involved. Typing "B" therefore matches only names that literally contain "B".
                if (cityNames[i].contains(inputStr)) {
                    filteredNames.add(cityNames[i]);
                }
            }

            // The adapter is created on the first non-empty search. Later searches reuse it,
            // because it holds the same filteredNames list.
            if (filterAdapter == null) {
                filterAdapter = new FilterAdapter(this, filteredNames);
                filterList.setAdapter(filterAdapter);
            } else {
                filterAdapter.notifyDataSetChanged();
            }
        }

    }

    class FilterAdapter extends BaseAdapter {
        private Context context = null;
        private List<String> names = null;

        /**
         * The list is kept by reference, not copied, so changes the activity makes to it show
         * after notifyDataSetChanged.
         */
        public FilterAdapter(Context context, List<String> names) {
            this.context = context;
            this.names = names;
        }

        @Override
        public int getCount() {
            return (names == null) ? 0 : names.size();
        }

        @Override
        public Object getItem(int position) {
            return getNameAt(position);
        }

        public String getNameAt(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final FilterViewHolder holder;
            if (convertView == null) {
                // A new row caches its TextView in a holder stored as the view's tag, so recycled
                // rows skip findViewById.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_city_select, null);
                holder = new FilterViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (FilterViewHolder) convertView.getTag();
            }


            holder.nameView.setText(names.get(position));
            // The listener reads the text at click time, not the bound position, so a recycled row
            // reports whatever name it currently shows.
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithResult(holder.nameView.getText().toString());
                }
            });

            return convertView;
        }

        class FilterViewHolder {
            TextView nameView;
        }

    }

    /**
     * The result is the tapped row's text, which is exactly the city name bound to it.
     */
    private void finishWithResult(String result) {
        Intent data = new Intent();
        data.putExtra("result", result);
        setResult(RESULT_OK, data);
        finish();
    }

    class CityExpandableAdapter extends BaseExpandableListAdapter {
        private Context context = null;
        /**
         * This is the activity's letterGroups list itself, so pruning or regrouping there changes
         * what this adapter reports.
         */
        private List<LetterGroup> groups = null;


        public CityExpandableAdapter(Context context, List<LetterGroup> groups) {
            this.context = context;
            this.groups = groups;
        }

        @Override
        public int getGroupCount() {
            return groups == null ? 0 : groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Guards only against a null or empty list; otherwise groupPosition must be a valid
            // index.
            return (groups == null || groups.size() == 0) ? 0 : groups.get(groupPosition).cities.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupItem(groupPosition);
        }

        public LetterGroup getGroupItem(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            return getChildItem(groupPosition, childPosition);
        }

        public CityItem getChildItem(int groupPosition, int childPosition) {

            return groups.get(groupPosition).cities.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids repeat across groups, for example the first child of every group has id 0,
            // and hasStableIds reports false.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * A linear scan that returns the first group whose letter is equal, or -1 when none
         * matches.
         */
        public int indexOfLetter(String letter) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).letter.equals(letter)) {
                    return i;
                }
            }
            return -1;

        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final GroupViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_letter, null);
                holder = new GroupViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            // Group rows show only the letter; the cities appear as that group's children.
            holder.nameView.setText(getGroupItem(groupPosition).letter);

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final ChildViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_city_select, null);
                holder = new ChildViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            holder.nameView.setText(getChildItem(groupPosition, childPosition).name);

            // Like the filter rows, the click reads the view's current text, so reuse across
            // groups still reports the shown city.
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithResult(holder.nameView.getText().toString());
                }
            });


            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // The list never treats children as selectable; choosing a city goes through the
            // TextView click listener set in getChildView.
            return false;
        }

        class GroupViewHolder {
            TextView nameView;
        }

        class ChildViewHolder {
            TextView nameView;
        }

    }


}
