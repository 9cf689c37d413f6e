/*
 * Sets up process-wide networking once at startup, building the bundled TLS configuration before
 * the API client is initialised. An exception from either step is printed and startup continues.
 * Low-memory and trim callbacks are reported through the exception logger; for example, level 15
 * logs "onTrimMemory, level=15".
 */
package com.q3.mygalaxyupgrade.application;

import android.app.Application;
import android.content.Context;

import com.q3.mygalaxyupgrade.network.SslConfigurator;
import com.q3.mygalaxyupgrade.network.client.ApiClient;
import com.q3.mygalaxyupgrade.util.Logger;

public class GalaxyApplication extends Application {

    private Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();
        try {
            SslConfigurator.configureSsl(appContext);
            ApiClient.getInstance().initService("DeviceType ");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.logException(new UnsupportedOperationException("onLowMemory"));
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.logException(new UnsupportedOperationException("onTrimMemory, level=" + level));
    }
}
