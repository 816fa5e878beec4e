/*
 * Shows a list of game rates fetched from the server. onCreate sets up the toolbar, a progress
 * dialog and a vertical RecyclerView, then calls getRates, which posts an empty parameter map
 * through VolleyApi. On success each element of the response's "rates" array becomes a RatesModel
 * in ratesList. An adapter is attached only when that list is non-empty. On error the dialog
 * closes and the message appears in a snackbar, and the toolbar's up arrow goes back.
 */
package com.games.smartbukiuser.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.smartbukiuser.R;
import com.games.smartbukiuser.adapter.RatesAdapter;
import com.games.smartbukiuser.model.RatesModel;
import com.games.smartbukiuser.utils.BannerAdsLoader;
import com.games.smartbukiuser.utils.CustomProgressDialog;
import com.games.smartbukiuser.utils.DisplayMessage;
import com.games.smartbukiuser.utils.VolleyApi;
import com.games.smartbukiuser.utils.VolleyResultListner;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RatesActivity extends BaseActivity {
    Context context;
    /**
     * Filled by getRates and handed to the adapter as this same list object, so both hold the same
     * RatesModel entries.
     */
    ArrayList ratesList;
    RelativeLayout rlRoot;
    RecyclerView rvRates;
    RecyclerView.LayoutManager layoutManagerRates;
    ProgressDialog progressDialog;
    DisplayMessage displayMessage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rates);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Rates");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        displayMessage = new DisplayMessage();

        rlRoot = findViewById(R.id.rlRoot);
        findViewById(R.id.imgBanner).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new BannerAdsLoader(context,"cricquiz");
            }
        });

        ratesList = new ArrayList();
        rvRates = findViewById(R.id.rvRates);
        rvRates.setNestedScrollingEnabled(false);
        layoutManagerRates = new LinearLayoutManager(context);
        rvRates.setLayoutManager(layoutManagerRates);

        getRates();
    }
    private void getRates() {
        // The dialog opened here is dismissed on both the success and error paths, including when
        // parsing throws, because the success path calls dismiss after the try/catch.
        progressDialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        new VolleyApi(context, "https://games-portal.example/appuser7/getGameRateList/", params, new VolleyResultListner() {
            public void Success(String response) {
                try {
                    JSONObject jsonObjectMain = new JSONObject(response);
                    JSONArray jsonArrayRates = jsonObjectMain.getJSONArray("rates");
                    // Each element must carry all five string fields. A missing key makes
                    // getString throw and ends the loop: rows parsed before it stay in ratesList,
                    // but the throw also skips the adapter block below.
                    for (int i = 0; i < jsonArrayRates.length(); i++) {
                        JSONObject jsonObjectRates = jsonArrayRates.getJSONObject(i);
                        RatesModel ratesModel = new RatesModel(
                                jsonObjectRates.getString("id"),
                                jsonObjectRates.getString("game_name"),
                                jsonObjectRates.getString("teenpatti_rate"),
                                jsonObjectRates.getString("jodi_rate"),
                                jsonObjectRates.getString("single_rate")
                        );
                        ratesList.add(ratesModel);
                    }

                    // With an empty "rates" array no adapter is attached, so the list stays blank
                    // and no message is shown.
                    if(ratesList.size() > 0) {
                        RatesAdapter ra = new RatesAdapter(context);
                        ra.ratesList = ratesList;
                        rvRates.setAdapter(ra);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
            public void Error(String message) {
                progressDialog.dismiss();
                // The error text passed in by VolleyApi is shown in a long snackbar anchored to
                // the rlRoot layout.
                new DisplayMessage().displaySnackBarLong(findViewById(R.id.rlRoot), message);
            }
        }).getResponse();
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up arrow) item is handled here; every item, that one included, is still
        // passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
