package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;

/**
 * Plain stand-in for Play services' SmsRetrieverClient. Starting the retriever always succeeds;
 * the SMS itself reaches the app as the SMS_RETRIEVED broadcast.
 */
public class SmsRetrieverClient {

    public Task<Void> startSmsRetriever() {
        return new Task<>(null, null);
    }
}
