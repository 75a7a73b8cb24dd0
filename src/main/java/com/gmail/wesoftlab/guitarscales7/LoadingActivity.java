/*
 * Shows a full-screen splash with a pulsing logo while an interstitial ad loads, then hands over
 * to MainActivity. A task posted on the shared handler waits TIME_OUT milliseconds, then shows the
 * ad if it has loaded or else starts MainActivity and finishes. When a shown ad is closed, its
 * listener does the same handover. Pausing clears the handler's pending tasks and resuming posts a
 * fresh one, so the wait restarts each time the screen comes back. The two fade listeners start
 * each other's animation to keep the logo looping.
 */
package com.gmail.wesoftlab.guitarscales7;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class LoadingActivity extends AppCompatActivity {
    TextView logo;
    Animation alphaIn, alphaOut;
    /**
     * Delay in milliseconds from each post to the handover: 5500 means 5.5 seconds.
     */
    private static int TIME_OUT = 5500;
    InterstitialAd mInterstitialAd;
    Intent intent;
    /**
     * Built with the activity on the main thread, so its delayed tasks run there, where starting
     * activities and showing the ad are done.
     */
    Handler handler = new Handler();

    @Override
    protected void onPause() {
        super.onPause();
        logo.clearAnimation();
        // Drops the pending handover so it cannot fire over another screen; onResume posts it again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for a fresh ad on every resume, giving it the whole delay to finish loading.
        requestNewInterstitial();
        // Replaces the handover that onCreate posted, so only one is pending.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // If the ad is still loading at the deadline, the app moves on without it rather
                // than waiting longer.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();

                } else {
                    startActivity(intent);
                    finish();
                }
            }
        }, TIME_OUT);

        // Once the ad is shown, closing it is the only way forward: load another ad, open
        // MainActivity and finish so the back button cannot return to the splash.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before super.onCreate and setContentView add content,
        // or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_loading);

        mInterstitialAd = new InterstitialAd(this);
        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        logo = findViewById(R.id.logo);
        alphaIn = AnimationUtils.loadAnimation(this, R.anim.in_alpha);
        alphaOut = AnimationUtils.loadAnimation(this, R.anim.out_alpha);
        alphaIn.setAnimationListener(animationFadeInListener);
        alphaOut.setAnimationListener(animationFadeOutListener);
        // Starts with a fade-out; the fade-out listener then starts the fade-in, which starts the
        // fade-out again.
        logo.startAnimation(alphaOut);
        // Built once and reused by the timeout path and the ad-closed path.
        intent = new Intent(this, MainActivity.class);

        requestNewInterstitial();

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();

                } else {
                    startActivity(intent);
                    finish();
                }
            }
        }, TIME_OUT);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Loads a default AdRequest into the shared interstitial; isLoaded becomes true only after the
     * load succeeds.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

    // Fade-in and fade-out alternate so the logo keeps pulsing
    Animation.AnimationListener animationFadeInListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            logo.startAnimation(alphaOut);
        }
    };


    /**
     * Ending a fade-out starts a fade-in, closing the loop with the listener above.
     */
    Animation.AnimationListener animationFadeOutListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            logo.startAnimation(alphaIn);
        }
    };
}
