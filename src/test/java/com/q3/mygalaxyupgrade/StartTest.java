/*
 * Checks the app's launch state. This covers the phone-number screen's links and Next button, the
 * HTTPS setup of the shared API client, the web screen opened by a web_url extra, and the decoding
 * of a response body in its declared charset. Each test builds its own MainActivity, and none of
 * them talks to a backend.
 */
package com.q3.mygalaxyupgrade;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.q3.mygalaxyupgrade.network.SslConfigurator;
import com.q3.mygalaxyupgrade.network.client.ApiClient;
import com.samsung.mygalaxyupgrade.R;

import java.io.BufferedReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.b0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Also the README's start command: prints what the first screen holds. */
    @Test
    public void startsOnPhoneNumberScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(activity.getWindow().getDecorView(), "");

        // An empty log for the SPP_APP tag during launch is taken to mean the keystore loaded
        // without error.
        assertTrue("keystore loaded with no error", ShadowLog.getLogsForTag("SPP_APP").isEmpty());
        // ApiClient keeps its Retrofit in a private field, read here by reflection. If the field
        // is renamed, this throws NoSuchFieldException and fails the test.
        Field retrofit = ApiClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        OkHttpClient client = (OkHttpClient) ((Retrofit) retrofit.get(ApiClient.getInstance())).callFactory();
        // Retrofit's call factory is the OkHttpClient it was built with. Its socket factory must
        // therefore be the very object that SslConfigurator holds.
        assertSame("HTTPS uses the bundled trust", SslConfigurator.socketFactory, client.sslSocketFactory());
        Spanned tnc = (Spanned) ((TextView) activity.findViewById(R.id.tvTnc)).getText();
        ClickableSpan[] links = tnc.getSpans(0, tnc.length(), ClickableSpan.class);
        assertEquals("Upgrade Program Terms", tnc.subSequence(tnc.getSpanStart(links[0]), tnc.getSpanEnd(links[0])).toString());
        // The second span's text is trimmed, so spaces inside its bounds don't break the match.
        assertEquals("Privacy Policy", tnc.subSequence(tnc.getSpanStart(links[1]), tnc.getSpanEnd(links[1])).toString().trim());
        Button next = activity.findViewById(R.id.next);
        // Next stays disabled until the terms box is ticked.
        assertFalse(next.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.backbtn).getVisibility());

        activity.findViewById(R.id.cbTnc).performClick();
        assertTrue(next.isEnabled());
    }

    private static void print(View view, String indent) {
        // Views that aren't VISIBLE are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only positive ids are named. A view without an id has View.NO_ID, which is -1, and
        // prints an empty name.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text + (view.isEnabled() ? "" : " (disabled)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void webUrlExtraOpensWebScreen() {
        Intent intent = new Intent().putExtra("web_url", "https://example.com/home");
        // A web_url extra in the launch intent skips sign-up and loads that page at once, with the
        // toolbar hidden.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        WebView web = activity.findViewById(R.id.webView);
        assertEquals("https://example.com/home", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        View progress = activity.findViewById(R.id.progressBar3);
        // The progress bar hides when a page finishes and shows again when the next page starts.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://example.com/home");
        assertEquals(View.GONE, progress.getVisibility());
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://example.com/next", null);
        assertEquals(View.VISIBLE, progress.getVisibility());

        // Back on the web screen finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void responseBodyReadsBackInItsCharset() throws Exception {
        String text = "Grüße";
        // The bytes are UTF-16LE, and the media type says so. Reading through charStream must give
        // back the same text, ü and ß included.
        b0 body = b0.create(MediaType.get("text/plain; charset=UTF-16LE"), text.getBytes(StandardCharsets.UTF_16LE));
        assertEquals(text, new BufferedReader(body.charStream()).readLine());
    }
}
