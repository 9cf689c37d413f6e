/*
 * Drives the OTP step of onboarding: it shows the number being verified, waits up to 30 seconds
 * for a code passed in through onOtpReceived, and lets the user type the code or ask for a new
 * one. The timeout handler, the resend success callback and the auto-fill path all use message
 * 101, so at most one timeout is pending and a received code cancels it. Verification goes through
 * RegistrationManager.login with this fragment as ResponseCallback, while resends use fetchInfo
 * with it as StringCallback. A successful login passes the response's service token to
 * RegistrationFragment through the FragmentNavigator the host must implement.
 */
package com.q3.mygalaxyupgrade.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.q3.mygalaxyupgrade.MainActivity;
import com.q3.mygalaxyupgrade.network.response.BaseResponse;
import com.q3.mygalaxyupgrade.listener.RegistrationManager;
import com.q3.mygalaxyupgrade.listener.ResponseCallback;
import com.q3.mygalaxyupgrade.listener.StringCallback;
import com.q3.mygalaxyupgrade.crypto.AesEncryptor;
import com.q3.mygalaxyupgrade.util.DeviceUtils;
import com.q3.mygalaxyupgrade.util.Logger;
import com.q3.mygalaxyupgrade.fragment.callback.FragmentNavigator;
import com.samsung.mygalaxyupgrade.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OtpFragment extends Fragment implements
        View.OnClickListener, ResponseCallback, StringCallback {
    private TextView otpInfoText;
    private EditText otpField;
    private Button cancelButton, nextButton;
    private View rootView;
    private String mobile;
    /**
     * Set in onAttach; it stays null if the host is not a FragmentNavigator, and then closeScreen
     * and navigateAfterOtp do nothing.
     */
    private FragmentNavigator navigator;
    ProgressBar progressBar;
    ImageView statusIcon;
    /**
     * Assigned in onAttach before the navigator cast, so it is set even when that cast fails; the
     * network callbacks check it before showing messages.
     */
    private Context context;

    /**
     * The number is stored as the "mobile" argument and read back in bindViews, so it is still
     * there when the fragment is recreated from its arguments.
     */
    public static OtpFragment newInstance(String phoneNumber) {
        OtpFragment fragment = new OtpFragment();
        Bundle args = new Bundle();
        args.putString("mobile", phoneNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the first run of six consecutive digits anywhere in the message, or an empty string
     * if there is none; for "Code 1234567 is valid" the result is "123456", because a longer run
     * of digits is cut at six.
     */
    public static String extractOtp(String message) {
        Pattern otpPattern = Pattern.compile("(\\d{6})");
        Matcher matcher = otpPattern.matcher(message);
        if (matcher.find()) {
            return matcher.group(0);
        }
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_get_otp, container, false);

        bindViews();

        Logger.log("stack", "" + getFragmentManager().getBackStackEntryCount());
        // Unless a received code or onDestroyView removes it first, message 101 fires after 30 s
        // and switches the screen to manual entry through handleOtpResult.
        timeoutHandler.sendEmptyMessageDelayed(101, 30000);
        return rootView;
    }

    private void navigateAfterOtp(BaseResponse resp) {
        if (navigator != null) {
            // The service token from the login response becomes the auth token that
            // RegistrationFragment sends with its register request.
            navigator.showFragment(RegistrationFragment.newInstance(mobile, resp.getServiceToken()),
                    RegistrationFragment.class.getName(), false);
        }
    }

    private void bindViews() {
        if (getArguments() != null) {
            mobile = getArguments().getString("mobile");
        }

        progressBar = rootView.findViewById(R.id.progressBar);
        statusIcon = rootView.findViewById(R.id.ivVerifyOtp);
        cancelButton = rootView.findViewById(R.id.cancel);
        nextButton = rootView.findViewById(R.id.next);
        otpField = rootView.findViewById(R.id.etEnterOtp);
        otpInfoText = rootView.findViewById(R.id.tvVerifyingOtp);
        if (mobile != null) {
            // Only set when the arguments supplied a number; otherwise the layout's own text
            // stays.
            otpInfoText.setText(getString(R.string.verifying_otp) + " " + mobile);
        }

        cancelButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The watcher relabels the next button so that it reads as resend while the field is
        // empty, which matches what onVerifyClicked does with an empty field.
        otpField.addTextChangedListener(otpTextWatcher);
        otpField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // By operator precedence this is (a hardware Enter key event) or (the keyboard's
                // Done action); returning false leaves the editor's default handling in place.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    onVerifyClicked();
                }

                return false;
            }
        });
    }

    /**
     * Chooses by the raw text length: empty asks for a new code, six or more characters submit,
     * and one to five show an invalid-code toast; for example "12345" gives the toast and "123456"
     * is submitted.
     */
    private void onVerifyClicked() {
        try {
            if (otpField.getText().toString().isEmpty()) {
                resendOtp(mobile);
            } else if (otpField.getText().toString().length() >= 6) {
                submitOtp();
            } else {
                DeviceUtils.showToast(context, getString(R.string.otp_invalid));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void closeScreen() {
        if (navigator != null) {
            navigator.popBackStack();
        }
    }

    private void verifyOtp(String mobileNumber, String otp) {
        try {
            if (DeviceUtils.isNetworkAvailable(context)) {
                // The progress shown here is dismissed in onHideProgress.
                DeviceUtils.showProgress(context);
                RegistrationManager.getInstance().login(mobileNumber, otp, this);
            } else {
                DeviceUtils.showToast(context, getString(R.string.please_check_internet));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * The text passed in may be a whole message, because handleOtpResult pulls the six digits out
     * of it.
     */
    public void onOtpReceived(String otp) {
        try {
            handleOtpResult(otp, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The progress bar is hidden in every case. On success with a six-digit code, the field is
     * filled, the cursor moved to the end, the check icon shown and the code submitted; on success
     * without such a code nothing else changes. On failure, which is how the timeout reports, the
     * cross icon is shown and the field is focused for typing.
     */
    public void handleOtpResult(String otp, boolean isSuccess) {
        progressBar.setVisibility(View.GONE);
        try {
            if (isSuccess) {
                String verificationCode = extractOtp(otp);
                if (!verificationCode.isEmpty()) {
                    statusIcon.setImageResource(R.drawable.ic_check);
                    otpField.setText(verificationCode);
                    otpField.setSelection(otpField.getText().length());
                    statusIcon.setVisibility(View.VISIBLE);
                    // An auto-filled code is submitted straight away, and the 30 s timeout is
                    // cancelled.
                    timeoutHandler.removeMessages(101);
                    onVerifyClicked();
                }
            } else {
                statusIcon.setImageResource(R.drawable.ic_close);
                otpField.requestFocus();
                statusIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    // fires when no OTP arrived in time, so the code has to be typed in
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Passes empty text with failure, so only the manual-entry state is shown; the
            // message's contents are not read.
            handleOtpResult("", false);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView starts the timeout again if the screen comes back.
        timeoutHandler.removeMessages(101);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        try {
            // A host that does not implement FragmentNavigator throws ClassCastException here,
            // which is logged, and navigator stays null.
            navigator = (FragmentNavigator) context;

        } catch (Exception e) {
            Logger.logException(e);

        }
    }

    @Override
    public void onSuccess(BaseResponse resp) {
        // The server message is shown before the screen is replaced.
        DeviceUtils.showToast(context, resp.getMessage());
        navigateAfterOtp(resp);
    }

    TextWatcher otpTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Trims before counting, so text made only of spaces keeps the resend label.
            if (editable.toString().trim().length() >= 1) {
                nextButton.setText(getString(R.string.next));

            } else {
                nextButton.setText(getString(R.string.resendOtp));

            }

        }
    };

    private void resendOtp(String mobileNumber) {
        try {

            if (DeviceUtils.isNetworkAvailable(context)) {
                DeviceUtils.showProgress(context);
                // Asks the server for a new code, then restarts SMS retrieval in the host; if the
                // host is not MainActivity, the cast throws after the request has already gone
                // out, and the catch logs it.
                RegistrationManager.getInstance().fetchInfo(mobileNumber, this);
                MainActivity mainActivity = (MainActivity) context;
                mainActivity.startSmsRetriever();
            } else {
                DeviceUtils.showToast(context, getString(R.string.please_check_internet));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onHideProgress() {
        if (context != null) {
            DeviceUtils.dismissProgress();
        }
    }

    @Override
    public void onError(String resp) {
        if (context != null) {
            // Empty error text falls back to the generic server error string; onFailure does the
            // same.
            if (resp.isEmpty()) {
                resp = getString(R.string.server_error);
            }
            DeviceUtils.showToast(context, resp);

        }

    }

    private void submitOtp() {
        try {
            AesEncryptor aesEncryptor = new AesEncryptor(context);
            String encryptedOtp = aesEncryptor.encryptString(otpField.getText().toString());

            Logger.log("encryption", encryptedOtp);
            verifyOtp(mobile, otpField.getText().toString().trim());
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onSuccess(String t) {
        if (context != null) {
            DeviceUtils.showToast(context, t);

            try {
                // After a new code is sent, the icon is hidden, progress is shown and the timeout
                // restarts; removing before posting keeps only one message 101 pending, so each
                // resend gets a full new 30 s.
                statusIcon.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                timeoutHandler.removeMessages(101);
                timeoutHandler.sendEmptyMessageDelayed(101, 30000);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    @Override
    public void onFailure(String resp) {
        if (context != null) {
            if (resp.isEmpty()) {
                resp = getString(R.string.server_error);
            }

            DeviceUtils.showToast(context, resp);

        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel and next buttons are registered with this listener, in bindViews.
        switch (v.getId()) {
            case R.id.cancel:
                closeScreen();
                break;

            case R.id.next:
                onVerifyClicked();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 1001 fetches a code again once the permission dialog closes, whatever
            // the grant results are, and unlike resendOtp it does not restart SMS retrieval.
            case 1001:
                try {

                    if (DeviceUtils.isNetworkAvailable(context)) {
                        DeviceUtils.showProgress(context);
                        RegistrationManager.getInstance().fetchInfo(mobile, this);
                    } else {
                        DeviceUtils.showToast(context, getString(R.string.please_check_internet));
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
                break;
        }
    }
}
