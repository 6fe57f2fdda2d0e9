/*
 * Full-screen in-app browser whose toolbar has an Up arrow in place of a drawer toggle. Both Up
 * and Back close it outright.
 */
package com.sydarix.germany.news;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydarix.germany.R;
import com.sydarix.germany.a.activity.Activity_Parent;

/**
 * Shows the page given by the String extra "url" in a WebView below the app's toolbar. Links
 * followed on the page stay in this WebView.
 */
public class ActivityWebView extends Activity_Parent {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null drops saved state, so after recreation the page loads fresh from the intent
        // extra.
        super.onCreate(null);
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Without the extra the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_web_view);
    }

    @Override
    protected void initNavigationDrawer() {
        // This hook sets up only the toolbar, with an Up arrow in place of a drawer toggle.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Closes at once instead of stepping back through pages visited inside the WebView.
        finish();
    }
}
