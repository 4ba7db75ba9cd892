/*
 * Hosts the Today and Weekly earnings tabs in a ViewPager. When the driver has rental or
 * outstation enabled in preferences, it also adds a toolbar spinner of trip categories. Choosing a
 * spinner entry posts a Payloads.Rating carrying the entry's position on the shared event bus; any
 * reaction is left to subscribers of the bus.
 */
package com.solrivel.driver.ui.activity.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.common.util.AppLogger;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.EarningsBinding3;
import com.solrivel.driver.model.EventBusHolder;
import com.solrivel.driver.model.Payloads;
import com.solrivel.driver.ui.earnings.EarningsTodayFragment;
import com.solrivel.driver.ui.earnings.EarningsWeeklyFragment;

import java.util.ArrayList;

public class EarningsActivity extends base.BaseActivity implements AdapterView.OnItemSelectedListener {

    private EarningsBinding3 binding;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, EarningsActivity.class);
        activity.startActivity(intent);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.titleText.setText(R.string.tab_earnings);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupViewPager() {

        EarningsPagerAdapter adapter = new EarningsPagerAdapter(getSupportFragmentManager());

        // A limit of 1 keeps one page on each side of the current one alive; with two tabs, both
        // stay created.
        binding.viewPager.setOffscreenPageLimit(1);
        binding.viewPager.setAdapter(adapter);
        // Called after setAdapter so the tabs take their labels from getPageTitle.
        binding.tabs.setupWithViewPager(binding.viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_earnings);
        setupToolbar();
        setupViewPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // With both flags "N" only the placeholder menu is inflated and no spinner exists, so
        // onItemSelected is never called.
        if ("Y".equalsIgnoreCase(preferences.getString("is_rental", "N")) || "Y".equalsIgnoreCase(preferences.getString("is_outstation", "N"))) {
            inflater.inflate(R.menu.menu_earnings, menu);
            MenuItem spinnerItem = menu.findItem(R.id.spinner);
            Spinner spinner = (Spinner) spinnerItem.getActionView();
            spinner.setOnItemSelectedListener(this);
            // The spinner is visible only when rental is enabled, so an outstation-only driver
            // gets the menu inflated but the spinner hidden.
            spinnerItem.setVisible("Y".equalsIgnoreCase(preferences.getString("is_rental", "N")));
            ArrayAdapter<CharSequence> adapter;
            // The entry list depends on the flags: both enabled gives the "all" array, rental
            // alone the rental array, otherwise the outstation array. Positions in the chosen
            // array are what onItemSelected forwards.
            if ("Y".equalsIgnoreCase(preferences.getString("is_rental", "N")) && "Y".equalsIgnoreCase(preferences.getString("is_outstation", "N"))) {
                adapter = ArrayAdapter.createFromResource(this,
                        R.array.spinner_list_item_array_all, android.R.layout.simple_spinner_item);
            } else if ("Y".equalsIgnoreCase(preferences.getString("is_rental", "N"))) {
                adapter = ArrayAdapter.createFromResource(this,
                        R.array.spinner_list_item_array_rental, android.R.layout.simple_spinner_item);
            } else {
                adapter = ArrayAdapter.createFromResource(this,
                        R.array.spinner_list_item_array_outstation, android.R.layout.simple_spinner_item);
            }
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        } else {
            inflater.inflate(R.menu.menu_dummy, menu);
        }
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        AppLogger.logErrorIfEnabled("onItemSelected : " + i);
        // The position i is posted unchanged; subscribers must read it against the array chosen in
        // onCreateOptionsMenu.
        Payloads.Rating rating = new Payloads.Rating(i);
        EventBusHolder.getBus().post(rating);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Fragments are created once in the constructor and getItem returns those same instances, so
     * the order of the adds defines tab order.
     */
    class EarningsPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> tabFragments= new ArrayList<>();

        EarningsPagerAdapter(FragmentManager fm) {
            super(fm);
            tabFragments.add(new EarningsTodayFragment());
            tabFragments.add(new EarningsWeeklyFragment());
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles must follow the list order: 0 is Today, 1 is Weekly, and any other position
            // gets an empty title.
            switch (position) {
                case 0:
                    return getString(R.string.str_today);
                case 1:
                    return getString(R.string.str_weekly);
                default:
                    return "";
            }
        }
    }
}
