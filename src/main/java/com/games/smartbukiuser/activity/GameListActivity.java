/*
 * Loads the list of games from the server once, when the screen is created, and shows them in a
 * vertical RecyclerView. Each JSON entry becomes a GameListModel, with its start and end times
 * converted from 24-hour to 12-hour text. The models are collected into gameList and passed to a
 * GameListAdapter. Tapping the banner image hands the key "iplquiz" to BannerAdsLoader.
 */
package com.games.smartbukiuser.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.smartbukiuser.R;
import com.games.smartbukiuser.adapter.GameListAdapter;
import com.games.smartbukiuser.model.GameListModel;
import com.games.smartbukiuser.utils.BannerAdsLoader;
import com.games.smartbukiuser.utils.CustomProgressDialog;
import com.games.smartbukiuser.utils.DisplayMessage;
import com.games.smartbukiuser.utils.VolleyApi;
import com.games.smartbukiuser.utils.VolleyResultListner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameListActivity extends BaseActivity {

    Context context;

    ProgressDialog progressDialog;

    RecyclerView rvGameList;
    RecyclerView.LayoutManager layoutManagerGameList;

    /**
     * The list is filled inside the success callback and then assigned to the adapter's gameList
     * field, so the adapter uses this same list.
     */
    ArrayList gameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setTitle("Game List");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;

        progressDialog = CustomProgressDialog.getProgressDialog(context);

        findViewById(R.id.imgBanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new loader is constructed on each tap and is not kept afterwards.
                new BannerAdsLoader(context, "iplquiz");
            }
        });

        gameList = new ArrayList<>();

        rvGameList = findViewById(R.id.rvGameList);
        rvGameList.setNestedScrollingEnabled(false);
        layoutManagerGameList = new LinearLayoutManager(context);
        rvGameList.setLayoutManager(layoutManagerGameList);

        getGameList();

    }

    private void getGameList() {

        progressDialog.show();

        // The request is sent with an empty parameter map.
        HashMap<String, String> params = new HashMap<>();

        VolleyApi volleyApi = new VolleyApi(context, "https://games-portal.example/api7/getSbGameList/", params, new VolleyResultListner() {

            @Override
            public void Success(String response) {

                try {

                    JSONObject jsonObjectResponse = new JSONObject(response);

                    // If the "games" key is missing, getJSONArray throws an exception that the
                    // catch below handles, leaving the list empty.
                    JSONArray jsonArrayGames = jsonObjectResponse.getJSONArray("games");

                    // The server's 24-hour times are reformatted for display, so "13:15:00"
                    // becomes "01:15 PM".
                    SimpleDateFormat sdfinput = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                    SimpleDateFormat sdfoutput = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                    for (int i = 0; i < jsonArrayGames.length(); i++) {

                        JSONObject jsonObjectGames = jsonArrayGames.getJSONObject(i);

                        // A time in a format other than "HH:mm:ss" makes parse throw, which jumps
                        // to the catch. Entries added before that point stay in gameList, but the
                        // adapter below is never attached.
                        String start_time = sdfoutput.format(sdfinput.parse(jsonObjectGames.getString("start_time")));
                        String end_time = sdfoutput.format(sdfinput.parse(jsonObjectGames.getString("end_time")));

                        GameListModel gameListModel = new GameListModel(jsonObjectGames.getString("id"),
                                jsonObjectGames.getString("game_id"),
                                jsonObjectGames.getString("game_name"),
                                start_time,
                                end_time,
                                jsonObjectGames.getString("category"),
                                jsonObjectGames.getString("isPlay"));
                        gameList.add(gameListModel);

                    }

                    // The adapter is attached only when at least one game was parsed; with zero
                    // games, the RecyclerView stays without an adapter and no message is shown.
                    if (gameList.size() > 0) {

                        GameListAdapter gla = new GameListAdapter(context);
                        gla.gameList = gameList;
                        rvGameList.setAdapter(gla);

                    }

                } catch (Exception e) {

                    e.printStackTrace();

                }

                // Placed after the try/catch, so the dialog closes on success and on parse failure
                // alike.
                progressDialog.dismiss();

            }

            @Override
            public void Error(String error) {

                progressDialog.dismiss();
                // The root view is looked up when the error occurs, and the error text from
                // VolleyApi is shown in a snackbar.
                new DisplayMessage().displaySnackBarLong(findViewById(R.id.rlRoot), error);

            }

        });

        volleyApi.getResponse();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow is treated as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }

}
