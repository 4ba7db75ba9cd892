/*
 * Collects a new driver's details and documents for sign-up, then hands everything to
 * SelectSubscriptionListActivity. onCreate binds the layout, reads optional social-login extras,
 * wires listeners and the name filter, starts an IP-based country lookup, and sets up the toolbar
 * and terms text. Pressing btnNext runs validateForm; when it passes, the document list is fetched
 * once and kept in documentList and documentAdapter, or, if the server lists no documents, the
 * sign-up data is forwarded at once. The field imageType is state shared by the tap that starts a
 * pick, the source dialog and the result handlers, so it must be set before
 * requestCameraAndStoragePermissions is called. btnRegister checks that every listed document has
 * a file before forwarding.
 */
package com.solrivel.driver.ui.activity.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.CountryPickerListener;
import com.common.util.AppLogger;
import com.common.util.ErrorClearingWatcher;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.solrivel.driver.R;
import com.solrivel.driver.YelowTaxiApp;
import com.solrivel.driver.binding.ProfileEditBinding;
import com.solrivel.driver.network.ApiClient;
import com.solrivel.driver.network.ApiRequest;
import com.solrivel.driver.network.ApiInterface;
import com.solrivel.driver.network.callback.ApiCallback;
import com.solrivel.driver.span.HighlightBuilder;
import com.solrivel.driver.span.Range;
import com.solrivel.driver.span.SpanClickListener;
import com.solrivel.driver.ui.adapter.DocumentAdapter;
import com.solrivel.driver.ui.model.DocumentsResponse;
import com.solrivel.driver.utils.DeviceUtils;
import com.solrivel.driver.utils.ImageLoader;
import com.solrivel.driver.utils.PasswordValidator;
import com.solrivel.driver.utils.easyphotopicker.EasyPhotoListener;
import com.solrivel.driver.utils.easyphotopicker.EasyPhotoPicker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RegistrationActivity extends base.BaseActivity
        implements View.OnClickListener {

    private final int requestCode = 105;
    private ProfileEditBinding binding;
    /**
     * Null until loadDocumentList gets a response. onClick reuses it, so the list is requested
     * again only while it is null or empty.
     */
    private DocumentsResponse documentList;
    private DocumentAdapter documentAdapter;
    /**
     * Compressed profile photo. validateForm blocks progress while it is null, and
     * openSubscriptionList sends it under the key "image".
     */
    private File userImage;
    /**
     * Target of the current pick: "0" means the profile photo, and any other value is a document
     * id passed to documentAdapter.updateDocument. It is set by onClick or by the adapter's item
     * click before the permission check starts.
     */
    private String imageType;
    /**
     * Comes from either detectCountry or the country picker. validateForm rejects an empty value,
     * and it is sent as dial_code.
     */
    private String dialCode;
    private String firstName;
    private String lastName;
    private String email;
    /**
     * Set from the "token" extra. The presence of that extra is what triggers fillSocialFields.
     */
    private String socialToken;
    private String socialType;
    private String socialImage;
    private CountryPicker countryPicker;
    private ArrayList<File> imageFiles = new ArrayList();

    /**
     * Builds the consent line from five string resources joined by single spaces. It then bolds,
     * colours and links the terms and privacy phrases to the app's URL constants. A click on a
     * highlighted span shows a toast with that span's data.
     */
    private void setupTermsText() {
        HighlightBuilder termsText = HighlightBuilder.create(this, getString(R.string.term_by_continue)
                + " " + getString(R.string.term_to)
                + " " + getString(R.string.term_terms_and_condition)
                + " " + getString(R.string.term_and)
                + " " + getString(R.string.term_privacy))
                .applyClickable(binding.tvTerms, new SpanClickListener() {
                    @Override
                    public void onSpanClick(CharSequence text, Range range, Object data) {
                        Toast.makeText(RegistrationActivity.this, data.toString(), Toast.LENGTH_SHORT).show();
                    }
                })
                .highlight(getString(R.string.term_terms_and_condition))
                .bold()
                .setColorRes(R.color.colorTextPrimary)
                .linkTo(YelowTaxiApp.TERMS_OF_USE_URL)
                .highlight(getString(R.string.term_privacy))
                .bold()
                .setColorRes(R.color.colorTextPrimary)
                .linkTo(YelowTaxiApp.PRIVACY_POLICY_URL);
        binding.tvTerms.setText(termsText);
    }

    /**
     * Asks for camera and external-storage permission together. The source dialog opens only when
     * both are granted, so a partial grant or a denial leaves nothing new on screen.
     */
    private void requestCameraAndStoragePermissions() {
        Dexter.withActivity(this).withPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // When a rationale is due, the request is cancelled and the user is
                        // pointed to the app settings instead of being asked again here.
                        showPermissionRationale();
                        permissionToken.cancelPermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            showImageSourceDialog();
                        }
                    }
                }).check();
    }

    /**
     * Looks up the device's country from its public IP and preselects the matching dial code and
     * flag. A failure is only logged and leaves dialCode as it was, so validateForm will ask the
     * user to pick a country if none is set.
     */
    private void detectCountry() {
        showProgressDialog();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ApiClient.resolve("http://ip-api.com/")).build();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        try {
            // "json" is the request path appended to the base address. The body is read as raw
            // text and parsed with JSONObject rather than through a converter.
            apiInterface.getMethod("json").enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> p1, Throwable e) {
                    hideProgressDialog();
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call<ResponseBody> p1, Response<ResponseBody> response) {
                    hideProgressDialog();
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        // The "country" value goes to getCountryByName, and a missing key gives an
                        // empty string. If the body or the looked-up country is null, the next
                        // lines throw a NullPointerException, which the catch below absorbs, so
                        // the dial code and flag stay unchanged.
                        String countryCode = "" + object.optString("country");

                        com.mukesh.countrypicker.Country country = com.mukesh.countrypicker.Country.getCountryByName(countryCode);
                        dialCode = country.getDialCode();
                        binding.ivFlag.setImageResource(country.getFlag());
                        binding.tvCode.setText(dialCode);
                        AppLogger.logErrorIfEnabled(countryCode);
                    } catch (JSONException | IOException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the documents the server wants for this device. The list arrives through
     * onErrorResponse as JSON and is parsed with Gson into DocumentsResponse. onSuccess and
     * onErrorMessage do nothing, so a call ending in either leaves the screen as it is.
     */
    private void loadDocumentList() {
        ApiRequest request = new ApiRequest(this, "driver/documentlist");
        request.setCallback(new ApiCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onErrorMessage(int code, String message) {

            }

            @Override
            public void onErrorResponse(int code, JSONObject jsonResponse) {

                Gson gson = new GsonBuilder().create();
                documentList = TextUtils.isEmpty(jsonResponse.toString()) ? null :
                        gson.fromJson(jsonResponse.toString(), DocumentsResponse.class);
                // With no documents required, the document step is skipped and the collected data
                // goes straight to openSubscriptionList. Otherwise the adapter is filled and
                // binding.vs advances with showNext and the slide-in-left animations.
                if (documentList == null || documentList.getDocuments().size() == 0) {
                    openSubscriptionList();
                } else {
                    documentAdapter.replaceItems(documentList.getDocuments());
                    binding.vs.setInAnimation(RegistrationActivity.this, android.R.anim.slide_in_left);
                    binding.vs.setOutAnimation(RegistrationActivity.this, android.R.anim.slide_out_right);
                    binding.vs.showNext();
                }
            }
        });

        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", DeviceUtils.getDeviceId());
        map.put("device_type", "A");
        request.execute(map);
    }

    /**
     * Starts this screen with no extras, so no social prefill happens.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RegistrationActivity.class));
    }

    /**
     * Only the first picked file is used, and it is compressed with Compressor first. For
     * imageType "0" it becomes the profile photo shown in ivUserImage. Otherwise it is stored on
     * the matching document row and llLicenceFront is hidden. A failed compression is logged and
     * the pick is dropped.
     */
    private void handleSelectedFile(List<File> imageFiles) {
        AppLogger.logErrorIfEnabled("Path : " + imageFiles.get(0).getAbsolutePath());
        File file = imageFiles.get(0);
        try {
            File outputFile = new id.zelory.compressor.Compressor(this).compressToFile(file);
            if (imageType.equalsIgnoreCase("0")) {
                userImage = outputFile;
                ImageLoader.load(com.bumptech.glide.Glide.with(this), outputFile, binding.ivUserImage);
            } else {
                documentAdapter.updateDocument(imageType, outputFile, true);
                binding.llLicenceFront.setVisibility(View.GONE);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs each edit text with its til view through an ErrorClearingWatcher and routes the five
     * clickable views to onClick.
     */
    private void initViews() {
        binding.etFirstName.addTextChangedListener(new ErrorClearingWatcher(binding.etFirstName, binding.tilFirstName));
        binding.etLastName.addTextChangedListener(new ErrorClearingWatcher(binding.etLastName, binding.tilLastName));
        binding.etEmail.addTextChangedListener(new ErrorClearingWatcher(binding.etEmail, binding.tilEmail));
        binding.etPhone.addTextChangedListener(new ErrorClearingWatcher(binding.etPhone, binding.tilPhone));
        binding.etAddress.addTextChangedListener(new ErrorClearingWatcher(binding.etAddress, binding.tilAddress));
        binding.etAccountName.addTextChangedListener(new ErrorClearingWatcher(binding.etAccountName, binding.tilAccountName));
        binding.etAccountNumber.addTextChangedListener(new ErrorClearingWatcher(binding.etAccountNumber, binding.tilAccountNumber));
        binding.etBankName.addTextChangedListener(new ErrorClearingWatcher(binding.etBankName, binding.tilBankName));

        binding.llCodePicker.setOnClickListener(this);
        binding.btnNext.setOnClickListener(this);
        binding.flUserImage.setOnClickListener(this);
        binding.ivLicenceFront.setOnClickListener(this);
        binding.btnRegister.setOnClickListener(this);
        // Tapping a document row records that document's id in imageType before the permission
        // check, so the file picked later lands on that row.
        documentAdapter = new DocumentAdapter(new ArrayList<DocumentsResponse.Document>(),
                R.layout.row_item_document_upload,
                this) {
            @Override
            public void onItemClicked(DocumentsResponse.Document obj) {
                imageType = obj.getId();
                requestCameraAndStoragePermissions();
            }
        };
        binding.recycler.setAdapter(documentAdapter);
        // Drops special characters typed or pasted into the name fields
        InputFilter filter = new InputFilter() {
            // Characters rejected in the name fields. The set includes the space, so names typed
            // here cannot contain spaces.
            String forbiddenChars = "`~!@#$%^&*()_-+={[}]|\\;:'\",<.>/?₹ ";

            @Override
            public CharSequence filter(CharSequence source, int i, int i1, Spanned spanned, int i2, int i3) {
                boolean keepOriginal = true;
                StringBuilder sb = new StringBuilder(i1 - i);
                for (int k = i; k < i1; k++) {
                    char c = source.charAt(k);
                    if (forbiddenChars.contains(String.valueOf(c))) {
                        keepOriginal = false;
                    } else {
                        sb.append(c);
                    }
                }
                if (keepOriginal) {
                    return null;
                } else {
                    if (source instanceof Spanned) {
                        SpannableString sp = new SpannableString(sb);
                        TextUtils.copySpansFrom((Spanned) source, i, sb.length(), null, sp, 0);
                        return sp;
                    } else {
                        return sb;
                    }
                }
            }
        };
        binding.etFirstName.setFilters(new InputFilter[]{filter});
        binding.etLastName.setFilters(new InputFilter[]{filter});

        // Picking a country stores its dial code in the field, not in the parameter of the same
        // name. It then updates the code text and flag and closes the picker.
        countryPicker = CountryPicker.newInstance(getString(R.string.select_country));
        countryPicker.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String s, String s1, String dialCode, int i2) {
                RegistrationActivity.this.dialCode = dialCode;
                binding.tvCode.setText(dialCode);
                binding.ivFlag.setImageResource(i2);
                countryPicker.dismiss();
            }
        });
    }

    /**
     * Shows the picker only when no fragment with either tag is attached, so repeated taps do not
     * open a second copy. Any exception while showing is printed and ignored.
     */
    private void showCountryPicker() {
        try {
            FragmentManager manager = getSupportFragmentManager();
            if (manager.findFragmentByTag("COUNTRY_PICKER") == null && manager.findFragmentByTag("COUNTRY_PICKER_CODE") == null) {
                countryPicker.show(manager, "COUNTRY_PICKER");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hides the default title in favour of tvTitle and routes the navigation arrow to
     * onBackPressed, so it follows the same logic as the device back button.
     */
    private void setupToolbar() {
        setSupportActionBar(binding.toolbar);
        binding.tvTitle.setText(getString(R.string.create_account));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Returns true when a check fails, so callers proceed only on false. The checks run in order
     * and stop at the first failure, which sets the error or snackbar and focuses the field. For
     * example, a trimmed phone "1234567" has 7 characters and fails the 8-character minimum, while
     * an empty dialCode is reported before the phone is checked at all.
     */
    private boolean validateForm() {
        if (binding.etFirstName.getText().toString().trim().isEmpty()) {
            binding.tilFirstName.setError(getString(R.string.validation_firstname));
            binding.etFirstName.requestFocus();
            return true;
        }

        if (binding.etLastName.getText().toString().trim().isEmpty()) {
            binding.tilLastName.setError(getString(R.string.validation_lastname));
            binding.etLastName.requestFocus();
            return true;
        }

        if (binding.etEmail.getText().toString().trim().isEmpty()) {
            binding.tilEmail.setError(getString(R.string.validation_email));
            binding.etEmail.requestFocus();
            return true;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(binding.etEmail.getText().toString().trim()).matches()) {
            binding.tilEmail.setError(getString(R.string.validation_invalid_email));
            binding.etEmail.requestFocus();
            return true;
        }

        if (TextUtils.isEmpty(dialCode)) {
            DocumentAdapter.showSnackbar(binding.btnNext, getString(R.string.validation_country_code));
            return true;
        }

        if (TextUtils.isEmpty(binding.etPhone.getText().toString().trim())) {
            binding.tilPhone.setError(getString(R.string.validation_phone));
            binding.etPhone.requestFocus();
            return true;
        }

        if (binding.etPhone.getText().toString().trim().length() < 8) {
            binding.tilPhone.setError(getString(R.string.validation_invalid_phone));
            binding.etPhone.requestFocus();
            return true;
        }

        if (binding.etAddress.getText().toString().trim().isEmpty()) {
            binding.tilAddress.setError(getString(R.string.validation_address));
            binding.etAddress.requestFocus();
            return true;
        }

        if (userImage == null) {
            DocumentAdapter.showSnackbar(binding.btnNext, getString(R.string.select_user_image));
            return true;
        }
        return false;
    }

    /**
     * Every listed document must have a file, and getFileSize must not exceed 5. The first failing
     * row shows a snackbar and stops submission; a missing file names the row's title. An empty
     * list passes straight through.
     */
    private void submitRegistration() {
        for (DocumentsResponse.Document document : documentAdapter.getItems()) {
            if (document.getFile() == null) {
                DocumentAdapter.showSnackbar(binding.tvTerms,
                        getString(R.string.select_licence_front_image) + getString(R.string.space) + document.getTitle());
                return;
            }
            if (PasswordValidator.getFileSize(document.getFile()) > 5) {
                DocumentAdapter.showSnackbar(binding.tvTerms,
                        getString(R.string.document_validation));
                return;
            }
        }
        openSubscriptionList();
    }

    /**
     * Gathers the trimmed form values plus the Firebase instance token as device_id. These values
     * and the files are passed to SelectSubscriptionListActivity; no request is made here.
     */
    private void openSubscriptionList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("first_name", binding.etFirstName.getText().toString().trim());
        params.put("last_name", binding.etLastName.getText().toString().trim());
        params.put("email", binding.etEmail.getText().toString().trim());
        params.put("phone_no", binding.etPhone.getText().toString().trim());
        params.put("dial_code", dialCode);
        params.put("address", binding.etAddress.getText().toString().trim());
        params.put("device_id", FirebaseInstanceId.getInstance().getToken());
        params.put("device_type", "A");
        // Device details are added only when READ_PHONE_STATE is already granted. This screen
        // never asks for that permission, so the details are left out otherwise.
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_PHONE_STATE")
                == PackageManager.PERMISSION_GRANTED) {
            params.put("device_info", PasswordValidator.getDeviceInfo(this));
            params.put("app_version", "1.0.0");
            params.put("os_version", "" + Build.VERSION.SDK_INT);
            params.put("manufacturer", Build.MANUFACTURER != null ? Build.MANUFACTURER : "");
        }
        // The profile photo goes under "image", and each document with a file goes under
        // "document" plus its id, so id 3 becomes "document3". Rows without a file are left out.
        HashMap<String, File> fileList = new HashMap<>();
        fileList.put("image", userImage);

        for (DocumentsResponse.Document document : documentAdapter.getItems()) {
            if (document.getFile() != null)
                fileList.put("document" + document.getId(), document.getFile());
        }
        SelectSubscriptionListActivity.start(this, params, fileList);
    }

    /**
     * Copies each optional extra that is present. It runs from onCreate before initViews, so the
     * names set by fillSocialFields arrive before the character filter and watchers are attached,
     * and they are not filtered.
     */
    public void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("fname")) {
                firstName = getIntent().getExtras().getString("fname");
            }
            if (getIntent().getExtras().containsKey("lname")) {
                lastName = getIntent().getExtras().getString("lname");
            }
            if (getIntent().getExtras().containsKey("email")) {
                email = getIntent().getExtras().getString("email");
            }
            if (getIntent().getExtras().containsKey("socialType")) {
                socialType = getIntent().getExtras().getString("socialType");
            }
            if (getIntent().getExtras().containsKey("image")) {
                socialImage = getIntent().getExtras().getString("image");
            }
            if (getIntent().getExtras().containsKey("token")) {
                socialToken = getIntent().getExtras().getString("token");
                // Fields are filled only when a token is present; name and email extras alone do
                // not prefill anything.
                fillSocialFields();
            }
        }
    }

    public void fillSocialFields() {
        binding.etFirstName.setText(firstName);
        binding.etLastName.setText(lastName);
        binding.etEmail.setText(email);

    }

    /**
     * The PDF choice is offered only for documents, so index 2 exists only when imageType is not
     * "0". Camera and gallery picks return through onActivityResult and EasyPhotoPicker with type
     * 0.
     */
    public void showImageSourceDialog() {
        final CharSequence[] items = imageType.equalsIgnoreCase("0")
                ? new CharSequence[]{
                getString(R.string.check_in_detail_option_camera),
                getString(R.string.check_in_detail_option_gallery)}
                : new CharSequence[]{
                getString(R.string.check_in_detail_option_camera),
                getString(R.string.check_in_detail_option_gallery),
                getString(R.string.pdf)};
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.check_option));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    EasyPhotoPicker.openCamera(RegistrationActivity.this, 0);
                } else if (item == 1) {
                    EasyPhotoPicker.openGallery(RegistrationActivity.this, 0);
                } else if (item == 2) {
                    droidninja.filepicker.FilePickerBuilder.getInstance().setMaxCount(1).pickFile(RegistrationActivity.this);
                }
            }
        });
        builder.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 234) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> docPaths = new ArrayList<>(data.getStringArrayListExtra("SELECTED_DOCS"));
                if (!docPaths.isEmpty()) {
                    File file = new File(docPaths.get(0));
                    if (file.exists()) {
                        documentAdapter.updateDocument(imageType, file, false);
                    }
                }
            }
        } else {
            EasyPhotoPicker.handleActivityResult(requestCode, resultCode, data, this,
                    new EasyPhotoListener() {
                        @Override
                        public void onImageSourceCanceled(EasyPhotoPicker.ImageSource source, int type) {
                            // When a camera capture is cancelled, the file EasyPhotoPicker reports
                            // for the camera, if any, is deleted.
                            if (source == EasyPhotoPicker.ImageSource.CAMERA) {
                                File photoFile = EasyPhotoPicker.getCameraFile(RegistrationActivity.this);
                                if (photoFile != null) {
                                    photoFile.delete();
                                }
                            }
                        }

                        @Override
                        public void onError(Exception e, EasyPhotoPicker.ImageSource source, int type) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onImagesPicked(List<File> photos, EasyPhotoPicker.ImageSource source, int type) {
                            handleSelectedFile(photos);
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        if (binding.vs.getDisplayedChild() == 1) {
            binding.vs.setInAnimation(this, R.anim.slide_in_right);
            binding.vs.setOutAnimation(this, R.anim.slide_out_left);
            binding.vs.showPrevious();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // btnNext continues only when validateForm returns false. A list already loaded skips the
        // network call and keeps the files already attached to its rows.
        switch (view.getId()) {
            case R.id.btnNext:
                if (!validateForm()) {
                    if (documentList == null || documentList.getDocuments().size() == 0) {
                        loadDocumentList();
                    } else {
                        binding.vs.setInAnimation(this, android.R.anim.slide_in_left);
                        binding.vs.setOutAnimation(this, android.R.anim.slide_out_right);
                        binding.vs.showNext();
                    }
                }
                break;
            case R.id.btnRegister:
                submitRegistration();
                break;

            case R.id.flUserImage:
                // "0" routes the picked image to the profile photo in handleSelectedFile.
                imageType = "0";
                requestCameraAndStoragePermissions();
                break;

            case R.id.ivLicenceFront:
                // Uses "2" as the document id, so the picked file is stored on the adapter row
                // with that id.
                imageType = "2";
                requestCameraAndStoragePermissions();
                break;

            case R.id.llCodePicker:
                showCountryPicker();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_registration);
        readIntentExtras();
        initViews();
        detectCountry();
        setupToolbar();
        setupTermsText();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_registration, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The sign-in action closes this screen, and the item is still passed to super.
        if (item.getItemId() == R.id.actionSignIn) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putSerializable("easy_image_photos_list", imageFiles);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * The positive button calls openAppSettings; the negative button only dismisses the dialog, so
     * no pick starts.
     */
    public void showPermissionRationale() {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(R.string.go_permission_settings)
                .setPositiveButton(R.string.str_go_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openAppSettings();
                    }
                }).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }
}
