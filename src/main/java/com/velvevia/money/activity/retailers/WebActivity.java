/*
 * Shows one bank's web page in a WebView, chosen by the integer extra "item" that the starting
 * intent must carry. onCreate sets up the toolbar with a back arrow, reads the index, and enables
 * JavaScript. It attaches a client that shows load errors as a toast, then loads the page and
 * toolbar title for that index. Indices outside 0 to 10 load nothing and leave the view blank. The
 * Up button finishes the activity.
 */
package com.velvevia.money.activity.retailers;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvevia.money.R;

public class WebActivity extends AppCompatActivity {
    /**
     * Position of the chosen bank, from 0 to 10. It is read once in onCreate.
     */
    int bankIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // getExtras() returns null when the intent has no extras, and then this line throws. If
        // extras exist but lack "item", getInt returns 0 and the first page is loaded.
        bankIndex = extras.getInt("item");

        WebView webview = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        // JavaScript is turned on because the loaded pages may need scripts to run their forms.
        webSettings.setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(WebActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            // The request-based callback exists only from API level 23. It unpacks the error code,
            // description and URL into the older overload, so both paths show the same toast.
            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Redirect to deprecated method, so you can use it in all SDK versions
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl()
                        .toString());
            }
        });

        // Each index is checked by its own if, and at most one matches. For example, an index of 3
        // sets the fourth title and loads the fourth address.
        if (bankIndex == 0) {
            toolbar.setTitle("CBI Bank");
            webview.loadUrl("https://www.centralbank.net.in/servlet/ibs.onlineAccountOpening.servlets.IBSOnlineACOpeningServlet?HandleID=NewUser");
        }

        if (bankIndex == 1) {
            toolbar.setTitle("ICICI Bank");
            webview.loadUrl("https://www.icicibank.com/Personal-Banking/account-deposit/personal-banking-accounts-deposits.page?");
        }
        if (bankIndex == 2) {
            toolbar.setTitle("Axis Bank");
            webview.loadUrl("https://www.axisbank.com/retail/accounts");
        }
        if (bankIndex == 3) {
            toolbar.setTitle("Kotak Bank");
            webview.loadUrl("https://www.kotak.com/811-savingsaccount-ZeroBalanceAccount/811/ahome2.action");
        }

        if (bankIndex == 4) {
            toolbar.setTitle("UBI Bank");
            webview.loadUrl("https://icmt.unionbankofindia.co.in/account/");
        }

        if (bankIndex == 5) {
            toolbar.setTitle("RBL Bank");
            webview.loadUrl("https://abacus.rblbank.com/rbl/DigiAqui/default/index.html");
        }
        if (bankIndex == 6) {
            toolbar.setTitle("IDFC Bank");
            webview.loadUrl("https://www.idfcbank.com/content/idfcsecure/en/AadharConsent.html");
        }
        if (bankIndex == 7) {
            toolbar.setTitle("Indusind Bank");
            webview.loadUrl("https://myaccount.indusind.com/SavingsAccount/index.aspx");
        }
        if (bankIndex == 8) {
            toolbar.setTitle("HDFC Bank");
            webview.loadUrl("https://apply.hdfcbank.com/SavingsAccount/Login");
        }
        if (bankIndex == 9) {
            toolbar.setTitle("IDBI Bank");
            webview.loadUrl("https://www.idbibank.in/onlinesavingaccount/default.aspx");
        }
        if (bankIndex == 10) {
            toolbar.setTitle("Andhra Bank");
            webview.loadUrl("https://customer.andhrabank.in/onlinesb/SBAcct.aspx");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow has the id android.R.id.home. It closes this screen and returns
        // to the activity that started it.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        // Any other menu item is passed to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
