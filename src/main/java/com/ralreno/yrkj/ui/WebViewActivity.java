/*
 * Hosts an in-app web page whose URL is a format template from the launching Intent, filled in
 * with the user id, channel, session key and origin code before loading. onCreate binds views
 * before parsing arguments, because parsing writes the title, and parsing must run before setup,
 * which loads the URL. The WebViewClient sends payment links to outside apps and keeps other http
 * and https links inside the view. The chrome client drives the progress bar and shows the close
 * button once there is history. Back navigation, from the button or the key, steps through web
 * history before closing the activity.
 */
package com.ralreno.yrkj.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.data.AppConfig;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.util.Analytics;

public class WebViewActivity extends BaseActivity {

    private WebView webView = null;

    private String pageTitle = "";
    private String rawUrl = "";
    /**
     * Taken from the "from" extra and -1 when absent; it is the last value substituted into the
     * URL template.
     */
    private int from = -1;

    private TextView titleText = null;
    private View backBtn = null;
    private TextView closeBtn = null;
    private ProgressBar progressBar = null;

    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
                                             WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the requested space each time the cache limit is reached, e.g. a need
            // of 4 MB raises the quota to 8 MB.
            quotaUpdater.updateQuota(spaceNeeded * 2);
        }

        @Override
        public void onProgressChanged (WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // At 100 the load is finished, so the bar hides and the close button is re-evaluated
            // against the new history; any lower value shows the bar again if a previous load hid
            // it.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                updateCloseButton();
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                progressBar.setProgress(newProgress);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        bindViews();
        parseArguments();
        setupWebView();
    }

    private void parseArguments() {
        Intent intent = getIntent();
        this.pageTitle = intent.getStringExtra("title");
        this.rawUrl = intent.getStringExtra("rawUrl");
        this.from = intent.getIntExtra("from", -1);

        // The values are substituted in a fixed order: user id, channel, session key, then from.
        // For example, the template "u=%d&c=%s&k=%s&f=%d" with user 42, channel "a", key "k1" and
        // from 3 becomes "u=42&c=a&k=k1&f=3".
        this.rawUrl = String.format(
                this.rawUrl,
                UserSession.getInstance().getUserId(),
                Analytics.getChannel(this),
                UserSession.getInstance().getSessionKey(),
                from
        );

        this.titleText.setText(this.pageTitle);
    }

    private void bindViews() {
        this.webView = (WebView) findViewById(R.id.web_view);
        this.titleText = (TextView) findViewById(R.id.title_text);
        this.backBtn = findViewById(R.id.back_btn);
        this.progressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
        this.closeBtn = (TextView) findViewById(R.id.close_btn);

        this.backBtn.setOnClickListener(new NavClickListener());
        this.closeBtn.setOnClickListener(new NavClickListener());
        this.progressBar.setProgress(0);
    }

    private class NavClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_btn:
                    goBackOrFinish();
                    break;
                // There is no break here, so close falls into default, which only breaks; the
                // effect is just finish().
                case R.id.close_btn:
                    finish();
                default:
                    break;
            }
        }
    }

    /**
     * Steps back one page when web history exists and otherwise leaves the activity; the back
     * button and the back key follow the same rule.
     */
    private void goBackOrFinish() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            finish();
        }
    }

    private boolean shouldOpenExternally(String url) {
        // When AppConfig.payUrls is null or empty, three built-in payment prefixes are used; when
        // it has entries, it replaces the built-ins entirely.
        if (AppConfig.payUrls == null || AppConfig.payUrls.size() == 0) {
            if (url.startsWith("https://mclient.alipay.com") ||
                    url.startsWith("weixin://") ||
                    url.startsWith("https://ds.alipay.com")) {
                return true;
            } else {
                return false;
            }
        } else {
            for (int i = 0; i < AppConfig.payUrls.size(); i++) {
                if (url.startsWith(AppConfig.payUrls.get(i))) {
                    return true;
                }
            }
            return false;
        }
    }

    private class WebDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not performed in the view; the URL is handed to any app that can view
            // it, and the link is dropped when no app can.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException exc) {
                // no app installed to open the file, ignore it
            }
        }
    }

    private void setupWebView() {
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        this.webView.getSettings().setAllowFileAccess(true);
        // The cache mode is set three times and the last call wins: LOAD_NO_CACHE on KitKat and
        // newer, LOAD_DEFAULT on older versions.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.getSettings().setAppCacheEnabled(false);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        this.webView.getSettings().setBuiltInZoomControls(false);

        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(false);

        this.webView.loadUrl(this.rawUrl);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (shouldOpenExternally(url)) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException exc) {
                        // no app installed to handle the link, ignore it
                    }
                    // Returning true stops the WebView from loading a payment link, even when no
                    // outside app could open it.
                    return true;
                } else {
                    // Plain web links are loaded into this same view; other schemes return false
                    // and are left to the WebView's own handling.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        view.loadUrl(url);
                        return true;
                    } else {
                        return false;
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        this.webView.setWebChromeClient(this.chromeClient);
        this.webView.setDownloadListener(new WebDownloadListener());
    }

    private void updateCloseButton() {
        // The close button appears only when there is web history, because with no history the
        // back button already closes the activity.
        if (this.webView.canGoBack()) {
            this.closeBtn.setVisibility(View.VISIBLE);
        } else {
            this.closeBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        // Reloads the current page every time the activity is paused, including when a payment
        // link has just opened another app.
        webView.reload();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
            this.webView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
