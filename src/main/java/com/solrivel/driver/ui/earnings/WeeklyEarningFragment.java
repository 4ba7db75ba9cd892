/*
 * Shows earnings for a chosen week, with a spinner of eight weekly ranges and the same driver,
 * rental and outstation switching as the daily screen. setupViews builds the ranges on a shared
 * Calendar, binds them to the spinner through PeriodSpinnerAdapter and installs a selection
 * listener that reloads through loadSelectedEarning. Every loader reads the spinner's selected
 * position, looks up that DateRange in weeks and posts type "w" with the range's start and end
 * seconds. Replies are parsed into EarningsResponse and rendered by showEarning, and a row click
 * passes the trip together with earningType to EarningDetailActivity.
 */
package com.solrivel.driver.ui.earnings;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.common.util.AppLogger;
import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.EarningsFilterBinding;
import com.solrivel.driver.model.Payloads;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.activity.sidemenu.EarningDetailActivity;
import com.solrivel.driver.ui.adapter.EarningsAdapter;
import com.solrivel.driver.ui.model.DateRange;
import com.solrivel.driver.ui.model.EarningsResponse;
import com.solrivel.driver.utils.CurrencyUtils;
import com.solrivel.driver.utils.DateUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WeeklyEarningFragment extends base.BaseFragment {

    private EarningsFilterBinding binding;
    private EarningsAdapter adapter;
    /**
     * Kept in the same order as the spinner rows, newest week first, because the loaders use the
     * selected position directly as an index into this list.
     */
    private ArrayList<DateRange> weeks;
    /**
     * Shared by successive buildWeek calls, so each call moves it from where the previous one left
     * it.
     */
    private Calendar calendar;
    /**
     * Only onEarningUpdate changes this here; it starts at 0, so the first load and any week
     * change before an event use driver earnings.
     */
    private int earningType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(
                LayoutInflater.from(activity),
                R.layout.fragment_summary_weekly,
                container, false);
        // setupViews must run before loadDriverEarning, which reads weeks and the spinner
        // selection that setupViews creates.
        setupViews();
        loadDriverEarning();
        return binding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEarningUpdate(Payloads.Rating rating) {
        AppLogger.logErrorIfEnabled("EarningUpdate Weekly Event Bus : " + rating.getRating());
        // Stored so that later week changes through loadSelectedEarning and later row clicks stay
        // on the category this event chose.
        earningType = rating.getRating();
        // Same mapping as the daily screen: with both flags "Y", 1 is rental and 2 is outstation;
        // without is_rental, 1 is outstation; with only is_rental, 1 is rental; anything else is
        // driver.
        if("Y".equalsIgnoreCase(preferences.getString("is_rental","N")) &&
                "Y".equalsIgnoreCase(preferences.getString("is_outstation","N"))) {
            switch (rating.getRating()) {
                case 1:
                    loadRentalEarning();
                    break;
                case 2:
                    loadOutstationEarning();
                    break;
                default:
                    loadDriverEarning();
                    break;
            }
        } else if(!"Y".equalsIgnoreCase(preferences.getString("is_rental","N"))) {
            switch (rating.getRating()) {
                case 1:
                    loadOutstationEarning();
                    break;
                default:
                    loadDriverEarning();
                    break;
            }
        } else {
            switch (rating.getRating()) {
                case 1:
                    loadRentalEarning();
                    break;
                default:
                    loadDriverEarning();
                    break;
            }
        }

    }

    private void showEarning(EarningsResponse earnings) {
        if (earnings == null)
            return;
        // Two decimals with Locale.ENGLISH keep a dot separator, e.g. 250 becomes "250.00" after
        // the currency symbol and the space string.
        binding.totalText.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(preferences), getString(R.string.space), String.format(Locale.ENGLISH, "%.2f", earnings.getEarning().getFinalAmount())));
        binding.totalTripsText.setText(String.valueOf(earnings.getEarning().getId()));
        binding.onlineTimeText.setText(com.solrivel.driver.utils.DateUtils.formatTime(earnings.getOnlineTime()));
        binding.totalCashText.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(preferences), getString(R.string.space), String.format(Locale.ENGLISH, "%.2f", earnings.getEarning().getCount())));
        // Cleared first so a new week or category replaces the list instead of adding to it.
        adapter.clearItems();
        adapter.addItems(earnings.getTrips());
    }

    private void loadDriverEarning() {
        ApiRequest request = new ApiRequest(context, "driver/earning");
        request.setCallback(new ApiCallback() {

            @Override
            public void onSuccess() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int error, String message) {
                hideProgress();
                errorPresenter.showError(binding.onlineTimeText, message);
            }

            @Override
            public void onErrorResponse(int code, JSONObject response) {
                hideProgress();
                final EarningsResponse earnings = new GsonBuilder().create().fromJson(response.toString(), EarningsResponse.class);
                showEarning(earnings);
            }
        });

        // The selected position indexes weeks directly; position 0 sends the current week and
        // position 7 the oldest of the eight ranges.
        DateRange dateRange = weeks.get(binding.weeksSpinner.getSelectedItemPosition());
        HashMap<String, String> info = new HashMap<>();
        // Unlike the daily screen the two bounds differ: start is the Monday seven days before
        // end, both in seconds.
        info.put("type", "w");
        info.put("start_date", String.valueOf(dateRange.getStart()));
        info.put("end_date", String.valueOf(dateRange.getEnd()));
        request.execute(info);
    }

    private void loadRentalEarning() {
        ApiRequest request = new ApiRequest(context, "rental/earning");
        request.setCallback(new ApiCallback() {

            @Override
            public void onSuccess() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int error, String message) {
                hideProgress();
                errorPresenter.showError(binding.onlineTimeText, message);
            }

            @Override
            public void onErrorResponse(int code, JSONObject response) {
                hideProgress();
                final EarningsResponse earnings = new GsonBuilder().create().fromJson(response.toString(), EarningsResponse.class);
                showEarning(earnings);
            }
        });

        // Same week lookup and parameters as loadDriverEarning; only the endpoint differs.
        DateRange dateRange = weeks.get(binding.weeksSpinner.getSelectedItemPosition());
        HashMap<String, String> info = new HashMap<>();
        info.put("type", "w");
        info.put("start_date", String.valueOf(dateRange.getStart()));
        info.put("end_date", String.valueOf(dateRange.getEnd()));
        request.execute(info);
    }

    private void loadOutstationEarning() {
        ApiRequest request = new ApiRequest(context, "outstation/earning");
        request.setCallback(new ApiCallback() {

            @Override
            public void onSuccess() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int error, String message) {
                hideProgress();
                errorPresenter.showError(binding.onlineTimeText, message);
            }

            @Override
            public void onErrorResponse(int code, JSONObject response) {
                hideProgress();
                final EarningsResponse earnings = new GsonBuilder().create().fromJson(response.toString(), EarningsResponse.class);
                showEarning(earnings);
            }
        });

        // Outstation endpoint with the same selected-week parameters.
        DateRange dateRange = weeks.get(binding.weeksSpinner.getSelectedItemPosition());
        HashMap<String, String> info = new HashMap<>();
        info.put("type", "w");
        info.put("start_date", String.valueOf(dateRange.getStart()));
        info.put("end_date", String.valueOf(dateRange.getEnd()));
        request.execute(info);
    }

    // Same flag-to-endpoint mapping as onEarningUpdate, driven by the stored earningType.
    private void loadSelectedEarning() {
        boolean rental = "Y".equalsIgnoreCase(preferences.getString("is_rental","N"));
        boolean outstation = "Y".equalsIgnoreCase(preferences.getString("is_outstation","N"));
        // For example, is_rental "N" with earningType 1 goes to outstation even when is_outstation
        // is "N", and earningType 2 with only is_rental "Y" falls through to driver.
        if (earningType == 1 && rental)
            loadRentalEarning();
        else if (earningType == 1 || (earningType == 2 && rental && outstation))
            loadOutstationEarning();
        else
            loadDriverEarning();
    }

    private void setupViews() {
        // A fresh instance anchors the week list on the current moment, so rebuilding starts from
        // now and not from the last shifted position.
        calendar = Calendar.getInstance();
        final DividerItemDecoration spacing = new DividerItemDecoration(binding.recyclerView.getContext(), 1);
        binding.recyclerView.addItemDecoration(spacing);

        adapter = new EarningsAdapter(new ArrayList<EarningsResponse.EarningTrip>(), R.layout.row_item_earning_weekly, activity) {
            @Override
            public void onItemClick(EarningsResponse.EarningTrip trip) {
                // The earningType read at click time is passed along with the trip.
                EarningDetailActivity.start(WeeklyEarningFragment.this.activity, trip, WeeklyEarningFragment.this.earningType);
            }
        };

        binding.recyclerView.setAdapter(adapter);

        // weeks must exist before the spinner adapter is created, since the adapter keeps this
        // same list reference.
        buildWeeks();
        binding.weeksSpinner.setAdapter(new PeriodSpinnerAdapter(activity, weeks));
        binding.weeksSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking a week reloads the category that earningType currently selects.
                loadSelectedEarning();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void buildWeeks() {
        weeks = new ArrayList<>();
        // Trace from a Wednesday: +7 lands on next Wednesday and the snap moves back to the Monday
        // five days after today, so the first range runs from this week's Monday to next Monday
        // and covers the current week. Each following -7 lands on the previous Monday, adding
        // seven earlier weeks, for eight entries with the newest first.
        weeks.add(buildWeek(7));
        for (int i = 0; i < 7; i++)
            weeks.add(buildWeek(-7));
    }

    // Shifts the shared calendar by the given days, snaps it to Monday midnight
    // and returns the seven days ending there.
    private DateRange buildWeek(int add) {
        calendar.add(7, add);
        // The Monday-first setting decides which week the day-of-week snap resolves within, and so
        // which Monday the range ends on.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(7, 2);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Clearing HOUR together with AM_PM puts the time at midnight rather than at noon.
        calendar.set(Calendar.AM_PM, 0);

        // Only day-of-month numbers go into the label, and the month abbreviation comes from the
        // end; e.g. days 3 and 10 give "3 - 10 " followed by that month, and a range crossing
        // months shows only the end month.
        String end = String.valueOf(calendar.get(Calendar.DATE));
        Calendar start = Calendar.getInstance();
        // start is a separate copy, so the shared calendar stays on the Monday that the next
        // buildWeek call continues from.
        start.setTimeInMillis(calendar.getTimeInMillis());
        start.add(Calendar.DAY_OF_WEEK, -7);
        String name = String.valueOf(start.get(Calendar.DATE)) + " - " + end + " " + DateUtils.formatDate(calendar.getTimeInMillis(), "MMM");

        // Adjacent ranges share a boundary: each range's start second equals the end second of the
        // next, older range.
        return new DateRange(name, (start.getTimeInMillis() / 1000L), (calendar.getTimeInMillis() / 1000L));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class PeriodSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

        private final Activity activity;
        /**
         * The same list object the fragment passes in, so the count and labels follow that list.
         */
        private ArrayList<DateRange> weeks;

        PeriodSpinnerAdapter(Activity act, ArrayList<DateRange> weeks) {
            this.activity = act;
            this.weeks = weeks;
        }

        @Override
        public int getCount() {
            return weeks.size();
        }

        @Override
        public View getDropDownView(int position, android.view.View convertView, ViewGroup parent) {
            // Every call inflates a new TextView and ignores convertView; drop-down rows also lose
            // compound drawables and get a white background, which getView does not do.
            TextView txtView = (TextView) activity.getLayoutInflater().inflate(R.layout.row_item_spinner, parent, false);
            txtView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            txtView.setBackgroundColor(Color.WHITE);
            txtView.setText(weeks.get(position).getLabel());
            return txtView;
        }

        @Override
        public Object getItem(int position) {
            return weeks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, matching the index the loaders use for weeks.
            return position;
        }

        @Override
        public View getView(int position, android.view.View convertView, ViewGroup parent) {
            // The closed spinner view keeps whatever drawables and background the row layout
            // defines and only sets the week label.
            TextView txtView = (TextView) activity.getLayoutInflater().inflate(R.layout.row_item_spinner, parent, false);
            txtView.setText(weeks.get(position).getLabel());
            return txtView;
        }
    }
}
