/*
 * Shows old result records for a single game, chosen by the "gameid" and "gamename" extras of the
 * launching intent. onCreate sets the header text from "gamename", prepares the list and calls
 * getGameResultList, which sends "gameid" as the only request parameter. Each element of the
 * response's "gameresults" array becomes a RecordResultModel of seven string fields. These are
 * collected in gameResultList and handed to a new RecordResultAdapter when at least one was
 * parsed. Errors dismiss the progress dialog and show the message in a snackbar, and the up arrow
 * goes back.
 */
package com.games.smartbukiuser.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.smartbukiuser.R;
import com.games.smartbukiuser.adapter.RecordResultAdapter;
import com.games.smartbukiuser.model.RecordResultModel;
import com.games.smartbukiuser.utils.BannerAdsLoader;
import com.games.smartbukiuser.utils.CustomProgressDialog;
import com.games.smartbukiuser.utils.DisplayMessage;
import com.games.smartbukiuser.utils.VolleyApi;
import com.games.smartbukiuser.utils.VolleyResultListner;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordResultActivity extends BaseActivity {
    Context context;
    /**
     * Filled by getGameResultList and given to the adapter as this same list object.
     */
    ArrayList gameResultList;
    RecyclerView rvGameResults;
    RecyclerView.LayoutManager layoutManagerGameResults;
    ProgressDialog progressDialog;
    AppCompatTextView txtGameName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_result);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Old Records");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);

        findViewById(R.id.imgBanner).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new BannerAdsLoader(context,"iplquiz");
            }
        });

        gameResultList = new ArrayList();
        rvGameResults = findViewById(R.id.rvGameResults);
        rvGameResults.setNestedScrollingEnabled(false);
        layoutManagerGameResults = new LinearLayoutManager(context);
        rvGameResults.setLayoutManager(layoutManagerGameResults);

        txtGameName = findViewById(R.id.txtGameName);
        // Without a "gamename" extra, getStringExtra returns null and the text view shows no text.
        txtGameName.setText(getIntent().getStringExtra("gamename"));

        getGameResultList();

    }
    private void getGameResultList() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        // The game id comes only from the launching intent; a missing extra puts a null value
        // under "gameid" in the map.
        params.put("gameid", getIntent().getStringExtra("gameid"));
        new VolleyApi(context, "https://games-portal.example/appuser7/getResultRecordsList/", params, new VolleyResultListner() {
            public void Success(String response) {
                try {
                    JSONObject jsonObjectMain = new JSONObject(response);
                    JSONArray jsonArrayGames = jsonObjectMain.getJSONArray("gameresults");
                    // Rows keep the server's array order. A missing key in any element throws, so
                    // rows before it remain in the list but the adapter step below is skipped.
                    for (int i = 0; i < jsonArrayGames.length(); i++) {
                        JSONObject jsonObjectGames = jsonArrayGames.getJSONObject(i);
                        RecordResultModel recordResultModel = new RecordResultModel(
                                jsonObjectGames.getString("id"),
                                jsonObjectGames.getString("teenpatti_num"),
                                jsonObjectGames.getString("double_num"),
                                jsonObjectGames.getString("dhai_num"),
                                jsonObjectGames.getString("haru_num"),
                                jsonObjectGames.getString("result_date"),
                                jsonObjectGames.getString("show_result")
                        );
                        gameResultList.add(recordResultModel);
                    }

                    // An empty "gameresults" array attaches nothing, leaving the list blank with
                    // no message.
                    if(gameResultList.size() > 0) {
                        RecordResultAdapter rra = new RecordResultAdapter(context);
                        rra.gameResultList = gameResultList;
                        rvGameResults.setAdapter(rra);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so the dialog closes after both a clean parse and a
                // parse failure.
                progressDialog.dismiss();
            }
            public void Error(String message) {
                progressDialog.dismiss();
                // The snackbar is anchored to the layout's rlRoot view and shows the error text
                // from VolleyApi.
                new DisplayMessage().displaySnackBarLong(findViewById(R.id.rlRoot), message);
            }
        }).getResponse();
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled; every item still goes to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
