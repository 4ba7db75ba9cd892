/*
 * Checks the driver's earnings, summary, trip lists, past trip detail, incentives and ratings
 * screens under Robolectric. setUp seeds a driver through AppRun's backend with four finished
 * rides, timed from the current week, plus five hours online from Monday midnight, and then signs
 * in. The tests open a screen from the drawer, wait for its fragments' bindings to fill, and
 * compare them with the earnings kept in fields. The seeded times depend on the day the tests run,
 * so the monday flag switches the expected counts and totals when the earlier rides fall on today.
 * Helpers lay out lists and charts so that rows and bars can be tapped.
 */
package com.solrivel.driver.ui.activity.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.solrivel.driver.AppRun;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.DriverStatsBinding;
import com.solrivel.driver.binding.EarningsBinding2;
import com.solrivel.driver.binding.EarningsFilterBinding;
import com.solrivel.driver.binding.EarningsSummaryBinding2;
import com.solrivel.driver.binding.EarningsSummaryBinding;
import com.solrivel.driver.binding.ErrorListBinding;
import com.solrivel.driver.binding.ErrorRecyclerBinding;
import com.solrivel.driver.binding.FareSummaryBinding;
import com.solrivel.driver.binding.RatingBarsBinding;
import com.solrivel.driver.binding.RatingsBinding;
import com.solrivel.driver.binding.RecyclerErrorBinding2;
import com.solrivel.driver.binding.RecyclerErrorBinding3;
import com.solrivel.driver.binding.RecyclerErrorViewBinding;
import com.solrivel.driver.binding.TripDetailsBinding;
import com.solrivel.driver.binding.TripIncentivesBinding;
import com.solrivel.driver.ui.activity.outstation.OutStationTripHistoryDetailActivity;
import com.solrivel.driver.ui.earnings.EarningsTodayFragment;
import com.solrivel.driver.ui.earnings.EarningsWeeklyFragment;
import com.solrivel.driver.ui.earnings.IncentivesEndedFragment;
import com.solrivel.driver.ui.earnings.IncentivesOnGoingFragment;
import com.solrivel.driver.ui.earnings.RatingsTabRatingsFragment;
import com.solrivel.driver.ui.earnings.RatingsTabReviewsFragment;
import com.solrivel.driver.ui.earnings.TodayEarningFragment;
import com.solrivel.driver.ui.earnings.WeeklyEarningFragment;
import com.solrivel.driver.utils.DateUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Earnings, trip lists, summary, day detail, past trip, incentives and ratings, from
 * the drawer of a signed-in driver with finished normal, rental and outstation rides.
 */
@RunWith(RobolectricTestRunner.class)
public class EarningsJobsTest {

    /**
     * Incremented across tests so each seeded driver gets its own phone number, 9108000001, then
     * 9108000002 and so on. This includes the second driver in
     * rideTypeSpinnerFollowsTheEnabledServices.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();

    private int driver;
    private Activity main;
    /** Driver earnings of the rides seeded: normal today (cash), normal earlier (card), rental today and
     * outstation earlier; on a Monday "earlier" is today too. */
    private double normalToday;
    private double normalEarlier;
    private double rentalToday;
    private double outstationEarlier;
    /**
     * Unix seconds at which the earlier normal ride ends. The outstation ride ends one minute
     * later.
     */
    private long earlier;
    /**
     * True only when the tests run on a Monday, because earlier always falls on this week's
     * Monday.
     */
    private boolean monday;
    /** Today's normal earnings. */
    private double normalDay;
    /**
     * Today's weekday as weekday computes it, from 0 for Monday to 6 for Sunday.
     */
    private int today;
    /**
     * Unix seconds of this week's Monday at 00:00.
     */
    private long weekStart;
    /**
     * Fare map and id of the first ride finished() seeds, which in setUp is today's normal ride.
     */
    private Map<?, ?> normalTodayFare;
    private int normalTodayId;
    /** What the rider paid for each ride, in the order seeded. */
    private final List<Double> paid = new ArrayList<>();

