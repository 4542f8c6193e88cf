/*
 * Robolectric tests of the song list. One follows MainActivity's folder item, which must stop
 * playback and start ListMusicActivity, then lists two empty files, plays a row and stops on Back.
 * The other checks the interstitial through Facebook, then through AdMob once Facebook loads
 * answer with an error.
 */
package com.calrovan.musiccloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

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
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListMusicActivityTest {
    @After
    public void tearDown() {
        // answerWithError is kept in a static field, so it is reset after every test or later
        // tests would inherit failing ad loads.
        AdSettings.answerWithError(false);
    }

    static ListMusicActivity open() {
        ListMusicActivity activity = Robolectric.buildActivity(ListMusicActivity.class).setup().get();
        // Runs the callbacks the ad loads posted during setup, so their outcome is logged before
        // the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void folderItemStopsPlaybackAndListedSongsPlay() throws Exception {
        // Every data source gets default media info, so the shadow player can prepare and start
        // both a URL that leads nowhere and an empty file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MainActivity main = MainActivityTest.start();
        MainActivity.mediaPlayer.setDataSource("http://example.invalid/song");
        MainActivity.mediaPlayer.prepare();
        MainActivity.mediaPlayer.start();
        shadowOf(main).clickMenuItem(R.id.folder);
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals(ListMusicActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The test relies on the unmounted-storage branch, so the files go under getFilesDir.
        File folder = new File(main.getFilesDir(), "MusicCloud");
        folder.mkdir();
        new File(folder, "Blue Sky.mp3").createNewFile();
        new File(folder, "Night_Day.mp3").createNewFile();
        ListMusicActivity activity = open();
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        String[] names = {(String) list.getItemAtPosition(0), (String) list.getItemAtPosition(1)};
        // Sorted because File.list gives names in no set order.
        Arrays.sort(names);
        assertEquals(2, list.getCount());
        assertEquals("[Blue Sky.mp3, Night_Day.mp3]", Arrays.toString(names));

        // Position 1 is whichever name the list put second; the data-source check below takes its
        // expected path from the same row.
        list.performItemClick(null, 1, 1);
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(new File(folder, (String) list.getItemAtPosition(1)).getPath()),
                shadowOf(MainActivity.mediaPlayer).getDataSource());
        activity.onBackPressed();
        assertFalse(MainActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void interstitialFallsBackToAdMobWhenFacebookFails() {
        open();
        assertTrue(MainActivityTest.log("FacebookAds").contains("load interstitial"));
        assertTrue(MainActivityTest.log("FacebookAds").contains("show interstitial"));
        assertEquals("", MainActivityTest.log("AdMob"));

        // Clearing the log leaves only the second activity's lines, and from here every Facebook
        // load answers onError.
        ShadowLog.clear();
        AdSettings.answerWithError(true);
        open();
        assertTrue(MainActivityTest.log("AdMob").contains("load interstitial"));
        assertTrue(MainActivityTest.log("AdMob").contains("show interstitial"));
    }
}
