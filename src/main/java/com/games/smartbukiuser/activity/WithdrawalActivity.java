/*
 * Shows the user's win amount and lets them send a withdrawal request to the server. On start,
 * updateBalance loads the balances and the optional video and message, then chains once into
 * getMinimumAmount. That call either fills the payment-type list and the saved bank and wallet
 * accounts, or, when the session holds an earlier request time, starts a countdown through
 * updateRemainTime. Picking a row runs selectPayType, which sets payment_type and the allowed
 * range; the request button checks the amount and destination before withdrawalRequest posts it. A
 * successful request stores the current time in the session, and that stored time blocks the form
 * on the next load until withdraw_time hours have passed.
 */
package com.games.smartbukiuser.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.games.smartbukiuser.R;
import com.games.smartbukiuser.model.PaymentTypeModel;
import com.games.smartbukiuser.utils.CustomProgressDialog;
import com.games.smartbukiuser.utils.DisplayMessage;
import com.games.smartbukiuser.utils.SessionManager;
import com.games.smartbukiuser.utils.VolleyApi;
import com.games.smartbukiuser.utils.VolleyResultListner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is shared between the network callbacks, the inner adapter and the click handlers.
 * The balance and account strings stay null until updateBalance, getMinimumAmount or
 * onActivityResult assigns them.
 */
public class WithdrawalActivity extends BaseActivity {

    Context context;

    ProgressDialog progressDialog;
    DisplayMessage displayMessage;
    SessionManager sessionManager;

    RelativeLayout rlRoot;
    LinearLayout llDescription;
    WebView wvMessage;
    AppCompatTextView txtVideo;
    AppCompatTextView txtWithdrawText,txtWinAmount;
    AppCompatEditText etAmount,etWalletId;
    LinearLayout llInfoPaytmWalletId,llInfoBankAccount;
    RelativeLayout rlPaytmWalletId,rlBankAccount;
    AppCompatTextView txtChangePaytmWalletId,txtPaytmWalletId;
    AppCompatTextView txtChangeBankAccount,txtAccountHolderName,txtAccountNumber,txtIFSCCode;
    AppCompatButton btnAddPaytmWalletId,btnAddBankAccount;
    AppCompatButton btn50,btn100,btn200,btn500;
    RecyclerView rvPaymentType;
    AppCompatButton btnRequestMoney,btnRemainTime;

    /**
     * Raw list of PaymentTypeModel items, appended in getMinimumAmount and never cleared. Adapter
     * positions and selectPayType both index into it directly.
     */
    ArrayList paymentTypeList;

    String video;
    String wallet_balance;
    String win_amount,commission;
    /**
     * final_amount and walletid are re-read from the inputs on every request tap. An empty
     * payment_type means no method chosen yet, and the request handler checks that before anything
     * that depends on it. The account strings are empty when nothing is saved, and setAccounts and
     * the request checks treat empty as missing.
     */
    String final_amount ="0",payment_type="",paytmWalletId,accHolderName,accNumber,ifsccode,acc_id,paytm_id,walletid;
    double enter_amount = 0;
    /**
     * -1 leaves every row unhighlighted. min_amount and max_amount stay 0 until selectPayType
     * runs, but the range check is reached only after payment_type is non-empty, and selectPayType
     * sets all three together.
     */
    int selected_payment_type_position = -1, min_amount = 0, max_amount = 0;

    /**
     * withdraw_time is a count of hours: updateRemainTime multiplies it by 3,600,000 to get
     * milliseconds, and the -4 response message prints it. A user_withdraw_limit of 0 turns the
     * per-request cap off.
     */
    long withdraw_time = 0;
    double user_withdraw_limit = 0;

