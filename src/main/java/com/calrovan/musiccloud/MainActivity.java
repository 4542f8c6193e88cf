/*
 * Lets the user type a query, reads matching songs from a remote search page with Jsoup, lists
 * them with play and download buttons, streams a chosen song and saves downloads to a MusicCloud
 * folder. A submitted query runs searchMusic off the UI thread, which builds four parallel lists
 * and posts a new adapter to the list on the UI thread. Play buttons start PlayTask, which drives
 * the shared static MediaPlayer. Download buttons start DownloadTask, which writes the file,
 * updates a progress dialog and ends with a notification that opens the file. playingHolder tracks
 * which row currently shows the stop icon.
 */
package com.calrovan.musiccloud;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Searches a remote page for songs, lists them, streams one at a time and downloads files.
 * mediaPlayer and progressDialog are static so stopPlayback can be called without an instance.
 * Each onCreate replaces them and releases the previous player.
 */
public class MainActivity extends AppCompatActivity implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    public static MediaPlayer mediaPlayer;
    /**
     * Reused by every PlayTask to show a playing message while the stream prepares.
     */
    public static ProgressDialog progressDialog;
    /**
     * Created anew by each DownloadTask.onPreExecute, so a later download replaces the reference
     * an earlier one updates.
     */
    private ProgressDialog downloadDialog;
    private Tracker tracker;
    /**
     * Set by DownloadTask to the file it is writing and returned as that task's result.
     */
    public String downloadedPath;
    public ListView resultList;
    private SearchView searchView;
    public SearchResultAdapter resultAdapter;
    /**
     * durations, downloadUrls, titles and authors are parallel: index i of each is meant to
     * describe the same song. searchMusic replaces all four on every successful fetch.
     */
    public ArrayList<String> durations;
    public ArrayList<String> downloadUrls;
    public ArrayList<String> titles;
    public ArrayList<String> authors;
    /**
     * Holder of the row whose button shows the stop icon; null until the first play tap.
     */
    SearchResultAdapter.ViewHolder playingHolder;

    /**
     * Needs onCreate to have created mediaPlayer. reset returns the player to the idle state so
     * PlayTask can give it a new data source.
     */
    public static void stopPlayback() {
        mediaPlayer.stop();
        mediaPlayer.reset();
    }

    private void downloadFile(String url, String fileName) {
        // AsyncTask.execute uses the serial executor, so a second download waits until the first
        // has finished.
        new DownloadTask().execute(url, fileName);
    }

    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        if (useWhiteIcon) {
        }
        return R.drawable.notif;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.notif);

        // The application object must be a GoogleAnalyticsApplication or this cast throws
        // ClassCastException; onResume relies on tracker being set here.
        tracker = ((GoogleAnalyticsApplication) getApplication()).getTracker();
        resultList = findViewById(R.id.listView);

        progressDialog = new ProgressDialog(this);
        // The static field outlives the previous activity, so its player is released here to free
        // native resources before the new one replaces it.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Permits every operation on the main thread, where the default policy would throw
        // NetworkOnMainThreadException on a network request.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The decor view is passed so ScreenTracker can find adViewContainer and, if its banner
        // fails, the AdMob ad_view in this same layout.
        ScreenTracker.setupBanner(this, getWindow().getDecorView().getRootView());

        // On API 23 and above, storage access must be granted at run time; DownloadTask writes to
        // external storage when it is mounted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2909);
        }
    }

    /**
     * Called from onCreateOptionsMenu once searchView is set. The field opens expanded and
     * focused, so typing can start right away.
     */
    private void setupSearchView() {
        searchView.setIconifiedByDefault(true);
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            List<SearchableInfo> searchables = searchManager.getSearchablesInGlobalSearch();
            // This activity's own searchable info is kept when no global searchable matches; when
            // several match, the last one in the loop wins.
            SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
            // Prefer a global searchable whose suggestions come from "applications"
            for (SearchableInfo inf : searchables) {
                if (inf.getSuggestAuthority() != null && inf.getSuggestAuthority().startsWith("applications")) {
                    info = inf;
                }
            }
            searchView.setSearchableInfo(info);
        }
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        // Expanding now, after setIconifiedByDefault(true), shows the text field at once while
        // letting a close collapse it back to the icon.
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_music, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // searchView stays null until this runs; the play button handlers in SearchResultAdapter
        // use it.
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getResources().getString(R.string.entermp3name));

        setupSearchView();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is reported as consumed; for folder and settings, the superclass
        // result is returned after their activity is started.
        boolean returnValue = false;
        int id = item.getItemId();
        if (id == R.id.action_search) {
            returnValue = true;
        } else if (id == R.id.folder) {
            // The static player would otherwise keep streaming behind the file list.
            stopPlayback();
            startActivity(new Intent(this, ListMusicActivity.class));
        } else if (id == R.id.settings) {
            startActivity(new Intent(this, UserSettingActivity.class));
        }
        return returnValue || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the superclass has finished the activity, so playback stops on leaving this
        // screen.
        stopPlayback();
    }

    @Override
    public boolean onClose() {
        // False lets SearchView clear and collapse itself as usual.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Searching happens only on submit; typing alone triggers nothing.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(final String query) {
        // The page is fetched off the UI thread. searchMusic hands the new list back to it.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                searchMusic(query);
            }
        });
        // False lets SearchView perform its default submit action while the results load.
        return false;
    }

    /**
     * The viewer receives a FileProvider content URI above API 23, where handing file URIs to
     * other apps is refused, and a plain file URI otherwise. The authority is this package name
     * plus ".provider" and must match a FileProvider declared for the package.
     */
    public void showDownloadNotification(String filePath) {
        android.net.Uri apkUri;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            apkUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(filePath));
        } else {
            apkUri = Uri.parse("file://" + filePath);
        }

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(filePath));
        // setDataAndType replaces the data given to the constructor, so the viewer receives apkUri
        // typed audio/mp3. The read grant lets it open the content URI.
        intent.setDataAndType(apkUri, "audio/mp3");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

        // Every download notification is issued with id 0, so a new download replaces the previous
        // one in the shade.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(getString(R.string.downloaded_mp3))
                .setContentText(getString(R.string.open_mp3))
                .setSound(soundUri)
                .setContentIntent(contentIntent);

        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        mNotifyMgr.notify(0, mBuilder.build());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen view is reported each time the activity returns to the foreground, including
        // coming back from the folder or settings screens.
        tracker.setScreenName(getString(R.string.title_activity_main));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is outside the
     * try and reaches the caller.
     */
    private String decodeBase64(String encodedString) {
        byte[] data = Base64.decode(encodedString, Base64.DEFAULT);
        String decodedString = "";
        try {
            decodedString = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Throwable t) {

        }

        return decodedString;
    }

    /**
     * Runs on the worker started by onQueryTextSubmit. The address is the decoded base, the
     * encoded query and a trailing slash. Fields are collected from each li.cplayer-sound-item
     * inside div#xbody. An IOException from the fetch is printed before any list is replaced, so
     * the previous results stay shown.
     */
    public void searchMusic(String query) {
       // Spaces become '+' in the URL path, e.g. "blue sky" gives "blue+sky". Other characters that
       // a path cannot hold as typed are percent-encoded, e.g. "?" gives "%3F".
       query = Uri.encode(query.replace(" ", "+"), "+");

       try {
           Document document = Jsoup.connect(decodeBase64("aHR0cDovL21wM3BuLm5ldC9zZWFyY2gvcy9mLw==") + query + "/").get();
           Elements content = document.select("div#xbody");
           Elements songs = content.select("li.cplayer-sound-item");
           // Times, titles and authors are each selected across all songs at once, so index
           // alignment with downloadUrls relies on every song item holding exactly one of each.
           Elements timesElement = songs.select("em.cplayer-data-sound-time");
           // Only title and author elements nested inside a link are taken.
           Elements titlesElement = songs.select("a[href]").select("b.cplayer-data-sound-title");
           Elements authorsElement = songs.select("a[href]").select("i.cplayer-data-sound-author");

           downloadUrls = new ArrayList<>();

           titles = new ArrayList<>();

           authors = new ArrayList<>();

           durations = new ArrayList<>();

           for (Element songEl : songs) {
               // attr returns an empty string when the attribute is missing, so each song adds
               // exactly one URL entry, and getCount follows this list.
               downloadUrls.add(songEl.attr("data-download-url").toString().trim());
           }

           for (Element e:timesElement) {
               durations.add(e.text().toString().trim());
           }

           for (Element e:titlesElement) {
               titles.add(e.text().trim());
           }

           for (Element e:authorsElement) {
               authors.add(e.text().trim());
           }

           // The application context supplies the inflater, so rows inflate with the application
           // theme.
           resultAdapter = new SearchResultAdapter(getApplication(), downloadUrls, titles, authors, durations);
           // setAdapter must run on the UI thread, while this method runs on a worker.
           runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   resultList.setAdapter(resultAdapter);
               }
           });

       } catch (IOException e) {
           e.printStackTrace();
       }

    }

    public void playUrl(String url) {
        // PlayTask also runs on the serial executor, so a play tap waits behind a running download
        // or search.
        new PlayTask().execute(url);
    }

    /**
     * An inner class, so its listeners can reach downloadFile, playUrl, searchView and
     * playingHolder of the activity. Row count follows urls, while getView reads titles, authors
     * and durations at the same position.
     */
    class SearchResultAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        Context context;
        ArrayList<String> urls;
        ArrayList<String> titles;
        ArrayList<String> authors;
        ArrayList<String> durations;

        public SearchResultAdapter(Context context, ArrayList<String> urls, ArrayList<String> titles, ArrayList<String> authors, ArrayList<String> durations){
            this.context = context;
            this.urls = urls;
            this.titles = titles;
            this.authors = authors;
            this.durations = durations;

            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return urls.size();
        }

        public Object getItem(int position) {
            // Returns the position itself, not a song; the lists are read directly instead.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder{
            TextView titleText;
            TextView authorText;
            TextView durationText;
            ImageButton playButton;
            ImageButton downloadButton;
        }

        /**
         * A fresh row and holder are inflated on every call and convertView is not reused.
         * ViewHolder does not override equals, so the comparisons with playingHolder test
         * identity.
         */
        public View getView(final int position, View convertView, ViewGroup parent){
            final ViewHolder holder = new ViewHolder();
            View view = inflater.inflate(R.layout.list_item_row, null);

            holder.titleText = view.findViewById(R.id.songtext);
            holder.authorText = view.findViewById(R.id.authortext);
            holder.durationText = view.findViewById(R.id.musiccloud);

            holder.playButton = view.findViewById(R.id.playstop);
            holder.downloadButton = view.findViewById(R.id.downbtn);

            holder.titleText.setText(titles.get(position).toString().trim());
            holder.authorText.setText(authors.get(position).toString().trim());
            holder.durationText.setText(durations.get(position).toString().trim());

            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The file is named after the title plus ".mp3"; DownloadTask replaces slashes
                    // in it.
                    downloadFile(urls.get(position), titles.get(position).toString() + ".mp3");
                }
            });

            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Collapsing the search field and clearing focus brings the list forward while
                    // the song loads.
                    searchView.setIconified(true);
                    searchView.clearFocus();

                    // Tapping the playing row while audio plays stops it and shows the play icon.
                    // Tapping another row resets the old row's icon and starts the new song. When
                    // nothing plays, the tapped row starts. In each case playingHolder becomes the
                    // tapped holder.
                    if (mediaPlayer.isPlaying()) {
                        stopPlayback();
                        if (holder.equals(playingHolder)) {
                            holder.playButton.setBackgroundResource(R.drawable.play);
                        } else {
                            playingHolder.playButton.setBackgroundResource(R.drawable.play);
                            playUrl(urls.get(position).toString());
                            holder.playButton.setBackgroundResource(R.drawable.stop);
                        }
                        playingHolder = holder;
                    }  else {
                        stopPlayback();
                        if (holder.equals(playingHolder)) {
                            playUrl(urls.get(position).toString());
                            holder.playButton.setBackgroundResource(R.drawable.stop);
                        } else {
                            if (playingHolder != null) {
                                playingHolder.playButton.setBackgroundResource(R.drawable.play);
                            }
                            playUrl(urls.get(position).toString());
                            holder.playButton.setBackgroundResource(R.drawable.stop);
                        }
                        playingHolder = holder;
                    }
                }
            });


            return view;
        }
    }

    /**
     * strings[0] is the URL and strings[1] the file name. The result is the saved file's path, or
     * null when the download failed.
     */
    class DownloadTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is made non-cancelable, so it stays until onPostExecute dismisses it.
            downloadDialog = new ProgressDialog(MainActivity.this);
            downloadDialog.setTitle(R.string.downloading_media);
            downloadDialog.setMessage(getString(R.string.downloadin_progress));
            downloadDialog.setProgressStyle(downloadDialog.STYLE_HORIZONTAL);
            downloadDialog.setProgress(0);
            downloadDialog.setMax(100);

            downloadDialog.show();
            downloadDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The URL is opened twice: once to read Content-Length for progress and once
                // through openStream for the body. getContentLength gives -1 when the header is
                // absent.
                URL url = new URL(strings[0]);

                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();

                int lengthOfFile = urlConnection.getContentLength();
                InputStream inputStream = new BufferedInputStream(url.openStream());

                // Song titles come from the web page; keep them from leaving the target folder
                String fileName = strings[1].replace("/", "_");

                OutputStream outputStream = null;
                // Internal app storage is used when external storage is not mounted. mkdir creates
                // only the final MusicCloud folder, whose parent already exists.
                boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
                if(isSDPresent){
                    File root = new File(Environment.getExternalStorageDirectory() + File.separator + "MusicCloud");
                    if(!root.exists()){
                        root.mkdir();
                    }

                    downloadedPath =  Environment.getExternalStorageDirectory() + File.separator + "MusicCloud/" + fileName;
                    outputStream = new FileOutputStream(downloadedPath);
                } else {
                    File root = new File(getApplication().getFilesDir() + File.separator + "MusicCloud");
                    if(!root.exists()){
                        root.mkdir();
                    }

                    downloadedPath =  getApplication().getFilesDir() + File.separator + "MusicCloud/" + fileName;
                    outputStream = new FileOutputStream(downloadedPath);
                }

                byte[] data = new byte[1024];
                long total = 0;
                int count;
                while ((count=inputStream.read(data)) != -1) {
                    total +=count;
                    // Progress is the percentage of bytes read so far, e.g. 512000 of 2048000
                    // bytes gives 51200000 / 2048000 = 25. Multiplying before dividing keeps
                    // integer precision.
                    downloadDialog.setProgress((int) ((total * 100) / lengthOfFile));
                    outputStream.write(data, 0, count);
                }

                outputStream.flush();
                outputStream.close();
                inputStream.close();
            } catch (Exception e) {
                // onPostExecute runs either way, and posts no notification for null.
                return null;
            }
            return downloadedPath;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread after doInBackground. The dialog always closes, and only a
            // non-null path posts a notification.
            downloadDialog.dismiss();
            if (s != null) {
                showDownloadNotification(s);
            }
        }
    }

    class PlayTask extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the static dialog from onCreate, which belongs to the most recently created
            // activity.
            progressDialog.setMessage(getString(R.string.playing));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Several PlayTasks share this one dialog, so it is dismissed only while still
            // showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                // setDataSource is only valid on an idle player, so a playing stream is stopped
                // and reset first.
                if (mediaPlayer.isPlaying()) {
                    stopPlayback();
                }
                mediaPlayer.setDataSource(strings[0]);
                // prepare blocks until the stream is ready, which is why this runs in
                // doInBackground. IOException and IllegalStateException are printed, and the
                // player is left in whatever state they produced.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
