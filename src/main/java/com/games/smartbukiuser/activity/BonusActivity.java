/*
 * Shows the bonus screen: one request to the getUserBonus endpoint fills a WebView with HTML
 * content and a RecyclerView with formatted statements, and it may also supply a voice clip path.
 * The clip path and file name that the response stores in voice_url and voice_name are read later
 * by the voice icon's click handler. On a tap, the handler looks for the clip in the app's
 * external Downloads/FileA directory. If the clip is not there, it downloads it with
 * DownloadManager, polls the download on a background thread and hands the file to runAudio, which
 * creates or toggles a single MediaPlayer. onStop releases that player. voice_file stays set, so a
 * later tap rebuilds the player from the saved file without downloading again.
 */
package com.games.smartbukiuser.activity;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.smartbukiuser.R;
import com.games.smartbukiuser.adapter.StatementAdapter;
import com.games.smartbukiuser.model.StatementModel;
import com.games.smartbukiuser.utils.CustomProgressDialog;
import com.games.smartbukiuser.utils.DisplayMessage;
import com.games.smartbukiuser.utils.SessionManager;
import com.games.smartbukiuser.utils.VolleyApi;
import com.games.smartbukiuser.utils.VolleyResultListner;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BonusActivity extends AppCompatActivity {

    Context context;
    /**
     * Opening HTML that goes before the server's content: it scales images to the page width and
     * sets body text style. close_tag closes the page.
     */
    String open_tag_regular = "<html><head><style type=\"text/css\">img{display: inline;height: auto !important;width: 100%;max-width: 100%;}body{color: #000000; " +
            "text-align: justify; line-height:20px; font-size:15px;}</style></head><body>";
    String close_tag = "</body></html>";

    SessionManager sessionManager;
    DisplayMessage displayMessage;
    RelativeLayout rlRoot;
    ProgressDialog progressDialog;
    RecyclerView rvStatement;
    ArrayList statementList;
    WebView wvDetail;
    MediaPlayer mediaPlayer;
    /**
     * voice_url and voice_name stay "" unless the response has a non-empty voice_url. voice_file
     * stays "" until the clip is found on disk or downloaded.
     */
    String voice_url = "";
    String voice_name = "";
    String voice_file = "";

    AppCompatImageView imgVoice;
    ProgressBar pbVoice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Bonus");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        displayMessage = new DisplayMessage();
        rlRoot = findViewById(R.id.rlRoot);

        imgVoice = findViewById(R.id.imgVoice);
        pbVoice = findViewById(R.id.pbVoice);
        imgVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap swaps the icon for the spinner. Each branch below ends either in
                // runAudio, which restores the icon, or in restoring it directly.
                imgVoice.setVisibility(View.GONE);
                pbVoice.setVisibility(View.VISIBLE);
                // Once voice_file is set, later taps skip the disk scan and the download and go
                // straight to runAudio.
                if (voice_file.equals("")) {
                    // listFiles returns null when the FileA directory does not exist yet, hence
                    // the null check below.
                    File[] files = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA").listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            // The file name is matched exactly against voice_name, so a clip saved
                            // by an earlier download is reused.
                            if (files[i].getName().equals(voice_name)) {
                                voice_file = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA/" + files[i].getName();
                                break;
                            }
                        }
                    }
                    if (voice_file.equals("")) {
                        // With no voice_url from the server there is nothing to download, and the
                        // icon comes back.
                        if (!voice_url.equals("")) {
                            String directory_name = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA";
                            File directory_file = new File(directory_name);
                            if (!directory_file.exists()) {
                                directory_file.mkdirs();
                            }
                            // Only the name of this File is used, as the download's target file
                            // name.
                            final File audio_file = new File(directory_name + "/" + voice_name);
                            DownloadManager.Request request = new DownloadManager.Request(Uri
                                    .parse(VolleyApi.serverUrl("https://service-host.example/" + voice_url)));
                            // The download is kept out of the system downloads list and shows no
                            // notification.
                            request.setVisibleInDownloadsUi(false);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                            // The target is the same Downloads/FileA directory that the lookup
                            // above scans, so the next lookup finds the file.
                            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS + "/FileA", audio_file.getName());
                            final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            final long downloadId = downloadManager.enqueue(request);
                            // Poll the download until it succeeds, then play the file, or until it
                            // fails, then give the icon back
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    boolean downloading = true;
                                    // The loop queries the status again and again with no pause.
                                    // Pending, running or paused statuses keep it looping until
                                    // the status is SUCCESSFUL or FAILED.
                                    while (downloading) {
                                        DownloadManager.Query q = new DownloadManager.Query();
                                        q.setFilterById(downloadId);
                                        Cursor cursor = downloadManager.query(q);
                                        cursor.moveToFirst();
                                        int status = cursor.getInt(cursor
                                                .getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                            downloading = false;
                                            // voice_file is set on this background thread before
                                            // runAudio is posted to the UI thread, which reads it
                                            // there.
                                            voice_file = directory_name + "/" + voice_name;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    runAudio();
                                                }
                                            });
                                        } else if (status == DownloadManager.STATUS_FAILED) {
                                            downloading = false;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    pbVoice.setVisibility(View.GONE);
                                                    imgVoice.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                        cursor.close();
                                    }

                                }
                            }).start();
                        } else {
                            pbVoice.setVisibility(View.GONE);
                            imgVoice.setVisibility(View.VISIBLE);
                        }
                    } else {
                        runAudio();
                    }
                } else {
                    runAudio();
                }
            }
        });
        wvDetail = findViewById(R.id.wvDetail);
        rvStatement = findViewById(R.id.rvStatement);
        rvStatement.setLayoutManager(new LinearLayoutManager(context));
        rvStatement.setNestedScrollingEnabled(false);
        statementList = new ArrayList<>();
        getBonusList();
    }

    /**
     * If a player exists, this toggles it: ic_audio is shown while paused and ic_audio_off while
     * playing. Otherwise it builds a player from voice_file, prepares it synchronously and starts
     * it. Either way the spinner is hidden and the icon shown.
     */
    private void runAudio() {
        pbVoice.setVisibility(View.GONE);
        imgVoice.setVisibility(View.VISIBLE);
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    imgVoice.setImageDrawable(getDrawable(R.drawable.ic_audio));
                    mediaPlayer.pause();
                } else {
                    imgVoice.setImageDrawable(getDrawable(R.drawable.ic_audio_off));
                    mediaPlayer.start();
                }
            } else {
                final Uri uri = Uri.fromFile(new File(voice_file));
                mediaPlayer = new MediaPlayer();
                // When playback ends, the player is reset and prepared again from the same file.
                // isPlaying is then false, so the next tap takes the start branch and plays from
                // the beginning.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        imgVoice.setImageDrawable(getDrawable(R.drawable.ic_audio));
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        try {
                            mediaPlayer.setDataSource(getApplicationContext(), uri);
                            mediaPlayer.prepare();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
                mediaPlayer.setDataSource(getApplicationContext(), uri);
                mediaPlayer.prepare();
                imgVoice.setImageDrawable(getDrawable(R.drawable.ic_audio_off));
                mediaPlayer.start();
            }
        } catch (IOException e) {
            // IOException from setDataSource or prepare is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The player is released and nulled, so a tap after the screen returns builds a new one.
        // voice_file is kept, so no new download happens.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void getBonusList() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // No parameters are sent with this request.
        VolleyApi volleyApi = new VolleyApi(context, "https://service-host.example/userapi7/getUserBonus/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // When voice_url is "", both fields keep "", and the tap handler just restores
                    // the icon.
                    if (!jsonObject.getString("voice_url").equals("")) {
                        voice_url = jsonObject.getString("voice_url");
                        // voice_name is the third "/"-separated segment. For example,
                        // "a/b/clip.mp3" splits to ["a","b","clip.mp3"], which gives "clip.mp3". A
                        // path with fewer segments throws, and the catch below takes it, so the
                        // content and statements are skipped.
                        voice_name = voice_url.split("/")[2];
                    }
                    String description = open_tag_regular + jsonObject.getString("content") + close_tag;
                    wvDetail.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);
                    JSONArray jsonArrayStatement = jsonObject.getJSONArray("statements");
                    for (int i = 0; i < jsonArrayStatement.length(); i++) {
                        JSONObject jsonObjectStatement = jsonArrayStatement.getJSONObject(i);
                        // Each statement's "yyyy-MM-dd HH:mm:ss" timestamp becomes a day-first
                        // date and a 12-hour time. For example, time 14:05:00 becomes "02:05 PM".
                        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        SimpleDateFormat output_date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        SimpleDateFormat output_time = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        // A date in any other format throws ParseException. That exits the loop
                        // before the adapter is attached, so no statements are shown.
                        Date date_statement = input.parse(jsonObjectStatement.getString("date"));
                        String date = output_date.format(date_statement);
                        String time = output_time.format(date_statement);
                        StatementModel statementModel = new StatementModel(jsonObjectStatement.getString("id"),
                                jsonObjectStatement.getString("amount"), jsonObjectStatement.getString("reason"),
                                jsonObjectStatement.getString("statement_status"), jsonObjectStatement.getString("statement_reason"),
                                date, time, jsonObjectStatement.getString("type"), jsonObjectStatement.getString("payment_type"),
                                jsonObjectStatement.getString("acc_number"));
                        statementList.add(statementModel);
                    }
                    // The adapter is attached only when at least one statement was parsed. With
                    // none, the RecyclerView keeps no adapter.
                    if (statementList.size() > 0) {
                        StatementAdapter sa = new StatementAdapter(context);
                        // The adapter receives this same list object, not a copy.
                        sa.statementList = statementList;
                        rvStatement.setAdapter(sa);
                    }
                } catch (Exception e) {
                    // Any JSON, parse or index error is only logged, and the dialog is still
                    // dismissed after it.
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                // On a request error, the error text is shown in a snackbar on the root layout.
                displayMessage.displaySnackBarLong(rlRoot, error);
            }
        });
        volleyApi.getResponse();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
