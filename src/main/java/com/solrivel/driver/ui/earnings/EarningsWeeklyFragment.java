/*
 * Shows a driver's earnings for one of eight Monday-started weeks as a seven-bar chart and a
 * summary panel, and lets a tapped bar load one day's summary. initViews builds the week list from
 * a shared Calendar and setupChart configures the chart once. Each fetch method posts the selected
 * week or day, as epoch seconds, to one of three earning endpoints, and the parsed response feeds
 * showEarnings and, for weeks, updateChart. Arrow clicks move weekIndex and refetch, while
 * EventBus events set earningType, which together with the is_rental and is_outstation preferences
 * picks the endpoint. weeklyMode records whether the last fetch was weekly or daily, so the trips
 * link opens the matching list.
 */
package com.solrivel.driver.ui.earnings;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.EarningsBinding2;
import com.solrivel.driver.model.EventBusHolder;
import com.solrivel.driver.model.Payloads;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.activity.sidemenu.TripsListDayWiseActivity;
import com.solrivel.driver.ui.activity.sidemenu.TripsListWeekWiseActivity;
import com.solrivel.driver.ui.model.DateRange;
import com.solrivel.driver.ui.model.EarningsResponse;
import com.solrivel.driver.utils.CurrencyUtils;
import com.solrivel.driver.utils.DateUtils;
import com.solrivel.driver.widgets.ChartMarkerView;
import com.common.util.AppLogger;

import base.BaseFragment;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the two week arrows and the trips link, and as the chart's
 * selection listener, so all user navigation enters through onClick, onValueSelected and
 * onNothingSelected.
 */
