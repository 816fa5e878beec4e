/*
 * Loads the qr_link extra into a WebView with JavaScript enabled, under a toolbar title that a
 * subclass can change by overriding getTitleText.
 */
package com.games.smartbukiuser.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.games.smartbukiuser.R;

/**
 * Shows the UPI gateway's payment page, the "qr_link" extra, for the order "upigatewayid". The
 * gateway takes the payment and credits the wallet itself.
 */
public class UpigatewayActivity extends BaseActivity {

    WebView wvPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_page);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // AllupipayActivity overrides getTitleText, and only this title changes.
        getSupportActionBar().setTitle(getTitleText());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        wvPayment = findViewById(R.id.wvPayment);
        wvPayment.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links and redirects from the page inside this WebView
        // instead of handing them to a browser.
        wvPayment.setWebViewClient(new WebViewClient());
        wvPayment.loadUrl(getIntent().getStringExtra("qr_link"));
    }

    /**
     * The default title, and the only hook a subclass overrides.
     */
    protected String getTitleText() {
        return "UPI Gateway";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