    @BeforeClass
    public static void backend() {
        AppRun.backend();
    }

    @Before
    public void setUp() {
        AppRun.freshInstall();
        String phone = "9108" + String.format(Locale.ENGLISH, "%06d", PHONES.incrementAndGet());
        driver = ((Number) AppRun.backend().seed("driver", "dial_code", "+91", "phone", phone, "password", "secret1",
                "service_types", "3,4").get("driver_id")).intValue();
        long now = System.currentTimeMillis() / 1000;
        Calendar week = Calendar.getInstance();
        // With Monday as the first day of the week, setting DAY_OF_WEEK to Monday and the time to
        // 00:00:00 gives the start of the current week.
        week.setFirstDayOfWeek(Calendar.MONDAY);
        week.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        week.set(Calendar.HOUR_OF_DAY, 0);
        week.set(Calendar.MINUTE, 0);
        week.set(Calendar.SECOND, 0);
        // Milliseconds are left unset, but the division by 1000 drops them. In the line below, on
        // a Wednesday at noon a day back is Tuesday noon, which is capped to Monday 02:00. On a
        // Monday at 10:00 a day back is Sunday, which is raised to Monday 00:01.
        weekStart = week.getTimeInMillis() / 1000;
        // Earlier this week: Monday 02:00, or a day back, or (on a Monday) just after midnight.
        earlier = Math.max(weekStart + 60, Math.min(weekStart + 7200, now - 86400));
        // Today: ten minutes ago, kept after midnight (and after the earlier rides).
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        // At 14:00 this is 13:50. At 00:05 it is 00:10, the later of the two, which keeps today's
        // rides dated today.
        long todayAt = Math.max(day.getTimeInMillis() / 1000 + 600, now - 600);
        // Order matters here. The first call fills normalTodayFare, and paid keeps this order, so
        // paid.get(0) is today's cash ride and paid.get(1) the earlier card ride.
        normalToday = finished("normal", todayAt, "1", "rating", "5", "comment", "Smooth ride");
        normalEarlier = finished("normal", earlier, "2", "rating", "3");
        rentalToday = finished("rental", todayAt + 300, "1", "rating", "5");
        outstationEarlier = finished("outstation", earlier + 60, "1");
        today = weekday(now);
        // earlier is always a Monday (weekday 0), so this is true only when today is also weekday
        // 0.
        monday = weekday(earlier) == today;
        // On a Monday both normal rides fall on today, so today's normal earnings include the
        // earlier one too.
        normalDay = normalToday + (monday ? normalEarlier : 0);
        // Five hours online from Monday midnight. The weekly online time shows this as 05:00, and
        // the incentive counts it as 5 hours done.
        AppRun.backend().seed("online", "driver_id", String.valueOf(driver), "from", String.valueOf(weekStart),
                "to", String.valueOf(weekStart + 5 * 3600));
        main = AppRun.signIn("+91", phone, "secret1");
    }

    /**
     * Seeds a finished ride of 8 km and 20 minutes with the given type, end time and payment type,
     * plus any extra key-value pairs such as a rating or comment. It records what the rider paid
     * in paid and returns the driver's earning from the fare map.
     */
    private double finished(String type, long endedAt, String paymentType, String... rating) {
        List<String> kv = new ArrayList<>(Arrays.asList("driver_id", String.valueOf(driver), "type", type,
                "ended_at", String.valueOf(endedAt), "payment_type", paymentType, "distance", "8", "minutes", "20"));
        kv.addAll(Arrays.asList(rating));
        Map<String, Object> ride = AppRun.backend().seed("finishedride", kv.toArray(new String[0]));
        paid.add(((Number) ((Map<?, ?>) ride.get("fare")).get("total")).doubleValue());
        if (normalTodayFare == null) {
            normalTodayFare = (Map<?, ?>) ride.get("fare");
            normalTodayId = ((Number) ride.get("ride_id")).intValue();
        }
        return ((Number) ((Map<?, ?>) ride.get("fare")).get("driver_earning")).doubleValue();
    }

