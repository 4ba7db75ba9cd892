/*
 * Shows the driver's profile screen. onCreate binds the layout, sets up the back-arrow toolbar,
 * then requests driver/getprofile. The JSON body handed to the callback's onErrorResponse is
 * parsed into a ProfileResponse and flattened into string pairs in prefs by saveProfile. Only
 * after that does showProfile fill the views, reading every field back from prefs rather than from
 * the response object. So saveProfile must run before showProfile, and the keys written in one
 * must match the keys read in the other.
 */
package com.solrivel.driver.ui.activity.sidemenu;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.bumptech.glide.Glide;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.ProfileBinding;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.ui.model.ProfileResponse;
import com.solrivel.driver.utils.ImageLoader;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class MyProfileActivity extends base.BaseActivity {

    private ProfileBinding binding;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyProfileActivity.class);
        context.startActivity(intent);
    }

    /**
     * Copies driver, token, company and vehicle fields into one map and writes them with a single
     * putAll. Each getter chain is dereferenced without a null check, so a response lacking
     * driver, token, company or vehicle throws here before anything is stored. Wrapped values pass
     * through String.valueOf, which turns a null object into the text "null". For example, a
     * missing vehicle color is saved as "null", while unwrapped fields such as email or user_image
     * are put in as they come.
     */
    private void saveProfile(ProfileResponse profile) {
        HashMap<String, String> userData = new HashMap<>();
        userData.put("first_name", profile.getDriver().getFirstName());
        userData.put("last_name", profile.getDriver().getLastName());
        userData.put("average_ratings", String.valueOf(profile.getDriver().getAverageRatings()));
        userData.put("email", profile.getDriver().getEmail());
        userData.put("id", String.valueOf(profile.getDriver().getId()));
        userData.put("user_image", profile.getDriver().getUserImage());
        userData.put("dial_code", profile.getDriver().getDialCode());
        userData.put("phone_number", profile.getDriver().getPhoneNumber());
        userData.put("phone_verified", profile.getDriver().getPhoneVerified());
        userData.put("language", String.valueOf(profile.getDriver().getLanguage()));
        userData.put("language_id", String.valueOf(profile.getDriver().getLanguageId()));
        userData.put("token", String.valueOf(profile.getToken().getToken()));
        userData.put("token_token", String.valueOf(profile.getToken().getTokenToken()));
        userData.put("company_id", String.valueOf(profile.getDriver().getCompany().getId()));
        userData.put("company_currency", String.valueOf(profile.getDriver().getCompany().getCurrency()));
        userData.put("company_currency_symbol", String.valueOf(profile.getDriver().getCompany().getCurrencySymbol()));
        userData.put("vehicle_type_id", String.valueOf(profile.getVehicle().getVehicleTypeId()));
        userData.put("vehicle_manufacturer", String.valueOf(profile.getVehicle().getManufacturer()));
        userData.put("vehicle_color", String.valueOf(profile.getVehicle().getColor()));
        userData.put("vehicle_image", String.valueOf(profile.getVehicle().getVehicleImage()));
        userData.put("vehicle_number_plate", String.valueOf(profile.getVehicle().getNumberPlate()));
        userData.put("vehicle_model_name", String.valueOf(profile.getVehicle().getModelName()));
        prefs.putAll(userData);
    }

    /**
     * Hides the action bar's own title so the layout's tvTitle view shows instead, and routes the
     * navigation arrow to onBackPressed. The null check covers the case where getSupportActionBar
     * returns nothing.
     */
    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.tvTitle.setText(R.string.tab_profile);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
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

    private void fetchProfile() {
        ApiRequest apiRequest = new ApiRequest(this, "driver/getprofile");
        // Turns caching off for this request before the callback is attached and the request is
        // executed.
        apiRequest.setShouldCache(false);
        apiRequest.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {
                // This hook only shows the progress indicator; the two handlers below are the ones
                // that hide it.
                MyProfileActivity.this.showProgress();
            }

            @Override
            public void onErrorMessage(int code, String message) {
                // On an error message the indicator is hidden and nothing else runs, so the
                // profile views are never filled.
                MyProfileActivity.this.hideProgress();
            }

            @Override
            public void onErrorResponse(int code, JSONObject response) {
                MyProfileActivity.this.hideProgress();
                // A default Gson instance maps the JSON body onto ProfileResponse; the result is
                // stored first and then displayed from prefs.
                ProfileResponse profile = new GsonBuilder().create().fromJson(response.toString(), ProfileResponse.class);
                saveProfile(profile);
                showProfile();
            }
        });
        // The map is left empty, so the request carries no query parameters.
        HashMap<String, String> queries = new HashMap<>();
        apiRequest.execute(queries);
    }

    /**
     * Every value comes from prefs, with a missing key falling back to the empty string. The name
     * is built with "{0}{1}{2}" from first name, the space string and last name. For example,
     * "first" and "last" give "first last" when the space resource is a single space.
     */
    private void showProfile() {

        binding.tvDriverName.setText(MessageFormat.format("{0}{1}{2}",
                prefs.getString("first_name", ""), getString(R.string.space), prefs.getString("last_name", "")));
        binding.tvRating.setText(prefs.getString("average_ratings", ""));
        binding.tvEmail.setText(prefs.getString("email", ""));
        binding.tvDialCode.setText(prefs.getString("dial_code", ""));
        binding.tvPhone.setText(prefs.getString("phone_number", ""));
        ImageLoader.loadImage(Glide.with(this), prefs.getString("user_image", ""),
                binding.ivDriverImage);

        binding.tvCarName.setText(MessageFormat.format("{0}{1}{2}",
                prefs.getString("vehicle_manufacturer", ""), getString(R.string.space), prefs.getString("vehicle_model_name", "")));
        binding.tvCarNo.setText(prefs.getString("vehicle_number_plate", ""));
        // Builds the color line from the body_color label, the space string and the stored color,
        // in that order.
        binding.tvCarColor.setText(MessageFormat.format("{0}{1}{2}", getString(R.string.body_color),
                getString(R.string.space), prefs.getString("vehicle_color", "")));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding must be set before setupToolbar and fetchProfile, because both dereference it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_profile);
        setupToolbar();
        fetchProfile();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        // Returning true lets the inflated menu_dummy items be shown.
        return true;
    }
}
