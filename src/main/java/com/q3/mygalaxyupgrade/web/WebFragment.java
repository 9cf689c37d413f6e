/*
 * Shows one web page, given at creation, in a WebView and hides the host activity's toolbar when
 * attached. newInstance stores the address in the arguments, and onCreateView inflates the layout,
 * configures the WebView and then loads that address. A WebViewClient keeps link navigation inside
 * the same view and toggles a progress bar around each page load.
 */
package com.q3.mygalaxyupgrade.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.q3.mygalaxyupgrade.MainActivity;
import com.q3.mygalaxyupgrade.util.Logger;
import com.samsung.mygalaxyupgrade.R;

public class WebFragment extends Fragment {

    private View rootView;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Storing the address in the arguments bundle under "web_url", rather than in a field, lets it
     * survive when the fragment is re-created.
     */
    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle b = new Bundle();
        b.putString("web_url", url);
        fragment.setArguments(b);
        return fragment;
    }

    private void initWebView() {
        webView = rootView.findViewById(R.id.webView);
        progressBar = rootView.findViewById(R.id.progressBar3);
        // Configuration must come before loadUrl so the client is already in place to toggle the
        // progress bar for the first page.
        configureWebView();
        // Without arguments, no page is loaded.
        if (getArguments() != null) {
            String url = getArguments().getString("web_url");
            webView.loadUrl(url);
        }
    }

    // Enables zoom and JavaScript, blocks mixed content, and keeps navigation inside the WebView
    private void configureWebView() {
        webView.getSettings().setSupportZoom(true);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of passing the link to another app.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

            }

        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails if the fragment is hosted by any other activity; the exception is
            // logged and the toolbar is left as it is.
            MainActivity mainActivity = (MainActivity) context;
            mainActivity.hideToolbar();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        initWebView();

        return rootView;
    }
}
