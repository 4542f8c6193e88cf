/*
 * Robolectric tests of MainActivity covering start-up, the banner's AdMob fallback, search,
 * streaming from result rows and downloading. Searches go to a local SongSite that the app reaches
 * as its HTTP proxy, and each asynchronous step is settled by finishTasks before anything is
 * asserted. The static helpers are shared with the other activity tests, and tearDown undoes the
 * process-wide proxy properties and ad failure switch.
 */
package com.calrovan.musiccloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import songsite.SongSite;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private SongSite site;

    @After
    public void tearDown() {
        AdSettings.answerWithError(false);
        // Only a test that started the site set the proxy properties; leaving them would send
        // later tests' HTTP to a closed port.
        if (site != null) {
            site.stop();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** Starts the app with the song site's stand-in as its HTTP proxy, submits query and waits for its page. */
    MainActivity searchThroughSite(String query) throws Exception {
        // Port 0 takes any free port, read back with getPort; the catalog path is relative to the
        // directory the tests run in.
        site = new SongSite(0, Paths.get("stubs/songsite/catalog.tsv"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(site.getPort()));
        MainActivity activity = start();
        activity.onQueryTextSubmit(query);
        finishTasks();
        return activity;
    }

    static View row(MainActivity activity, int position) {
        // The adapter builds the row with no view to reuse, so it can be inspected and clicked
        // without a layout pass.
        return activity.resultList.getAdapter().getView(position, null, activity.resultList);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int shown(View button) {
        // Tells the play and stop icons apart by the drawable resource the background was created
        // from.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    /** Waits for the AsyncTasks started so far, then runs what they posted to the main looper. */
    static void finishTasks() throws InterruptedException {
        // SERIAL_EXECUTOR runs one task at a time in submission order, so this countdown runs only
        // after every task queued on it before has finished.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Results the tasks posted to the main looper, such as onPostExecute, run only when the
        // test thread idles it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String log(String tag) {
        StringBuilder lines = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.append(item.msg).append('\n');
        }
        return lines.toString();
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startShowsListTracksScreenAndAsksForStorage() {
        MainActivity activity = start();

        assertTrue(activity.getApplication() instanceof GoogleAnalyticsApplication);
        assertTrue(activity.findViewById(R.id.listView).isShown());
        assertNotNull(activity.getSupportActionBar());
        // The Tracker logs the hit map and then the screen name, so this checks that a screen-view
        // hit was sent with the main title as its screen name.
        assertTrue(log("Analytics").contains("screenview} screen " + activity.getString(R.string.title_activity_main)));
        assertEquals(2909, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void bannerFallsBackToAdMobWhenFacebookFails() {
        MainActivity activity = start();
        ViewGroup container = activity.findViewById(R.id.adViewContainer);
        View last = container.getChildAt(container.getChildCount() - 1);
        assertTrue(last instanceof com.facebook.ads.AdView);
        assertTrue(log("FacebookAds").contains("load banner"));
        assertEquals("", log("AdMob"));

        // Clearing the log counts only the second start; with Facebook loads answering onError,
        // that start makes exactly one AdMob banner load.
        ShadowLog.clear();
        AdSettings.answerWithError(true);
        start();
        assertEquals("load banner\n", log("AdMob"));
    }

    @Test
    public void searchListsOneRowPerMatchingSong() throws Exception {
        MainActivity activity = searchThroughSite("blue rain");
        assertEquals(2, activity.resultList.getAdapter().getCount());
        View row = row(activity, 1);
        assertEquals("Rain on the Roof", text(row, R.id.songtext));
        assertEquals("Blue Harbour", text(row, R.id.authortext));
        assertEquals("2:48", text(row, R.id.musiccloud));

        // The page loads off the UI thread, so the old rows stay until it comes.
        activity.onQueryTextSubmit("nothing");
        assertEquals(2, activity.resultList.getAdapter().getCount());
        finishTasks();
        assertEquals(0, activity.resultList.getAdapter().getCount());
    }

    @Test
    public void playStreamsTheRowSwitchesRowsAndStops() throws Exception {
        // Every data source gets default media info, so the shadow player prepares and plays the
        // site's URLs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MainActivity activity = searchThroughSite("blue rain");
        View first = row(activity, 0).findViewById(R.id.playstop);
        View second = row(activity, 1).findViewById(R.id.playstop);
        first.performClick();
        // Playback is checked only after finishTasks, so any work the click queued or posted has
        // finished.
        finishTasks();
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.stop, shown(first));

        // Tapping another row while one plays moves the player to that row's URL; the first button
        // returns to play and the second shows stop.
        second.performClick();
        finishTasks();
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(activity.downloadUrls.get(1)), shadowOf(MainActivity.mediaPlayer).getDataSource());
        assertEquals(R.drawable.play, shown(first));
        assertEquals(R.drawable.stop, shown(second));

        // A tap on the playing row stops at once, with no wait, and the next tap starts it again.
        second.performClick();
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play, shown(second));
        second.performClick();
        finishTasks();
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.stop, shown(second));

        // A stream still buffering when another row is tapped leaves the player refusing the next.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity.downloadUrls.get(0)), new IllegalStateException());
        first.performClick();
        finishTasks();
        // The refused source must not leave the progress dialog showing.
        assertFalse(MainActivity.progressDialog.isShowing());

        second.performClick();
        finishTasks();
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        activity.onBackPressed();
        assertFalse(MainActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void downloadWritesTheSongAndPostsANotificationToOpenIt() throws Exception {
        MainActivity activity = searchThroughSite("night");
        row(activity, 0).findViewById(R.id.downbtn).performClick();
        finishTasks();

        // The expected bytes are fetched through the same proxy, so the file is compared with what
        // the site serves for that URL.
        byte[] served = new URL(activity.downloadUrls.get(0)).openStream().readAllBytes();
        assertArrayEquals(served, Files.readAllBytes(new File(activity.getFilesDir(), "MusicCloud/Night_Day.mp3").toPath()));
        Intent open = shadowOf(shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The intent opens the file through the app's content provider rather than a file path,
        // typed audio/mp3.
        assertEquals("content://com.calrovan.musiccloud.provider/files/Night_Day.mp3", open.getData().toString());
        assertEquals("audio/mp3", open.getType());

        activity.getSystemService(NotificationManager.class).cancelAll();
        // With the site stopped, the second download cannot connect and must post no notification.
        site.stop();
        row(activity, 0).findViewById(R.id.downbtn).performClick();
        finishTasks();
        assertEquals(0, shadowOf(activity.getSystemService(NotificationManager.class)).size());
    }
}
