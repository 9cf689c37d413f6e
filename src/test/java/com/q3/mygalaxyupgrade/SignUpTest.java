/*
 * Drives the sign-up flow through MainActivity under Robolectric against a StubBackend that runs
 * for the whole class: phone number, OTP, registration form and then the web page. Server replies
 * are awaited with waitFor, and timed steps move the main looper clock with idleFor instead of
 * sleeping. Permission prompts are answered by hand, in the order the screen raises them. Helpers
 * point the app at other URLs through the api.base.url system property, and pointAtBackend
 * restores it after every test.
 */
package com.q3.mygalaxyupgrade;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;
import com.q3.mygalaxyupgrade.network.client.ApiClient;
import com.q3.mygalaxyupgrade.onboarding.GetMobileFragment;
import com.q3.mygalaxyupgrade.onboarding.OtpFragment;
import com.q3.mygalaxyupgrade.onboarding.RegistrationFragment;
import com.q3.mygalaxyupgrade.web.WebFragment;
import com.samsung.mygalaxyupgrade.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StubBackend;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The sign-up jobs, run from MainActivity against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * JUnit builds a new instance for each test method, so this static counter makes the mobile
     * initializer give 9876543001 to the first test, 9876543002 to the next, and so on.
     */
    private static int numbers;
    /**
     * This IMEI is Luhn-valid. Doubling every second digit from the left, and subtracting 9 from
     * results over 9, gives a digit sum of 60, a multiple of 10, so DeviceUtils.isValidImei
     * accepts it.
     */
    private static final String IMEI = "490154203237518";
    /**
     * Shared by every test. Tests read back what it received per mobile number through lastSms and
     * registrations.
     */
    private static StubBackend backend;

    /**
     * Built afresh by start() in each test.
     */
    private MainActivity activity;
    // each test signs up its own number, since the backend lives for the whole class
    private final String mobile = String.valueOf(9876543000L + ++numbers);

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StubBackend.start(0);
        // Set here, before any test builds MainActivity, to the same property that useBackend
        // changes.
        System.setProperty("api.base.url", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void pointAtBackend() {
        // useBackend can leave the property pointing at a missing path, a stopped server or a
        // second backend. Restoring it here keeps the next test from starting against that URL.
        System.setProperty("api.base.url", backend.baseUrl());
    }

    // ---- phone number ----

    @Test
    public void phoneNumberMessagesComeInOrder() {
        start();
        // Ticking the terms box enables Next, so the empty-number message can be reached.
        click(R.id.cbTnc);
        click(R.id.next);
        assertEquals(string(R.string.plz_enter_mobile), ShadowToast.getTextOfLatestToast());
        type(R.id.etMobile, "98765");
        click(R.id.next);
        assertEquals(string(R.string.plz_enter_valid_mobile), ShadowToast.getTextOfLatestToast());
        // Ten digits but starting with 0, which gets its own message.
        type(R.id.etMobile, "0987654321");
        click(R.id.next);
        assertEquals(string(R.string.mobile_first_charactor_zero), ShadowToast.getTextOfLatestToast());
        // This second click unticks the box. A good number sent with the keyboard's Done action
        // then stops at the terms check instead.
        click(R.id.cbTnc);
        type(R.id.etMobile, mobile);
        ((EditText) activity.findViewById(R.id.etMobile)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(string(R.string.accept_tnc), ShadowToast.getTextOfLatestToast());
        // No SMS was recorded for the number, so none of the four rejections reached the backend.
        assertNull(backend.lastSms(mobile));
    }

    @Test
    public void termsLinksOpenBrowserAndCancelClosesApp() {
        start();
        TextView tnc = activity.findViewById(R.id.tvTnc);
        ClickableSpan[] links = ((Spanned) tnc.getText()).getSpans(0, tnc.length(), ClickableSpan.class);
        // The first clickable span is the terms link and the second the privacy link. Each must
        // start an ACTION_VIEW intent with its page as the data.
        links[0].onClick(tnc);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.vendor.example/tnc-upgrade-app/", browser.getDataString());
        links[1].onClick(tnc);
        assertEquals("https://www.vendor.example/privacy/", shadowOf(activity).getNextStartedActivity().getDataString());

        // Cancel on the phone-number screen finishes the activity.
        click(R.id.cancel);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void validNumberRequestsOtpAndOpensOtpScreen() throws Exception {
        openOtpScreen();
        // The toast and the OTP screen's heading both carry the number, and the backend must have
        // recorded an SMS for it.
        assertEquals("OTP sent to " + mobile, ShadowToast.getTextOfLatestToast());
        assertEquals(string(R.string.verifying_otp) + " " + mobile, text(R.id.tvVerifyingOtp));
        assertNotNull(backend.lastSms(mobile));
    }

    @Test
    public void otpRequestFailuresShowTheirMessage() throws Exception {
        start();
        type(R.id.etMobile, mobile);
        click(R.id.cbTnc);

        // Swapping the path segment for one the backend does not serve makes the reply
        // unsuccessful, which the screen shows as server_error.
        useBackend(backend.baseUrl().replace("/Registration/", "/Missing/"));
        click(R.id.next);
        waitFor(() -> string(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));

        // Starting a backend and stopping it at once yields a URL with nothing listening. The
        // request fails to connect, and the network error's text reaches the toast.
        StubBackend stopped = StubBackend.start(0);
        stopped.stop();
        useBackend(stopped.baseUrl());
        click(R.id.next);
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Failed to connect"));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the check fails before any request is made. The toast is
        // therefore there without waitFor, and the screen stays on the number entry.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(R.id.next);
        assertEquals(string(R.string.please_check_internet), ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof GetMobileFragment);
    }

    // ---- OTP ----

    @Test
    public void smsFillsCodeAndVerifiesAtOnce() throws Exception {
        openOtpScreen();
        EditText otpField = activity.findViewById(R.id.etEnterOtp);
        ImageView icon = activity.findViewById(R.id.ivVerifyOtp);
        // This is an SMS Retriever broadcast with status code 0 (success) and the last SMS body.
        // The screen should fill in the code and verify it without a tap.
        Intent sms = new Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        sms.putExtra("com.google.android.gms.auth.api.phone.EXTRA_STATUS", new Status(0));
        sms.putExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE", backend.lastSms(mobile));
        activity.sendBroadcast(sms);
        // Idling delivers the broadcast to the screen's receiver on the main looper.
        idle();

        assertEquals(OtpFragment.extractOtp(backend.lastSms(mobile)), otpField.getText().toString());
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.ic_check, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Auto-verify goes on to the registration screen, which names the number and shows the
        // back button.
        waitFor(() -> screen() instanceof RegistrationFragment);
        assertEquals(mobile + " " + string(R.string.is_now_registered), text(R.id.tvMobileRegistered));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.backbtn).getVisibility());
    }

    @Test
    public void typedCodeFollowsTheFieldRules() throws Exception {
        openOtpScreen();
        // A three-digit code leaves the button as Next and is rejected at once with otp_invalid.
        type(R.id.etEnterOtp, "123");
        assertEquals(string(R.string.next), text(R.id.next));
        click(R.id.next);
        assertEquals(string(R.string.otp_invalid), ShadowToast.getTextOfLatestToast());

        String firstSms = backend.lastSms(mobile);
        // Clearing the field turns the button into Resend. Pressing it must bring a different SMS
        // for the same number.
        type(R.id.etEnterOtp, "");
        assertEquals(string(R.string.resendOtp), text(R.id.next));
        click(R.id.next);
        waitFor(() -> !firstSms.equals(backend.lastSms(mobile)));

        String code = OtpFragment.extractOtp(backend.lastSms(mobile));
        // This yields a six-digit code that always differs from the real one. Adding 1 modulo
        // 1,000,000 and zero-padding turns 999999 into 000000 and 012345 into 012346.
        type(R.id.etEnterOtp, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        click(R.id.next);
        waitFor(() -> "The OTP is wrong".equals(ShadowToast.getTextOfLatestToast()));

        // The code from the newest SMS is accepted and moves on to registration.
        type(R.id.etEnterOtp, code);
        click(R.id.next);
        waitFor(() -> screen() instanceof RegistrationFragment);
    }

    @Test
    public void noSmsIn30sShowsCloseIconAndCancelGoesBack() throws Exception {
        openOtpScreen();
        ImageView icon = activity.findViewById(R.id.ivVerifyOtp);
        // Moving the main looper clock 30 seconds ahead runs the screen's wait for an SMS without
        // real sleeping. The icon then shows the close drawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.ic_close, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Cancel on the OTP screen goes back to the number screen.
        click(R.id.cancel);
        assertTrue(screen() instanceof GetMobileFragment);
    }

    // ---- back ----

    @Test
    public void backGoesBackOneScreenThenClosesApp() throws Exception {
        openOtpScreen();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.backbtn).getVisibility());
        // The back button pops to the number screen, which hides it again. The system back there
        // finishes the activity.
        click(R.id.backbtn);
        assertTrue(screen() instanceof GetMobileFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.backbtn).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // ---- registration and the web page ----

    @Test
    public void registrationSendsEveryFieldAndOpensWebPage() throws Exception {
        openRegistration();
        // The registration screen asks for phone state first and coarse location second.
        // answerPermission fails if the next request names any other permission.
        answerPermission(Manifest.permission.READ_PHONE_STATE, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(12.5);
        location.setLongitude(77.25);
        // The fix is simulated before location is granted, so the screen finds these coordinates
        // when it asks.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        answerPermission(Manifest.permission.ACCESS_COARSE_LOCATION, true);

        type(R.id.etFirstName, "Asha");
        type(R.id.etLastName, "Rao");
        type(R.id.etEmailId, "asha@example.com");
        click(R.id.rbMale);
        click(R.id.etDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        long maxDate = picker.getDatePicker().getMaxDate();
        // The picker's max date must lie within the last minute, so no future birth date can be
        // picked.
        assertTrue(maxDate <= System.currentTimeMillis() && maxDate > System.currentTimeMillis() - 60000);
        // DatePicker months start at 0, so month 2 is March and the DOB goes out as 05/Mar/1990.
        picker.updateDate(1990, 2, 5);
        pressOk(picker);
        type(R.id.etIMEI, IMEI);
        click(R.id.next);

        waitFor(() -> alert() != null);
        // Every field is read from the body the backend recorded for this number. The rbMale
        // choice goes out as M, and the simulated fix as 12.5 and 77.25.
        JsonObject sent = backend.registrations().get(mobile);
        assertEquals("Asha|Rao|asha@example.com|M|05/Mar/1990|" + IMEI + "|12.5|77.25",
                String.join("|", field(sent, "FirstName"), field(sent, "LastName"), field(sent, "Email"), field(sent, "Gender"),
                        field(sent, "DOB"), field(sent, "IMEI"), field(sent, "Latitude"), field(sent, "Longitude")));
        AlertDialog alert = alert();
        assertEquals("Welcome, Asha! Your phone is registered.", shadowOf(alert).getMessage().toString());
        // OK on the welcome alert must close it and open the web page for this number.
        pressOk(alert);

        // The page is the backend base URL plus Home/ and the number. It is loaded into the
        // WebView and stored in the MyPrefs preferences under web_url.
        String url = backend.baseUrl() + "Home/" + mobile;
        assertFalse(alert.isShowing());
        assertTrue(screen() instanceof WebFragment);
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(url, activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("web_url", null));
        // The web screen replaces the sign-up screens instead of stacking on them, so back
        // finishes the activity.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionDeniedForGoodOpensAppSettings() throws Exception {
        openRegistration();
        // With the rationale flag set, the denial counts as a plain refusal, and no alert appears.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        answerPermission(Manifest.permission.READ_PHONE_STATE, false);
        assertNull("a plain denial shows nothing", alert());

        type(R.id.etIMEI, IMEI);
        click(R.id.next);
        // Clearing the flag before the second denial makes it count as denied for good. The
        // alert's OK then starts the app details settings for this package.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        answerPermission(Manifest.permission.READ_PHONE_STATE, false);
        assertEquals(string(R.string.location_permission_required), shadowOf(alert()).getMessage().toString());
        pressOk(alert());
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void locationOffAsksToTurnItOn() throws Exception {
        openRegistration();
        // Location is switched off although both permissions are granted, so the screen asks to
        // turn it on through the location source settings.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        answerPermission(Manifest.permission.READ_PHONE_STATE, true);
        answerPermission(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        assertEquals(string(R.string.enable_gps), shadowOf(alert()).getMessage().toString());
        pressOk(alert());
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        type(R.id.etIMEI, IMEI);
        click(R.id.next);
        // Three seconds of looper time pass after Next, so work the screen posts with that delay
        // runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Next asks again and sends nothing", string(R.string.enable_gps), shadowOf(alert()).getMessage().toString());
        assertFalse(backend.registrations().containsKey(mobile));
    }

    @Test
    public void badImeiStopsAndNoFixIn3sSendsZeros() throws Exception {
        openRegistration();
        answerPermission(Manifest.permission.READ_PHONE_STATE, true);
        answerPermission(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        // Only the last digit differs from IMEI. That raises the Luhn sum from 60 to 61, so the
        // check fails and valid_imei is shown.
        type(R.id.etIMEI, "490154203237519");
        click(R.id.next);
        assertEquals(string(R.string.valid_imei), ShadowToast.getTextOfLatestToast());

        type(R.id.etIMEI, IMEI);
        click(R.id.next);
        // With no fix simulated, nothing is sent right after Next. Once three seconds of looper
        // time pass, the registration goes out with 0.0 for both coordinates.
        assertFalse(backend.registrations().containsKey(mobile));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> backend.registrations().containsKey(mobile));
        assertEquals("0.0", field(backend.registrations().get(mobile), "Latitude"));
        assertEquals("0.0", field(backend.registrations().get(mobile), "Longitude"));
    }

    @Test
    public void backendRefusalShowsInAlert() throws Exception {
        openRegistration();
        answerPermission(Manifest.permission.READ_PHONE_STATE, true);
        answerPermission(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        // The registration goes to a second backend that did not handle this number's OTP. Its
        // refusal message must show in an alert while the registration screen stays.
        StubBackend restarted = StubBackend.start(0);
        try {
            useBackend(restarted.baseUrl());
            type(R.id.etIMEI, IMEI);
            click(R.id.next);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            waitFor(() -> alert() != null);
            assertEquals("The session is not valid for " + mobile, shadowOf(alert()).getMessage().toString());
            assertTrue(screen() instanceof RegistrationFragment);
        } finally {
            // Stopped in finally, so a failed assertion doesn't leave the second backend running.
            restarted.stop();
        }
    }

    // ---- helpers ----

    private void start() {
        // setup() takes the activity through create, start and resume to a visible window.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Types the number and ticks the terms box so that Next is enabled. It then waits for the OTP
     * reply to switch screens.
     */
    private void openOtpScreen() throws InterruptedException {
        start();
        type(R.id.etMobile, mobile);
        click(R.id.cbTnc);
        click(R.id.next);
        waitFor(() -> screen() instanceof OtpFragment);
    }

    /**
     * Enters the code from the SMS the backend recorded, so the sign-in uses the OTP that was
     * really sent.
     */
    private void openRegistration() throws InterruptedException {
        openOtpScreen();
        type(R.id.etEnterOtp, OtpFragment.extractOtp(backend.lastSms(mobile)));
        click(R.id.next);
        waitFor(() -> screen() instanceof RegistrationFragment);
    }

    /** Answers the permission request that the screen made, as the system dialog does. */
    private void answerPermission(String permission, boolean granted) {
        // Robolectric records the permission request as an activity started for result. Its names
        // extra must list exactly this one permission.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertArrayEquals(new String[]{permission},
                request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        if (granted) {
            // Granting before the result is delivered means permission checks made in the callback
            // already see the grant.
            shadowOf(activity.getApplication()).grantPermissions(permission);
        }
        Intent result = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // receiveResult runs the screen's permission callback, and idle then runs any work it
        // posts.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();
    }

    private void useBackend(String baseUrl) {
        System.setProperty("api.base.url", baseUrl);
        // initService on the shared ApiClient is called after the property changes, so that later
        // requests use the new URL.
        ApiClient.getInstance().initService("DeviceType ");
    }

    /**
     * Returns the fragment now in the container. Callers test its type with instanceof.
     */
    private Object screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Idling after the click runs the work the click posted to the main thread before the test
     * checks anything.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Sets the text without idling. Text watchers run during setText, so changes such as Next
     * turning into Resend show at once.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String string(int id) {
        return activity.getString(id);
    }

    /** The alert on show, leaving out the progress dialog. */
    private static AlertDialog alert() {
        // ProgressDialog extends AlertDialog, so the latest dialog may be the progress dialog.
        // That case returns null, as does no alert at all.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog instanceof ProgressDialog ? null : dialog;
    }

    private static void pressOk(AlertDialog dialog) {
        // Clicks the positive button itself rather than dismissing the dialog, so styled alerts
        // whose listener closes the dialog act as they do for a tap.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String field(JsonObject data, String key) {
        // Gson's get returns null for a missing key, so an absent field makes this throw and fails
        // the test.
        return data.get(key).getAsString();
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock; timed work needs
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread run until the condition holds: replies come from OkHttp's threads. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds, idling the main looper each round so callbacks
        // posted from other threads get to run. Past the deadline the assertion fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }
}
