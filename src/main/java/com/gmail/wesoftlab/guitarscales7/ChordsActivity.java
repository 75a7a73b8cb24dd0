/*
 * A second web screen on the main layout's WebView. It lets page scripts run with DOM storage and
 * reach note playback through AndAud, then loads whatever URL the starting intent carries.
 */
package com.gmail.wesoftlab.guitarscales7;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the asset page named by the intent's "url" extra (chords or info), with the same
 * JavaScript and AndAud setup as MainActivity.
 */
public class ChordsActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(new AudioInterface(this), "AndAud");
        // The URL comes only from the intent, and AppTest reaches this screen with chords.html and
        // info.html from MainActivity's menu.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
