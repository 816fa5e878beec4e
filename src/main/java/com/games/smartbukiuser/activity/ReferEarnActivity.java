/*
 * Runs the referral screen. It shows the user's own referral code from the session, shares it as
 * text, opens the referred-users list, plays a voice clip and lists rows kept in a local
 * DatabaseNumber table. getReferInfo fetches info texts, a voice clip path and new rows, sending
 * the stored date or an empty one. It replaces the local rows when any arrive and always rebuilds
 * the adapter from the table. The voice button downloads the clip once into app storage, then
 * runAudio toggles one MediaPlayer that onStop releases. saveShareDone marks the row at a list
 * position as shared, both locally and on the server.
 */
package com.games.smartbukiuser.activity;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.games.smartbukiuser.R;
import com.games.smartbukiuser.adapter.WorksetuAdapter;
import com.games.smartbukiuser.model.WorksetuModel;
import com.games.smartbukiuser.utils.CustomProgressDialog;
import com.games.smartbukiuser.utils.DatabaseNumber;
import com.games.smartbukiuser.utils.DisplayMessage;
import com.games.smartbukiuser.utils.SessionManager;
import com.games.smartbukiuser.utils.VolleyApi;
import com.games.smartbukiuser.utils.VolleyResultListner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReferEarnActivity extends AppCompatActivity {
    Context context;
    AppCompatTextView txtReferalCode, txtInfo1, txtInfo2, txtInfo3;
    String referal;
    DatabaseNumber database;
    ArrayList worksetuList;
    RecyclerView rvWorksetu;
    ProgressDialog progressDialog;
    WorksetuAdapter worksetuAdapter;
    /**
     * Share message from the server, passed to WorksetuAdapter together with the referral code; it
     * stays empty until getReferInfo succeeds.
     */
    String refer_msg_worksetu = "";
    ProgressBar pbVoice;
    AppCompatImageView imgVoice;
    /**
     * voice_url and voice_name are set by getReferInfo. voice_file holds the local path once the
     * clip is found or downloaded, and an empty string means it is not known yet.
     */
    String voice_url = "";
    String voice_name = "";
    String voice_file = "";
    /**
     * One player reused across taps: runAudio creates it on first play, and onStop releases it and
     * sets it back to null.
     */
    MediaPlayer mediaPlayer;
    String info1, info2, info3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_earn);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Refer & Earn");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        database = new DatabaseNumber(context);

        imgVoice = findViewById(R.id.imgVoice);
        pbVoice = findViewById(R.id.pbVoice);
        // Each tap hides the icon and shows the spinner until runAudio, or a missing or failed
        // download, swaps them back. The file path is looked up in this order: cached voice_file,
        // then an existing file named voice_name in Downloads/FileA, then a fresh download.
        imgVoice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                imgVoice.setVisibility(View.GONE);
                pbVoice.setVisibility(View.VISIBLE);
                // A cached path skips the folder scan and plays at once.
                if(voice_file.equals("")) {
                    // listFiles returns null when the FileA folder does not exist yet, which the
                    // null check below covers.
                    File[] files = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA").listFiles();
                    if(files != null){
                        for (int i = 0; i < files.length; i++) {
                            if (files[i].getName().equals(voice_name)) {
                                // This is the same path the download writes to, so a clip saved on
                                // an earlier run is found here without downloading again.
                                voice_file = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA/" + files[i].getName();
                                break;
                            }
                        }
                    }

                    // If voice_url is still empty, either because getReferInfo has not finished or
                    // the server sent none, nothing is started and the icon comes back.
                    if (voice_file.equals("")) {
                        if(!voice_url.equals("")) {
                            String directory_name = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA";
                            File directory_file = new File(directory_name);
                            // mkdirs creates FileA and any missing parent folders before
                            // DownloadManager writes into it.
                            if (!directory_file.exists()) { directory_file.mkdirs(); }
                            File audio_file = new File(directory_name + "/" + voice_name);
                            // The server-relative voice_url is joined onto the site root and
                            // passed through VolleyApi.serverUrl before the download request is
                            // built.
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(VolleyApi.serverUrl("https://games-portal.example/" + voice_url)));
                            // The download is hidden from the Downloads app and from
                            // notifications, so the spinner is the only sign of progress.
                            request.setVisibleInDownloadsUi(false);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                            // The destination file is named voice_name, which is the name the
                            // folder scan above looks for on later taps.
                            request.setDestinationInExternalFilesDir(context,Environment.DIRECTORY_DOWNLOADS+ "/FileA",audio_file.getName());
                            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                            // downloadId is final so the polling thread below can use it in its
                            // query filter.
                            final long downloadId = downloadManager.enqueue(request);

                            // Poll the download status and play the file once it has finished
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // STATUS_SUCCESSFUL or STATUS_FAILED ends this loop. The query
                                    // runs back to back with no pause between polls.
                                    boolean downloading = true;
                                    while (downloading) {
                                        DownloadManager.Query q = new DownloadManager.Query();
                                        q.setFilterById(downloadId);

                                        Cursor cursor = downloadManager.query(q);
                                        // Only the first row is read, since the filter on
                                        // downloadId selects just this one download.
                                        cursor.moveToFirst();
                                        int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));

                                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                            downloading = false;
                                            // Caching the path here sends later taps straight to
                                            // runAudio without scanning or downloading.
                                            voice_file = directory_name + "/" + voice_name;

                                            // runAudio changes views, which Android allows only on
                                            // the UI thread, so it is posted there from this
                                            // worker thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    runAudio();
                                                }
                                            });
                                        } else if (status == DownloadManager.STATUS_FAILED) {
                                            downloading = false;
                                            // voice_file stays empty on failure, so the next tap
                                            // scans the folder again and, if the clip is still
                                            // absent, starts a new download.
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
                        // The clip was found in FileA, so it plays without a download.
                        runAudio();
                    }
                } else {
                    runAudio();
                }
            }
        });


        txtInfo1 = findViewById(R.id.txtInfo1);
        txtInfo2 = findViewById(R.id.txtInfo2);
        txtInfo3 = findViewById(R.id.txtInfo3);

        txtReferalCode = findViewById(R.id.txtReferalCode);
        // The referral code is read from the stored session under "ownreferal" and reused in the
        // share text and in the adapter.
        referal = new SessionManager(context).getUserDetails().get("ownreferal");
        txtReferalCode.setText(referal);

        rvWorksetu = findViewById(R.id.rvWorksetu);
        worksetuList = new ArrayList();

        getReferInfo();

        txtReferalCode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Sends a plain-text invitation ending with the user's referral code through an
                // ACTION_SEND intent.
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Install Kalyan Online Game from here https://games-portal.example/ and register with my referal code - " + referal);
                startActivity(shareIntent);
            }
        });

        findViewById(R.id.btnReferredUsers).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, ReferredUsersActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Toggles playback. With an existing player, a tap pauses it if it is playing and starts it
     * otherwise, and the icon changes to match. ic_audio_off is shown while sound plays and
     * ic_audio while it is paused. The first call builds the player from voice_file, which must
     * already hold a local path, then prepares and starts it.
     */
    private void runAudio() {
        // The spinner set by the click handler is cleared first, whichever branch follows.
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
                Uri uri = Uri.fromFile(new File(voice_file));
                mediaPlayer = new MediaPlayer();
                // After the clip ends, the player is stopped, reset and prepared again on the same
                // file. The next tap then finds it not playing and start plays the clip from the
                // beginning.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        imgVoice.setImageDrawable(getDrawable(R.drawable.ic_audio));
                        mp.stop();
                        mp.reset();
                        try {
                            mp.setDataSource(getApplicationContext(), uri);
                            mp.prepare();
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
            // An IOException from setDataSource or prepare is rethrown as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing and nulling the player means the next tap after returning builds a fresh one
        // from the cached voice_file.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }
    private void getReferInfo() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        // With no stored rows, cdate is sent empty; otherwise the date saved with the stored rows
        // is sent.
        if(database.getWorksetu().size() == 0) {
            params.put("cdate","");
        } else {
            params.put("cdate",database.getWorksetuDate());
        }

        new VolleyApi(context, "https://games-portal.example/appuser7/getReferInfo/", params, new VolleyResultListner() {
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // An empty voice_url leaves voice_url and voice_name as they were (empty at
                    // first), so a tap on the voice button starts nothing.
                    if(!jsonObject.getString("voice_url").equals("")) {
                        voice_url = jsonObject.getString("voice_url");
                        // voice_name is the third "/"-separated part of the path, e.g.
                        // "a/b/clip.mp3" gives "clip.mp3". A path with fewer parts throws here,
                        // and the catch then skips every field and the list read after it.
                        voice_name = voice_url.split("/")[2];
                    }

                    info1 = jsonObject.getString("info1");
                    info2 = jsonObject.getString("info2");
                    info3 = jsonObject.getString("info3");
                    refer_msg_worksetu = jsonObject.getString("refer_msg_worksetu");

                    txtInfo1.setText(info1);
                    txtInfo2.setText(info2);
                    txtInfo3.setText(info3);

                    JSONArray jsonArrayWorksetu = jsonObject.getJSONArray("worksetu");
                    // An empty array keeps the stored rows, while a non-empty one replaces all of
                    // them. Each new row is saved with the top-level cdate, which the next call
                    // sends back.
                    if(jsonArrayWorksetu.length() > 0) {
                        database.deleteWorksetu();
                        for (int i = 0; i < jsonArrayWorksetu.length(); i++) {
                            JSONObject jsonObjectWorksetu = jsonArrayWorksetu.getJSONObject(i);
                            database.insertWorksetu(
                                    jsonObjectWorksetu.getString("id"),
                                    jsonObject.getString("cdate"),
                                    jsonObjectWorksetu.getString("name"),
                                    jsonObjectWorksetu.getString("number")
                            );
                        }
                    }

                    // The adapter always reads its rows from the database, so stored rows still
                    // show when the server sends none.
                    worksetuList = database.getWorksetu();

                    // A new adapter is built on each successful call, with the share message and
                    // the user's referral code.
                    worksetuAdapter = new WorksetuAdapter(context,refer_msg_worksetu,referal);
                    worksetuAdapter.worksetuList = worksetuList;
                    rvWorksetu.setAdapter(worksetuAdapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch, so the dialog closes whether or not parsing
                // succeeded.
                progressDialog.dismiss();
            }
            public void Error(String message) {
                progressDialog.dismiss();
                // The error text from VolleyApi appears in a long snackbar anchored to rlRoot.
                new DisplayMessage().displaySnackBarLong(findViewById(R.id.rlRoot), message);
            }
        }).getResponse();
    }
    /**
     * Marks the row at position as shared, first in the local table and then on the server by row
     * id. position indexes worksetuList, the same list object the adapter holds, so it points at
     * the row the adapter shows there.
     */
    public void saveShareDone(int position) {
        WorksetuModel worksetuModel = (WorksetuModel) worksetuList.get(position);
        String id = worksetuModel.getId();

        database.updateWorksetu(id);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id",id);

        // Both callbacks are empty, so the server reply and any error are ignored and the local
        // update above stands either way.
        new VolleyApi(context, "https://games-portal.example/appuser7/saveWorksetuShareData/", params, new VolleyResultListner() {
            public void Success(String response) {
            }
            public void Error(String message) {
            }
        }).getResponse();
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled; every item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
