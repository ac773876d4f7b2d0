/*
 * Drives the splash and home screens, the More screen and its dialogs, the privacy page, the
 * Firebase services and the gestures library's FloatAnimator under Robolectric, on a paused main
 * looper. Time passes only through idle, which moves the looper clock so that delayed tasks, such
 * as the splash handoff and the back-press window, run on cue. Screens are built with Robolectric
 * controllers. Each intent a screen starts is read back from its shadow and, where a test follows
 * it, used to build the next screen.
 */
package com.app.sticki;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alexvasilkov.gestures.animation.FloatAnimator;
import com.app.sticki.NewPackage.ActivityMore;
import com.app.sticki.NewPackage.HomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, the More screen, the privacy page, push messages and FloatAnimator.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Advances the main looper's clock by millis and runs every task due by then, so a task posted
     * 3000 ms ahead needs idles that add up to 3000.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Gathers text depth-first in child order. A TextView ends the walk on its branch, and views
     * that are neither kind add nothing, so get(0) is the first text under a tile.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void splashMakesFoldersThenOpensHomeWithItsTiles() {
        // setup runs create, start and resume, so the folders must already exist before any delay
        // passes.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(new File(Constants.DIRECTORY_PATH).isDirectory());
        assertTrue(new File(Constants.STICKERS_ROOT).isDirectory());

        // The handoff is timed: nothing has started after 2900 ms, and the home screen has started
        // by 3000 ms.
        idle(2900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Home is built from the intent the splash actually sent, not from a fresh one.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, next).setup().get();
        int[] tiles = {R.id.RL_AppStickers, R.id.RL_Status, R.id.RL_Gallery, R.id.RL_More, R.id.RL_Cleaner, R.id.RL_WhatsappDirect};
        for (int tile : tiles) {
            View view = home.findViewById(tile);
            assertTrue(view.isShown());
            assertFalse(texts(view).get(0).isEmpty());
        }
    }

    @Test
    public void homeLeavesOnlyOnASecondBackWithinTwoSeconds() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // The first back only arms the exit and shows a toast.
        home.onBackPressed();
        assertEquals("Please click back again to exit", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // After 2000 ms the window has closed, so this back counts as a first one again and starts
        // nothing.
        idle(2000);
        home.onBackPressed();
        assertNull(shadowOf(home).getNextStartedActivity());

        // Straight after, the second back leaves by starting the launcher's home screen.
        home.onBackPressed();
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    /**
     * Opens More through the home tile, so it gets whatever the home screen puts into its intent.
     */
    private ActivityMore openMore() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.RL_More).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityMore.class, intent).setup().get();
    }

    @Test
    public void moreSharesRatesAndOpensPrivacyPolicy() {
        ActivityMore more = openMore();
        assertEquals("More", ((TextView) more.findViewById(R.id.tv_HeaderName)).getText().toString());

        // Share sends plain text that ends with the store link for this package.
        more.findViewById(R.id.LL_Share).performClick();
        Intent share = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.app.sticki"));

        // With a market app the store opens in it; without one the web page opens instead.
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new android.content.pm.ActivityInfo();
        market.activityInfo.packageName = "market.app";
        market.activityInfo.name = "Market";
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.app.sticki"));
        // The fake market app is registered for both the market intent and the web store intent,
        // so either one can resolve.
        shadowOf(more.getPackageManager()).addResolveInfoForIntent(marketIntent, market);
        shadowOf(more.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.app.sticki")), market);
        // With activity checks on, starting an intent that nothing resolves throws, and that is
        // how the screen is pushed onto its fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        more.findViewById(R.id.LL_RateUs).performClick();
        assertEquals("market", shadowOf(more).getNextStartedActivity().getData().getScheme());

        // With the market app removed, only the web intent resolves, so Update falls back to the
        // https page.
        shadowOf(more.getPackageManager()).removeResolveInfosForIntent(marketIntent, "market.app");
        more.findViewById(R.id.LL_Update).performClick();
        assertEquals("https", shadowOf(more).getNextStartedActivity().getData().getScheme());
        // Checks are turned off again for the rest of the test.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        more.findViewById(R.id.LL_PrivacyPolicy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutDialogShowsAndCancelCloses() {
        ActivityMore more = openMore();
        more.findViewById(R.id.LL_AboutUs).performClick();
        // The About dialog is the latest dialog shown, and its text is read from its whole decor
        // view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> texts = texts(dialog.getWindow().getDecorView());
        assertTrue(texts.contains("About Us"));
        // The version text must match exactly, newline and trailing space included.
        assertTrue(texts.contains("Sticki V2.0.1\nby Sample Studio "));

        assertTrue(texts.contains("Cancel"));
        // Only touchable views are scanned; the Button reading Cancel is clicked, and that click
        // must dismiss the dialog.
        for (View view : dialog.getWindow().getDecorView().getTouchables()) {
            if (view instanceof Button && "Cancel".contentEquals(((Button) view).getText())) {
                view.performClick();
            }
        }
        assertFalse(dialog.isShowing());
    }

    @Test
    public void moreWithAdsThatServeNothingRunsItsWholeLifecycle() {
        // No intent is passed, and the screen must still run through pause, stop and destroy
        // without an exception while its ads serve nothing.
        ActivityController<ActivityMore> controller = Robolectric.buildActivity(ActivityMore.class).setup();
        controller.pause().stop().destroy();
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void privacyPolicyLoadsItsPageKeepsLinksAndHidesBarAtFull() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView1);
        ProgressBar progressBar = activity.findViewById(R.id.progressBar);
        // The page is loaded during setup, and the WebView records it as its last URL.
        assertEquals("http://www.policy-site.example/privacy-policy/", shadowOf(webView).getLastLoadedUrl());
        // A device loads that http:// page only when the app allows clear-text traffic.
        assertTrue((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) != 0);

        // The client returns true and loads the link in this same WebView, so followed links stay
        // inside the screen.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://other.example/"));
        assertEquals("http://other.example/", shadowOf(webView).getLastLoadedUrl());

        // At 100 the bar hides; a later, lower value shows it again with that progress, so the bar
        // follows the callbacks in order.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progressBar.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        assertEquals(40, progressBar.getProgress());
    }

    @Test
    public void pushMessageAndTokenRefreshReachTheServices() {
        // Logs are cleared so that only this test's entries are compared.
        ShadowLog.clear();
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender-1").putExtra("gcm.notification.body", "New packs are here");
        // The first message has a notification body and the second has only a sender, so the
        // second logs just its From line.
        Robolectric.buildService(FirebaseMessagingService.class, push).create().startCommand(0, 1);
        Robolectric.buildService(FirebaseMessagingService.class, new Intent().putExtra("from", "sender-2"))
                .create().startCommand(0, 2);
        Robolectric.buildService(FirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 3);

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only DEBUG entries whose tag starts with Firebase count, kept in the order they were
            // logged.
            if (item.type == Log.DEBUG && item.tag.startsWith("Firebase")) {
                logged.add(item.msg);
            }
        }
        assertEquals(Arrays.asList("From: sender-1", "Notification Message Body: New packs are here",
                "From: sender-2", "Token Value: [received]"), logged);
    }

    @Test
    public void floatAnimatorMovesSnapsToTheEndAndStops() {
        // Halfway through a 100 ms run from 10 to 20 the value is about 15, and update reports
        // true while the run lasts.
        FloatAnimator animator = new FloatAnimator();
        animator.setDuration(100);
        animator.start(10f, 20f);
        idle(50);
        assertTrue(animator.update());
        assertEquals(15f, animator.getValue(), 0.01f);
        // At the full duration update returns false and the value lands exactly on 20.
        idle(50);
        assertFalse(animator.update());
        assertEquals(20f, animator.getValue(), 0f);
        assertTrue(animator.isFinished());

        // After 25 ms of a run from 0 to 100, stop freezes the value where it is, and later time
        // and updates change nothing.
        animator.start(0f, 100f);
        idle(25);
        animator.update();
        float frozen = animator.getValue();
        animator.stop();
        idle(100);
        assertFalse(animator.update());
        assertEquals(frozen, animator.getValue(), 0f);
    }
}
