/*
 * Displays the web page whose URL comes from the LinkItem in the Model extra. The WebView runs
 * JavaScript, allows pinch zoom without on-screen controls and loads pages in overview mode. A
 * progress dialog tracks page loading, and the device back key walks the page history before
 * closing the screen.
 */
package com.tortatec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortatec.R;
import com.tortatec.model.LinkItem;
import com.tortatec.util.AppUtils;

public class WebActivity extends AppCompatActivity {

    // Shows the progress dialog until the page is mostly loaded
    private class WebProgressClient extends WebChromeClient {
        /**
         * Progress runs from 0 to 100: above 80 hides the dialog and anything up to 80 shows it,
         * so 81 dismisses it while 80 still shows it.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress > 80)
                AppUtils.dismissDialog(activity, progressDialog);
            else
                AppUtils.showDialog(activity, progressDialog);
        }
    }

    private Activity activity = this;
    private AppCompatDialog progressDialog;
    private WebView webView;

    private LinkItem model = null;

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebChromeClient(new WebProgressClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        webView.setWebViewClient(new WebViewClient());

        // Without a model nothing loads and the screen closes at once.
        if (model != null)
            webView.loadUrl(model.getResourceUrl());
        else
            onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
        AppUtils.applySlideRightTransition(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_web);

        this.progressDialog = AppUtils.createProgressDialog(activity);

        if (getIntent().hasExtra("Model")) {
            model = getIntent().getParcelableExtra("Model");
        }

        setupWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's history first; only when there is none does the default
        // handling reach onBackPressed, which finishes with a slide-right transition.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
