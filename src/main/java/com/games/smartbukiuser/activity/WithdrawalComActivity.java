/*
 * Lets a user request a withdrawal of their commission balance, limited by server-sent caps and a
 * waiting period after each request. onCreate wires the quick-add buttons and the request button,
 * then calls updateBalance(true). On success that loads the amounts and chains into
 * getMinimumAmount for the text, limits and waiting hours. If no earlier request time is stored in
 * SessionManager, getMinimumAmount can show the request button; otherwise updateRemainTime counts
 * down the rest of the wait. When the wait ends it clears the stored time and restarts the chain,
 * and a successful withdrawalRequest stores the current time, starting the next wait.
 */
package com.games.smartbukiuser.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.games.smartbukiuser.R;
import com.games.smartbukiuser.utils.CustomProgressDialog;
import com.games.smartbukiuser.utils.DisplayMessage;
import com.games.smartbukiuser.utils.SessionManager;
import com.games.smartbukiuser.utils.VolleyApi;
import com.games.smartbukiuser.utils.VolleyResultListner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalComActivity extends BaseActivity {

    Context context;
    ProgressDialog progressDialog;
    DisplayMessage displayMessage;

    SessionManager sessionManager;

    RelativeLayout rlRoot;

    AppCompatTextView txtVideo;
    AppCompatTextView txtWithdrawText;

    AppCompatTextView txtCommission;

    AppCompatEditText etAmount;

    AppCompatButton btn50;
    AppCompatButton btn100;
    AppCompatButton btn200;
    AppCompatButton btn500;

    AppCompatButton btnRequestMoney;

    AppCompatButton btnRemainTime;

    LinearLayout llDescription;
    WebView wvMessage;

    /**
     * Withdrawal video link from the server, passed as the "url" extra to VideoPlayerActivity; it
     * is null until updateBalance succeeds.
     */
    String video;
    String wallet_balance;
    String win_amount;
    /**
     * Commission balance as text from the server. The request button's listener parses it, and
     * withdrawalRequest sends it as avail_commission.
     */
    String commission;
    /**
     * Holds the trimmed amount field text captured when the request button is pressed;
     * withdrawalRequest sends it as "amount".
     */
    String final_amount = "0";
    double enter_amount = 0;
    /**
     * Waiting period in hours between requests, read from getWithdrawInfo and turned into
     * milliseconds in updateRemainTime.
     */
    long withdraw_time = 0;
    /**
     * A nonzero per-user limit replaces withdraw_limit as the maximum per request; at zero the
     * general withdraw_limit applies.
     */
    double user_withdraw_limit = 0;
    double withdraw_limit = 0;

    /**
     * The same format both stores the request time and parses it back, so the stored string
     * matches on reading; it keeps whole seconds only.
     */
    SimpleDateFormat dateTimeformat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
    /**
     * Kept in a field so onDestroy can cancel it.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_com);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Withdrawal");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = WithdrawalComActivity.this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        displayMessage = new DisplayMessage();

        rlRoot = findViewById(R.id.rlRoot);

        llDescription = findViewById(R.id.llDescription);
        wvMessage = findViewById(R.id.wvMessage);

        txtVideo = findViewById(R.id.txtVideo);
        // Opens the player with whatever video link the last successful updateBalance stored.
        txtVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VideoPlayerActivity.class);
                intent.putExtra("url", video);
                context.startActivity(intent);
            }
        });

        txtWithdrawText = findViewById(R.id.txtWithdrawText);

        txtCommission = findViewById(R.id.txtCommission);

        etAmount = findViewById(R.id.etAmount);

        btn50 = findViewById(R.id.btn50);
        btn100 = findViewById(R.id.btn100);
        btn200 = findViewById(R.id.btn200);
        btn500 = findViewById(R.id.btn500);

        btnRequestMoney = findViewById(R.id.btnRequestMoney);

        btnRemainTime = findViewById(R.id.btnRemainTime);

        // Passing true makes a successful load continue into getMinimumAmount, which sets the
        // limits and the button or timer.
        updateBalance(true);

        btn50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAmount(50);
            }
        });

        btn100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAmount(100);
            }
        });

        btn200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAmount(200);
            }
        });

        btn500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAmount(500);
            }
        });

        btnRequestMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final_amount = etAmount.getText().toString().trim();

                // The checks run in order: commission above zero, a non-empty amount, an amount
                // above zero, then the limit. The first failure shows its own snackbar and sends
                // no request.
                if (Double.parseDouble(commission) > 0) {
                    // A lone "." is no amount.
                    if (!final_amount.replace(".", "").isEmpty()) {
                        if (Double.parseDouble(final_amount) > 0) {
                            // With user_withdraw_limit 0 and withdraw_limit 1000, an amount of 500
                            // passes and 1500 shows the 1000.0 cap. With user_withdraw_limit 300,
                            // the same 500 is refused even though withdraw_limit is higher.
                            if ((user_withdraw_limit == 0 && Double.parseDouble(final_amount) <= withdraw_limit) || (user_withdraw_limit != 0 && Double.parseDouble(final_amount) <= user_withdraw_limit)) {
                                withdrawalRequest();
                            } else {
                                if (user_withdraw_limit == 0)
                                    displayMessage.displaySnackBarLong(rlRoot, "You can maximum withdraw amount \u20b9 " + withdraw_limit);
                                else
                                    displayMessage.displaySnackBarLong(rlRoot, "You can maximum withdraw amount \u20b9 " + user_withdraw_limit);
                            }
                        } else {
                            displayMessage.displaySnackBarLong(rlRoot, "Enter Amount should be greater than \u20b9 0");
                        }
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Enter amount");
                    }
                } else {
                    displayMessage.displaySnackBarLong(rlRoot, "Commission is \u20b9 0");
                }
            }
        });

        txtCommission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing false refreshes only the amounts and the commission text; the limits,
                // the button and the timer are not reloaded.
                updateBalance(false);
            }
        });
    }

    /**
     * Loads the wallet, win amount and commission, saves them through
     * sessionManager.updateUserAmount and shows the commission. A "result" other than "1" calls
     * logoutUser instead.
     */
    private void updateBalance(boolean is_data) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        VolleyApi volleyApi = new VolleyApi(context, "https://api.example/appuser7/getUserAmounts/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonRoot = new JSONObject(response);
                    if (jsonRoot.getString("result").equals("1")) {

                        video = jsonRoot.getString("withdraw_video");
                        String message = jsonRoot.getString("withdraw_message");

                        // The description block appears only when the video or the message is
                        // non-empty, and whichever one is empty is hidden inside it.
                        if (!video.equals("") || !message.equals("")) {
                            if (video.equals(""))
                                txtVideo.setVisibility(View.GONE);
                            if (message.equals(""))
                                wvMessage.setVisibility(View.GONE);
                            else
                                wvMessage.loadDataWithBaseURL(null, "<html><body><MARQUEE direction=\"left\">" + message + "</MARQUEE></body></html>", "text/html", "utf-8", null);

                            llDescription.setVisibility(View.VISIBLE);
                        }

                        wallet_balance = jsonRoot.getString("wallet");
                        win_amount = jsonRoot.getString("win_amount");
                        commission = jsonRoot.getString("commission");

                        sessionManager.updateUserAmount(wallet_balance, win_amount, commission);

                        txtCommission.setText("Rs. " + commission);

                        // Only the first load and post-countdown reloads pass true, so a tap on
                        // the commission never restarts the timer.
                        if (is_data)
                            getMinimumAmount();
                    } else {
                        sessionManager.logoutUser();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, error);
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Loads the withdraw text, the waiting hours and both limits.
     */
    private void getMinimumAmount() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        VolleyApi volleyApi = new VolleyApi(context, "https://api.example/appuser7/getWithdrawInfo/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonRoot = new JSONObject(response);

                    txtWithdrawText.setText(jsonRoot.getString("withdraw_text"));

                    withdraw_time = Long.parseLong(jsonRoot.getString("withdraw_time"));

                    user_withdraw_limit = Double.parseDouble(jsonRoot.getString("user_withdraw_limit"));
                    withdraw_limit = Double.parseDouble(jsonRoot.getString("withdraw_limit"));

                    String time_withdraw_com_request = sessionManager.getUserDetails().get("time_withdraw_com_request");
                    // An empty stored time means no waiting period is running. The button is then
                    // shown only if the server lists at least one pay type; any other value hands
                    // over to updateRemainTime.
                    if (time_withdraw_com_request.equals("")) {
                        JSONArray jsonArrayPayType = jsonRoot.getJSONArray("pay_type");
                        if (jsonArrayPayType.length() > 0)
                            btnRequestMoney.setVisibility(View.VISIBLE);
                    } else {
                        updateRemainTime();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, error);
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Adds a preset to whatever is typed: "50.0" plus 100 gives 150.0, written back as "150.0" in
     * String.valueOf(double) form. An empty field or a lone "." starts from the preset alone.
     */
    private void addAmount(double select_amount) {
        String enteramount = etAmount.getText().toString();
        if (!enteramount.replace(".", "").isEmpty()) {
            enter_amount = Double.parseDouble(enteramount);
            enter_amount = enter_amount + select_amount;
        } else {
            enter_amount = select_amount;
        }
        etAmount.setText(String.valueOf(enter_amount));
    }

    /**
     * Posts the captured amount together with the commission loaded earlier and a fixed
     * statementid. Each result code other than "1" maps to its own message; "-3" logs out and "-4"
     * repeats the waiting hours from withdraw_time.
     */
    private void withdrawalRequest() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", final_amount);
        params.put("statementid", "4");
        params.put("avail_commission", commission);
        VolleyApi volleyApi = new VolleyApi(context, "https://api.example/appuser7/saveWithdrawalRequestData/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonRoot = new JSONObject(response);
                    String result = jsonRoot.getString("result");
                    if (result.equals("1")) {
                        displayMessage.displayToastLong(context, "Successfully send request");
                        // Storing the time here makes the next getMinimumAmount take the countdown
                        // branch instead of showing the button.
                        sessionManager.updateRequestWithdrawComTime(dateTimeformat.format(new Date()));
                        Intent intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);
                    } else if (result.equals("-1")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Rejected request by admin");
                    } else if (result.equals("-2")) {
                        displayMessage.displaySnackBarLong(rlRoot, "You are unverified user!");
                    } else if (result.equals("-3")) {
                        sessionManager.logoutUser();
                    } else if (result.equals("-4")) {
                        displayMessage.displaySnackBarLong(rlRoot, "You will request after complete " + withdraw_time + " hours.");
                    } else {
                        displayMessage.displayToastLong(context, "Some issue found. Please try again.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, error);
            }
        });
        volleyApi.getResponse();
    }

    /**
     * The wait ends at the stored request time plus withdraw_time hours. For example, 24 hours
     * gives 24 × 60 × 60 × 1000 = 86,400,000 ms, so a request stored 3 hours ago leaves a 21-hour
     * timer. An unparseable stored time is only printed: no timer starts and no reload happens.
     */
    private void updateRemainTime() {
        String request_time = sessionManager.getUserDetails().get("time_withdraw_com_request");

        try {
            Date request_date_time = dateTimeformat.parse(request_time);
            // Formats now and parses it back so it loses its milliseconds, matching the second
            // precision of the stored time.
            Date current_date_time = dateTimeformat.parse(dateTimeformat.format(new Date()));

            long requestTimeMillis = request_date_time.getTime();
            long withdrawTimeMillis = withdraw_time * 60 * 60 * 1000;
            long nextTimeMillis = requestTimeMillis + withdrawTimeMillis;
            long currentTimeMillis = current_date_time.getTime();
            if (currentTimeMillis < nextTimeMillis) {
                btnRemainTime.setVisibility(View.VISIBLE);
                countDownTimer = new CountDownTimer(nextTimeMillis - currentTimeMillis, 1000) {

                    public void onTick(long millisUntilFinished) {
                        // Splits the remainder into hours, minutes within the hour and seconds
                        // within the minute. For 3,725,000 ms that is 1 h, 62 − 60 = 2 min and
                        // 3,725 − 3,720 = 5 s, shown as "01:02:05". Hours are not wrapped at 24,
                        // so 30 hours prints "30:00:00".
                        String remain_time_txt = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                        btnRemainTime.setText("You will send request after " + remain_time_txt);
                    }

                    public void onFinish() {
                        // Clearing the stored time before updateBalance(true) makes the following
                        // getMinimumAmount take the branch that can show the request button.
                        sessionManager.updateRequestWithdrawComTime("");
                        btnRemainTime.setVisibility(View.GONE);
                        updateBalance(true);
                    }
                }.start();
            } else {
                // The waiting period is already over, so the same reset as onFinish happens at
                // once.
                sessionManager.updateRequestWithdrawComTime("");
                btnRemainTime.setVisibility(View.GONE);
                updateBalance(true);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown left running would finish on this closed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as the back button, and the call still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
