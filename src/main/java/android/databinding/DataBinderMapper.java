/*
 * Resolves a view to its binding object in two steps. getLayoutId reads the string tag on a
 * layout's root view and returns that layout's R.layout id, or 0 when the tag is null or unknown.
 * getDataBinder takes that id with the root view and builds a new binding of the class paired with
 * it, or returns null for an id it does not list. A layout needs a case in both switches to get a
 * binding: a tag missing from the first yields 0, and an id missing from the second yields null.
 * The class keeps no state, and convertBrIdToString answers only for variable id 0.
 */
package android.databinding;

import android.view.View;

import com.solrivel.driver.R;
import com.solrivel.driver.binding.AmountEntryBinding;
import com.solrivel.driver.binding.AmountSubmitBinding;
import com.solrivel.driver.binding.CancelRideBinding;
import com.solrivel.driver.binding.EarningsBinding2;
import com.solrivel.driver.binding.HomeMapBinding;
import com.solrivel.driver.binding.OtpVerifyBinding;
import com.solrivel.driver.binding.RatingsBinding;
import com.solrivel.driver.binding.SwipeCardBinding;
import com.solrivel.driver.binding.ActiveTripBinding;
import com.solrivel.driver.binding.CardInputBinding;
import com.solrivel.driver.binding.CardToolbarBinding;
import com.solrivel.driver.binding.ChangePasswordBinding;
import com.solrivel.driver.binding.ChangePasswordBinding2;
import com.solrivel.driver.binding.ChatBinding;
import com.solrivel.driver.binding.ChatDateBinding;
import com.solrivel.driver.binding.ChatMessageBinding;
import com.solrivel.driver.binding.CheckboxItemBinding;
import com.solrivel.driver.binding.ContactSupportBinding;
import com.solrivel.driver.binding.DescriptionDateBinding;
import com.solrivel.driver.binding.DescriptionListBinding;
import com.solrivel.driver.binding.DocumentItemBinding;
import com.solrivel.driver.binding.DriverStatsBinding;
import com.solrivel.driver.binding.EarningsBinding;
import com.solrivel.driver.binding.EarningsBinding3;
import com.solrivel.driver.binding.EarningsFilterBinding;
import com.solrivel.driver.binding.EarningsSummaryBinding;
import com.solrivel.driver.binding.EarningsSummaryBinding2;
import com.solrivel.driver.binding.ErrorListBinding;
import com.solrivel.driver.binding.ErrorRecyclerBinding;
import com.solrivel.driver.binding.FareBreakdownBinding;
import com.solrivel.driver.binding.FareBreakdownBinding2;
import com.solrivel.driver.binding.FareBreakdownCompactBinding;
import com.solrivel.driver.binding.FareBreakdownSecondaryBinding;
import com.solrivel.driver.binding.FareDetailsBinding;
import com.solrivel.driver.binding.FareSummaryBinding;
import com.solrivel.driver.binding.ForgotPasswordBinding;
import com.solrivel.driver.binding.IncentivesBinding;
import com.solrivel.driver.binding.IssueItemBinding;
import com.solrivel.driver.binding.IssueListBinding;
import com.solrivel.driver.binding.IssueListBinding2;
import com.solrivel.driver.binding.LanguageBinding;
import com.solrivel.driver.binding.ListErrorBinding;
import com.solrivel.driver.binding.LoginBinding;
import com.solrivel.driver.binding.LogoFooterBinding;
import com.solrivel.driver.binding.MainDrawerBinding;
import com.solrivel.driver.binding.MapTripBinding;
import com.solrivel.driver.binding.MapViewBinding;
import com.solrivel.driver.binding.NavigationAppsBinding;
import com.solrivel.driver.binding.NavigationDrawerBinding;
import com.solrivel.driver.binding.NotificationsBinding;
import com.solrivel.driver.binding.NotificationsBinding2;
import com.solrivel.driver.binding.OnlineStatsBinding;
import com.solrivel.driver.binding.PaymentDoneBinding;
import com.solrivel.driver.binding.PaymentDoneBinding2;
import com.solrivel.driver.binding.PaymentHistoryBinding;
import com.solrivel.driver.binding.PaymentTypeBinding;
import com.solrivel.driver.binding.PhoneEntryBinding;
import com.solrivel.driver.binding.PhoneInfoFrameBinding;
import com.solrivel.driver.binding.ProfileBinding;
import com.solrivel.driver.binding.ProfileEditBinding;
import com.solrivel.driver.binding.ProgramItemBinding;
import com.solrivel.driver.binding.ProgressRecyclerDialogBinding;
import com.solrivel.driver.binding.RatingBarsBinding;
import com.solrivel.driver.binding.RatingBinding;
import com.solrivel.driver.binding.RatingItemBinding;
import com.solrivel.driver.binding.RecyclerErrorBinding;
import com.solrivel.driver.binding.RecyclerErrorBinding2;
import com.solrivel.driver.binding.RecyclerErrorBinding3;
import com.solrivel.driver.binding.RecyclerErrorViewBinding;
import com.solrivel.driver.binding.RecyclerToolbarBinding;
import com.solrivel.driver.binding.RegisterBinding;
import com.solrivel.driver.binding.RideItemBinding;
import com.solrivel.driver.binding.ServiceTypeBinding;
import com.solrivel.driver.binding.SettingsBinding;
import com.solrivel.driver.binding.SplashBinding;
import com.solrivel.driver.binding.SubscriptionBinding;
import com.solrivel.driver.binding.TickItemBinding;
import com.solrivel.driver.binding.TimePaymentManualTotalBinding;
import com.solrivel.driver.binding.TitleDateBinding;
import com.solrivel.driver.binding.TitleToolbarBinding;
import com.solrivel.driver.binding.ToolbarBinding;
import com.solrivel.driver.binding.ToolbarOnlyBinding;
import com.solrivel.driver.binding.TripDetailBinding;
import com.solrivel.driver.binding.TripDetailsBinding;
import com.solrivel.driver.binding.TripDetailsBinding2;
import com.solrivel.driver.binding.TripDoneBinding;
import com.solrivel.driver.binding.TripFareSummaryBinding;
import com.solrivel.driver.binding.TripIncentivesBinding;
import com.solrivel.driver.binding.TripItemBinding;
import com.solrivel.driver.binding.TripReceiptBinding;
import com.solrivel.driver.binding.TripStartBinding;
import com.solrivel.driver.binding.TripSummaryBinding;
import com.solrivel.driver.binding.TripsTotalBinding;
import com.solrivel.driver.binding.WalletBinding;

