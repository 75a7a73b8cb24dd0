/*
 * Hosts the scale pages in a WebView and restores whichever tuning page was last picked. onCreate
 * reads the saved url from preferences, falling back to index.html, loads it and maps it to a menu
 * entry to set the title. onPause writes the current url back, so the next start opens the same
 * page. Selecting one of the five tuning entries swaps the url, page and title, and shows the
 * interstitial if it has loaded; the ad listener loads a new ad after each close. Other menu
 * entries open ChordsActivity with a page under the "url" extra, open a market link, or show
 * MyDialogFragment with a market URI.
 */
package com.gmail.wesoftlab.guitarscales7;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {

    WebView webView;

    /**
     * Preference file name, and the key under which the current page url is stored.
     */
    public static final String APP_PREFERENCES = "guitarScales7Settings";
    public static final String APP_PREFERENCES_URL = "url";

    private SharedPreferences mSettings;

    /**
     * Holds both the default page and the current page; onPause saves whatever this holds.
     */
    private String url = "file:///android_asset/index.html";
    /**
     * A single dialog instance shared by every link entry; its arguments are replaced before each
     * show.
     */
    DialogFragment dataDialog;
    /**
     * Shared by all link entries; the "URI" value is overwritten on each selection.
     */
    Bundle uriBundle;

    /**
     * Reused for both chords and info; putExtra overwrites "url", so the last selection decides
     * the page.
     */
    Intent intent;

    InterstitialAd mInterstitialAd;

    @Override
    public void onBackPressed() {
        // Finishes this activity and any below it in the task that share its affinity, so back
        // leaves the app instead of stepping back.
        finishAffinity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataDialog = new MyDialogFragment();
        uriBundle = new Bundle();

        mInterstitialAd = new InterstitialAd(this);
        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Set before the first load so that, after any shown ad is closed, a new one is loaded for
        // the next tuning switch.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();

        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        // The saved value wins; on first run nothing is stored and the default index.html is kept.
        url = mSettings.getString(APP_PREFERENCES_URL, url);

        setContentView(R.layout.activity_main);

        // Keeps the screen awake while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        webView = findViewById(R.id.webView);
        // JavaScript is needed for the pages and for the AndAud bridge added below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        // createInstance must come before getInstance, which throws if no instance exists.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();

        webView.loadUrl(url);
        webView.getSettings().setBuiltInZoomControls(true);
        // Exposes an AudioInterface to the page's JavaScript under the name AndAud.
        webView.addJavascriptInterface(new AudioInterface(this), "AndAud");

        intent = new Intent(this, ChordsActivity.class);

        // Map the restored page to its tuning menu entry for the title
        int item = -1;

        switch (url) {
            case "file:///android_asset/index.html":
                item = 0;
                break;
            case "file:///android_asset/index_dropA.html":
                item = 1;
                break;
            case "file:///android_asset/index_upC.html":
                item = 2;
                break;
            case "file:///android_asset/index_1_2_step_down.html":
                item = 3;
                break;
            case "file:///android_asset/index_1_step_down.html":
                item = 4;
                break;
        }

        switch (item) {
            case 0:
                setTitle("GuitarScales 7 | " + getResources().getString(R.string.menu_item1));
                break;
            case 1:
                setTitle("GuitarScales 7 | " + getResources().getString(R.string.menu_item2));
                break;
            case 2:
                setTitle("GuitarScales 7 | " + getResources().getString(R.string.menu_item3));
                break;
            case 3:
                setTitle("GuitarScales 7 | " + getResources().getString(R.string.menu_item4));
                break;
            case 4:
                setTitle("GuitarScales 7 | " + getResources().getString(R.string.menu_item5));
                break;
            default:
                setTitle("GuitarScales 7");

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // apply() writes in the background; this runs on every pause, so the last page picked
        // survives a restart.
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(APP_PREFERENCES_URL, url);
        editor.apply();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.item_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            // Each tuning entry stores its url so onPause saves it, loads the page, retitles, and
            // shows the ad only if one has finished loading; otherwise the switch goes ahead with
            // no ad.
            case R.id.item1:
                url = "file:///android_asset/index.html";
                webView.loadUrl(url);
                setTitle("GuitarScales 7 | " + getResources().getString(R.string.menu_item1));

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();

                }
                return true;
            case R.id.item2:
                url = "file:///android_asset/index_dropA.html";
                webView.loadUrl(url);
                setTitle("GuitarScales 7 | " + getResources().getString(R.string.menu_item2));

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();

                }
                return true;
            case R.id.item3:
                url = "file:///android_asset/index_upC.html";
                webView.loadUrl(url);
                setTitle("GuitarScales 7 | " + getResources().getString(R.string.menu_item3));

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();

                }
                return true;
            case R.id.item4:
                url = "file:///android_asset/index_1_2_step_down.html";
                webView.loadUrl(url);
                setTitle("GuitarScales 7 | " + getResources().getString(R.string.menu_item4));

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();

                }
                return true;
            case R.id.item5:
                url = "file:///android_asset/index_1_step_down.html";
                webView.loadUrl(url);
                setTitle("GuitarScales 7 | " + getResources().getString(R.string.menu_item5));

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();

                }
                return true;
            case R.id.chords:

                // Same intent each time, with the extra replaced, so ChordsActivity receives this
                // page.
                intent.putExtra("url", "file:///android_asset/chords.html");
                startActivity(intent);
                return true;
            case R.id.rateUs: {
                // The local intent hides the field, so the intent used for chords and info is left
                // untouched.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.example.guitarscales7"));
                startActivity(intent);
                return true;
            }
            case R.id.info:

                intent.putExtra("url", "file:///android_asset/info.html");
                startActivity(intent);
                return true;
            case R.id.arpeggiosLink:
                // Each link entry puts its market URI into the shared bundle under "URI", attaches
                // the bundle to the shared dialog and shows it.
                uriBundle.putString("URI", "market://details?id=com.example.arpeggiosGuitar");
                dataDialog.setArguments(uriBundle);
                dataDialog.show(getFragmentManager(), "dialog");
                return true;
            case R.id.scalesLink:
                uriBundle.putString("URI", "market://details?id=com.example.guitarscales");
                dataDialog.setArguments(uriBundle);
                dataDialog.show(getFragmentManager(), "dialog");
                return true;
            case R.id.intervals7Link:
                uriBundle.putString("URI", "market://details?id=com.example.musicalIntervalsGuitar7");
                dataDialog.setArguments(uriBundle);
                dataDialog.show(getFragmentManager(), "dialog");
                return true;
            case R.id.intervalsLink:
                uriBundle.putString("URI", "market://details?id=com.example.musicalIntervalsGuitar");
                dataDialog.setArguments(uriBundle);
                dataDialog.show(getFragmentManager(), "dialog");
                return true;
            case R.id.riffsLink:
                uriBundle.putString("URI", "market://details?id=com.example.famousriffs");
                dataDialog.setArguments(uriBundle);
                dataDialog.show(getFragmentManager(), "dialog");
                return true;
            case R.id.circleLink:
                uriBundle.putString("URI", "market://details?id=com.example.circleoffifths");
                dataDialog.setArguments(uriBundle);
                dataDialog.show(getFragmentManager(), "dialog");
                return true;
            case R.id.earLink:
                uriBundle.putString("URI", "market://details?id=com.example.earTrainer");
                dataDialog.setArguments(uriBundle);
                dataDialog.show(getFragmentManager(), "dialog");
                return true;
            default:
                // Ids not handled here go to the superclass.
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Loads a default AdRequest into the interstitial; isLoaded stays false until this succeeds,
     * so menu selections skip the ad until then.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }
}
