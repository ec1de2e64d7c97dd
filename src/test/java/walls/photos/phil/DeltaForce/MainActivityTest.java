/*
 * Drives MainActivity under Robolectric and checks it only through side effects: ad calls as log
 * lines from the StartAppAd stub, pages as the drawable resource of the visible pager child, the
 * wallpaper through the shadow WallpaperManager, and links and prompts through started intents and
 * alert dialogs. ShadowLog keeps entries until cleared, so tests clear it before the step whose
 * ads they count. Timed ads come from Timer threads, so tests wait on those threads and then idle
 * the main looper before counting.
 */
package walls.photos.phil.DeltaForce;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Counts StartAppAd entries whose message equals the event exactly, since the last
     * ShadowLog.clear; a message with extra text is not counted.
     */
    static long logged(String event) {
        return ShadowLog.getLogsForTag("StartAppAd").stream().filter(log -> log.msg.equals(event)).count();
    }

    // An ad timer waits out its 45 s once its first tick is posted.
    static void awaitFirstTicks() throws InterruptedException {
        // Polls every 10 ms, at most 500 times (about 5 s), until no Timer- thread is outside
        // TIMED_WAITING; on timeout it returns quietly, so a later assertion is what fails, and
        // timers left by earlier activities must be waiting too.
        for (int i = 0; i < 500 && Thread.getAllStackTraces().keySet().stream().anyMatch(
                t -> t.getName().startsWith("Timer-") && t.getState() != Thread.State.TIMED_WAITING); i++) {
            Thread.sleep(10);
        }
    }

    /**
     * findViewsWithText matches text that contains the string, ignoring case; the first match is
     * clicked, and an empty result throws IndexOutOfBoundsException.
     */
    static void click(MainActivity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    // The drawable of the page that lies in the pager's window.
    static int imageOnScreen(ViewPager pager) {
        // Neighbouring pages are children laid side by side; the shown one has its left edge at
        // the scroll offset, e.g. page 1 of width w sits at w when scrollX is w. Returning 0 means
        // no child matched.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX() && page.findViewById(R.id.image) != null) {
                return shadowOf(((ImageView) page.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
            }
        }
        return 0;
    }

    @Test
    public void launchShowsTheFirstWallpaperAndItsTitle() {
        ViewPager pager = launch().findViewById(R.id.Viewpager);
        // Position 0 carries ii1 while its title reads 0, so drawables count from 1 and titles
        // from 0.
        assertEquals(R.drawable.ii1, imageOnScreen(pager));
        ViewGroup titles = (ViewGroup) pager.getChildAt(0);
        assertEquals("0 (Swipe Image)", ((TextView) titles.getChildAt(1)).getText().toString());
    }

    @Test
    public void browsingShowsEachPageAndAnAdOnEveryFourth() {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = app.get().findViewById(R.id.Viewpager);
        // Drops the launch's own log lines so only the page changes are counted.
        ShadowLog.clear();
        pager.setCurrentItem(2);
        assertEquals(0, logged("showAd"));
        // Position 3, the fourth page, is the first to show an ad; position 2 shows none.
        pager.setCurrentItem(3);
        assertEquals(1, logged("showAd"));
        // Jumps without smooth scrolling; idling lets layout place the page so its left edge meets
        // scrollX. Position 27 carries ii28, one above its index.
        pager.setCurrentItem(27, false);
        shadowOf(getMainLooper()).idle();
        assertEquals(R.drawable.ii28, imageOnScreen(pager));

        // A rotation rebuilds the pages from their saved state.
        app.recreate();
        // Idling finishes layout of the recreated pager before it is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(R.drawable.ii28, imageOnScreen(app.get().findViewById(R.id.Viewpager)));
    }

    @Test
    public void setWallpaperSetsThePageOnScreen() throws Exception {
        MainActivity activity = launch();
        ((ViewPager) activity.findViewById(R.id.Viewpager)).setCurrentItem(1, false);
        // Cleared after the page change so only the click's ads are counted.
        ShadowLog.clear();
        click(activity, "Set wallpaper");
        assertEquals(1, logged("showAd"));
        WallpaperManager wallpapers = WallpaperManager.getInstance(activity);
        // The bitmap can appear after the click returns, so this polls up to 500 times at 10 ms;
        // position 1 should yield ii2.
        for (int i = 0; i < 500 && shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) == null; i++) {
            Thread.sleep(10);
        }
        Bitmap wallpaper = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(R.drawable.ii2, shadowOf(wallpaper).getCreatedFromResId());
    }

    @Test
    public void moreAppsOpensTheDeveloperPage() {
        MainActivity activity = launch();
        click(activity, "More apps");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Sample Studio", intent.getDataString());
    }

    @Test
    public void everyFourthRunAsksForARating() {
        // Each launch adds a run; runs one to three show no dialog and the fourth prompts.
        for (int run = 1; run <= 3; run++) {
            launch();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        MainActivity activity = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate?", shadowOf(dialog).getTitle().toString());
        // Declining dismisses the dialog and starts no activity; idling lets the dismissal run.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Called directly to reach the positive button without four more launches; accepting opens
        // the app's store page.
        activity.showRateDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("market://details?id=walls.photos.phil.DeltaForce",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void timedAdsShowOnlyWhileInFront() throws Exception {
        ActivityController<MainActivity> front = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        awaitFirstTicks();
        shadowOf(getMainLooper()).idle();
        // Counted since the test began, as nothing here clears the log first.
        assertEquals(1, logged("showAd"));
        front.pause();
        assertEquals(1, logged("onPause"));

        // Paused before its tick runs; clearing after the wait and then idling shows that a tick
        // reaching a paused activity shows no ad.
        Robolectric.buildActivity(MainActivity.class).create().start().resume().pause();
        awaitFirstTicks();
        ShadowLog.clear();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, logged("showAd"));

        MainActivity leaving = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        // Leaving with back likewise keeps the tick from showing an ad, and the stub logs
        // onBackPressed once.
        leaving.onBackPressed();
        awaitFirstTicks();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, logged("showAd"));
        assertEquals(1, logged("onBackPressed"));

        // The snapshot taken before setup tells this activity's timer apart from any left by
        // earlier ones.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class).setup();
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).findFirst().get();
        // Recreating destroys the old activity; the join waits up to 5 s and the timer thread must
        // then be dead.
        rotated.recreate();
        timer.join(5000);
        assertFalse(timer.isAlive());
    }
}