/**
 * What the data-binding compiler would generate: maps each layout to the hand-written binding
 * class its screens cast to. Looked up by the runtime's DataBindingUtil; each layout root carries
 * the tag "layout/<name>_0" that getLayoutId reads back.
 */
class DataBinderMapper {
    /**
     * Holds API level 19 as a package-visible constant; no method of this class reads it.
     */
    static final int TARGET_MIN_SDK = 19;

    /**
     * The class has no fields, so one instance can answer any number of lookups, from any screen,
     * in any order.
     */
    public DataBinderMapper() {
    }

    /**
     * Builds the binding for a root view whose layout id is already known, usually the id that
     * getLayoutId returned for the same view's tag. For example, the tag "layout/activity_chat_0"
     * gives R.layout.activity_chat, and this method then returns new ChatBinding(bindingComponent,
     * view). Each call runs a constructor, so calling it twice on one view gives two separate
     * binding objects rather than the first one again.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Java accepts these case labels only because the R.layout fields are compile-time
        // constants. Two cases with the same id value would not compile, so each layout id maps to
        // exactly one binding class.
        switch (layoutId) {
            // Every branch passes the same two arguments, the component and the root view,
            // unchanged to the chosen constructor. Adding a layout therefore means one more case
            // of this shape here and a matching tag case in getLayoutId.
            case R.layout.activity_add_money:
                return new AmountEntryBinding(bindingComponent, view);
            // The class built for each layout is fixed by this case and need not echo the layout's
            // name. Here activity_mobile_verification gives OtpVerifyBinding, so a screen must
            // cast to the class listed here, not to one guessed from the layout name.
            case R.layout.activity_mobile_verification:
                return new OtpVerifyBinding(bindingComponent, view);
            // activity_new_request is paired with CancelRideBinding. A screen inflating this
            // layout that casts the result to any other binding class fails with
            // ClassCastException at run time.
            case R.layout.activity_new_request:
                return new CancelRideBinding(bindingComponent, view);
            case R.layout.activity_ratings:
                return new RatingsBinding(bindingComponent, view);
            case R.layout.activity_withdraw_money:
                return new AmountSubmitBinding(bindingComponent, view);
            case R.layout.fragment_earnings_weekly:
                return new EarningsBinding2(bindingComponent, view);
            case R.layout.fragment_home_new:
                return new HomeMapBinding(bindingComponent, view);
            case R.layout.row_cards:
                return new SwipeCardBinding(bindingComponent, view);
            case R.layout.activity_add_card:
                return new CardInputBinding(bindingComponent, view);
            case R.layout.activity_change_language:
                return new LanguageBinding(bindingComponent, view);
            case R.layout.activity_change_password:
                return new ChangePasswordBinding2(bindingComponent, view);
            case R.layout.activity_chat:
                return new ChatBinding(bindingComponent, view);
            case R.layout.activity_collect_cash:
                return new FareBreakdownBinding2(bindingComponent, view);
            case R.layout.activity_dispatcher_payment_info:
                return new TripDetailsBinding2(bindingComponent, view);
            case R.layout.activity_drop_off:
                return new ActiveTripBinding(bindingComponent, view);
            case R.layout.activity_earning_detail:
                return new DriverStatsBinding(bindingComponent, view);
            case R.layout.activity_earnings:
                return new EarningsBinding3(bindingComponent, view);
            case R.layout.activity_help:
                return new ContactSupportBinding(bindingComponent, view);
            case R.layout.activity_incentives:
                return new IncentivesBinding(bindingComponent, view);
            case R.layout.activity_issue_list:
                return new IssueListBinding2(bindingComponent, view);
            // The login layouts go to different classes: activity_login gives
            // PhoneInfoFrameBinding, activity_login_with_phone gives PhoneEntryBinding, and
            // activity_login_yelow gives LoginBinding. Swapping two of these cases would hand each
            // screen a binding of the wrong type.
            case R.layout.activity_login:
                return new PhoneInfoFrameBinding(bindingComponent, view);
            case R.layout.activity_login_phone_with_password:
                return new ForgotPasswordBinding(bindingComponent, view);
            case R.layout.activity_login_with_phone:
                return new PhoneEntryBinding(bindingComponent, view);
            case R.layout.activity_login_yelow:
                return new LoginBinding(bindingComponent, view);
            // activity_main is paired with MainDrawerBinding. Its drawer content,
            // layout_slide_menu, gets its own NavigationDrawerBinding further down, so the two
            // layouts are bound separately, each through its own tag.
            case R.layout.activity_main:
                return new MainDrawerBinding(bindingComponent, view);
            case R.layout.activity_my_documents:
                return new NotificationsBinding2(bindingComponent, view);
            case R.layout.activity_my_profile:
                return new ProfileBinding(bindingComponent, view);
            case R.layout.activity_my_subscription:
                return new SubscriptionBinding(bindingComponent, view);
            case R.layout.activity_notifications:
                return new NotificationsBinding(bindingComponent, view);
            case R.layout.activity_outstation_trip_history_detail:
                return new TripDetailBinding(bindingComponent, view);
            case R.layout.activity_payment_info:
                return new PaymentDoneBinding(bindingComponent, view);
            case R.layout.activity_pick_up:
                return new TripStartBinding(bindingComponent, view);
            case R.layout.activity_registration:
                return new ProfileEditBinding(bindingComponent, view);
            case R.layout.activity_renew_subscription:
                return new DescriptionListBinding(bindingComponent, view);
            case R.layout.activity_rental_drop_off:
                return new MapTripBinding(bindingComponent, view);
            case R.layout.activity_rental_payment_info:
                return new PaymentDoneBinding2(bindingComponent, view);
            case R.layout.activity_rental_trip_history_detail:
                return new TripReceiptBinding(bindingComponent, view);
            case R.layout.activity_ride_assigned:
                return new TripDoneBinding(bindingComponent, view);
            case R.layout.activity_select_service_type:
                return new RecyclerToolbarBinding(bindingComponent, view);
            case R.layout.activity_select_subscription_list:
                return new RegisterBinding(bindingComponent, view);
            case R.layout.activity_set_new_password:
                return new ChangePasswordBinding(bindingComponent, view);
            case R.layout.activity_settings:
                return new SettingsBinding(bindingComponent, view);
            case R.layout.activity_splash:
                return new SplashBinding(bindingComponent, view);
            case R.layout.activity_summary:
                return new EarningsBinding(bindingComponent, view);
            case R.layout.activity_trip_history_detail:
                return new TripDetailsBinding(bindingComponent, view);
            case R.layout.activity_trip_issue_list:
                return new IssueListBinding(bindingComponent, view);
            case R.layout.activity_trips_list_day_wise:
                return new ErrorListBinding(bindingComponent, view);
            case R.layout.activity_trips_list_week_wise:
                return new ErrorRecyclerBinding(bindingComponent, view);
            case R.layout.activity_upcoming_trip:
                return new RecyclerErrorBinding(bindingComponent, view);
            case R.layout.activity_wallet:
                return new WalletBinding(bindingComponent, view);
            case R.layout.activity_welcome:
                return new LogoFooterBinding(bindingComponent, view);
            // Dialog layouts are bound the same way as activities. dialog_for_cancel_reasons gives
            // ProgressRecyclerDialogBinding, and each of the receipt dialogs has its own class.
            case R.layout.dialog_for_cancel_reasons:
                return new ProgressRecyclerDialogBinding(bindingComponent, view);
            case R.layout.dialog_outstation_receipt:
                return new TripFareSummaryBinding(bindingComponent, view);
            case R.layout.dialog_receipt:
                return new FareBreakdownBinding(bindingComponent, view);
            case R.layout.dialog_receipt_chart_price:
                return new FareBreakdownSecondaryBinding(bindingComponent, view);
            case R.layout.dialog_rental_receipt:
                return new FareBreakdownCompactBinding(bindingComponent, view);
            case R.layout.fragment_earnings_today:
                return new EarningsSummaryBinding(bindingComponent, view);
            case R.layout.fragment_incentives_ended:
                return new RecyclerErrorBinding2(bindingComponent, view);
            case R.layout.fragment_incentives_on_going:
                return new RecyclerErrorViewBinding(bindingComponent, view);
            case R.layout.fragment_ratings_tab_ratings:
                return new RatingBarsBinding(bindingComponent, view);
            case R.layout.fragment_ratings_tab_reviews:
                return new RecyclerErrorBinding3(bindingComponent, view);
            case R.layout.fragment_summary_today:
                return new EarningsSummaryBinding2(bindingComponent, view);
            case R.layout.fragment_summary_weekly:
                return new EarningsFilterBinding(bindingComponent, view);
            case R.layout.layout_bottom_sheet_address:
                return new ListErrorBinding(bindingComponent, view);
            case R.layout.layout_bottom_sheet_home:
                return new TripSummaryBinding(bindingComponent, view);
            case R.layout.layout_bottom_sheet_navigate:
                return new NavigationAppsBinding(bindingComponent, view);
            case R.layout.layout_earnings_bottom:
                return new FareDetailsBinding(bindingComponent, view);
            case R.layout.layout_earnings_received_payment:
                return new PaymentTypeBinding(bindingComponent, view);
            case R.layout.layout_incentives:
                return new OnlineStatsBinding(bindingComponent, view);
            // Shared pieces such as the slide menu and the three toolbar layouts have their own
            // cases. A binding for an included layout is built only when its own root tag reaches
            // getLayoutId and then this switch.
            case R.layout.layout_slide_menu:
                return new NavigationDrawerBinding(bindingComponent, view);
            case R.layout.layout_toolbar:
                return new TitleToolbarBinding(bindingComponent, view);
            case R.layout.layout_toolbar_with_elevation:
                return new CardToolbarBinding(bindingComponent, view);
            case R.layout.layout_transparent_toolbar:
                return new ToolbarOnlyBinding(bindingComponent, view);
            case R.layout.layout_user_trip:
                return new RideItemBinding(bindingComponent, view);
            case R.layout.map_layout:
                return new MapViewBinding(bindingComponent, view);
            case R.layout.raw_item_incentives_ended:
                return new TripIncentivesBinding(bindingComponent, view);
            case R.layout.raw_item_incentives_on_going:
                return new FareSummaryBinding(bindingComponent, view);
            case R.layout.raw_item_service_type:
                return new ServiceTypeBinding(bindingComponent, view);
            case R.layout.raw_item_upcoming_rides:
                return new TripItemBinding(bindingComponent, view);
            case R.layout.raw_ratings_tabs:
                return new RatingItemBinding(bindingComponent, view);
            // The receiver and sender chat rows map to ChatMessageBinding and ChatDateBinding in
            // that order. A list adapter that inflates one row layout must cast to the class named
            // in that row's case.
            case R.layout.row_chat_receiver_list:
                return new ChatMessageBinding(bindingComponent, view);
            case R.layout.row_chat_sender_list:
                return new ChatDateBinding(bindingComponent, view);
            case R.layout.row_issues:
                return new IssueItemBinding(bindingComponent, view);
            case R.layout.row_item_cancel_reasons:
                return new CheckboxItemBinding(bindingComponent, view);
            case R.layout.row_item_change_language:
                return new TickItemBinding(bindingComponent, view);
            case R.layout.row_item_document_upload:
                return new DocumentItemBinding(bindingComponent, view);
            case R.layout.row_item_earning_today:
                return new TimePaymentManualTotalBinding(bindingComponent, view);
            case R.layout.row_item_earning_weekly:
                return new TripsTotalBinding(bindingComponent, view);
            case R.layout.row_item_my_documents:
                return new TitleDateBinding(bindingComponent, view);
            case R.layout.row_item_notifications:
                return new DescriptionDateBinding(bindingComponent, view);
            case R.layout.row_item_subscription:
                return new ProgramItemBinding(bindingComponent, view);
            case R.layout.row_item_wallet_activities:
                return new PaymentHistoryBinding(bindingComponent, view);
            case R.layout.row_ratings:
                return new RatingBinding(bindingComponent, view);
            // Last listed layout. Any id that matches no case falls out of the switch to the null
            // return below.
            case R.layout.transparnt_toolbar_for_back:
                return new ToolbarBinding(bindingComponent, view);
        }
        // An id with no case, including 0 from an unknown tag, gives null rather than an
        // exception. A caller that dereferences the result without a check fails only at that
        // point.
        return null;
    }

    /**
     * For layouts with a merge root; none of the app's layouts has one.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Any array, including a null or empty one, yields null. A layout whose root spreads over
        // several views therefore gets no binding from this mapper.
        return null;
    }

    /**
     * Turns a root view's tag into a layout id, matching the tag text exactly and
     * case-sensitively. The "_0" suffix is part of each key, so "layout/activity_chat" or
     * "layout/activity_chat_1" finds no case and gives 0, just as an unknown layout does.
     */
    int getLayoutId(String tag) {
        // A switch on a null String throws NullPointerException, so a view with no tag must be
        // screened out before the switch.
        if (tag == null) {
            // 0 is the not-found value in both exits, and getDataBinder has no case for it, so an
            // untagged view ends up with a null binding.
            return 0;
        }
        // The String switch compares the whole tag with equals, after a hashCode step, so prefixes
        // and near matches never count.
        switch (tag) {
            // For example, "layout/activity_add_money_0" returns R.layout.activity_add_money, and
            // getDataBinder then builds AmountEntryBinding for it. Each key here is "layout/" plus
            // the resource name plus "_0".
            case "layout/activity_add_money_0":
                return R.layout.activity_add_money;
            case "layout/activity_mobile_verification_0":
                return R.layout.activity_mobile_verification;
            case "layout/activity_new_request_0":
                return R.layout.activity_new_request;
            case "layout/activity_ratings_0":
                return R.layout.activity_ratings;
            case "layout/activity_withdraw_money_0":
                return R.layout.activity_withdraw_money;
            case "layout/fragment_earnings_weekly_0":
                return R.layout.fragment_earnings_weekly;
            case "layout/fragment_home_new_0":
                return R.layout.fragment_home_new;
            case "layout/row_cards_0":
                return R.layout.row_cards;
            case "layout/activity_add_card_0":
                return R.layout.activity_add_card;
            case "layout/activity_change_language_0":
                return R.layout.activity_change_language;
            case "layout/activity_change_password_0":
                return R.layout.activity_change_password;
            case "layout/activity_chat_0":
                return R.layout.activity_chat;
            case "layout/activity_collect_cash_0":
                return R.layout.activity_collect_cash;
            case "layout/activity_dispatcher_payment_info_0":
                return R.layout.activity_dispatcher_payment_info;
            case "layout/activity_drop_off_0":
                return R.layout.activity_drop_off;
            case "layout/activity_earning_detail_0":
                return R.layout.activity_earning_detail;
            case "layout/activity_earnings_0":
                return R.layout.activity_earnings;
            case "layout/activity_help_0":
                return R.layout.activity_help;
            case "layout/activity_incentives_0":
                return R.layout.activity_incentives;
            case "layout/activity_issue_list_0":
                return R.layout.activity_issue_list;
            // "layout/activity_login_0" and "layout/activity_login_yelow_0" are distinct keys.
            // Exact matching keeps the shorter name from catching the longer tag.
            case "layout/activity_login_0":
                return R.layout.activity_login;
            case "layout/activity_login_phone_with_password_0":
                return R.layout.activity_login_phone_with_password;
            case "layout/activity_login_with_phone_0":
                return R.layout.activity_login_with_phone;
            case "layout/activity_login_yelow_0":
                return R.layout.activity_login_yelow;
            case "layout/activity_main_0":
                return R.layout.activity_main;
            case "layout/activity_my_documents_0":
                return R.layout.activity_my_documents;
            case "layout/activity_my_profile_0":
                return R.layout.activity_my_profile;
            case "layout/activity_my_subscription_0":
                return R.layout.activity_my_subscription;
            case "layout/activity_notifications_0":
                return R.layout.activity_notifications;
            case "layout/activity_outstation_trip_history_detail_0":
                return R.layout.activity_outstation_trip_history_detail;
            case "layout/activity_payment_info_0":
                return R.layout.activity_payment_info;
            case "layout/activity_pick_up_0":
                return R.layout.activity_pick_up;
            case "layout/activity_registration_0":
                return R.layout.activity_registration;
            case "layout/activity_renew_subscription_0":
                return R.layout.activity_renew_subscription;
            case "layout/activity_rental_drop_off_0":
                return R.layout.activity_rental_drop_off;
            case "layout/activity_rental_payment_info_0":
                return R.layout.activity_rental_payment_info;
            case "layout/activity_rental_trip_history_detail_0":
                return R.layout.activity_rental_trip_history_detail;
            case "layout/activity_ride_assigned_0":
                return R.layout.activity_ride_assigned;
            case "layout/activity_select_service_type_0":
                return R.layout.activity_select_service_type;
            case "layout/activity_select_subscription_list_0":
                return R.layout.activity_select_subscription_list;
            case "layout/activity_set_new_password_0":
                return R.layout.activity_set_new_password;
            case "layout/activity_settings_0":
                return R.layout.activity_settings;
            case "layout/activity_splash_0":
                return R.layout.activity_splash;
            case "layout/activity_summary_0":
                return R.layout.activity_summary;
            case "layout/activity_trip_history_detail_0":
                return R.layout.activity_trip_history_detail;
            case "layout/activity_trip_issue_list_0":
                return R.layout.activity_trip_issue_list;
            case "layout/activity_trips_list_day_wise_0":
                return R.layout.activity_trips_list_day_wise;
            case "layout/activity_trips_list_week_wise_0":
                return R.layout.activity_trips_list_week_wise;
            case "layout/activity_upcoming_trip_0":
                return R.layout.activity_upcoming_trip;
            case "layout/activity_wallet_0":
                return R.layout.activity_wallet;
            case "layout/activity_welcome_0":
                return R.layout.activity_welcome;
            case "layout/dialog_for_cancel_reasons_0":
                return R.layout.dialog_for_cancel_reasons;
            case "layout/dialog_outstation_receipt_0":
                return R.layout.dialog_outstation_receipt;
            case "layout/dialog_receipt_0":
                return R.layout.dialog_receipt;
            case "layout/dialog_receipt_chart_price_0":
                return R.layout.dialog_receipt_chart_price;
            case "layout/dialog_rental_receipt_0":
                return R.layout.dialog_rental_receipt;
            case "layout/fragment_earnings_today_0":
                return R.layout.fragment_earnings_today;
            case "layout/fragment_incentives_ended_0":
                return R.layout.fragment_incentives_ended;
            case "layout/fragment_incentives_on_going_0":
                return R.layout.fragment_incentives_on_going;
            case "layout/fragment_ratings_tab_ratings_0":
                return R.layout.fragment_ratings_tab_ratings;
            case "layout/fragment_ratings_tab_reviews_0":
                return R.layout.fragment_ratings_tab_reviews;
            case "layout/fragment_summary_today_0":
                return R.layout.fragment_summary_today;
            case "layout/fragment_summary_weekly_0":
                return R.layout.fragment_summary_weekly;
            case "layout/layout_bottom_sheet_address_0":
                return R.layout.layout_bottom_sheet_address;
            case "layout/layout_bottom_sheet_home_0":
                return R.layout.layout_bottom_sheet_home;
            case "layout/layout_bottom_sheet_navigate_0":
                return R.layout.layout_bottom_sheet_navigate;
            case "layout/layout_earnings_bottom_0":
                return R.layout.layout_earnings_bottom;
            case "layout/layout_earnings_received_payment_0":
                return R.layout.layout_earnings_received_payment;
            case "layout/layout_incentives_0":
                return R.layout.layout_incentives;
            case "layout/layout_slide_menu_0":
                return R.layout.layout_slide_menu;
            case "layout/layout_toolbar_0":
                return R.layout.layout_toolbar;
            case "layout/layout_toolbar_with_elevation_0":
                return R.layout.layout_toolbar_with_elevation;
            case "layout/layout_transparent_toolbar_0":
                return R.layout.layout_transparent_toolbar;
            case "layout/layout_user_trip_0":
                return R.layout.layout_user_trip;
            // Keys follow the resource name whatever its prefix. map_layout has no activity_ or
            // row_ start, and its key is still "layout/map_layout_0".
            case "layout/map_layout_0":
                return R.layout.map_layout;
            case "layout/raw_item_incentives_ended_0":
                return R.layout.raw_item_incentives_ended;
            case "layout/raw_item_incentives_on_going_0":
                return R.layout.raw_item_incentives_on_going;
            case "layout/raw_item_service_type_0":
                return R.layout.raw_item_service_type;
            case "layout/raw_item_upcoming_rides_0":
                return R.layout.raw_item_upcoming_rides;
            case "layout/raw_ratings_tabs_0":
                return R.layout.raw_ratings_tabs;
            case "layout/row_chat_receiver_list_0":
                return R.layout.row_chat_receiver_list;
            case "layout/row_chat_sender_list_0":
                return R.layout.row_chat_sender_list;
            case "layout/row_issues_0":
                return R.layout.row_issues;
            case "layout/row_item_cancel_reasons_0":
                return R.layout.row_item_cancel_reasons;
            case "layout/row_item_change_language_0":
                return R.layout.row_item_change_language;
            case "layout/row_item_document_upload_0":
                return R.layout.row_item_document_upload;
            case "layout/row_item_earning_today_0":
                return R.layout.row_item_earning_today;
            case "layout/row_item_earning_weekly_0":
                return R.layout.row_item_earning_weekly;
            case "layout/row_item_my_documents_0":
                return R.layout.row_item_my_documents;
            case "layout/row_item_notifications_0":
                return R.layout.row_item_notifications;
            case "layout/row_item_subscription_0":
                return R.layout.row_item_subscription;
            case "layout/row_item_wallet_activities_0":
                return R.layout.row_item_wallet_activities;
            case "layout/row_ratings_0":
                return R.layout.row_ratings;
            // The key must match the resource name letter for letter as spelled, because that name
            // is what the root tag carries. Changing the spelling in only one place makes the
            // lookup return 0.
            case "layout/transparnt_toolbar_for_back_0":
                return R.layout.transparnt_toolbar_for_back;
        }
        // Unmatched tags reach here. Returning 0 instead of throwing lets a caller handle a view
        // outside this list through the same null result that getDataBinder returns for id 0.
        return 0;
    }

    /**
     * The layouts bind no variables, so the only BR id is 0, "_all".
     */
    String convertBrIdToString(int id) {
        // Only id 0 has a name. Any other id, positive or negative, returns null; for example,
        // convertBrIdToString(3) gives null.
        return id == 0 ? "_all" : null;
    }
}
