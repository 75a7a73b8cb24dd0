/*
 * Drives the app's screens under Robolectric without a device. Activities are built through their
 * lifecycle, menus are chosen by calling the activity's own menu callbacks, and the main looper is
 * idled or advanced by fixed times so that posted work such as the splash hand-over runs. Started
 * activities are then read back from shadows, and one of those intents is used to build the next
 * screen. Within a test the application's preferences are shared, so a tuning stored by one
 * MainActivity is read by the next one built.
 */
package com.gmail.wesoftlab.guitarscales7;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Prefix of every asset URL a WebView here is expected to load.
     */
    private static final String PAGES = "file:///android_asset/";
    /**
     * Indexed by tuning: entry i is the page for menu item i+1 and pairs with the titles in
     * assertShows, so the order matters. Entry 0 is the page a fresh MainActivity loads.
     */
    private static final String[] TUNING_PAGES = {"index", "index_dropA", "index_upC", "index_1_2_step_down", "index_1_step_down"};

    /**
     * Robolectric's application, used here to reach the preferences and the packed assets.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns a resumed splash; the paused frames set here stay paused for the rest of the test.
     */
    private LoadingActivity splash() {
        // The logo's pulse restarts itself for ever: frames stay paused so that the run ends.
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(LoadingActivity.class).create().start().resume().get();
    }

    /**
     * setup() runs the whole lifecycle up to visible, so the stored or default page is already
     * loaded when this returns.
     */
    private MainActivity scales() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Chooses an entry of the menu that the activity inflates, as the user would. */
    private void choose(MainActivity activity, int id) {
        // onCreateOptionsMenu fills this fresh menu with the activity's items, so findItem
        // resolves the same ids the toolbar would offer.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(id));
        // Idling runs anything the selection posted, such as showing a dialog fragment, before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the chords screen from exactly the intent MainActivity started, so its url extra is
     * the one the menu chose.
     */
    private ChordsActivity openFromMenu(int id) {
        MainActivity activity = scales();
        choose(activity, id);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(ChordsActivity.class, intent).setup().get();
    }

    /**
     * Page and title are checked together because both come from the same index. For tuning 1 this
     * expects index_dropA.html and "GuitarScales 7 | " followed by menu_item2's text.
     */
    private void assertShows(MainActivity activity, int tuning) {
        assertEquals(PAGES + TUNING_PAGES[tuning] + ".html", shadowOf(activity.webView).getLastLoadedUrl());
        int[] names = {R.string.menu_item1, R.string.menu_item2, R.string.menu_item3, R.string.menu_item4, R.string.menu_item5};
        assertEquals("GuitarScales 7 | " + activity.getString(names[tuning]), activity.getTitle().toString());
    }

    @Test
    public void splashIsFullScreenAndPulsesItsLogo() {
        LoadingActivity activity = splash();
        assertFalse(activity.getSupportActionBar().isShowing());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("GuitarScales 7", activity.logo.getText().toString());
        assertEquals(activity.alphaOut, activity.logo.getAnimation());
        // With frames paused the animations never end by themselves, so each end is called by
        // hand. It must start the opposite fade on the logo: out, then in, then out again.
        activity.animationFadeOutListener.onAnimationEnd(activity.alphaOut);
        assertEquals(activity.alphaIn, activity.logo.getAnimation());
        activity.animationFadeInListener.onAnimationEnd(activity.alphaIn);
        assertEquals(activity.alphaOut, activity.logo.getAnimation());
    }

    @Test
    public void splashHandsOverToScalesAfterItsTime() {
        LoadingActivity activity = splash();
        // 5499 ms leaves the hand-over one millisecond short. The stub ad is already loaded by
        // then, because its posted load ran during this idling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5499));
        assertTrue(activity.mInterstitialAd.isLoaded());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The last millisecond reaches 5500 ms. The second read being null shows that MainActivity
        // was started only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pausedSplashWaitsAndHandsOverOnceAfterResume() {
        ShadowChoreographer.setPaused(true);
        // The activity is paused right after setup, before any of its time has passed.
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup().pause();
        // A full 5500 ms while paused must start nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.resume();
        // Another 5500 ms after resume is enough for exactly one hand-over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertEquals(MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void splashWithoutALoadedAdStillHandsOver() {
        LoadingActivity activity = splash();
        // A new stub ad whose loadAd was never called stays unloaded, so the hand-over must happen
        // without an ad being shown.
        activity.mInterstitialAd = new InterstitialAd(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scalesScreenOpensTheStandardPageWithAndAud() {
        MainActivity activity = scales();
        assertShows(activity, 0);
        // getJavascriptInterface returns the object registered under that name, so these checks
        // cover the actual bridge the page scripts use.
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertTrue(activity.webView.getSettings().getDomStorageEnabled());
        assertTrue(shadowOf(activity.webView).getJavascriptInterface("AndAud") instanceof AudioInterface);
    }

    @Test
    public void eachTuningLoadsItsPageAndReopensWithItsTitle() {
        int[] items = {R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5};
        for (int tuning = 0; tuning < items.length; tuning++) {
            // pause() is what stores the choice, and the separately built scales() activity must
            // read it back. Each pass starts from the page that the previous pass stored.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            choose(controller.get(), items[tuning]);
            assertShows(controller.get(), tuning);
            controller.pause();
            assertShows(scales(), tuning);
        }
    }

    @Test
    public void storedPageThatNoTuningMatchesGetsThePlainTitle() {
        // commit() writes at once, so the next scales() finds chords.html as its stored page.
        context.getSharedPreferences(MainActivity.APP_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(MainActivity.APP_PREFERENCES_URL, PAGES + "chords.html").commit();
        MainActivity activity = scales();
        assertEquals(PAGES + "chords.html", shadowOf(activity.webView).getLastLoadedUrl());
        // No tuning page matches, so the title is the bare app name with no separator.
        assertEquals("GuitarScales 7", activity.getTitle().toString());
    }

    @Test
    public void tuningMenuShowsTheAdOnlyOnceItHasLoaded() {
        MainActivity activity = scales();
        // A one-element array lets the anonymous listener update the count.
        final int[] shown = {0};
        activity.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                shown[0]++;
            }
        });
        // The stub's posted load has run by the time the menu is chosen, so show() closes the ad
        // at once and counts one.
        choose(activity, R.id.item2);
        assertEquals(1, shown[0]);
        // The ad is used up and this listener requests no new one.
        choose(activity, R.id.item3);
        assertEquals(1, shown[0]);
    }

    @Test
    public void chordsOpenInTheirOwnScreenWithAndAud() {
        ChordsActivity activity = openFromMenu(R.id.chords);
        assertEquals(PAGES + "chords.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(activity.webView).getJavascriptInterface("AndAud") instanceof AudioInterface);
    }

    @Test
    public void infoOpensInTheChordsScreen() {
        assertEquals(PAGES + "info.html", shadowOf(openFromMenu(R.id.info).webView).getLastLoadedUrl());
    }

    @Test
    public void rateUsOpensTheStorePage() {
        MainActivity activity = scales();
        choose(activity, R.id.rateUs);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.guitarscales7", intent.getDataString());
    }

    @Test
    public void appLinkDialogOpensTheChosenLinkOrJustCloses() {
        MainActivity activity = scales();
        choose(activity, R.id.earLink);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets the dismissal take effect before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        choose(activity, R.id.arpeggiosLink);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's fragment starts it, so it is recorded by the application.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.arpeggiosGuitar", intent.getDataString());
    }

    @Test
    public void andAudPlaysTheNamedNoteFromTheAssets() throws Exception {
        // Asset descriptors are told apart by where they start in the packed assets.
        DataSource.setFileDescriptorTransform((descriptor, offset) -> String.valueOf(offset));
        // Every player reports 600 ms of sound with no preparation delay, so prepare() and start()
        // succeed for any source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Captures the shadow of the player that playSound creates, since AudioInterface keeps no
        // reference to it.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);

        ((AudioInterface) shadowOf(scales().webView).getJavascriptInterface("AndAud")).playSound("Eb");

        // Opens the same asset again. Its descriptor is different but its offset is the same, and
        // the transform above maps that to an equal data source.
        AssetFileDescriptor sound = context.getAssets().openFd("sounds/Eb.wav");
        assertEquals(DataSource.toDataSource(sound.getFileDescriptor(), sound.getStartOffset(), sound.getLength()),
                player[0].getDataSource());
        // STARTED shows that both prepare() and start() ran on the captured player.
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
    }

    @Test
    public void everyPageTheAppOpensIsPacked() throws Exception {
        for (String page : TUNING_PAGES) {
            // open() throws if the asset is missing; closing at once keeps no stream open.
            context.getAssets().open(page + ".html").close();
        }
        context.getAssets().open("chords.html").close();
        context.getAssets().open("info.html").close();
        context.getAssets().open("fretboard.js").close();
    }

    @Test
    public void backClosesTheWholeApp() {
        MainActivity activity = scales();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
