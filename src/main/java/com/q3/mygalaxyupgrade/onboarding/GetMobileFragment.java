/*
 * Runs the onboarding screen that collects a mobile number and sends it to the backend through
 * RegistrationManager. Next stays disabled until the terms box is ticked. Either Next or the
 * keyboard's Done/Enter hides the keyboard and validates the number, and if a navigator was
 * attached it calls requestOtp, which shows progress and passes the trimmed number on with this
 * fragment as the callback. The reply comes back through onSuccess, which opens OtpFragment, or
 * onFailure, which shows a toast, and onHideProgress closes the dialog. The context field is set
 * in onAttach and cleared in onDetach, and each callback checks it so a late reply touches no UI.
 */
package com.q3.mygalaxyupgrade.onboarding;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.q3.mygalaxyupgrade.MainActivity;
import com.q3.mygalaxyupgrade.listener.RegistrationManager;
import com.q3.mygalaxyupgrade.listener.StringCallback;
import com.q3.mygalaxyupgrade.util.DeviceUtils;
import com.q3.mygalaxyupgrade.util.Logger;
import com.q3.mygalaxyupgrade.fragment.callback.FragmentNavigator;
import com.samsung.mygalaxyupgrade.R;

public class GetMobileFragment extends Fragment implements View.OnClickListener, StringCallback {

    private View rootView;
    private TextView termsText;
    private CheckBox termsCheckBox;
    private EditText mobileInput;
    private Button nextButton, cancelButton;