public class EarningsWeeklyFragment extends BaseFragment implements View.OnClickListener,
        OnChartValueSelectedListener {

    /**
     * Labels for chart x values 0 to 6, Monday first. mapEarningsByDay uses the same order for its
     * keys and onValueSelected treats x as a day offset from Monday, so all three must stay in
     * step.
     */
    private static final String[] DAY_LABELS = new String[]{"M", "T", "W", "T", "F", "S", "S"};
    private EarningsBinding2 binding;
    /**
     * Index into weeks: 0 is the current week and each higher index is one week older, up to
     * weeks.size() - 1, which is 7.
     */
    private int weekIndex = 0;
    /**
     * Shared by the successive buildWeek calls, each of which moves it further. After initWeeks it
     * sits on the Monday that ends the oldest week.
     */
    private Calendar calendar;
    /**
     * Eight ranges, newest first, rebuilt only when the view is created in onCreateView, so they
     * stay anchored to that moment.
     */
    private ArrayList<DateRange> weeks;
    /**
     * True after any weekly fetch and false after any day fetch; onClick uses it to decide whether
     * the trips link opens the week list or the day list.
     */
    private boolean weeklyMode;
    /**
     * Last day response kept only so the trips link can read the first trip's date; weekly
     * responses are not stored here.
     */
    private EarningsResponse earningData;
    private BarChart chart;
    /**
     * Earning category from the last EventBus event, default 0. Whether 1 means rental or
     * outstation depends on the is_rental and is_outstation preferences at the time of each fetch.
     */
    private int earningType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.fragment_earnings_weekly, container, false);
        // initViews must run before any fetch, because fetches read weeks.get(weekIndex).
        // setupChart must also run first, because a weekly response reaches updateChart, which
        // uses chart.
        initViews();
        setupChart();
        // Only when is_rental is N, or unset, is the current week loaded here. For rental accounts
        // the first load waits for onEarningUpdate, an arrow click or a chart deselection.
        if ("N".equalsIgnoreCase(prefs.getString("is_rental", "N"))) {
            fetchWeeklyEarning();
        }
        return binding.getRoot();
    }

    private void initViews() {
        calendar = Calendar.getInstance();
        initWeeks();
        // weekIndex is still 0 at this point, so the label shows the current week.
        binding.tvWeekRange.setText(weeks.get(weekIndex).getLabel());
        binding.ivWeekNext.setOnClickListener(this);
        binding.ivWeekPrev.setOnClickListener(this);
        binding.linRight.setOnClickListener(this);

        // The surge row is only ever made visible here and nothing in this class hides it again.
        if (prefs.getBoolean("surge_price_enable", false)) {
            binding.layoutEarningDetails.relSurge.setVisibility(View.VISIBLE);
        }
    }

    private void initWeeks() {
        weeks = new ArrayList<>();
        // The first call moves a week forward before snapping, so the Monday it ends on lies after
        // today and entry 0 is the current week. For example, on a Wednesday the shifted day is
        // next Wednesday, which snaps to next Monday, and the range starts at this week's Monday.
        weeks.add(buildWeek(7));
        for (int i = 0; i < 7; i++) {
            // Each later call steps back 7 days from the previous end Monday, so each added entry
            // is the week just before the last one.
            weeks.add(buildWeek(-7));
        }
    }

    // Shifts the shared calendar by the given days, snaps it to Monday midnight and
    // returns the seven days that end there.
    private DateRange buildWeek(int day) {
        calendar.add(Calendar.DAY_OF_WEEK, day);
        // Monday is made the first day of the week before DAY_OF_WEEK is set, so the snap lands on
        // the Monday of the week that holds the shifted day.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // HOUR is the 12-hour field, so midnight needs both HOUR 0 and AM_PM 0, which is set a few
        // steps below.
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.AM_PM, 0);
        // Only the day of month is kept for the end, so the label carries one month and year,
        // taken from the end Monday.
        String end = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        Calendar startC = Calendar.getInstance();
        startC.setTimeInMillis(calendar.getTimeInMillis());
        // The start is the Monday seven days before the end, so each range covers a full week,
        // from one Monday midnight to the next.
        startC.add(Calendar.DAY_OF_WEEK, -7);
        String start = String.valueOf(startC.get(Calendar.DAY_OF_MONTH));
        // Builds a label of the form "start - end" followed by the end Monday's month and year. A
        // week that crosses a month boundary therefore shows only the later month.
        String range = start + " - " + end + " " + DateUtils.formatDate(calendar.getTimeInMillis(),
                "MMM, yyyy");
        // Both bounds are epoch seconds. The end is the following Monday's midnight, which is the
        // same instant as the next newer week's start.
        return new DateRange(range, startC.getTimeInMillis() / 1000, calendar.getTimeInMillis()
                / 1000);
    }

    /**
     * Weekly request to the driver/earning endpoint; it also marks weeklyMode and restores the
     * weekly title that a tapped bar may have replaced.
     */
    private void fetchWeeklyEarning() {
        weeklyMode = true;
        binding.tvEarningTitle.setText(getString(R.string.weekly_earning));
        ApiRequest apiRequest = new ApiRequest(context, "driver/earning");
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                // In this callback, onSuccess only raises the progress dialog. The JSON body is
                // handled in onErrorResponse below, which hides the dialog again.
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int errorCode, String message) {
                hideProgress();
                // Errors are anchored on the title view for weekly requests; the day requests
                // anchor them on tvTotalFare.
                errorHandler.showError(binding.tvEarningTitle, message);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject response) {
                hideProgress();
                // The response is parsed with a plain Gson and drives both the summary and the
                // chart. It is not kept afterwards, unlike the day fetches, which store
                // earningData.
                final Gson gson = new GsonBuilder().create();
                EarningsResponse earningsResponse = gson.fromJson(response.toString(),
                        EarningsResponse.class);
                showEarnings(earningsResponse);
                updateChart(earningsResponse);
            }
        });
        DateRange dateRange = weeks.get(weekIndex);
        HashMap<String, String> payloads = new HashMap<>();
        // The "w" type marks a weekly query; both bounds come from the selected DateRange, already
        // in seconds.
        payloads.put("type", "w");
        payloads.put("start_date", String.valueOf(dateRange.getStartTime()));
        payloads.put("end_date", String.valueOf(dateRange.getEndTime()));
        apiRequest.execute(payloads);
    }

    /**
     * Same flow as fetchWeeklyEarning, sending the same "w" payload to the rental/earning
     * endpoint.
     */
    private void fetchWeeklyRentalEarning() {
        weeklyMode = true;
        binding.tvEarningTitle.setText(getString(R.string.weekly_earning));
        ApiRequest apiRequest = new ApiRequest(context, "rental/earning");
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int errorCode, String message) {
                hideProgress();
                errorHandler.showError(binding.tvEarningTitle, message);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject response) {
                hideProgress();
                final Gson gson = new GsonBuilder().create();
                EarningsResponse earningsResponse = gson.fromJson(response.toString(),
                        EarningsResponse.class);
                showEarnings(earningsResponse);
                updateChart(earningsResponse);
            }
        });
        DateRange dateRange = weeks.get(weekIndex);
        HashMap<String, String> payloads = new HashMap<>();
        payloads.put("type", "w");
        payloads.put("start_date", String.valueOf(dateRange.getStartTime()));
        payloads.put("end_date", String.valueOf(dateRange.getEndTime()));
        apiRequest.execute(payloads);
    }

    /**
     * Same flow as fetchWeeklyEarning, sending the same "w" payload to the outstation/earning
     * endpoint.
     */
    private void fetchWeeklyOutstationEarning() {
        weeklyMode = true;
        binding.tvEarningTitle.setText(getString(R.string.weekly_earning));
        ApiRequest apiRequest = new ApiRequest(context, "outstation/earning");
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int errorCode, String message) {
                hideProgress();
                errorHandler.showError(binding.tvEarningTitle, message);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject response) {
                hideProgress();
                final Gson gson = new GsonBuilder().create();
                EarningsResponse earningsResponse = gson.fromJson(response.toString(),
                        EarningsResponse.class);
                showEarnings(earningsResponse);
                updateChart(earningsResponse);
            }
        });
        DateRange dateRange = weeks.get(weekIndex);
        HashMap<String, String> payloads = new HashMap<>();
        payloads.put("type", "w");
        payloads.put("start_date", String.valueOf(dateRange.getStartTime()));
        payloads.put("end_date", String.valueOf(dateRange.getEndTime()));
        apiRequest.execute(payloads);
    }

    /**
     * Moves to the next newer week by lowering weekIndex, which is why onClick binds it to the
     * ivWeekNext arrow. It does no bounds check, so hiding ivWeekNext at index 0 is what keeps
     * weeks.get from going below zero.
     */
    private void previousWeek() {
        weekIndex--;
        binding.tvWeekRange.setText(weeks.get(weekIndex).getLabel());
        // The fetch is asynchronous, so the arrow visibility below updates before the new data
        // arrives.
        fetchWeeklyForType();
        if (weekIndex == 0) {
            binding.ivWeekNext.setVisibility(View.GONE);
        } else {
            binding.ivWeekNext.setVisibility(View.VISIBLE);
        }
        if (weekIndex == weeks.size() - 1) {
            binding.ivWeekPrev.setVisibility(View.GONE);
        } else {
            binding.ivWeekPrev.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves one week older by raising weekIndex and is bound to ivWeekPrev. Hiding that arrow at
     * the last index keeps the index within the eight entries.
     */
    private void nextWeek() {
        weekIndex++;
        binding.tvWeekRange.setText(weeks.get(weekIndex).getLabel());
        fetchWeeklyForType();
        if (weekIndex == weeks.size() - 1) {
            binding.ivWeekPrev.setVisibility(View.GONE);
        } else {
            binding.ivWeekPrev.setVisibility(View.VISIBLE);
        }
        // After the increment weekIndex is at least 1, so a newer week always exists and the next
        // arrow is shown.
        if (weekIndex >= 1) {
            binding.ivWeekNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the summary panel from any response, weekly or daily; a null response leaves the panel
     * unchanged.
     */
    private void showEarnings(EarningsResponse earningsResponse) {
        if (earningsResponse == null) {
            return;
        }
        // Each amount is the currency symbol, the space string and the value to two decimals under
        // Locale.ENGLISH, so the decimal separator is always a dot. For example, 12.5 is shown as
        // 12.50 after the symbol.
        binding.tvTotalFare.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(prefs),
                getString(R.string.space), String.format(Locale.ENGLISH, "%.2f", earningsResponse.getSummary().getTotalFare())));
        binding.layoutPayment.tvCash.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(prefs),
                getString(R.string.space), String.format(Locale.ENGLISH, "%.2f", earningsResponse.getSummary().getCashAmount())));
        binding.layoutPayment.tvCredit.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(prefs),
                getString(R.string.space), String.format(Locale.ENGLISH, "%.2f", earningsResponse.getSummary().getCardAmount())));
        binding.layoutEarningDetails.tvFare.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(prefs),
                getString(R.string.space), String.format(Locale.ENGLISH, "%.2f", earningsResponse.getSummary().getTotalFare())));
        binding.layoutEarningDetails.tvDiscount.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(prefs),
                getString(R.string.space), String.format(Locale.ENGLISH, "%.2f", earningsResponse.getSummary().getDiscount())));
        binding.layoutEarningDetails.tvCommission.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(prefs),
                getString(R.string.space), String.format(Locale.ENGLISH, "%.2f", earningsResponse.getSummary().getCommission())));
        binding.layoutEarningDetails.tvTax.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(prefs),
                getString(R.string.space), String.format(Locale.ENGLISH, "%.2f", earningsResponse.getSummary().getTax())));
        binding.layoutEarningDetails.tvOtherDeductions.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(prefs),
                getString(R.string.space), String.format(Locale.ENGLISH, "%.2f", earningsResponse.getSummary().getOtherCharges())));

        // The surge row shows surge and bu surge combined. The same combined value feeds the total
        // below.
        double totalBUSurgeEarning = earningsResponse.getSummary().getSurgeAmount() + earningsResponse.getSummary().getBuSurgeAmount();

        binding.layoutEarningDetails.tvSurge.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(prefs), getString(R.string.space), String.format(Locale.ENGLISH, "%.2f", totalBUSurgeEarning)));

        // Fare plus surge, minus commission, tax and other charges
        double totalEarning = earningsResponse.getSummary().getTotalFare() + totalBUSurgeEarning
                - (earningsResponse.getSummary().getTax() + earningsResponse.getSummary().getOtherCharges()
                + earningsResponse.getSummary().getCommission());

        // For fare 100, surge 10 plus bu surge 5, tax 8, other charges 2 and commission 20, the
        // total is 100 + 15 - 30 = 85. The discount is displayed above but takes no part in this
        // sum.
        binding.tvTotal.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(prefs),
                getString(R.string.space), String.format(Locale.ENGLISH, "%.2f", totalEarning)));
        // Online time comes from the response's time value, formatted by DateUtils.formatTime.
        binding.tvOnlineTime.setText(DateUtils.formatTime(earningsResponse.getTime()));
        binding.tvTotalTrips.setText(String.valueOf(earningsResponse.getSummary().getTripCount()));
        // Cash collected repeats the summary's cash amount, which is also shown in the payment
        // section.
        binding.tvTotalCashCollected.setText(MessageFormat.format("{0}{1}{2}", CurrencyUtils.getCurrencySymbol(prefs),
                getString(R.string.space), String.format(Locale.ENGLISH, "%.2f", earningsResponse.getSummary().getCashAmount())));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The isRegistered check lets the fragment attach again without registering twice. The
        // subscription lasts until onDestroy unregisters it.
        if (!EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().register(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The arrow ids are crossed on purpose: the next arrow moves to a newer week through
            // previousWeek, and the previous arrow moves to an older week through nextWeek.
            case R.id.ivWeekNext:
                previousWeek();
                break;
            case R.id.ivWeekPrev:
                nextWeek();
                break;
            case R.id.linRight:
                // After a weekly fetch, the trips link opens the list for the selected week and
                // the current earning type.
                if (weeklyMode) {
                    TripsListWeekWiseActivity.start(activity, weeks.get(weekIndex), earningType);
                } else if (earningData != null && !earningData.getTrips().isEmpty()) {
                    // After a day fetch it opens the day list, but only if that day returned at
                    // least one trip; the first trip's date stands for the day.
                    TripsListDayWiseActivity.start(activity,
                            earningData.getTrips().get(0).getDate(), earningType);
                }
                break;
        }
    }

    private void setupChart() {
        chart = binding.barChart;
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(false);
        chart.getDescription().setEnabled(false);
        chart.setMaxVisibleValueCount(60);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);
        // Scaling and pinch zoom are off, so all seven bars always stay in view.
        chart.setScaleEnabled(false);
        chart.getLegend().setEnabled(false);

        chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast to int indexes DAY_LABELS directly, so it only works for x values 0 to
                // 6, which is the range updateChart produces.
                return EarningsWeeklyFragment.DAY_LABELS[(int) value];
            }
        });

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.WHITE);
        // A granularity of 1 keeps x labels on whole values, so the cast above never lands between
        // two days.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(12);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setLabelCount(8, false);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        // This later call replaces the eight-label setting above and forces three evenly spaced
        // labels.
        leftAxis.setLabelCount(3, true);
        leftAxis.setDrawGridLines(false);
        // Bars start at zero, so days with no earnings show no bar at all.
        leftAxis.setAxisMinimum(0f);

        chart.getAxisRight().setEnabled(false);
        // The marker shown on a selected bar prefixes its value with the currency symbol and the
        // space string.
        ChartMarkerView mv = new ChartMarkerView(activity);
        mv.setUnit(CurrencyUtils.getCurrencySymbol(prefs) + getString(R.string.space));
        mv.setChartView(chart);
        chart.setMarker(mv);
    }

    /**
     * Redraws the seven bars from a weekly response; a null response leaves the chart unchanged.
     */
    private void updateChart(EarningsResponse earningsResponse) {
        if (earningsResponse == null) {
            return;
        }
        chart.invalidate();
        ArrayList<BarEntry> e = new ArrayList<>();
        HashMap<Integer, Double> mapData = mapEarningsByDay(earningsResponse.getTrips());
        logMap(mapData);
        // mapData.get(i) is never null, because mapEarningsByDay seeds all seven keys with 0.
        for (int i = 0; i < DAY_LABELS.length; i++) {
            e.add(new BarEntry(i, mapData.get(i).floatValue()));
        }

        // Later calls swap the values into the existing data set and notify the chart. Only the
        // first call builds the data set with its colour and bar width.
        if (chart.getData() != null && ((BarData) chart.getData()).getDataSetCount() > 0) {
            ((BarDataSet) ((BarData) chart.getData())
                    .getDataSetByIndex(0)).setValues(e);
            ((BarData) chart.getData()).notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            BarDataSet set1 = new BarDataSet(e,
                    "Bar Chart Data");
            set1.setDrawIcons(false);
            set1.setColor(ContextCompat.getColor(activity, R.color.colorAccent));
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setDrawValues(false);
            // A bar width of 0.5 against an x spacing of 1 leaves a half-unit gap between the
            // bars.
            data.setBarWidth(0.5f);
            chart.setData(data);
        }
    }

    /**
     * Logs each key and value as "key = value", using raw Map types and an unchecked cast of the
     * entry set.
     */
    public static void logMap(Map map) {
        for (Map.Entry e : (Set<Map.Entry>) map.entrySet()) {
            AppLogger.log(e.getKey() + " = " + e.getValue());
        }
    }

    @Override
    public void onValueSelected(Entry o, Highlight
            highlight) {
        AppLogger.log(DAY_LABELS[(int) o.getX()] + " = " + o.getY());
        // A zero bar triggers no day request, and the title keeps showing the weekly label.
        if (o.getY() == 0) {
            return;
        }
        DateRange dateRange = weeks.get(weekIndex);

        // The bar's x value is the day offset from the start of the selected week
        Calendar mCalendar = GregorianCalendar.getInstance();
        // The week start is stored in seconds, so it is multiplied by 1000 before it is set as
        // milliseconds.
        mCalendar.setTimeInMillis(dateRange.getStartTime() * 1000);
        // Calendar is lenient by default, so a start day plus an offset that passes the end of the
        // month rolls over into the next month.
        mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.get(
                Calendar.DAY_OF_MONTH) + (int) o.getX());
        binding.tvEarningTitle.setText(DateUtils.formatDate(mCalendar.getTimeInMillis(),
                "EEE, dd MMM, yyyy"));

        AppLogger.log(DateUtils.formatDate(mCalendar.getTimeInMillis(),
                "EEE, dd MMM yy"));

        // With both preferences set to Y, type 1 loads rental, type 2 loads outstation and any
        // other type loads driver earnings for the day.
        if ("Y".equalsIgnoreCase(prefs.getString("is_rental", "N")) && "Y".equalsIgnoreCase(prefs.getString("is_outstation", "N"))) {
            switch (earningType) {
                default:
                    fetchDayEarning(mCalendar);
                    break;
                case 1:
                    fetchDayRentalEarning(mCalendar);
                    break;
                case 2:
                    fetchDayOutstationEarning(mCalendar);
                    break;
            }
        } else if (!"Y".equalsIgnoreCase(prefs.getString("is_rental", "N"))) {
            // When is_rental is not Y, type 1 means outstation and every other type falls back to
            // driver earnings.
            switch (earningType) {
                default:
                    fetchDayEarning(mCalendar);
                    break;
                case 1:
                    fetchDayOutstationEarning(mCalendar);
                    break;
            }
        } else {
            // When only is_rental is Y, type 1 means rental and type 2 falls back to driver
            // earnings.
            switch (earningType) {
                default:
                    fetchDayEarning(mCalendar);
                    break;
                case 1:
                    fetchDayRentalEarning(mCalendar);
            }
        }
    }

    @Override
    public void onNothingSelected() {
        // Deselecting a bar reloads the selected week for the selected earning type.
        fetchWeeklyForType();
    }

    // Loads the selected week using the same type-to-endpoint mapping as onEarningUpdate.
    private void fetchWeeklyForType() {
        boolean rental = "Y".equalsIgnoreCase(prefs.getString("is_rental", "N"));
        boolean outstation = "Y".equalsIgnoreCase(prefs.getString("is_outstation", "N"));
        // The type-2 check requires both flags. For example, with rental Y, outstation N and type
        // 2, neither of the type-1 branches matches and the driver endpoint is used.
        if (rental && outstation && earningType == 2) {
            fetchWeeklyOutstationEarning();
        } else if (earningType == 1 && rental) {
            fetchWeeklyRentalEarning();
        } else if (earningType == 1) {
            fetchWeeklyOutstationEarning();
        } else {
            fetchWeeklyEarning();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from the bus here, matching the registration in onAttach.
        if (EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread because every branch ends in view updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEarningUpdate(Payloads.Rating event) {
        AppLogger.log("EarningUpdate Weekly Event Bus : " + event.getType());
        // The type is stored before fetching, so later arrow clicks, bar taps and the trips link
        // use it too.
        earningType = event.getType();
        // Uses the same category mapping as onValueSelected, but loads the selected week rather
        // than a single day.
        if ("Y".equalsIgnoreCase(prefs.getString("is_rental", "N")) && "Y".equalsIgnoreCase(prefs.getString("is_outstation", "N"))) {
            switch (event.getType()) {
                default:
                    fetchWeeklyEarning();
                    break;
                case 1:
                    fetchWeeklyRentalEarning();
                    break;
                case 2:
                    fetchWeeklyOutstationEarning();
                    break;
            }
        } else if (!"Y".equalsIgnoreCase(prefs.getString("is_rental", "N"))) {
            switch (event.getType()) {
                default:
                    fetchWeeklyEarning();
                    break;
                case 1:
                    fetchWeeklyOutstationEarning();
                    break;
            }
        } else {
            switch (event.getType()) {
                default:
                    fetchWeeklyEarning();
                    break;
                case 1:
                    fetchWeeklyRentalEarning();
            }
        }
    }

    /**
     * Day request to the driver/earning endpoint. It clears weeklyMode so the trips link opens the
     * day list, and the bars keep showing the week.
     */
    private void fetchDayEarning(Calendar mCalendar) {
        weeklyMode = false;
        ApiRequest apiRequest = new ApiRequest(context, "driver/earning");
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int errorCode, String message) {
                hideProgress();
                errorHandler.showError(binding.tvTotalFare, message);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject response) {
                hideProgress();
                final Gson gson = new GsonBuilder().create();
                // The response is kept in earningData for onClick, but only the summary panel is
                // refreshed from it.
                earningData = gson.fromJson(response.toString(), EarningsResponse.class);
                showEarnings(earningData);
            }
        });
        // The tapped date is reduced to the start of its day by DateUtils.getStartOfDay, then sent
        // in seconds.
        long date = DateUtils.getStartOfDay(mCalendar.getTimeInMillis()
        );
        HashMap<String, String> payloads = new HashMap<>();
        // The "t" type marks a day query, and both bounds carry the same start-of-day value.
        payloads.put("type", "t");
        payloads.put("start_date", String.valueOf(date / 1000));
        payloads.put("end_date", String.valueOf(date / 1000));
        apiRequest.execute(payloads);
    }

    /**
     * Same flow as fetchDayEarning, sending the same "t" payload to the rental/earning endpoint.
     */
    private void fetchDayRentalEarning(Calendar mCalendar) {
        weeklyMode = false;
        ApiRequest apiRequest = new ApiRequest(context, "rental/earning");
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int errorCode, String message) {
                hideProgress();
                errorHandler.showError(binding.tvTotalFare, message);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject response) {
                hideProgress();
                final Gson gson = new GsonBuilder().create();
                earningData = gson.fromJson(response.toString(), EarningsResponse.class);
                showEarnings(earningData);
            }
        });
        long date = DateUtils.getStartOfDay(mCalendar.getTimeInMillis()
        );
        HashMap<String, String> payloads = new HashMap<>();
        payloads.put("type", "t");
        payloads.put("start_date", String.valueOf(date / 1000));
        payloads.put("end_date", String.valueOf(date / 1000));
        apiRequest.execute(payloads);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Same flow as fetchDayEarning, sending the same "t" payload to the outstation/earning
     * endpoint.
     */
    private void fetchDayOutstationEarning(Calendar mCalendar) {
        weeklyMode = false;
        ApiRequest apiRequest = new ApiRequest(context, "outstation/earning");
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onErrorMessage(int errorCode, String message) {
                hideProgress();
                errorHandler.showError(binding.tvTotalFare, message);
            }

            @Override
            public void onErrorResponse(int errorCode, JSONObject response) {
                hideProgress();
                final Gson gson = new GsonBuilder().create();
                earningData = gson.fromJson(response.toString(), EarningsResponse.class);
                showEarnings(earningData);
            }
        });
        long date = DateUtils.getStartOfDay(mCalendar.getTimeInMillis()
        );
        HashMap<String, String> payloads = new HashMap<>();
        payloads.put("type", "t");
        payloads.put("start_date", String.valueOf(date / 1000));
        payloads.put("end_date", String.valueOf(date / 1000));
        apiRequest.execute(payloads);
    }

    /**
     * Turns the trips into one amount per weekday, keyed 0 for Monday to 6 for Sunday to match
     * DAY_LABELS.
     */
    private HashMap<Integer, Double> mapEarningsByDay(List<EarningsResponse.EarningTrip> trips) {
        HashMap<Integer, Double> earnings = new HashMap<>();
        // All seven keys are seeded with 0 so that updateChart can read every day, even with no
        // trips at all.
        earnings.put(0, 0d);
        earnings.put(1, 0d);
        earnings.put(2, 0d);
        earnings.put(3, 0d);
        earnings.put(4, 0d);
        earnings.put(5, 0d);
        earnings.put(6, 0d);

        for (EarningsResponse.EarningTrip trip : trips) {
            // The weekday is read from the trip date through DateUtils.formatDate with pattern "E"
            // and upper-cased before matching.
            String day = DateUtils.formatDate(trip.getDate(), "E").toUpperCase();
            int d;
            switch (day) {
                case "MON":
                    d = 0;
                    break;
                case "TUE":
                    d = 1;
                    break;
                case "WED":
                    d = 2;
                    break;
                case "THU":
                    d = 3;
                    break;
                case "FRI":
                    d = 4;
                    break;
                case "SAT":
                    d = 5;
                    break;
                case "SUN":
                    d = 6;
                    break;
                default:
                    // Any weekday string outside the seven listed abbreviations is skipped, and
                    // its trip adds no bar.
                    continue;
            }
            // put replaces any earlier amount for the same day rather than adding to it. For
            // example, two Monday trips of 30 and then 20 leave 20 for Monday.
            earnings.put(d, trip.getAmount());
        }
        return earnings;
    }
}
