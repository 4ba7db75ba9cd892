/*
 * Shows incentives in two tabs, ongoing and ended, backed by a ViewPager whose adapter builds one
 * fragment per tab up front. onCreate binds the layout and sets up the toolbar with a back arrow
 * that calls onBackPressed. It then attaches the adapter and links the tab strip to the pager; the
 * options menu is a placeholder menu.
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
import android.view.View;

import com.solrivel.driver.R;
import com.solrivel.driver.binding.IncentivesBinding;
import com.solrivel.driver.ui.earnings.IncentivesEndedFragment;
import com.solrivel.driver.ui.earnings.IncentivesOnGoingFragment;

import java.util.ArrayList;

public class IncentivesActivity extends base.BaseActivity {

    private IncentivesBinding binding;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, IncentivesActivity.class);
        activity.startActivity(intent);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.titleText.setText(R.string.incentives);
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

        IncentivesActivity.IncentivesPagerAdapter adapter = new IncentivesActivity.IncentivesPagerAdapter(getSupportFragmentManager());

        // With two pages, a limit of 1 keeps both fragments alive while switching tabs.
        binding.viewPager.setOffscreenPageLimit(1);
        binding.viewPager.setAdapter(adapter);
        // Must follow setAdapter so the tab labels come from getPageTitle.
        binding.tabs.setupWithViewPager(binding.viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_incentives);
        setupToolbar();
        setupViewPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_dummy, menu);
        return true;
    }


    /**
     * Pages are built once and reused by getItem; the order of the adds decides which tab shows
     * which fragment.
     */
    class IncentivesPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> pages= new ArrayList<>();

        IncentivesPagerAdapter(FragmentManager fm) {
            super(fm);
            pages.add(new IncentivesOnGoingFragment());
            pages.add(new IncentivesEndedFragment());
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Title positions mirror the add order: 0 is ongoing, 1 is ended, and anything else
            // gets an empty string.
            switch (position) {
                case 0:
                    return getString(R.string.on_going);
                case 1:
                    return getString(R.string.ended);
                default:
                    return "";
            }
        }
    }
}
