/*
 * Hosts the app's screens in one container, switching fragments through FragmentNavigator calls
 * and sending both the toolbar back button and the system back key to the same single back-stack
 * step. At creation it opens a web page screen when the launching intent carries a "web_url"
 * extra, and the mobile-number screen otherwise. A back-stack listener shows or hides the back
 * button according to which onboarding fragment is on top. While resumed, it starts Play services
 * SMS retrieval and forwards a retrieved message to the OTP fragment if that fragment is showing.
 */
package com.q3.mygalaxyupgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.q3.mygalaxyupgrade.onboarding.GetMobileFragment;
import com.q3.mygalaxyupgrade.onboarding.OtpFragment;
import com.q3.mygalaxyupgrade.onboarding.RegistrationFragment;
import com.q3.mygalaxyupgrade.util.DeviceUtils;
import com.q3.mygalaxyupgrade.util.Logger;
import com.q3.mygalaxyupgrade.fragment.callback.FragmentNavigator;
import com.q3.mygalaxyupgrade.web.WebFragment;
import com.samsung.mygalaxyupgrade.R;

public class MainActivity extends AppCompatActivity implements FragmentNavigator, View.OnClickListener {

    Toolbar toolbar;
    ImageButton backButton;

    /**
     * Pops one back-stack entry if any exist and otherwise closes the activity, so back on the
     * first screen, which is added without a back-stack entry, leaves the activity. popBackStack
     * is asynchronous, so the count logged afterwards can still include the entry being popped.
     */
    private void goBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
        Log.d("backstack", getSupportFragmentManager().getBackStackEntryCount() + "");
    }

    /**
     * The listener fires only when the back stack changes, so the first fragment shown from
     * onCreate does not trigger it and the button keeps its layout visibility until then. Any
     * fragment other than the three checked leaves the visibility as it was.
     */
    private void observeBackStack() {
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (currentFragment != null && currentFragment instanceof GetMobileFragment)
                    setBackButtonVisible(false);
                else if ((currentFragment != null && currentFragment instanceof OtpFragment)
                        || (currentFragment != null && currentFragment instanceof RegistrationFragment))
                    setBackButtonVisible(true);
            }
        });
    }

    /**
     * Must run before setupToolbar and before any setBackButtonVisible call, because both use
     * these fields.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        backButton = findViewById(R.id.backbtn);

        backButton.setOnClickListener(this);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    public void setBackButtonVisible(boolean isVisible) {
        if (isVisible)
            backButton.setVisibility(View.VISIBLE);
        else
            backButton.setVisibility(View.GONE);
    }

    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    /**
     * Replaces whatever is in the container. When addToBackStack is false, the replaced fragment
     * is dropped and back cannot return to it. The commit is applied asynchronously.
     */
    @Override
    public void showFragment(Fragment fragment, String addToBackStackAs, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);

        if (addToBackStack)
            transaction.addToBackStack(addToBackStackAs);
        transaction.commit();
    }

    @Override
    public void popBackStack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void clearBackStack() {
        // With a null name and no flags, popBackStack pops only the top entry. Any exception, such
        // as one thrown for popping after the state has been saved, is logged instead of rethrown.
        try {
            getSupportFragmentManager().popBackStack(null, 0);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * onCancel and onComplete both close the activity, whatever the back stack holds.
     */
    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onComplete() {
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backbtn)
            goBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // On a rooted device a short toast is shown and the activity is asked to finish.
        if (DeviceUtils.isRooted()) {
            Toast.makeText(this, "Device is Rooted", Toast.LENGTH_SHORT).show();
            finish();
        }

        bindViews();
        setupToolbar();
        observeBackStack();

        Fragment fragment;
        Class<?> fragmentClass;

        if (getIntent() != null && getIntent().hasExtra("web_url")) {
            fragment = WebFragment.newInstance(getIntent().getStringExtra("web_url"));
            fragmentClass = WebFragment.class;
        } else {
            fragment = new GetMobileFragment();
            fragmentClass = GetMobileFragment.class;
        }

        // Shown without a back-stack entry, so goBack on this screen finishes the activity instead
        // of popping.
        showFragment(fragment, fragmentClass.getName(), false);
    }

    // Passes a retrieved SMS to the OTP screen when it is showing
    public BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                // Status code 0 means success, and only then is the message extra read. A message
                // that arrives while another fragment is on top is dropped.
                if (((Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS")).getStatusCode() == 0) {
                    String message = (String) extras.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                    try {

                        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                        if (currentFragment != null && currentFragment instanceof OtpFragment) {
                            ((OtpFragment) currentFragment).onOtpReceived(message);
                        }
                    } catch (Exception e) {
                        Logger.logException(e);

                    }
                }
            }
        }
    };

    @Override
    public void onPause() {
        try {
            // Paired with registration in onResume, so messages are delivered only while the
            // activity is in the foreground. Unregistering a receiver that is not registered
            // throws, and the catch absorbs that.
            unregisterReceiver(smsReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Retrieval is restarted on every resume, because the SMS Retriever waits for one matching
        // message only for a limited time.
        startSmsRetriever();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        registerReceiver(smsReceiver, filter);
    }

    /**
     * Only the Task is created here. A retrieved message arrives separately as an SMS_RETRIEVED
     * broadcast handled by smsReceiver.
     */
    public void startSmsRetriever() {
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });
    }
}
