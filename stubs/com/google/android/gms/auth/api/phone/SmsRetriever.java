package com.google.android.gms.auth.api.phone;

import android.content.Context;

/**
 * Stand-in for Play services' SmsRetriever.
 */
public final class SmsRetriever {

    /**
     * The context is ignored in this stub, unlike Play services, which builds the client on it.
     */
    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient();
    }
}
