/*
 * Shows the games that have old records as a two-column grid. onCreate sets up the toolbar, banner
 * and grid, then requests the list once. The success callback turns each JSON entry into a
 * RecordGameModel and attaches a RecordGameAdapter only if at least one entry was parsed. Request
 * errors show a snackbar, while parse failures are only printed.
 */
package com.games.smartbukiuser.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.smartbukiuser.R;
import com.games.smartbukiuser.adapter.RecordGameAdapter;
import com.games.smartbukiuser.model.RecordGameModel;
import com.games.smartbukiuser.utils.BannerAdsLoader;
import com.games.smartbukiuser.utils.CustomProgressDialog;
import com.games.smartbukiuser.utils.DisplayMessage;
import com.games.smartbukiuser.utils.VolleyApi;
import com.games.smartbukiuser.utils.VolleyResultListner;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldRecordsActivity extends BaseActivity {

    Context context;
    ProgressDialog progressDialog;
    RecyclerView rvGameList;
    RecyclerView.LayoutManager layoutManagerGameList;
    /**
     * Filled only by getGameList, which onCreate calls once, so entries are not duplicated.
     */
    ArrayList gameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_records);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Old Records");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        findViewById(R.id.imgBanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BannerAdsLoader(context, "cricquiz");
            }
        });

        gameList = new ArrayList<>();
        rvGameList = findViewById(R.id.rvGameList);
        rvGameList.setNestedScrollingEnabled(false);
        // Grid of two columns; nested scrolling is off above so the grid scrolls with its parent
        // layout.
        layoutManagerGameList = new GridLayoutManager(context, 2);
        rvGameList.setLayoutManager(layoutManagerGameList);

        getGameList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void getGameList() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();

        // The request carries no parameters; the server decides which games to list.
        new VolleyApi(context, "https://games-api.example/user7/getGameRecordsList/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArrayGames = jsonObject.getJSONArray("games");

                    for (int i = 0; i < jsonArrayGames.length(); i++) {
                        JSONObject jsonObjectGames = jsonArrayGames.getJSONObject(i);

                        // Each entry needs id, game_id and game_name as strings; a missing key
                        // throws and ends the loop.
                        RecordGameModel recordGameModel = new RecordGameModel(
                                jsonObjectGames.getString("id"),
                                jsonObjectGames.getString("game_id"),
                                jsonObjectGames.getString("game_name"));
                        gameList.add(recordGameModel);
                    }

                    // With no entries, no adapter is set and the grid stays empty without a
                    // message.
                    if (gameList.size() > 0) {
                        RecordGameAdapter rga = new RecordGameAdapter(context);
                        rga.gameList = gameList;
                        rvGameList.setAdapter(rga);
                    }

                } catch (Exception e) {
                    // The broad catch leaves the grid without an adapter on any parse failure and
                    // shows nothing to the user.
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                // The root view is looked up again on each error, since this class keeps no field
                // for it.
                progressDialog.dismiss();
                new DisplayMessage().displaySnackBarLong(findViewById(R.id.rlRoot), error);
            }
        }).getResponse();
    }
}