    /**
     * One pattern is used both to write the request time into the session and to parse it back, so
     * both sides stay in the same second-precision, day-first form.
     */
    SimpleDateFormat dateTimeformat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
    /**
     * Set only while a wait is still running; onDestroy cancels it.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Withdrawal");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = WithdrawalActivity.this;
        // All three network calls share this dialog: each one shows it and then dismisses it in
        // both Success and Error.
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        displayMessage = new DisplayMessage();

        rlRoot = findViewById(R.id.rlRoot);
        llDescription = findViewById(R.id.llDescription);
        wvMessage = findViewById(R.id.wvMessage);
        txtVideo = findViewById(R.id.txtVideo);
        // Passes the video URL that updateBalance stored; before that response arrives the extra
        // is null.
        txtVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,VideoPlayerActivity.class);
                intent.putExtra("url",video);
                context.startActivity(intent);
            }
        });

        txtWithdrawText = findViewById(R.id.txtWithdrawText);
        txtWinAmount = findViewById(R.id.txtWinAmount);
        etAmount = findViewById(R.id.etAmount);
        etWalletId = findViewById(R.id.etWalletId);
        llInfoPaytmWalletId = findViewById(R.id.llInfoPaytmWalletId);
        llInfoBankAccount = findViewById(R.id.llInfoBankAccount);
        rlPaytmWalletId = findViewById(R.id.rlPaytmWalletId);
        txtChangePaytmWalletId = findViewById(R.id.txtChangePaytmWalletId);
        txtPaytmWalletId = findViewById(R.id.txtPaytmWalletId);
        btnAddPaytmWalletId = findViewById(R.id.btnAddPaytmWalletId);
        rlBankAccount = findViewById(R.id.rlBankAccount);
        txtChangeBankAccount = findViewById(R.id.txtChangeBankAccount);
        txtAccountHolderName = findViewById(R.id.txtAccountHolderName);
        txtAccountNumber = findViewById(R.id.txtAccountNumber);
        txtIFSCCode = findViewById(R.id.txtIFSCCode);
        btnAddBankAccount = findViewById(R.id.btnAddBankAccount);
        btn50 = findViewById(R.id.btn50);
        btn100 = findViewById(R.id.btn100);
        btn200 = findViewById(R.id.btn200);
        btn500 = findViewById(R.id.btn500);
        rvPaymentType = findViewById(R.id.rvPaymentType);
        btnRequestMoney = findViewById(R.id.btnRequestMoney);
        btnRemainTime = findViewById(R.id.btnRemainTime);

        paymentTypeList = new ArrayList();

        // The true flag makes the balance response continue into getMinimumAmount, so payment
        // types and accounts load only after the balances.
        updateBalance(true);

        // Quick-amount buttons add to the amount already typed rather than replacing it.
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

        // Checks run in a fixed order: win amount above zero, amount entered, amount above zero,
        // within the user cap, method chosen, within the method's range, then a destination for
        // that method. The first failure shows one message and stops. For example, with a cap of
        // 1000 an amount of 1500 is rejected for the cap even if no method is selected.
        btnRequestMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This trimmed text is exactly what withdrawalRequest sends as "amount".
                final_amount = etAmount.getText().toString().trim();
                walletid = etWalletId.getText().toString().trim();
                if(Double.parseDouble(win_amount) > 0) {
                    // A lone "." is no amount.
                    if (!final_amount.replace(".", "").isEmpty()) {
                        if(Double.parseDouble(final_amount) > 0) {
                            // The cap is inclusive: with a limit of 500, an amount of 500 passes
                            // and 500.5 is rejected.
                            if (user_withdraw_limit != 0 && !(Double.parseDouble(final_amount) <= user_withdraw_limit)) {

                                displayMessage.displaySnackBarLong(rlRoot, "You can maximum withdraw amount ₹ "+user_withdraw_limit);

                            } else if (!payment_type.isEmpty()) {
                                // Both ends are inclusive: with min 100 and max 5000, both 100 and
                                // 5000 pass, while 99.5 fails.
                                if ((Double.parseDouble(final_amount) >= min_amount && (Double.parseDouble(final_amount) <= max_amount)) ) {

                                    // Id 6 needs the saved paytmWalletId and id 9 needs a saved
                                    // accHolderName. Any other id uses the typed wallet ID, which
                                    // must be exactly 10 characters long; only the length is
                                    // checked.
                                    if (payment_type.equals("6")) {
                                        if (!paytmWalletId.equals("")) {
                                            withdrawalRequest();
                                        } else {
                                            displayMessage.displaySnackBarLong(rlRoot, "Add Paytm Wallet ID");
                                        }
                                    }else if (payment_type.equals("9")) {
                                        if (!accHolderName.equals("")) {
                                            withdrawalRequest();
                                        } else {
                                            displayMessage.displaySnackBarLong(rlRoot, "Add Bank Account");
                                        }
                                    } else {
                                        if (walletid.length() == 10){
                                            withdrawalRequest();
                                        } else {
                                            etWalletId.setError("Enter 10 digit wallet id");
                                            etWalletId.requestFocus();
                                        }
                                    }
                                } else {
                                    displayMessage.displaySnackBarLong(rlRoot, "Entered withdraw amount should be between "+min_amount+"-"+max_amount+" for seleceted payment method.");
                                }
                            } else {
                                displayMessage.displaySnackBarLong(rlRoot, "Select Payment Method");
                            }
                        } else {
                            displayMessage.displaySnackBarLong(rlRoot, "Enter Amount should be greater than ₹ 0");
                        }
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Enter amount");
                    }
                } else {
                    displayMessage.displaySnackBarLong(rlRoot, "Win amount is ₹ 0");
                }
            }
        });

        // Passing false refreshes the balances without re-running getMinimumAmount, which appends
        // to paymentTypeList without clearing it.
        txtWinAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateBalance(false);
            }
        });

        // Adding or changing a bank account opens the account list with type "0" and the current
        // acc_id; request code 1100 routes the pick back through onActivityResult.
        btnAddBankAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,MyAccountsListActivity.class);
                intent.putExtra("type","0");
                intent.putExtra("accountid",acc_id);
                startActivityForResult(intent,1100);
            }
        });

        txtChangeBankAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,MyAccountsListActivity.class);
                intent.putExtra("type","0");
                intent.putExtra("accountid",acc_id);
                startActivityForResult(intent,1100);
            }
        });

        // Wallet ID add and change use type "1", paytm_id and request code 1200, matching the
        // other branch in onActivityResult.
        btnAddPaytmWalletId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,MyAccountsListActivity.class);
                intent.putExtra("type","1");
                intent.putExtra("accountid",paytm_id);
                startActivityForResult(intent,1200);
            }
        });

        txtChangePaytmWalletId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,MyAccountsListActivity.class);
                intent.putExtra("type","1");
                intent.putExtra("accountid",paytm_id);
                startActivityForResult(intent,1200);
            }
        });
    }

    /**
     * Posts an empty parameter map. A result of "1" updates the description block, balances,
     * session and label; any other result logs the user out. The dialog is dismissed after
     * parsing, including when a JSONException is caught.
     */
    private void updateBalance(boolean is_data) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        VolleyApi volleyApi = new VolleyApi(context, "https://server.example/appuser7/getUserAmounts/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultValue = jsonObject.getString("result");
                    if (resultValue.equals("1")) {
                        video = jsonObject.getString("withdraw_video");
                        String message = jsonObject.getString("withdraw_message");
                        // The description block appears when either the video or the message is
                        // non-empty, and whichever one is empty is hidden inside it.
                        if(!video.equals("") || !message.equals("")) {
                            if (video.equals("")) {
                                txtVideo.setVisibility(View.GONE);
                            }
                            if (message.equals("")) {
                                wvMessage.setVisibility(View.GONE);
                            } else {
                                // The server message is placed as-is inside a left-scrolling
                                // marquee and loaded with no base URL.
                                wvMessage.loadDataWithBaseURL(null, "<html><body><MARQUEE direction=\"left\">" + message + "</MARQUEE></body></html>", "text/html", "utf-8", null);
                            }
                            llDescription.setVisibility(View.VISIBLE);
                        }

                        wallet_balance = jsonObject.getString("wallet");
                        win_amount = jsonObject.getString("win_amount");
                        commission = jsonObject.getString("commission");

                        // Keeps the session's stored amounts in step with the values just
                        // received.
                        sessionManager.updateUserAmount(wallet_balance, win_amount, commission);

                        txtWinAmount.setText("Rs. "+ win_amount);

                        // Only the first load chains onward; the refresh from tapping the win
                        // amount stops here.
                        if(is_data) {
                            getMinimumAmount();
                        }
                    } else {
                        sessionManager.logoutUser();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String result) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, result);
            }
        });

        volleyApi.getResponse();
    }

    /**
     * Reads the withdraw text, the wait in hours and the user cap, then branches on the stored
     * request time. An empty value means no wait is pending, so the payment list and accounts are
     * filled; otherwise updateRemainTime takes over. Unlike the other two calls, this response is
     * not checked for a "result" field.
     */
    private void getMinimumAmount() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        VolleyApi volleyApi = new VolleyApi(context, "https://server.example/appuser7/getWithdrawInfo/", params, new VolleyResultListner() {

            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    txtWithdrawText.setText(jsonObject.getString("withdraw_text"));
                    withdraw_time = Long.parseLong(jsonObject.getString("withdraw_time"));
                    user_withdraw_limit = Double.parseDouble(jsonObject.getString("user_withdraw_limit"));

                    // The value returns to "" when updateRemainTime finds the wait over or its
                    // countdown finishes.
                    String time_withdraw_request = sessionManager.getUserDetails().get("time_withdraw_request");

                    if(time_withdraw_request.equals("")) {

                        JSONArray jsonArrayPayType = jsonObject.getJSONArray("pay_type");
                        // Each pay_type object becomes one model appended in server order, so a
                        // row's adapter position equals its list index, which selectPayType relies
                        // on.
                        for (int i = 0; i < jsonArrayPayType.length(); i++) {
                            JSONObject jsonObjectPayType = jsonArrayPayType.getJSONObject(i);
                            PaymentTypeModel paymentTypeModel = new PaymentTypeModel(jsonObjectPayType.getString("id"), jsonObjectPayType.getString("image"), jsonObjectPayType.getString("description"), jsonObjectPayType.getString("payment_type"), jsonObjectPayType.getString("comment"), jsonObjectPayType.getString("min_amount"), jsonObjectPayType.getString("limit_amount"),jsonObjectPayType.getString("add_type"));
                            paymentTypeList.add(paymentTypeModel);

                            PaymentTypeAdapter paymentTypeAdapter = new PaymentTypeAdapter();
                            rvPaymentType.setAdapter(paymentTypeAdapter);
                        }

                        // Empty strings here mean no account is saved; setAccounts then shows the
                        // add buttons instead.
                        paytm_id = jsonObject.getString("paytm_id");
                        paytmWalletId = jsonObject.getString("paytm_walletid");

                        acc_id = jsonObject.getString("acc_id");
                        accHolderName = jsonObject.getString("acc_holder_name");
                        accNumber = jsonObject.getString("acc_number");
                        ifsccode = jsonObject.getString("ifsc_code");

                        // Must run after the assignments above, because it calls equals on
                        // paytmWalletId and accHolderName.
                        setAccounts();
                    } else {
                        // In this branch the list and accounts are not loaded, so no method can be
                        // picked until the wait ends and updateBalance(true) runs again.
                        updateRemainTime();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String result) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, result);
            }
        });

        volleyApi.getResponse();
    }

    /**
     * For each account kind, exactly one of the details row and the add button is visible: the row
     * when a value is saved, the button when it is empty.
     */
    private void setAccounts() {
        txtPaytmWalletId.setText(paytmWalletId);
        txtAccountHolderName.setText(accHolderName);
        txtAccountNumber.setText(accNumber);
        txtIFSCCode.setText(ifsccode);

        if (paytmWalletId.equals("")) {
            rlPaytmWalletId.setVisibility(View.GONE);
            btnAddPaytmWalletId.setVisibility(View.VISIBLE);
        } else {
            rlPaytmWalletId.setVisibility(View.VISIBLE);
            btnAddPaytmWalletId.setVisibility(View.GONE);
        }

        if (accHolderName.equals("")) {
            rlBankAccount.setVisibility(View.GONE);
            btnAddBankAccount.setVisibility(View.VISIBLE);
        } else {
            rlBankAccount.setVisibility(View.VISIBLE);
            btnAddBankAccount.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a quick amount to whatever is already typed. For example, "150" plus 50 becomes
     * "200.0", and an empty field or a lone "." becomes "50.0".
     */
    private void addAmount(double select_amount) {

        String enteramount = etAmount.getText().toString();
        if (!(enteramount.replace(".", "").isEmpty())) {
            enter_amount = Double.parseDouble(enteramount);
            enter_amount = enter_amount + select_amount;
        } else {
            enter_amount = select_amount;
        }
        etAmount.setText(String.valueOf(enter_amount));
    }

    /**
     * Builds the request from the fields that the click handler just validated. statementid is
     * always "10", and avail_win sends the win amount from the last balance load.
     */
    private void withdrawalRequest() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", final_amount);
        params.put("payment_type", payment_type);
        params.put("statementid", "10");
        params.put("avail_win", win_amount);

        // The accounttype values "1" and "0" match the "type" extras used when opening the account
        // list. Ids other than 6 and 9 send only the typed walletid.
        if(payment_type.equals("6")) {
            params.put("accounttype", "1");
            params.put("accountid", paytm_id);
            params.put("walletid", paytmWalletId);
        } else if(payment_type.equals("9")) {
            params.put("accounttype", "0");
            params.put("accountid", acc_id);
            params.put("acc_holder_name", accHolderName);
            params.put("acc_number", accNumber);
            params.put("ifsc_code", ifsccode);
        } else {
            params.put("walletid", walletid);
        }

        VolleyApi volleyApi = new VolleyApi(context, "https://server.example/appuser7/saveWithdrawalRequestData/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultValue = jsonObject.getString("result");
                    // Response codes: "1" records the time and opens the home screen; "-1" and
                    // "-2" show messages; "-3" logs out; "-4" repeats the wait in hours; anything
                    // else shows a generic retry toast.
                    if (resultValue.equals("1")) {
                        displayMessage.displayToastLong(context, "Successfully send request");

                        // This stored time is what getMinimumAmount checks and updateRemainTime
                        // parses, so it is written with the same dateTimeformat.
                        sessionManager.updateRequestWithdrawTime(dateTimeformat.format(new Date()));

                        // Starts the home screen without calling finish on this one.
                        Intent intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);

                    } else if (resultValue.equals("-1")) {

                        displayMessage.displaySnackBarLong(rlRoot, "Rejected request by admin");

                    } else if (resultValue.equals("-2")) {

                        displayMessage.displaySnackBarLong(rlRoot, "You are unverified user!");

                    } else if (resultValue.equals("-3")) {
                        sessionManager.logoutUser();
                    } else if (resultValue.equals("-4")) {
                        displayMessage.displaySnackBarLong(rlRoot, "You will request after complete "+withdraw_time+" hours.");
                    } else {
                        displayMessage.displayToastLong(context, "Some issue found. Please try again.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String result) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, result);
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Computes when the next request is allowed (the stored time plus withdraw_time hours) and
     * either counts down to it or, if that moment has already passed, clears the stored time and
     * reloads.
     */
    private void updateRemainTime() {

        String request_time = sessionManager.getUserDetails().get("time_withdraw_request");

        try {
            Date request_date_time = dateTimeformat.parse(request_time);
            // Formatting and reparsing "now" drops the milliseconds, so both times have second
            // precision before they are compared.
            Date current_date_time = dateTimeformat.parse(dateTimeformat.format(new Date()));

            long requestTimeMillis = request_date_time.getTime();
            // withdraw_time is a long, so this product is computed in long arithmetic. For
            // example, 24 hours gives 86,400,000 ms; with a request at 10:00:00 and the current
            // time 13:00:00, the countdown starts at 21 hours.
            long withdrawTimeMillis = withdraw_time* 60 * 60 * 1000;
            long nextTimeMillis = requestTimeMillis + withdrawTimeMillis;
            long currentTimeMillis = current_date_time.getTime();

            if(currentTimeMillis < nextTimeMillis) {
                btnRemainTime.setVisibility(View.VISIBLE);
                // Ticks once a second for the whole remaining span.
                countDownTimer = new CountDownTimer((nextTimeMillis - currentTimeMillis), 1000) {

                    public void onTick(long millis) {

                        // Hours are the total hours, not wrapped at 24, and minutes and seconds
                        // are remainders. For example, 3,723,000 ms shows 01:02:03 and 90,061,000
                        // ms shows 25:01:01.
                        String remain_time = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
                                TimeUnit.MILLISECONDS.toMinutes(millis) -
                                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                                TimeUnit.MILLISECONDS.toSeconds(millis) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                        btnRemainTime.setText("You will send request after "+remain_time);
                    }

                    // Once the wait ends, clearing the stored time lets the reload through
                    // updateBalance(true) reach the branch that fills the payment list.
                    public void onFinish() {
                        sessionManager.updateRequestWithdrawTime("");
                        btnRemainTime.setVisibility(View.GONE);
                        updateBalance(true);
                    }

                }.start();
            } else {
                // Same reset as onFinish, applied at once when the wait has already passed.
                sessionManager.updateRequestWithdrawTime("");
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

    /**
     * The toolbar's up arrow behaves like the back button.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /*Payment Type*/
    public class PaymentTypeAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.custom_payment_type, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ViewHolder viewHolder = (ViewHolder) holder;
            PaymentTypeModel paymentTypeModel = (PaymentTypeModel) paymentTypeList.get(position);

            // The radio icon reflects only the stored position, so after notifyDataSetChanged
            // exactly one row shows as selected.
            if (selected_payment_type_position == position) {
                viewHolder.btnSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_new_select_rb));
            } else {
                viewHolder.btnSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_new_unselect_rb));
            }

            viewHolder.txtTitle.setText(paymentTypeModel.getTitle());

            viewHolder.txtComment.setText(paymentTypeModel.getComment());

            // The icon appears only when an image path is present and add_type is not "2". Paths
            // starting with "http" are used as given; any other path is appended to the fixed
            // server address.
            if(!paymentTypeModel.getImage().equals("") && !paymentTypeModel.getAdd_type().equals("2")) {
                if (paymentTypeModel.getImage().startsWith("http")){
                    viewHolder.imgPaymentType.setImageURI(paymentTypeModel.getImage());
                } else {
                    viewHolder.imgPaymentType.setImageURI("https://server.example/"+paymentTypeModel.getImage());
                }
                viewHolder.imgPaymentType.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgPaymentType.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return paymentTypeList.size();
        }

        /**
         * Tapping either the row or its radio button does the same thing: it applies the method,
         * stores the position, and redraws every row so the previous highlight clears.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout rlPaymentType;
            AppCompatImageButton btnSelect;
            SimpleDraweeView imgPaymentType;
            AppCompatTextView txtTitle,txtComment;

            public ViewHolder(View view) {
                super(view);

                rlPaymentType = view.findViewById(R.id.rlPaymentType);
                btnSelect = view.findViewById(R.id.btnSelect);
                imgPaymentType = view.findViewById(R.id.imgPaymentType);
                txtTitle = view.findViewById(R.id.txtTitle);
                txtComment = view.findViewById(R.id.txtComment);

                rlPaymentType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // selectPayType reads the list at the holder's current adapter position
                        // before that position is stored for highlighting.
                        selectPayType(getAdapterPosition());
                        selected_payment_type_position = getAdapterPosition();
                        notifyDataSetChanged();
                    }
                });

                btnSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectPayType(getAdapterPosition());
                        selected_payment_type_position = getAdapterPosition();
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Parses the id, minimum and maximum as integers. payment_type becomes the parsed id written
     * back as text, so an id of "06" is stored as "6" and still matches the "6" checks. The id
     * also picks which destination panel is shown.
     */
    private void selectPayType(int position) {
        PaymentTypeModel paymentTypeModel = (PaymentTypeModel) paymentTypeList.get(position);

        int checkedId = Integer.parseInt(paymentTypeModel.getId());
        min_amount = Integer.parseInt(paymentTypeModel.getMin_amount());
        max_amount = Integer.parseInt(paymentTypeModel.getMax_amount());
        payment_type = String.valueOf(checkedId);

        if (checkedId == 6) {

            llInfoPaytmWalletId.setVisibility(View.VISIBLE);
            llInfoBankAccount.setVisibility(View.GONE);
            etWalletId.setVisibility(View.GONE);

        } else if (checkedId == 9) {

            llInfoPaytmWalletId.setVisibility(View.GONE);
            llInfoBankAccount.setVisibility(View.VISIBLE);
            etWalletId.setVisibility(View.GONE);

        } else {

            llInfoPaytmWalletId.setVisibility(View.GONE);
            llInfoBankAccount.setVisibility(View.GONE);
            etWalletId.setVisibility(View.VISIBLE);

        }
        // The request button is made visible only here, once a method has been chosen.
        btnRequestMoney.setVisibility(View.VISIBLE);
    }

    /**
     * Only a RESULT_OK reply with a known request code replaces the stored account, so a cancelled
     * pick keeps the previous values; setAccounts then refreshes both account areas.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1100 && resultCode == RESULT_OK) {
            acc_id = data.getStringExtra("acc_id");
            accHolderName = data.getStringExtra("acc_holder_name");
            accNumber = data.getStringExtra("acc_number");
            ifsccode = data.getStringExtra("ifsc_code");
            setAccounts();
        } else if(requestCode == 1200 && resultCode == RESULT_OK) {
            paytm_id = data.getStringExtra("paytm_id");
            paytmWalletId = data.getStringExtra("paytm_wallet_id");
            setAccounts();
        }
    }
}