    /**
     * Set in onAttach and nulled in onDetach; the callbacks treat null here as the fragment no
     * longer being attached.
     */
    private Context context;
    /**
     * The host activity cast to FragmentNavigator; it stays null if that cast fails, and then Next
     * and Done do nothing.
     */
    private FragmentNavigator navigator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_get_mobile, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        cancelButton = rootView.findViewById(R.id.cancel);
        nextButton = rootView.findViewById(R.id.next);
        EditText country = rootView.findViewById(R.id.etCountryCode);
        mobileInput = rootView.findViewById(R.id.etMobile);
        termsText = rootView.findViewById(R.id.tvTnc);
        // Must come after termsText is looked up just above, since setupTermsText writes its text
        // into that view.
        setupTermsText();
        termsCheckBox = rootView.findViewById(R.id.cbTnc);
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Next is usable only while the box is ticked; validateInput checks the box again
                // because the Done key reaches requestOtp without going through the button.
                if (isChecked) {
                    nextButton.setEnabled(true);
                    nextButton.setClickable(true);
                    nextButton.setTextColor(getResources().getColor(R.color.textColorBlack));
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setClickable(false);
                    nextButton.setTextColor(getResources().getColor(R.color.lightgrey));
                }
            }
        });
        nextButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        termsText.setOnClickListener(this);
        mobileInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on a hardware Enter key event or on the IME Done action; returning false
                // leaves the action unconsumed, so the system's default handling still runs.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    DeviceUtils.hideKeyboard(getActivity(), mobileInput);
                    if (validateInput() && navigator != null)
                        requestOtp(mobileInput.getText().toString().trim());
                }
                return false;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // If either cast throws, the error is only logged; a failed FragmentNavigator cast leaves
        // navigator null.
        try {
            navigator = (FragmentNavigator) context;
            ((MainActivity) context).setBackButtonVisible(false);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Opens the keyboard on the number field each time the screen resumes; failures are
            // logged rather than thrown.
            DeviceUtils.showKeyboard(getActivity(), mobileInput);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onClick(View view) {
        // The terms text is also registered with this listener but has no case here, so taps on it
        // do nothing in this method; its links work through the spans set in setupTermsText.
        switch (view.getId()) {
            case R.id.next:
                DeviceUtils.hideKeyboard(getActivity(), mobileInput);
                if (validateInput() && navigator != null)
                    requestOtp(mobileInput.getText().toString().trim());
                break;
            case R.id.cancel:
                // Cancel closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
        }
    }

    void setupTermsText() {
        SpannableString tnc = new SpannableString(getString(R.string.tnc));
        ClickableSpan termsClicked = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                openUrl("https://www.vendor.example/tnc-upgrade-app/");
            }
        };
        ClickableSpan privacyClicked = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                openUrl("https://www.vendor.example/privacy/");
            }
        };
        // The offsets are fixed character positions in R.string.tnc, so changing that text moves
        // the links, and a string shorter than 75 characters makes setSpan throw.
        tnc.setSpan(termsClicked, 35, 56, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tnc.setSpan(privacyClicked, 60, 75, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setText(tnc);
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight colour means tapping a link leaves no highlight.
        termsText.setHighlightColor(Color.TRANSPARENT);
    }

    private void openUrl(String url) {
        try {
            // If no app can open the link, the exception is logged instead of crashing the screen.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void requestOtp(String mobileNumber) {
        if (DeviceUtils.isNetworkAvailable(context)) {
            // Progress is shown before the request so the later onHideProgress callback has a
            // dialog to close.
            DeviceUtils.showProgress(context);
            // The request runs with this fragment as its StringCallback; afterwards the context,
            // cast to MainActivity, starts its SMS retriever.
            RegistrationManager.getInstance().fetchInfo(mobileNumber, this);
            ((MainActivity) context).startSmsRetriever();
        } else
            DeviceUtils.showToast(context, getString(R.string.please_check_internet));
    }

    private void navigateToOtp(boolean clearStack) {
        // Reads the number again from the field when the reply arrives and trims it before handing
        // it to OtpFragment.
        if (navigator != null)
            navigator.showFragment(OtpFragment.newInstance(mobileInput.getText().toString().trim()), OtpFragment.class.getName(), true);
    }

    private boolean validateInput() {
        boolean status = false;
        // Checks run in order and only the first failure shows a toast: empty, fewer than 10
        // characters, leading 0, then terms unticked. For example, 0123456789 passes the length
        // check but stops at the leading zero, and 12345 stops at the length check.
        if (mobileInput != null && mobileInput.getText().toString().isEmpty()) {
            DeviceUtils.showToast(getActivity(), getString(R.string.plz_enter_mobile));
        } else if (mobileInput.getText().toString().length() < 10) {
            DeviceUtils.showToast(getActivity(), getString(R.string.plz_enter_valid_mobile));
        } else if (mobileInput.getText().toString().startsWith("0")) {
            DeviceUtils.showToast(getActivity(), getString(R.string.mobile_first_charactor_zero));
        } else if (!termsCheckBox.isChecked()) {
            DeviceUtils.showToast(getActivity(), getString(R.string.accept_tnc));
        } else {
            status = true;
        }
        return status;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 1001 repeats the request with the current trimmed number, like requestOtp but
            // without starting the SMS retriever; any other code is ignored.
            case 1001:
                try {
                    if (DeviceUtils.isNetworkAvailable(context)) {
                        DeviceUtils.showProgress(context);
                        RegistrationManager.getInstance().fetchInfo(mobileInput.getText().toString().trim(), this);
                    } else
                        DeviceUtils.showToast(context, getString(R.string.please_check_internet));
                } catch (Exception e) {
                    Logger.logException(e);
                }
                break;
        }
    }

    @Override
    public void onSuccess(String msg) {
        // Shows the backend's message, then opens OtpFragment for the same number.
        if (context != null) {
            DeviceUtils.showToast(context, msg);
            navigateToOtp(false);
        }
    }

    @Override
    public void onFailure(String msg) {
        if (context != null) {
            // An empty failure message is replaced with the generic server error text.
            msg = msg.isEmpty() ? getString(R.string.server_error) : msg;
            DeviceUtils.showToast(context, msg);
        }
    }

    @Override
    public void onHideProgress() {
        // Closes the dialog opened by requestOtp or by the permission result handler, but only
        // while the fragment is still attached.
        if (context != null) {
            DeviceUtils.dismissProgress();
        }
    }
}
