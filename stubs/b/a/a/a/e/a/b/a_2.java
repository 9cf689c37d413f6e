package b.a.a.a.e.a.b;

import android.content.Context;

import com.google.android.gms.tasks.d;

/**
 * Plain stand-in for Play services' SMS retriever client under its generated name. Starting the
 * retriever always succeeds; the SMS itself reaches the app as the SMS_RETRIEVED broadcast.
 */
public class a_2 {

    public static a_2 a(Context context) {
        return new a_2();
    }

    /** Starts listening for the SMS. */
    public d<Void> n() {
        return new d<>(null, null);
    }
}
