/*
 * Chooses the MusicCloud folder once in onCreate and keeps its listing as the adapter's own array,
 * so the click handler can index that same array by position. A tap resets MainActivity's shared
 * player and plays the chosen file from the start, and Back stops it after the activity finishes.
 * onCreate also has ScreenTracker set up an interstitial.
 */
package com.calrovan.musiccloud;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;

/**
 * Lists the songs that DownloadTask saved in the MusicCloud folder and plays a tapped one through
 * MainActivity's static mediaPlayer.
 */
public class ListMusicActivity extends AppCompatActivity {
    private File musicFolder;
    private String[] fileNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView musicList = new ListView(this);
        setContentView(musicList);

        // The same folder DownloadTask writes into: external storage when mounted, otherwise the
        // app's files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            musicFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "MusicCloud");
        } else {
            musicFolder = new File(getFilesDir() + File.separator + "MusicCloud");
        }
        // list returns null when the folder does not exist yet.
        fileNames = musicFolder.list();
        // An empty array gives an empty list rather than handing null to the adapter.
        if (fileNames == null) {
            fileNames = new String[0];
        }

        musicList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, fileNames));
        musicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setDataSource is accepted only in the idle state that stopPlayback leaves.
                MainActivity.stopPlayback();
                try {
                    // fileNames is the adapter's own array, so position picks the name the row
                    // shows; list gave bare names, so the folder is joined back in.
                    MainActivity.mediaPlayer.setDataSource(new File(musicFolder, fileNames[position]).getPath());
                    // prepare is synchronous, which suits a local file; if it or setDataSource
                    // fails, the error is only printed and start is skipped.
                    MainActivity.mediaPlayer.prepare();
                    MainActivity.mediaPlayer.start();
                } catch (IOException | IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });

        ScreenTracker.setupInterstitial(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainActivity.stopPlayback();
    }
}
