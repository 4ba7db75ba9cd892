/*
 * Shows the driver's ongoing incentive goals for a one-week window, as a list with an empty-state
 * text. onCreateView inflates the layout. It then calls setupAdapter, which creates the shared
 * Calendar and attaches a GoalProgressAdapter. After that, loadIncentives builds a
 * driver/incentive request whose start_date and end_date come from currentWeekRange. The
 * error-response callback parses the JSON body into IncentiveData and hands it to
 * bindIncentiveSummary, which refills the adapter. The error-message callback hides progress and
 * shows the message instead.
 */
package com.solrivel.driver.ui.earnings;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.RecyclerErrorViewBinding;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.adapter.GoalProgressAdapter;
import com.solrivel.driver.ui.model.DateRange;
import com.solrivel.driver.ui.model.IncentiveData;
import com.solrivel.driver.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class IncentivesOnGoingFragment extends base.BaseFragment {
    private RecyclerErrorViewBinding binding;

    private GoalProgressAdapter adapter;

    /**
     * Created in setupAdapter and moved in place by currentWeekRange rather than copied, so what
     * that method returns depends on how many times it has already run.
     */
    private Calendar calendar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.fragment_incentives_on_going, container, false);
        // setupAdapter has to run before loadIncentives, because it creates the calendar that
        // currentWeekRange moves and the adapter that bindIncentiveSummary fills.
        setupAdapter();
        loadIncentives();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadIncentives() {
        ApiRequest request = new ApiRequest(context, "driver/incentive");

        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int code, String message) {
                hideProgress();
                errorHandler.showError(binding.getRoot(), message);
            }

            @Override
            public void onErrorResponse(int code, JSONObject jsonObj) {
                hideProgress();
                // The body is mapped with a default Gson, and bindIncentiveSummary then reads its
                // items and summary.
                IncentiveData response = new GsonBuilder().create().fromJson(jsonObj.toString(),
                        IncentiveData.class);
                bindIncentiveSummary(response);
            }
        });

        DateRange dr = currentWeekRange();
        HashMap<String, String> params = new HashMap<>();
        // Both bounds go out as decimal strings of epoch seconds.
        params.put("start_date", String.valueOf(dr.getStartDate()));
        params.put("end_date", String.valueOf(dr.getEndDate()));
        request.setParams(params);
    }

    private void bindIncentiveSummary(IncentiveData incentive) {
        // Clearing first keeps a second response from piling its rows onto those of the first.
        adapter.clearItems();
        adapter.addItems(incentive.getItems());
        adapter.setStats(incentive.getSummary());
        // The error text shows only when the adapter reports zero items after the refill.
        binding.tvError.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void setupAdapter() {
        calendar = Calendar.getInstance();
        // Starts empty, and rows arrive only through bindIncentiveSummary; clicking an item does
        // nothing.
        adapter = new GoalProgressAdapter(new ArrayList<>(),
                R.layout.raw_item_incentives_on_going, activity) {
            @Override
            public void onItemClick(IncentiveData.IncentiveItem item) {

            }
        };
        binding.recycler.setAdapter(adapter);
    }

    // Range from this week's Monday to next week's Monday (midnight), in seconds, with a label.
    private DateRange currentWeekRange() {
        // Example on Wednesday the 10th: adding 7 gives Wednesday the 17th, and setting Monday
        // moves it to Monday the 15th at 00:00. temp then steps back to Monday the 8th, so the
        // label reads "8 - 15" plus the month of the 15th.
        calendar.add(Calendar.DAY_OF_WEEK, 7);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // HOUR is the 12-hour field, so the AM_PM set below is what makes this midnight rather
        // than noon.
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.AM_PM, Calendar.AM);
        String lastDate = String.valueOf(calendar.get(Calendar.DATE));

        Calendar temp = Calendar.getInstance();
        temp.setTimeInMillis(calendar.getTimeInMillis());
        temp.add(Calendar.DAY_OF_WEEK, -7);

        String firstDate = String.valueOf(temp.get(Calendar.DATE));
        // The month is taken from the end date only, so a range crossing a month end, such as "29
        // - 5", carries the later month's name.
        String month = DateUtils.format(calendar.getTimeInMillis(),
                "MMM");

        String date = firstDate + " - " + lastDate + " " + month;
        // Dividing by 1000 turns both millisecond times into whole seconds.
        return new DateRange(date, temp.getTimeInMillis() / 1000, calendar.getTimeInMillis() / 1000);
    }
}
