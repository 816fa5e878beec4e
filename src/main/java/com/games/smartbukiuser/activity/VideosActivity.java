/*
 * Shows a scrolling list of videos fetched from the server. onCreate sets up the toolbar, a
 * progress dialog and a vertical RecyclerView, then calls getVideos once. Its Success callback
 * turns each entry of the response's "videos" array into a VideosModel and collects them in
 * videosList. It then hands that list to a new VideosAdapter. A failed request shows its error as
 * a snackbar on the root layout.
 */
package com.games.smartbukiuser.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.smartbukiuser.R;
import com.games.smartbukiuser.adapter.VideosAdapter;
import com.games.smartbukiuser.model.VideosModel;
import com.games.smartbukiuser.utils.CustomProgressDialog;
import com.games.smartbukiuser.utils.DisplayMessage;
import com.games.smartbukiuser.utils.VolleyApi;
import com.games.smartbukiuser.utils.VolleyResultListner;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideosActivity extends BaseActivity {

    Context context;
    ProgressDialog progressDialog;
    DisplayMessage displayMessage;

    RelativeLayout rlRoot;

    /**
     * Filled only by the Success callback of getVideos; the adapter gets a reference to this same
     * list object.
     */
    ArrayList videosList;

    RecyclerView rvVideos;
    RecyclerView.LayoutManager layoutManagerVideos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Videos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = VideosActivity.this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        displayMessage = new DisplayMessage();

        rlRoot = findViewById(R.id.rlRoot);

        videosList = new ArrayList();

        rvVideos = findViewById(R.id.rvVideos);
        rvVideos.setNestedScrollingEnabled(false);
        layoutManagerVideos = new LinearLayoutManager(context);
        rvVideos.setLayoutManager(layoutManagerVideos);

        getVideos();
    }

    private void getVideos() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        VolleyApi volleyApi = new VolleyApi(context, "https://api.example/appuser7/getInfoVideoList/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    // Each element needs "id", "title" and "url" keys. A missing key throws a
                    // JSONException, caught below, which keeps the entries already added to
                    // videosList but skips attaching the adapter.
                    JSONObject jsonRoot = new JSONObject(response);
                    JSONArray jsonArrayVideos = jsonRoot.getJSONArray("videos");
                    for (int i = 0; i < jsonArrayVideos.length(); i++) {
                        JSONObject jsonObjectVideos = jsonArrayVideos.getJSONObject(i);
                        VideosModel videosModel = new VideosModel(jsonObjectVideos.getString("id"), jsonObjectVideos.getString("title"), jsonObjectVideos.getString("url"));
                        videosList.add(videosModel);
                    }

                    // An empty array attaches no adapter, so the list stays blank and no message
                    // is shown.
                    if (videosList.size() > 0) {
                        VideosAdapter va = new VideosAdapter(context);
                        va.videosList = videosList;
                        rvVideos.setAdapter(va);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The dismissal sits outside the try, so the dialog closes whether parsing
                // succeeded or threw.
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                DisplayMessage displayMessage = new DisplayMessage();
                // Shows the error text passed back by VolleyApi as a long snackbar on the root
                // layout.
                displayMessage.displaySnackBarLong(findViewById(R.id.rlRoot), error);
            }
        });
        volleyApi.getResponse();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate acts as the back button, and the call still falls
        // through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
