/*
 * Walks the app as a chain of screens. Each screen is built from the intent the previous one
 * started, and its title and any WebView page are printed. The loop ends at the first screen that
 * starts nothing within 5500 ms.
 */
package com.gmail.wesoftlab.guitarscales7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: launches the manifest's launcher activity as a launcher would, lets
 * the splash's time pass and prints each screen the app reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        // The logo's pulse restarts itself for ever: without paused frames the run would not end.
        ShadowChoreographer.setPaused(true);
        Context app = RuntimeEnvironment.getApplication();
        // The manifest's launcher entry gives the first intent. If there is none, the loop never
        // runs and nothing is printed.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            // Relies on every started intent naming its activity class through its component.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).create().start().resume().get();
            // Screens without the webView id print only their title.
            View page = activity.findViewById(R.id.webView);
            System.out.println(screen.getSimpleName() + " | title: " + activity.getTitle()
                    + (page == null ? "" : " | page: " + shadowOf((WebView) page).getLastLoadedUrl()));
            // 5500 ms is the splash's hand-over time as AppTest measures it. A screen that starts
            // nothing in that time leaves the next read null.
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(5500));
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
