/*
 * Shows the signed-in user's wallet balance and a list of their past bids. onCreate sets up the
 * toolbar and an empty vertical RecyclerView, then calls updateBalance(true). That call fetches
 * the user's amounts, stores them through SessionManager and shows the wallet figure, and only
 * then calls getBiddingsList. getBiddingsList turns each bidding record into a BiddingsModel with
 * its own BidAmountModel list and binds them all through a BiddingsAdapter. Tapping the balance
 * text repeats only the amounts request, so the bid list is loaded once per activity instance.
 */
package com.games.smartbukiuser.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.smartbukiuser.R;
import com.games.smartbukiuser.adapter.BiddingsAdapter;
import com.games.smartbukiuser.model.BidAmountModel;
import com.games.smartbukiuser.model.BiddingsModel;
import com.games.smartbukiuser.utils.BannerAdsLoader;
import com.games.smartbukiuser.utils.CustomProgressDialog;
import com.games.smartbukiuser.utils.DisplayMessage;
import com.games.smartbukiuser.utils.SessionManager;
import com.games.smartbukiuser.utils.VolleyApi;
import com.games.smartbukiuser.utils.VolleyResultListner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBiddingsActivity extends BaseActivity {
    Context context;
    /**
     * Server amounts are kept as strings exactly as received; the "0" defaults last only until the
     * first successful amounts response replaces all three.
     */
    String wallet_balance = "0", win_amount = "0", commission = "0";

    DisplayMessage displayMessage;
    ProgressDialog progressDialog;

    RelativeLayout rlRoot;
    AppCompatTextView txtWalletBalance;
    RecyclerView rvMyBiddings;
    RecyclerView.LayoutManager layoutManagerMyBiddings;

    /**
     * biddingList is created once in onCreate and only ever appended to. bidAmountList is replaced
     * with a fresh list for each bidding record, so each BiddingsModel keeps its own list.
     */
    ArrayList biddingList, bidAmountList;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_biddings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("My Biddings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = MyBiddingsActivity.this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);

        displayMessage = new DisplayMessage();
        rlRoot = findViewById(R.id.rlRoot);
        sessionManager = new SessionManager(context);

        findViewById(R.id.imgBanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new BannerAdsLoader(context, "genquiz");
            }
        });

        txtWalletBalance = findViewById(R.id.txtWalletBalance);

        biddingList = new ArrayList();

        rvMyBiddings = findViewById(R.id.rvMyBiddings);
        rvMyBiddings.setNestedScrollingEnabled(false);
        layoutManagerMyBiddings = new LinearLayoutManager(context);
        rvMyBiddings.setLayoutManager(layoutManagerMyBiddings);

        // Passing true chains the bid list load after the amounts succeed, so the list request
        // never starts before the balance data is stored.
        updateBalance(true);

        txtWalletBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing false refreshes the amounts and the balance text without reloading bids,
                // which would otherwise append duplicates to biddingList.
                updateBalance(false);
            }
        });

    }

    /**
     * Sends an empty parameter map to the amounts endpoint. On result "1" it saves wallet,
     * win_amount and commission in SessionManager and shows the wallet as "Rs. " plus the raw
     * string, so wallet "250" gives "Rs. 250". Any other result logs the user out through
     * SessionManager. is_data decides whether the bid list request follows.
     */
    private void updateBalance(final boolean is_data) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        VolleyApi getDetails = new VolleyApi(context, "https://games-api.example/user7/getUserAmounts/", params, new VolleyResultListner() {
            @Override
            public void Success(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("result").equals("1")) {
                        wallet_balance = jsonObject.getString("wallet");
                        win_amount = jsonObject.getString("win_amount");
                        commission = jsonObject.getString("commission");
                        sessionManager.updateUserAmount(wallet_balance, win_amount, commission);

                        txtWalletBalance.setText("Rs. " + wallet_balance);
                        if (is_data)
                            getBiddingsList();
                    } else {
                        sessionManager.logoutUser();
                    }
                } catch (JSONException e) {
                    // A malformed response or a missing key only logs the stack trace: the balance
                    // text keeps its previous value, and the dialog is still dismissed below.
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String s) {
                // Network or server errors show the message text in a long Snackbar on the root
                // layout, and no retry is made.
                displayMessage.displaySnackBarLong(rlRoot, s);
                progressDialog.dismiss();
            }
        });
        getDetails.getResponse();
    }

    /**
     * Fetches every bidding record and converts each into a display model. Any exception during
     * parsing, including a date parse failure or an index error, is caught below and stops the
     * loop. Records already built stay in biddingList, but no adapter is set.
     */
    private void getBiddingsList() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        VolleyApi getMyNumbers = new VolleyApi(context, "https://games-api.example/user7/getUserBiddings/", params, new VolleyResultListner() {
            @Override
            public void Success(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArrayBiddings = jsonObject.getJSONArray("biddings");

                    for (int i = 0; i < jsonArrayBiddings.length(); i++) {
                        JSONObject jsonObjectBiddings = jsonArrayBiddings.getJSONObject(i);

                        // The "date" value is in 24-hour form with no AM/PM marker.
                        // One parsed Date feeds both the date and the time output, e.g. time
                        // "09:05:00" becomes "09:05 AM".
                        SimpleDateFormat sdfinput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        SimpleDateFormat sdfoutputdate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        SimpleDateFormat sdfoutputtime = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date inputDate = sdfinput.parse(jsonObjectBiddings.getString("date"));
                        String date = sdfoutputdate.format(inputDate);
                        String time = sdfoutputtime.format(inputDate);

                        // start_time and end_time carry only a time of day, so a pattern without a
                        // date is used; "18:30:00" becomes "06:30 PM".
                        SimpleDateFormat sdfinputSE = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                        SimpleDateFormat sdfoutputSE = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        String start_time = sdfoutputSE.format(sdfinputSE.parse(jsonObjectBiddings.getString("start_time")));
                        String end_time = sdfoutputSE.format(sdfinputSE.parse(jsonObjectBiddings.getString("end_time")));

                        // The three fields are parallel comma-separated lists with one entry per
                        // bid line, and entry j of game_category, number and amount forms one
                        // BidAmountModel. If number or amount has fewer entries than
                        // game_category, number[j] or amount[j] throws and the catch ends parsing.
                        String[] game_category = jsonObjectBiddings.getString("game_category").split(",");
                        String[] number = jsonObjectBiddings.getString("number").split(",");
                        String[] amount = jsonObjectBiddings.getString("amount").split(",");
                        bidAmountList = new ArrayList();
                        for (int j = 0; j < game_category.length; j++) {
                            BidAmountModel bidAmountModel = new BidAmountModel(game_category[j], number[j], amount[j]);
                            bidAmountList.add(bidAmountModel);
                        }

                        // id, total_amount, available_balance and game_name pass through
                        // unchanged; date, time, start_time and end_time are the reformatted
                        // strings built above.
                        BiddingsModel biddingsModel = new BiddingsModel(jsonObjectBiddings.getString("id"), jsonObjectBiddings.getString("total_amount"), jsonObjectBiddings.getString("available_balance"), date, time, jsonObjectBiddings.getString("game_name"), start_time, end_time, bidAmountList);
                        biddingList.add(biddingsModel);
                    }

                    // With no records the adapter is never set, so the RecyclerView stays empty.
                    if (biddingList.size() > 0) {
                        BiddingsAdapter ba = new BiddingsAdapter(context);
                        ba.biddingList = biddingList;
                        rvMyBiddings.setAdapter(ba);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                progressDialog.dismiss();
            }

            @Override
            public void Error(String s) {
                progressDialog.dismiss();
                DisplayMessage displayMessage = new DisplayMessage();
                displayMessage.displaySnackBarLong(findViewById(R.id.rlRoot), s);
            }
        });
        getMyNumbers.getResponse();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button, and the call still falls through to
        // super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