    /**
     * Taps a drawer item on the signed-in main screen and returns the activity AppRun.follow
     * yields, typed by the caller.
     */
    private <T extends Activity> T fromDrawer(int item) {
        main.findViewById(item).performClick();
        return AppRun.follow();
    }

    private static String money(double v) {
        // Uses two decimals with a point and no grouping, in the form matched against the endings
        // of amount texts.
        return String.format(Locale.ENGLISH, "%.2f", v);
    }

    private static boolean shows(Activity a, String text) {
        for (String t : AppRun.visibleTexts(a)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void clickRow(RecyclerView list, int position) {
        // Gives the list a 1080 by 4000 px size and lays it out so view holders exist for its
        // first rows. findViewHolderForAdapterPosition returns null before layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static <T extends ViewDataBinding> T fragmentBinding(Activity a, Class<?> fragment) {
        // Returns the binding of the first attached fragment of the given class. The test fails if
        // no such fragment is present.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return DataBindingUtil.getBinding(f.getView());
            }
        }
        throw new AssertionError("no " + fragment.getSimpleName());
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** Draws the chart wide (a bar per 1000 px) and taps the bar of a day (0 = Monday). */
    private static void tapBar(BarChart chart, int day) {
        chart.measure(View.MeasureSpec.makeMeasureSpec(7100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 7100, 400);
        // The chart is drawn once into an offscreen bitmap of the same size before the touch is
        // sent.
        chart.draw(new Canvas(Bitmap.createBitmap(7100, 400, Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        // Touches 600 px into the day's 1000 px slot at mid-height, so day 2 is x = 2600, y = 200.
        // A down and an up 50 ms later form a tap.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000 * day + 600, 200, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1000 * day + 600, 200, 0));
    }

    private static float bar(BarChart chart, int day) {
        // Reads the Y value of the day's entry in the first data set, so index 0 is Monday's bar.
        return chart.getData().getDataSetByIndex(0).getEntryForIndex(day).getY();
    }

    private static int weekday(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        // Maps Calendar's Sunday=1 to Saturday=7 onto Monday=0 to Sunday=6. For example, Monday 2
        // gives (2+5)%7 = 0, Sunday 1 gives 6 and Saturday 7 gives 5.
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    private static Spinner rideType(Activity a) {
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // The ride type spinner is the action view of a toolbar menu item rather than a view in
        // the layout.
        return (Spinner) toolbar.getMenu().findItem(R.id.spinner).getActionView();
    }

    @Test
    public void earningsShowTodayAndWeekByRideTypeAndBarTapShowsThatDay() {
        EarningsActivity earnings = fromDrawer(R.id.tvEarning);
        EarningsSummaryBinding todayTab = fragmentBinding(earnings, EarningsTodayFragment.class);
        EarningsBinding2 weekly = fragmentBinding(earnings, EarningsWeeklyFragment.class);
        // Waiting for chart data as well means the weekly fragment has loaded before its totals
        // are read.
        AppRun.waitUntil("today's driver earnings", () -> text(todayTab.tvTotalFare).endsWith(
                money(normalDay)) && weekly.barChart.getData() != null);
        // The week totals both normal rides on any day, while the today tab counts the earlier
        // ride only on a Monday.
        assertTrue(text(weekly.tvTotal).endsWith(money(normalToday + normalEarlier)));
        assertEquals(monday ? "2" : "1", text(todayTab.tvTotalTrips));
        assertEquals("2", text(weekly.tvTotalTrips));
        // the week: the normal ride of today in cash, the earlier one by card, 5 hours online
        assertTrue(text(weekly.layoutPayment.tvCash).endsWith(money(paid.get(0))));
        assertTrue(text(weekly.layoutPayment.tvCredit).endsWith(money(paid.get(1))));
        assertEquals("05:00", text(weekly.tvOnlineTime));
        assertEquals(normalDay, bar(weekly.barChart, today), 0.01);
        // the spinner: 1 is rental, 2 is outstation (both enabled)
        rideType(earnings).setSelection(1);
        // the today tab and the week's chart reload with separate requests
        AppRun.waitUntil("today's rental earnings", () -> text(todayTab.tvTotalFare).endsWith(money(rentalToday))
                && Math.abs(rentalToday - bar(weekly.barChart, today)) < 0.01);
        rideType(earnings).setSelection(2);
        // The outstation ride ended on Monday, so its earnings sit on bar weekday(earlier), which
        // is 0.
        AppRun.waitUntil("the week's outstation bars", () -> bar(weekly.barChart, weekday(earlier)) > 0);
        assertEquals(outstationEarlier, bar(weekly.barChart, weekday(earlier)), 0.01);
        tapBar(weekly.barChart, weekday(earlier));
        // A bar tap replaces the weekly title with that day's date, and the test waits for this
        // before comparing the day's total.
        AppRun.waitUntil("that day's outstation earnings", () -> !text(weekly.tvEarningTitle).equals(
                earnings.getString(R.string.weekly_earning)));
        assertEquals(DateUtils.formatDate(earlier * 1000, "EEE, dd MMM, yyyy"), text(weekly.tvEarningTitle));
        assertTrue(text(weekly.tvTotal).endsWith(money(outstationEarlier)));
        // after a day load the list is that day's, and its row opens the outstation detail
        weekly.linRight.performClick();
        TripsListDayWiseActivity day = AppRun.follow();
        RecyclerView trips = ((ErrorListBinding) AppRun.binding(day)).recyclerView;
        AppRun.waitUntil("the day's outstation trips", () -> trips.getAdapter().getItemCount() == 1);
        clickRow(trips, 0);
        assertEquals(OutStationTripHistoryDetailActivity.class.getName(),
                AppRun.nextStarted().getComponent().getClassName());
        // the week before: nothing earned, then back
        String thisWeek = text(weekly.tvWeekRange);
        weekly.ivWeekPrev.performClick();
        // The week before has no seeded rides, so Monday's bar falls to 0.
        AppRun.waitUntil("the week before", () -> bar(weekly.barChart, weekday(earlier)) == 0);
        assertTrue(!thisWeek.equals(text(weekly.tvWeekRange)));
        weekly.ivWeekNext.performClick();
        // Next brings back the same week range text as before.
        assertEquals(thisWeek, text(weekly.tvWeekRange));
    }

    @Test
    public void weekListOpensDayListWhoseRowsOpenTheTripDetailByType() {
        EarningsActivity earnings = fromDrawer(R.id.tvEarning);
        EarningsBinding2 weekly = fragmentBinding(earnings, EarningsWeeklyFragment.class);
        AppRun.waitUntil("the week", () -> weekly.barChart.getData() != null);
        weekly.linRight.performClick();
        TripsListWeekWiseActivity week = AppRun.follow();
        RecyclerView days = ((ErrorRecyclerBinding) AppRun.binding(week)).recyclerView;
        // On a Monday only today has rides, which gives one day row holding both normal rides. On
        // other days there are two day rows, and row 0 holds one ride.
        AppRun.waitUntil("the days of the week", () -> days.getAdapter().getItemCount() == (monday ? 1 : 2));
        clickRow(days, 0);
        TripsListDayWiseActivity day = AppRun.follow();
        RecyclerView trips = ((ErrorListBinding) AppRun.binding(day)).recyclerView;
        AppRun.waitUntil("the trips of the day", () -> trips.getAdapter().getItemCount() == (monday ? 2 : 1));
        clickRow(trips, 0);
        TripHistoryDetailActivity detail = AppRun.follow();
        AppRun.waitUntil("the trip detail", () -> shows(detail, "MG Road"));
    }

    @Test
    public void summaryTodayListsTripsAndWeekRowOpensDayDetail() {
        SummaryActivity summary = fromDrawer(R.id.tvSummary);
        EarningsSummaryBinding2 todayTab = fragmentBinding(summary, TodayEarningFragment.class);
        EarningsFilterBinding weekly = fragmentBinding(summary, WeeklyEarningFragment.class);
        AppRun.waitUntil("today's summary", () -> text(todayTab.totalText).endsWith(money(normalDay))
                && weekly.recyclerView.getAdapter().getItemCount() > 0);
        // Today's list holds today's normal rides: both of them on a Monday, one otherwise.
        assertEquals(monday ? 2 : 1, todayTab.recyclerView.getAdapter().getItemCount());
        rideType(summary).setSelection(1);
        AppRun.waitUntil("today's rental summary", () -> text(todayTab.totalText).endsWith(money(rentalToday)));
        // Switching back to index 0 must reload the normal totals after the rental ones.
        rideType(summary).setSelection(0);
        AppRun.waitUntil("today's driver summary again", () -> text(todayTab.totalText).endsWith(money(normalDay)));
        clickRow(weekly.recyclerView, 0);
        EarningDetailActivity detail = AppRun.follow();
        DriverStatsBinding stats = AppRun.binding(detail);
        AppRun.waitUntil("the day's detail", () -> stats.recycler.getAdapter().getItemCount() > 0);
        // The trip count text on the day detail must equal the number of rows it lists.
        assertEquals(String.valueOf(stats.recycler.getAdapter().getItemCount()), text(stats.totalTripsText));
    }

    @Test
    public void pastTripDetailShowsItsFareAndHelpOpensTripIssues() {
        SummaryActivity summary = fromDrawer(R.id.tvSummary);
        EarningsSummaryBinding2 todayTab = fragmentBinding(summary, TodayEarningFragment.class);
        AppRun.waitUntil("today's trips", () -> todayTab.recyclerView.getAdapter().getItemCount() > 0);
        clickRow(todayTab.recyclerView, 0);
        TripHistoryDetailActivity detail = AppRun.follow();
        TripDetailsBinding trip = AppRun.binding(detail);
        AppRun.waitUntil("the trip detail", () -> text(trip.pickUpText).equals("MG Road"));
        // The first row of today's list is the first seeded ride, so its amount and id match
        // normalTodayFare and normalTodayId.
        assertTrue(text(trip.amountText).endsWith(money(((Number) normalTodayFare.get("total")).doubleValue())));
        assertTrue(text(trip.tripIdText).endsWith(String.valueOf(normalTodayId)));
        assertEquals("Koramangala", text(trip.dropOffText));
        // That ride was seeded with payment type 1, which this screen is expected to show as the
        // cash string.
        assertEquals(detail.getString(R.string.cash), text(trip.paymentText));
        trip.helpText.performClick();
        assertEquals(TripIssueListActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void incentivesShowProgressOfOngoingAndEndedTargets() {
        IncentivesActivity incentives = fromDrawer(R.id.tvIncentives);
        RecyclerErrorViewBinding ongoing = fragmentBinding(incentives, IncentivesOnGoingFragment.class);
        RecyclerErrorBinding2 ended = fragmentBinding(incentives, IncentivesEndedFragment.class);
        AppRun.waitUntil("the targets", () -> ongoing.recycler.getAdapter().getItemCount() > 0
                && ended.recycler.getAdapter().getItemCount() > 0);
        // this week's target: 10 trips and 20 hours; done: the 4 seeded rides and 5 hours online
        clickRow(ongoing.recycler, 0);
        FareSummaryBinding goal = DataBindingUtil.getBinding(
                ongoing.recycler.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("4 / 10, 5 / 20", text(goal.incentives.tvTripsDone) + " / " + text(goal.incentives.tvTripsTarget)
                + ", " + text(goal.incentives.tvHoursDone) + " / " + text(goal.incentives.tvHoursTarget));
        assertTrue(text(goal.tvPrice).endsWith("50.0"));
        // last week's target (8 trips, 15 hours) was missed with nothing done
        clickRow(ended.recycler, 0);
        TripIncentivesBinding target = DataBindingUtil.getBinding(
                ended.recycler.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(incentives.getString(R.string.target_missed), text(target.tvTitle));
        assertEquals("0 / 8, 0 / 15", text(target.incentives.tvTripsDone) + " / " + text(target.incentives.tvTripsTarget)
                + ", " + text(target.incentives.tvHoursDone) + " / " + text(target.incentives.tvHoursTarget));
    }

    @Test
    public void ratingsShowAverageStarBarsAndReviews() {
        RatingsActivity ratings = fromDrawer(R.id.tvRatings);
        RatingsBinding b = AppRun.binding(ratings);
        AppRun.waitUntil("the ratings", () -> text(b.tvRatings).length() > 0);
        // Four rides are seeded and three of them carry ratings (5, 3 and 5), so the average is 13
        // / 3 = 4.33.
        assertEquals("4", text(b.tvTotalTrips));
        assertEquals("3", text(b.tvRatedTrips));
        assertEquals("4.33", text(b.tvRatings));
        RatingBarsBinding bars = fragmentBinding(ratings, RatingsTabRatingsFragment.class);
        // Each star bar is that rating's share of rated trips in percent. Two fives out of three
        // give 67, one three gives 33, and no ones give 0.
        assertEquals(67, bars.fiveStarSeekBar.getProgress());
        assertEquals(33, bars.threeStarSeekBar.getProgress());
        assertEquals(0, bars.oneStarSeekBar.getProgress());
        RecyclerErrorBinding3 reviews = fragmentBinding(ratings, RatingsTabReviewsFragment.class);
        // One review for each of the three rated rides.
        assertEquals(3, reviews.recyclerView.getAdapter().getItemCount());
        clickRow(reviews.recyclerView, 0);
        // The failure message lists the visible texts, which shows what was on screen.
        assertTrue(AppRun.visibleTexts(ratings).toString(), shows(ratings, "Smooth ride"));
        assertTrue(!shows(ratings, "Error"));
    }

    @Test
    public void rideTypeSpinnerFollowsTheEnabledServices() {
        // outstation alone: the earnings spinner is there but hidden, and its 1 is outstation;
        // the summary has no spinner at all
        String phone = "9108" + String.format(Locale.ENGLISH, "%06d", PHONES.incrementAndGet());
        driver = ((Number) AppRun.backend().seed("driver", "dial_code", "+91", "phone", phone, "password", "secret1",
                "service_types", "4").get("driver_id")).intValue();
        // This ride belongs to the new driver, whose only service is 4, and it is appended to paid
        // after setUp's four rides.
        double outstationToday = finished("outstation", System.currentTimeMillis() / 1000 - 120, "1");
        main = AppRun.signIn("+91", phone, "secret1");
        EarningsActivity earnings = fromDrawer(R.id.tvEarning);
        EarningsSummaryBinding todayTab = fragmentBinding(earnings, EarningsTodayFragment.class);
        // The default selection shows totals ending in 0.00, since this driver's only ride is an
        // outstation one.
        AppRun.waitUntil("today's driver earnings", () -> text(todayTab.tvTotal).endsWith(money(0)));
        Toolbar toolbar = earnings.findViewById(R.id.toolbar);
        assertTrue(!toolbar.getMenu().findItem(R.id.spinner).isVisible());
        // With a single service enabled the hidden spinner still has two entries, and index 1
        // selects outstation.
        assertEquals(2, rideType(earnings).getAdapter().getCount());
        rideType(earnings).setSelection(1);
        AppRun.waitUntil("today's outstation earnings", () -> text(todayTab.tvTotalFare).endsWith(money(outstationToday)));
        SummaryActivity summary = fromDrawer(R.id.tvSummary);
        // A short idle lets the summary screen settle before its toolbar menu is checked.
        AppRun.idle(100);
        // findItem returns null because the summary menu has no spinner item for this driver.
        assertEquals(null, ((Toolbar) summary.findViewById(R.id.toolbar)).getMenu().findItem(R.id.spinner));
    }
}
