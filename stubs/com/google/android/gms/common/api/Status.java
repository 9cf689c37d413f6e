package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Play services' Status: the status code that the SMS_RETRIEVED broadcast carries
 * (0 is success).
 */
public final class Status implements Parcelable {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // There is no CREATOR, so unlike Play services' Status this cannot be read back from a
        // Parcel.
        dest.writeInt(statusCode);
    }
}
