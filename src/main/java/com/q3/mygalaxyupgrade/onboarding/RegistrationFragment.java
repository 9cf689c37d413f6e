/*
 * Collects the user's profile after OTP login and sends it, with device details and a coarse
 * location, to RegistrationManager.register using the auth token from the OTP step. The next
 * button walks a chain: valid IMEI, READ_PHONE_STATE, coarse location permission, then an enabled
 * location provider. Each failing step opens a permission request, settings screen or alert whose
 * result callback resumes the chain. The last known location fills latitude and longitude
 * asynchronously, and submission waits three seconds when none has arrived. A successful response
 * with a web URL stores it and replaces the back stack with a WebFragment.
 */
package com.q3.mygalaxyupgrade.onboarding;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.q3.mygalaxyupgrade.network.response.BaseResponse;
import com.q3.mygalaxyupgrade.listener.RegistrationCallback;
import com.q3.mygalaxyupgrade.listener.RegistrationManager;
import com.q3.mygalaxyupgrade.registration.model.RegisterationData;
import com.q3.mygalaxyupgrade.registration.model.RegistrationRequestModel;
import com.q3.mygalaxyupgrade.registration.model.RegistrationResponse;
import com.q3.mygalaxyupgrade.util.DeviceUtils;
import com.q3.mygalaxyupgrade.util.Logger;
import com.q3.mygalaxyupgrade.fragment.callback.FragmentNavigator;
import com.q3.mygalaxyupgrade.prefs.PrefsStore;
import com.q3.mygalaxyupgrade.web.WebFragment;
import com.samsung.mygalaxyupgrade.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RegistrationFragment extends Fragment implements
        View.OnClickListener, RegistrationCallback  {

    /**
     * Used for both the phone and the location permission requests; onRequestPermissionsResult
     * tells them apart by permission name.
     */
    private static final int LOCATION_REQUEST_CODE = 201;
    private Button nextButton;
    private RadioGroup genderGroup;
    private EditText firstNameField, lastNameField, emailField, dateField, imeiField;
    private View rootView;
    /**
     * authToken is overwritten from the arguments in onCreateView and then sent with every
     * register request.
     */
    private String mobileNumber,authToken= "";
    private TextView registeredText;
    private Calendar calendar;
    private Button cancelButton;
    private FragmentNavigator navigator;

    private Context context;

    /**
     * Both stay 0.0 until saveLocation receives a fix; onClick treats 0,0 as no fix yet.
     */
    double latitude, longitude;
    /**
     * Returning from the app details screen opened by openAppSettings runs the permission chain
     * again in onActivityResult.
     */
    private static final int APP_SETTINGS_REQUEST_CODE = 401;
    /**
     * Returning from the location source settings opened by ensureLocationEnabled also runs the
     * chain again in onActivityResult.
     */
    private static final int LOCATION_SETTINGS_REQUEST = 446;

    private String[] phonePermissions = {
            Manifest.permission.READ_PHONE_STATE
    };

    private String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Filled by loadImei at submit time, from the field on newer API levels or from DeviceUtils
     * otherwise.
     */
    private String imei = "";

    /**
     * Both values are read back in onCreateView; "auth_token" carries the service token from the
     * OTP login.
     */
    public static RegistrationFragment newInstance(String phone,String authToken) {
        RegistrationFragment fragment = new RegistrationFragment();
        Bundle args = new Bundle();
        args.putString("mobile", phone);
        args.putString("auth_token", authToken);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    private void submitRegistration(RegistrationRequestModel model) {
        try {
            // Without a connection no callback will arrive, so the progress that submitForm showed
            // is dismissed here; the catch does the same.
            if (DeviceUtils.isNetworkAvailable(context)) {
                RegistrationManager.getInstance().register(model, authToken, this);
            } else {
                DeviceUtils.dismissProgress();
                DeviceUtils.showToast(context, getString(R.string.please_check_internet));
            }
        } catch (Exception e) {
            DeviceUtils.dismissProgress();
            Logger.logException(e);
        }
    }

    /**
     * Returns true only when every location permission is held and a provider is on. Missing
     * permissions are requested and false is returned, so the answer arrives later in
     * onRequestPermissionsResult.
     */
    private boolean checkLocationPermissions() {
        List<String> permissionsToRequest = new ArrayList<>();

        for (String permission : locationPermissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }

        if (!permissionsToRequest.isEmpty()) {
            String[] array = new String[permissionsToRequest.size()];
            requestPermissions(permissionsToRequest.toArray(array), LOCATION_REQUEST_CODE);
            return false;
        }

        // Reached only when every location permission is held; it then starts a location fetch or
        // prompts to turn on location, and is false while location is off.
        ensureLocationEnabled();
        return isLocationEnabled();
    }

    /**
     * Requests any missing phone permission and returns false, otherwise returns true; it uses the
     * same request code as the location request.
     */
    private boolean checkPhonePermissions() {
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : phonePermissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }
        if (!permissionsToRequest.isEmpty()) {
            String[] array = new String[permissionsToRequest.size()];
            requestPermissions(permissionsToRequest.toArray(array), LOCATION_REQUEST_CODE);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOCATION_SETTINGS_REQUEST) {
            // Coming back from settings runs the whole permission chain again;
            // checkLocationPermissions calls ensureLocationEnabled itself.
            if (checkPhonePermissions()) {
                checkLocationPermissions();
            }
        }
        // The same rerun happens after the app details screen, where the user may have granted a
        // permission that was refused earlier.
        if (requestCode == APP_SETTINGS_REQUEST_CODE) {
            if (checkPhonePermissions()) {
                checkLocationPermissions();
            }
        }

    }

    public void requestLocationUpdate() {
        // getLastLocation returns a cached fix rather than requesting a new one, so it can succeed
        // with null when the device has none; the coordinates then keep their previous values.
        Task<Location> task = LocationServices.getFusedLocationProviderClient(getActivity()).getLastLocation();
        task.addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    saveLocation(location);
                }
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }
        });


    }


    private void loadImei() {
        // Above API level 28 the IMEI comes from the field the user fills in, which hideImeiField
        // shows under the same condition; at 28 and below DeviceUtils supplies it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            imei = imeiField.getText().toString().trim();
        } else {
            imei = DeviceUtils.getDeviceId(context);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not a FragmentNavigator throws here before context is assigned, so
            // context stays null and the callbacks that check it show nothing.
            navigator = (FragmentNavigator) context;

            this.context = context;
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * A provider whose check throws counts as disabled; the result is true if either the GPS or
     * the network provider is on.
     */
    public boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false, networkEnabled = false;


        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            //do nothing...
        }

        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            //do nothing...
        }

        return gpsEnabled || networkEnabled;
    }

    private void ensureLocationEnabled() {
        // With location on, a fix is fetched; with it off, any progress is dismissed and an alert
        // offers the location settings, whose return runs the chain again through
        // LOCATION_SETTINGS_REQUEST.
        if (isLocationEnabled()) {
            requestLocationUpdate();
        } else {
            DeviceUtils.dismissProgress();
            DeviceUtils.showAlert(getActivity(), getString(R.string.enable_gps), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    startActivityForResult(intent, LOCATION_SETTINGS_REQUEST);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_registeration, container, false);

        if (getArguments() != null) {
            mobileNumber = getArguments().getString("mobile");
            authToken = getArguments().getString("auth_token");

        }

        bindViews();
        // The permission is requested as soon as the view appears; the result is not needed here,
        // because the next button checks again.
        checkPhonePermissions();
        return rootView;
    }

    private void showNextScreen(String url) {
        if (navigator != null) {
            navigator.clearBackStack();

            navigator.showFragment(WebFragment.newInstance(url),
                    WebFragment.class.getName(), false);
        }
    }

    private void closeScreen() {

        if (navigator != null) {
            navigator.popBackStack();
        }
    }

    /**
     * shouldShowRequestPermissionRationale returns false after a denial marked not to be asked
     * again, so only then does a dialog offer the app settings. After an ordinary denial nothing
     * is shown and the next tap asks again. The same dialog serves both permissions.
     */
    private void handlePermissionDenied(String perm) {
        if (!shouldShowRequestPermissionRationale(perm)) {
            showLocationPermissionRationale();
        }
    }

    private void bindViews() {
        // A new calendar on each view creation means the picker opens on today until a date is
        // chosen.
        calendar = Calendar.getInstance();
        nextButton = rootView.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        cancelButton = rootView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        firstNameField = rootView.findViewById(R.id.etFirstName);
        lastNameField = rootView.findViewById(R.id.etLastName);
        emailField = rootView.findViewById(R.id.etEmailId);
        genderGroup = rootView.findViewById(R.id.rgMaleFemale);
        registeredText = rootView.findViewById(R.id.tvMobileRegistered);
        dateField = rootView.findViewById(R.id.etDate);
        imeiField = rootView.findViewById(R.id.etIMEI);
        hideImeiField();

        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        registeredText
                .setText(mobileNumber+ " "+ getString(R.string.is_now_registered));
        DeviceUtils.hideKeyboard(context, emailField);
    }

    private void hideImeiField() {
        // Visible only above API level 28, matching loadImei, which reads the field only there.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            imeiField.setVisibility(View.VISIBLE);
        } else {
            imeiField.setVisibility(View.GONE);
        }
    }

    private void showDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Dates after the current moment cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        datePickerDialog.show();
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // The chosen date is kept in calendar so the picker reopens on it, and it is written
            // to the field with the pattern dd/MMM/yyyy; submitForm sends that text unchanged as
            // the date of birth.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            dateField.setText(DeviceUtils.formatDate(calendar.getTime(), "dd/MMM/yyyy"));
        }
    };

    private void openAppSettings() {
        try {
            final Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package URI makes the settings screen open this app's own details page.
            intent.setData(Uri.fromParts("package",
                    getActivity().getPackageName(), null));
            startActivityForResult(intent, APP_SETTINGS_REQUEST_CODE);
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                try {
                    DeviceUtils.hideKeyboard(context, emailField);
                   // Runs first, so an invalid IMEI stops the tap before any permission prompt.
                   if (!validateImei()) {
                        return;
                    }
                    // Short-circuit: location is only checked once phone permission is already
                    // granted. A false result means a permission request is pending and its result
                    // callback carries the flow on, or location is off and its alert is showing.
                    if (!checkPhonePermissions() || !checkLocationPermissions()) {
                        return;
                    }
                    // no location fix yet: give the pending location request time to deliver one
                    if (latitude == 0 && longitude == 0) {
                        DeviceUtils.showProgress(getActivity());
                        // The wait is a fixed 3000 ms, and submitForm runs afterwards whether or
                        // not a fix has come in, sending "0.0" for both coordinates if none did.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DeviceUtils.dismissProgress();
                                submitForm();
                            }
                        }, 3000);
                    } else {
                        submitForm();
                    }

                } catch (Exception e) {
                    Logger.logException(e);
                }
                break;

            case R.id.cancel:
                closeScreen();
                break;
        }
    }

    /**
     * Called from the last-location success listener, which may run after the 3 s wait has already
     * submitted; a later fix does not trigger another submit.
     */
    public void saveLocation(Location location) {
        try {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void submitForm() {

        RegisterationData registerationData = new RegisterationData();

        registerationData.setFirstName(firstNameField.getText().toString().trim());
        registerationData.setLastName(lastNameField.getText().toString().trim());
        registerationData.setEmail(emailField.getText().toString().trim());

        // getCheckedRadioButtonId returns -1 when nothing is selected, and gender is then left
        // unset.
        int checkedId = genderGroup.getCheckedRadioButtonId();

        if (checkedId == R.id.rbMale)
            registerationData.setGender("M");
        else if (checkedId == R.id.rbFeMale)
            registerationData.setGender("F");

        registerationData.setDOB(dateField.getText().toString());

        // Read at submit time, so an IMEI typed after the permission steps is included.
        loadImei();

        registerationData.setIMEI(imei);
        registerationData.setDeviceBrand(Build.MANUFACTURER);
        registerationData.setModel(Build.MODEL);
        registerationData.setMobile(mobileNumber);
        registerationData.setDeviceToken("");
        // String.valueOf gives "0.0" when no fix has arrived.
        registerationData.setLatitude(String.valueOf(latitude));
        registerationData.setLongitude(String.valueOf(longitude));
        registerationData.setImageBase64("");
        registerationData.setAndroid_ID(DeviceUtils.getAndroidId(context));

        RegistrationRequestModel requestModel = new RegistrationRequestModel();
        requestModel.setData(registerationData);

        // Dismissed either by submitRegistration on its early exits or by onHideProgress after the
        // server call.
        DeviceUtils.showProgress(context);

        submitRegistration(requestModel);
    }

    private void saveWebUrl(String url) {
        // Stored under "web_url" in PrefsStore before navigating.
        PrefsStore.setPreference(context, "web_url", url);
    }

    private void showLocationPermissionRationale() {
        DeviceUtils.showConfirmDialog(context, getString(R.string.location_permission_required)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                        dialog.dismiss();
                    }
                });

    }

    @Override
    public void onSuccess(BaseResponse<RegistrationResponse> resp) {
        // Only a response with at least one result shows the alert; a null response or an empty
        // result list is ignored.
        if (resp != null && resp.getResults() != null && resp.getResults().size() > 0) {
            try {
                DeviceUtils.showStyledAlert(getActivity(), resp.getMessage(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the first result is used; when its web URL is missing or empty, the
                        // button does nothing further here.
                        RegistrationResponse registrationResponse = resp.getResults().get(0);
                        if (registrationResponse.getWebUrl() != null && !registrationResponse.getWebUrl().isEmpty()) {
                            saveWebUrl(registrationResponse.getWebUrl());
                            showNextScreen(registrationResponse.getWebUrl());
                            dialog.dismiss();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String error) {
        if (context != null) {
            // Errors appear in an alert with a single dismissing button rather than in a toast.
            DeviceUtils.showAlert(getActivity(), error, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        }
    }

    @Override
    public void onHideProgress() {
        if (context != null) {
            DeviceUtils.dismissProgress();
        }
    }

    private boolean validateImei() {
        // DeviceUtils.isValidImei judges the field's content; the toast and the false return stop
        // the submit in onClick.
        if (!DeviceUtils.isValidImei(imeiField)) {
            DeviceUtils.showToast(context, getString(R.string.valid_imei));

            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == LOCATION_REQUEST_CODE) {

            // Both permissions share one request code, so each entry is matched by name: a granted
            // phone permission moves on to the location permission check, and a granted location
            // permission goes straight to the provider check and fetch. A denial of either goes to
            // handlePermissionDenied.
            for (int i = 0, len = permissions.length; i < len; i++) {
                String permission = permissions[i];

                if (permission.equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        handlePermissionDenied(permission);
                    } else {
                        checkLocationPermissions();
                    }
                }

                if (permission.equalsIgnoreCase(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        handlePermissionDenied(permission);
                    } else {
                        ensureLocationEnabled();

                    }
                }
            }
        }
    }
}
