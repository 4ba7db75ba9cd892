/*
 * Earnings summary screen with two tabs, Today and Weekly, in a ViewPager linked to a TabLayout.
 * When the prefs flag "is_rental" is "Y", the options menu gets a spinner whose entries also
 * depend on "is_outstation". Each spinner selection posts a Payloads.Rating carrying the chosen
 * position to the shared event bus, for subscribers to read. Otherwise only menu_dummy is
 * inflated.
 */
package com.solrivel.driver.ui.activity.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.common.util.AppLogger;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.EarningsBinding;
import com.solrivel.driver.model.EventBusHolder;
import com.solrivel.driver.model.Payloads;
import com.solrivel.driver.ui.earnings.TodayEarningFragment;
import com.solrivel.driver.ui.earnings.WeeklyEarningFragment;

import java.util.ArrayList;

import base.BaseActivity;

public class SummaryActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    private EarningsBinding binding;

    public static void start(Activity activity) {
        Intent starter = new Intent(activity, SummaryActivity.class);
        activity.startActivity(starter);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbarLayout.toolbar);
        binding.toolbarLayout.title.setText(R.string.tab_summary);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        binding.toolbarLayout.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // to setup the view pager
    private void setupViewPager() {
        SummaryPagerAdapter adapter = new SummaryPagerAdapter(getSupportFragmentManager());
        // A limit of 1 keeps one page on each side of the current page in memory. With two pages,
        // both fragments stay alive.
        binding.viewPager.setOffscreenPageLimit(1);
        binding.viewPager.setAdapter(adapter);
        // Linking the TabLayout to the pager builds the tabs from getCount and their labels from
        // getPageTitle.
        binding.tabLayout.setupWithViewPager(binding.viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_summary);
        setupToolbar();
        setupViewPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The spinner menu is built only when "is_rental" is "Y", with "N" as the default.
        if ("Y".equalsIgnoreCase(prefs.get("is_rental", "N"))) {
            inflater.inflate(R.menu.menu_earnings, menu);
            MenuItem item = menu.findItem(R.id.spinner);
            // The spinner is the action view of the spinner item in menu_earnings. This screen
            // listens for its selections itself.
            Spinner spinner = (Spinner) item.getActionView();
            spinner.setOnItemSelectedListener(this);
            item.setVisible("Y".equalsIgnoreCase(prefs.get("is_rental", "N")));
            ArrayAdapter<CharSequence> arrayAdapter;
            // With both flags "Y", the spinner uses the combined array. With only the rental flag
            // set, it uses the rental array.
            if ("Y".equalsIgnoreCase(prefs.get("is_rental", "N")) && "Y".equalsIgnoreCase(prefs.get("is_outstation", "N"))) {
                arrayAdapter = ArrayAdapter.createFromResource(this, R.array.spinner_list_item_array_all, android.R.layout.simple_spinner_item);
            } else if ("Y".equalsIgnoreCase(prefs.get("is_rental", "N"))) {
                arrayAdapter = ArrayAdapter.createFromResource(this, R.array.spinner_list_item_array_rental, android.R.layout.simple_spinner_item);
            } else {
                arrayAdapter = ArrayAdapter.createFromResource(this, R.array.spinner_list_item_array_outstation, android.R.layout.simple_spinner_item);
            }
            // The closed spinner uses the simple item layout, while the open list uses the
            // dropdown layout.
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(arrayAdapter);
        } else {
            // Without the rental flag, menu_dummy is inflated and no spinner exists, so
            // onItemSelected is never called.
            inflater.inflate(R.menu.menu_dummy, menu);
        }

        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        AppLogger.e("onItemSelected : " + position);
        // The position is the index into whichever array the spinner was given, for example 0 for
        // its first entry.
        EventBusHolder.getBus().post(new Payloads.Rating(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    //to setup the view pager adapter
    class SummaryPagerAdapter extends FragmentPagerAdapter {

        /**
         * The fragments are created once in the constructor. Index 0 is Today and 1 is Weekly, the
         * same order as the titles in getPageTitle.
         */
        private ArrayList<Fragment> fragments = new ArrayList<>();

        /**
         * Creates both fragments once, so getItem hands back the same instances each time it is
         * asked.
         */
        SummaryPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(new TodayEarningFragment());
            fragments.add(new WeeklyEarningFragment());
        }

        @Override
        public Fragment getItem(int position) {
            // ArrayList.get throws for any position other than 0 or 1.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions other than 0 and 1 get an empty title.
            String title = "";
            switch (position) {
                case 0:
                    title = SummaryActivity.this.getString(R.string.str_today);
                    break;
                case 1:
                    title = SummaryActivity.this.getString(R.string.str_weekly);
                    break;
            }

            return title;
        }
    }

}
