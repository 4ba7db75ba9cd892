/*
 * Runs the entry login screen, which detects the user's country from their IP address to prefill a
 * dial code and flag, then opens the phone-number screen with a shared-element transition.
 * onCreate sets up transitions and layout, attaches the click listeners, asks for runtime
 * permissions through Dexter and starts the country lookup. The lookup and its fallback both write
 * dialCode and flagResourceId, which openLoginWithPhone passes on as extras. onResume closes this
 * screen once preferences report a logged-in user.
 */
package com.solrivel.driver.ui.activity.login;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.common.util.AppLogger;
import com.mukesh.countrypicker.Country;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.PhoneInfoBinding;
import com.solrivel.driver.network.ApiInterface;
import com.solrivel.driver.network.ApiClient;
import com.solrivel.driver.utils.CurrencyUtils;

import base.BaseActivity;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private PhoneInfoBinding binding;
	/**
	 * Stays 0 until the lookup or its fallback sets it, so opening the phone screen before that
	 * passes 0 along with an empty dialCode.
	 */
	private int flagResourceId;
    private String dialCode = "";
	/**
	 * NEW_TASK together with CLEAR_TASK removes every activity in the existing task, so login
	 * becomes the only screen.
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
	}

	/**
	 * Context overload for callers that are not activities. Starting an activity from such a
	 * context needs FLAG_ACTIVITY_NEW_TASK, which is set here.
	 */
	public static void start(Context  context) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	private void setupClickListeners() {
		binding.phoneLayout.setOnClickListener(this);
		binding.flagImage.setOnClickListener(this);
		binding.phoneNumberText.setOnClickListener(this);
	}

	private void requestPermissions() {
		// Phone state, camera and storage write access are requested together. The report is
		// ignored, so login continues whether or not access is granted.
		Dexter.withActivity(this)
				.withPermissions(
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
				).withListener(new MultiplePermissionsListener() {
			@Override
			public void onPermissionsChecked(MultiplePermissionsReport report) {}

			@Override
			public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
				AppLogger.logError("show Rationale");
				// Continuing the request lets the system dialog appear anyway. The rationale is
				// only logged.
				token.continuePermissionRequest();
			}
		}).check();
	}

	private void setupLayout() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		// The logo frame gets 65% of the screen height; on a 1920-pixel-tall display that is (int)
		// 1248.0 = 1248 pixels.
		binding.logoFrame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * 0.65)));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The back arrow stays invisible on this screen but is still handed to the next screen
			// as a shared element.
			binding.backImage.setImageAlpha(0);
		}
	}

	private void setupTransitions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			Transition.TransitionListener exitListener = new Transition.TransitionListener() {

				@Override public void onTransitionStart(Transition transition) {}
				@Override public void onTransitionEnd(Transition transition) {}
				@Override public void onTransitionCancel(Transition transition) {}
				@Override public void onTransitionPause(Transition transition) {}
				@Override public void onTransitionResume(Transition transition) {}
			};

			// While the screen returns from the phone screen, movingText fades from alpha 0 to 1
			// over 800 ms. A resumed transition sets it straight to fully visible.
			Transition.TransitionListener reenterListener = new Transition.TransitionListener() {

				@Override public void onTransitionStart(Transition transition) {
					final AnimatorSet animation = new AnimatorSet();
					animation.playTogether(
							ObjectAnimator.ofFloat(binding.movingText, "alpha", 0f, 1f));
					animation.setDuration(800);
					animation.start();
				}
				@Override public void onTransitionEnd(Transition transition) {}
				@Override public void onTransitionCancel(Transition transition) {}
				@Override public void onTransitionPause(Transition transition) {}
				@Override public void onTransitionResume(Transition transition) {
					binding.movingText.setAlpha(1f);
				}
			};

			// Exit and reenter both animate shared-element bounds over 1000 ms. Only the reenter
			// uses a DecelerateInterpolator with factor 4, which slows the motion sharply toward
			// the end.
			ChangeBounds changeBoundsExit = new ChangeBounds();
			changeBoundsExit.setDuration(1000);
			changeBoundsExit.addListener(exitListener);
			getWindow().setSharedElementExitTransition(changeBoundsExit);

			ChangeBounds changeBoundsReenter = new ChangeBounds();
			changeBoundsReenter.setDuration(1000);
			changeBoundsReenter.addListener(reenterListener);
			changeBoundsReenter.setInterpolator(new DecelerateInterpolator(4));
			getWindow().setSharedElementReenterTransition(changeBoundsReenter);
		}
	}

	private void detectCountry() {
		// The progress indicator shown here is hidden in both onResponse and onFailure.
		showProgress();
		// The base URL goes through ApiClient.resolve before Retrofit is built. The call then
		// requests the json path, and the body is read as raw text.
		Retrofit retrofit = new Retrofit.Builder().baseUrl(ApiClient.resolve("http://ip-api.com/")).build();
		ApiInterface api = retrofit.create(ApiInterface.class);
		try {
			Call<ResponseBody> call = api.getMethod("json");
			call.enqueue(new retrofit2.Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					hideProgress();
					try {
						assert response.body() != null;
						String countryName = response.body().string();

						JSONObject jsonObject = new JSONObject(countryName);
						// Only the country field of the JSON body is used. Its name is looked up
						// in the country picker's list to get the dial code and flag resource.
						countryName = jsonObject.optString("country");

						countryName = "" + countryName;

						Country country = Country.getCountryByName(countryName);

						dialCode = country.getDialCode();
						flagResourceId = country.getFlag();
						binding.flagImage.setImageResource(flagResourceId);
						binding.codeText.setText(dialCode);
						AppLogger.logErrorIfEnabled(countryName);
					} catch(Exception e) {
						e.printStackTrace();
						// Any exception while reading, parsing or applying the response falls back
						// to the default country, and so does a network failure in onFailure.
						setDefaultCountry();
					}
				}
				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					hideProgress();
					t.printStackTrace();
					setDefaultCountry();
				}
			});
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The fallback always uses India's dial code and flag.
	 */
	private void setDefaultCountry() {
		Country country = Country.getCountryByName("India");

		dialCode = country.getDialCode();
		flagResourceId = country.getFlag();
		binding.flagImage.setImageResource(flagResourceId);
		binding.codeText.setText(dialCode);
	}

	void openLoginWithPhone() {
		// The current dialCode and flagResourceId are handed to the phone screen as the dialCode
		// and flagResourceID extras.
		Intent intent = new Intent(this, LoginWithPhone.class);
		intent.putExtra("dialCode", dialCode);
		intent.putExtra("flagResourceID", flagResourceId);

		// The five views are paired with transition names from string resources for the scene
		// transition below.
		Pair<View, String> pair1 = Pair.create(binding.backImage, getString(R.string.transition_arrow));
		Pair<View, String> pair2 = Pair.create(binding.flagImage, getString(R.string.transition_ivFlag));
		Pair<View, String> pair3 = Pair.create(binding.codeText, getString(R.string.transition_tvCode));
		Pair<View, String> pair4 = Pair.create(binding.phoneNumberText, getString(R.string.transition_tvPhoneNo));
		Pair<View, String> pair5 = Pair.create(binding.phoneLayout, getString(R.string.transition_llPhone));

		// Shared-element transitions are used only on Lollipop and newer; older versions get a
		// plain start.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, pair1, pair2, pair3, pair4, pair5);
			startActivity(intent, compat.toBundle());
		} else
			startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The three view ids all lead to the same action, opening the phone-number screen.
			case R.id.ivFlag:
			case R.id.llphone:
			case R.id.tvPhoneNo: {
				openLoginWithPhone();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = DataBindingUtil.setContentView(this, R.layout.activity_login);

		// Window transitions are configured right after the content is bound and before the
		// country lookup updates any views.
		setupTransitions();
		setupLayout();
		setupClickListeners();
		requestPermissions();
		detectCountry();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// If preferences already show a logged-in user when this screen returns to the foreground,
		// it closes itself.
		if (CurrencyUtils.isLoggedIn(prefs)) {
			finish();
		}
	}



}
