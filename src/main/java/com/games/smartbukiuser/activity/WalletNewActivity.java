/*
 * Runs the wallet top-up screen. On creation it fetches the user's balances, then the list of
 * payment methods, and puts that list in a RecyclerView. Picking a method sets payment_type,
 * add_type and the amount limits, and changes which form controls are visible. The two action
 * buttons route on those fields. Gateway methods first ask the server for parameters, then open
 * the PayG activity, the SafeXPay SDK, another activity, or the EasyUpiPayment builder. Other
 * methods post a manual request that carries a 10-digit wallet id. Outcomes arrive through
 * onActivityResult, the SafeXPay callback or the PaymentStatusListener callbacks, and each one
 * reports back to a server endpoint. Cooldowns are kept in SessionManager as formatted timestamps
 * and counted down with CountDownTimers, while the QR method lets the user scan or save its image.
 */
package com.games.smartbukiuser.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.games.smartbukiuser.R;
import com.games.smartbukiuser.model.PaymentTypeModel;
import com.games.smartbukiuser.utils.CustomProgressDialog;
import com.games.smartbukiuser.utils.DisplayMessage;
import com.games.smartbukiuser.utils.SessionManager;
import com.games.smartbukiuser.utils.VolleyApi;
import com.games.smartbukiuser.utils.VolleyResultListner;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.safexpay.android.SafeXPay;
import com.safexpay.android.environments.SafeXPayEnvironment;
import com.safexpay.android.listener.SafeXPayPaymentCallback;

import dev.shreyaspatil.easyupipayment.EasyUpiPayment;
import dev.shreyaspatil.easyupipayment.listener.PaymentStatusListener;
import dev.shreyaspatil.easyupipayment.model.PaymentApp;
import dev.shreyaspatil.easyupipayment.model.TransactionDetails;

import in.payg.androidsdk.payment.PaymentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PaymentStatusListener so that EasyUpiPayment hands its transaction outcome back to
 * this activity. Payment flows span several asynchronous callbacks, so the fields below carry the
 * selected method, the amount and the UPI parameters from one step to the next; a maintainer
 * changing one step must keep the fields the later steps read in sync.
 */
public class WalletNewActivity extends BaseActivity implements PaymentStatusListener {

    /**
     * Holds this activity and is used for dialogs, intents, toasts and Fresco image requests.
     */
    Context context;
    /**
     * One dialog shared by every request in this class. Each request method shows it before
     * posting, and each callback branch dismisses it, including the error and exception branches.
     */
    ProgressDialog progressDialog;

    RelativeLayout rlRoot;
    SessionManager sessionManager;

    LinearLayout llDescription;
    WebView wvMessage;
    AppCompatTextView txtVideo;
    AppCompatTextView txtEnterAmtMsg;
    AppCompatTextView txtMsgForWallet;
    AppCompatTextView txtWalletBalance;

    AppCompatEditText etAmount;
    AppCompatEditText etWalletId;

    AppCompatButton btn50;
    AppCompatButton btn100;
    AppCompatButton btn200;
    AppCompatButton btn500;
    RecyclerView rvPaymentType;
    AppCompatButton btnAddMoney;
    AppCompatButton btnRemainTime;
    AppCompatButton btnAddMoneyByUpi;

    LinearLayout llQrCode;
    SimpleDraweeView imgQrCode;
    WebView wvQrCode;

    /**
     * Read from etWalletId only on the manual request path; addRequest is reached only when its
     * length is exactly 10.
     */
    String walletid = "";
    /**
     * Raw text of etAmount, captured when a button is clicked. Every getParams and save method
     * parses it again later, so it must be set before any of them runs and must not change while a
     * payment is in flight.
     */
    String final_amount = "";

    /**
     * Id of the selected payment method, as a string. It stays "0" until a row is tapped, and it
     * is sent with every request that reports a payment. btnAddMoney routes on this value, not on
     * add_type.
     */
    String payment_type = "0";

    /**
     * The selected row's add_type. It decides the layout in selectPayType and the routing in
     * onTransactionCompleted. getParamsPaydeer overwrites it with "paydeer", and it keeps that
     * value until another row is selected.
     */
    String add_type = "0";

    /**
     * Running total built by the quick-amount buttons in addAmount.
     */
    int enter_amount = 0;
    /**
     * Cooldown length in minutes, read from getWalletInfo. It drives updateRemainTime and is shown
     * in the "-4" messages.
     */
    int wallet_time = 0;

    /**
     * Latest balance figures from getUserAmounts. They are copied into SessionManager, and
     * wallet_balance is also shown on txtWalletBalance.
     */
    String wallet_balance = "0";

    String win_amount = "0";

    String commission = "0";

    /**
     * Limits of the selected method, parsed in selectPayType. Before any selection both are 0, so
     * the range checks reject every positive amount: for example, 50 >= 0 passes but 50 <= 0
     * fails.
     */
    int min_amount = 0;
    int max_amount = 0;

    /**
     * HTML wrapper with inline styles, placed around a QR method's description before it is loaded
     * into wvQrCode. close_tag ends the document opened here.
     */
    String open_tag = "<html><head><style type=\"text/css\">img{display: inline;height: auto !important;width: auto !important;}body{color: #000000; text-align: justify; line-height:20px; font-size:13px;}</style></head><body>";
    String close_tag = "</body></html>";

    /**
     * PaymentTypeModel rows from getWalletInfo, in server order. Adapter positions index this list
     * directly, as do selectPayType and selected_payment_type_position.
     */
    ArrayList paymentTypeList;

    DisplayMessage displayMessage;

    /**
     * Last two characters of the user id, left-padded with "0" to two characters, shown in the
     * amount prompt.
     */
    String subuserid;

    /**
     * Video URL from getUserAmounts, passed to VideoPlayerActivity when txtVideo is tapped.
     */
    String video;

    /**
     * UPI payment fields used by makePayment. pa goes to setPayeeVpa, pn to setPayeeName, tr to
     * both transaction ids, mc to setPayeeMerchantCode, tn to setDescription and am to setAmount;
     * cu is stored but not passed to the builder. They are filled by getParamsUpi or
     * getParamsPaydeer.
     */
    String pa = "";
    String pn = "";
    String tr = "";
    String mc = "";
    String tn = "";
    String am = "";
    String cu = "";
    /**
     * Request id returned by getParamsUpi and echoed to updateUpiRequestNew and addInWalletByUpi,
     * so the server can match the report to its earlier request.
     */
    String reqid = "";
    /**
     * Chooses the UPI app in makePayment: "1" gives GOOGLE_PAY, "paydeer" gives ALL, and any other
     * value gives PHONE_PE. It is also sent back to the server.
     */
    String payee_type = "";

    /**
     * Id returned by getParamsPaydeer, which verifyPaydeerRequest sends back so the server can
     * find the payment.
     */
    String paydeerid;

    /**
     * One pattern for writing and reading the cooldown timestamps in SessionManager. Writing and
     * parsing must share it, or updateRemainTime throws ParseException. Its precision is one
     * second.
     */
    SimpleDateFormat dateTimeformat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
    /**
     * Kept as fields so that onDestroy can cancel whichever countdown is running.
     */
    CountDownTimer countDownTimer, countDownTimerUpi;

    /**
     * Adapter position drawn with the selected radio image; -1 means no row is highlighted.
     */
    int selected_payment_type_position = -1;

    /**
     * Absolute URL of the QR image. It is set only when an add_type "2" method is selected, and
     * both scanQrCode and downloadQRCode fetch from it.
     */
    String qr_code_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_new);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is used right after setSupportActionBar, so the toolbar must be
        // installed first.
        getSupportActionBar().setTitle("Wallet");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = WalletNewActivity.this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);

        displayMessage = new DisplayMessage();

        rlRoot = findViewById(R.id.rlRoot);
        sessionManager = new SessionManager(context);

        llDescription = findViewById(R.id.llDescription);
        wvMessage = findViewById(R.id.wvMessage);
        txtVideo = findViewById(R.id.txtVideo);
        // Opens the player with whatever URL updateBalance last stored in video.
        txtVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VideoPlayerActivity.class);
                intent.putExtra("url", video);
                context.startActivity(intent);
            }
        });
        txtEnterAmtMsg = findViewById(R.id.txtEnterAmtMsg);
        txtMsgForWallet = findViewById(R.id.txtMsgForWallet);
        txtWalletBalance = findViewById(R.id.txtWalletBalance);

        etAmount = findViewById(R.id.etAmount);
        etWalletId = findViewById(R.id.etWalletId);

        btn50 = findViewById(R.id.btn50);
        btn100 = findViewById(R.id.btn100);
        btn200 = findViewById(R.id.btn200);
        btn500 = findViewById(R.id.btn500);
        rvPaymentType = findViewById(R.id.rvPaymentType);
        btnAddMoney = findViewById(R.id.btnAddMoney);
        btnRemainTime = findViewById(R.id.btnRemainTime);
        btnAddMoneyByUpi = findViewById(R.id.btnAddMoneyByUpi);

        llQrCode = findViewById(R.id.llQrCode);
        imgQrCode = findViewById(R.id.imgQrCode);
        wvQrCode = findViewById(R.id.wvQrCode);

        paymentTypeList = new ArrayList();

        // Takes the last two characters of the session user id: "12345" becomes "45", and "123"
        // becomes "23". A one-character id such as "7" passes through unchanged here and is padded
        // on the next line to "07".
        String userid = sessionManager.getUserDetails().get("id");
        subuserid = userid.length() > 2 ? userid.substring(userid.length() - 2) : userid;
        subuserid = subuserid.length() < 2 ? "0" + subuserid : subuserid;
        // The prompt embeds subuserid. Every branch of selectPayType hides this text once a method
        // is chosen.
        txtEnterAmtMsg.setText("कृपया वो अमाउंट एंटर करे जिसके आखिरी में " + subuserid + " हो।");

        // Passing true makes a successful balance fetch go on to call getWalletPayType, which
        // fills the payment method list.
        updateBalance(true);

        // Each quick-amount button adds its value to whatever is already typed; see addAmount.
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

        // Two paths. Payment method ids 4, 5, 20, 21 and 23 are gateways, which check the method's
        // min and max and then ask the server for gateway parameters. Every other id takes the
        // manual path, which skips the range check but requires a 10-digit wallet id and posts
        // addRequest.
        btnAddMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (payment_type.equalsIgnoreCase("4") || payment_type.equalsIgnoreCase("5") || payment_type.equalsIgnoreCase("20") || payment_type.equalsIgnoreCase("21") || payment_type.equalsIgnoreCase("23")) {
                    final_amount = etAmount.getText().toString();

                    if (!final_amount.isEmpty()) {

                        if (Integer.parseInt(final_amount) > 0) {

                            // Inclusive range check. With a min of 100 and a max of 5000, an
                            // amount of 50 shows the range snackbar, while 100 and 5000 go through
                            // to the gateway call.
                            if (Integer.parseInt(final_amount) >= min_amount && Integer.parseInt(final_amount) <= max_amount) {

                                // The branch picks the gateway by payment_type. Each getParams
                                // method reads final_amount, which was set above.
                                if (payment_type.equalsIgnoreCase("4")) {
                                    getParamsPayG();
                                } else if (payment_type.equalsIgnoreCase("5")) {
                                    getParamsSafexpay();
                                } else if (payment_type.equalsIgnoreCase("20")) {
                                    getParamsUpiGateway();
                                } else if (payment_type.equalsIgnoreCase("21")) {
                                    getParamsAllUpiPay();
                                } else if (payment_type.equalsIgnoreCase("23")) {
                                    getParamsPaydeer();
                                }
                            } else {
                                displayMessage.displaySnackBarLong(rlRoot, "Enter amount between ₹ " + min_amount + " to ₹ " + max_amount);
                            }
                        } else {
                            etAmount.setError("Enter Amount must be greater than Rs. 0");
                            etAmount.requestFocus();
                        }
                    } else {
                        etAmount.setError("Enter Amount");
                        etAmount.requestFocus();
                    }
                } else {
                    // On the manual path both the amount and the wallet id are captured before
                    // validation, and addRequest reads both fields.
                    final_amount = etAmount.getText().toString();
                    walletid = etWalletId.getText().toString();

                    if (!final_amount.isEmpty()) {

                        if (Integer.parseInt(final_amount) > 0) {

                            if (!payment_type.isEmpty()) {

                                if (walletid.length() == 10) {

                                    addRequest();
                                } else {
                                    etWalletId.setError("Enter 10 digit wallet id");
                                    etWalletId.requestFocus();
                                }
                            } else {
                                displayMessage.displaySnackBarLong(rlRoot, "Select Payment Method");
                            }
                        } else {
                            etAmount.setError("Enter Amount must be greater than Rs. 0");
                            etAmount.requestFocus();
                        }
                    } else {
                        etAmount.setError("Enter Amount");
                        etAmount.requestFocus();
                    }
                }
            }
        });

        // The UPI button applies the same empty, positive and min/max checks as the gateway path,
        // then calls getParamsUpi. That method reads add_type to tell the server which UPI flavour
        // is in use.
        btnAddMoneyByUpi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final_amount = etAmount.getText().toString();

                if (!final_amount.isEmpty()) {

                    if (Integer.parseInt(final_amount) > 0) {

                        if (Integer.parseInt(final_amount) >= min_amount && Integer.parseInt(final_amount) <= max_amount) {

                            getParamsUpi();
                        } else {
                            displayMessage.displaySnackBarLong(rlRoot, "Enter amount between ₹ " + min_amount + " to ₹ " + max_amount);
                        }
                    } else {
                        etAmount.setError("Enter Amount must be greater than Rs. 0");
                        etAmount.requestFocus();
                    }
                } else {
                    etAmount.setError("Enter Amount");
                    etAmount.requestFocus();
                }
            }
        });

        // scanQrCode decodes the QR image at qr_code_url and opens a UPI app chooser.
        findViewById(R.id.btnScanQrCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanQrCode();
            }
        });

        // Saving starts with the permission check. downloadQRCode runs either straight away, or
        // from onRequestPermissionsResult once the permission is granted.
        findViewById(R.id.btnDownloadQrCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissions();
            }
        });

        // Opens the screen where the user enters a reference number after paying by QR, tagging
        // the launch with "from" = "wallet".
        findViewById(R.id.btnAddQrRequest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WalletUtrNumberActivity.class);
                intent.putExtra("from", "wallet");
                startActivity(intent);
            }
        });

        // Passing false refreshes the balance only. The payment method list is not fetched again,
        // so it does not grow duplicate rows.
        txtWalletBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateBalance(false);
            }
        });
    }

    /**
     * Posts an empty parameter map to the balance endpoint. When the result is "1", it fills the
     * video and message banner, stores wallet, win_amount and commission in SessionManager and on
     * the balance label, and, when is_data is true, chains getWalletPayType. Any other result logs
     * the user out.
     */
    private void updateBalance(boolean is_data) {
        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();

        VolleyResultListner volleyResultListner = new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getString("result").equals("1")) {

                        video = jsonObject.getString("add_video");
                        String message = jsonObject.getString("add_message");

                        // The banner appears when either a video or a message is present; each
                        // part that is empty is hidden on its own.
                        if (!video.equals("") || !message.equals("")) {

                            if (video.equals("")) {
                                txtVideo.setVisibility(View.GONE);
                            }

                            if (message.equals("")) {
                                wvMessage.setVisibility(View.GONE);
                            } else {
                                // The message is inserted as HTML inside a left-scrolling marquee.
                                // The null base URL means relative links in it have no origin.
                                wvMessage.loadDataWithBaseURL(null, "<html><body><MARQUEE direction=\"left\">" + message + "</MARQUEE></body></html>", "text/html", "utf-8", null);
                            }

                            llDescription.setVisibility(View.VISIBLE);
                        }

                        wallet_balance = jsonObject.getString("wallet");
                        win_amount = jsonObject.getString("win_amount");
                        commission = jsonObject.getString("commission");

                        sessionManager.updateUserAmount(wallet_balance, win_amount, commission);

                        txtWalletBalance.setText("Rs. " + wallet_balance);

                        // getWalletPayType is called before the dismiss below, and it calls show
                        // on the same dialog.
                        if (is_data) {
                            getWalletPayType();
                        }
                    } else {
                        // The server's non-"1" result is treated as a dead session.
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
        };

        VolleyApi mVolleyApi = new VolleyApi(context, "https://games.example/user7/getUserAmounts/", params, volleyResultListner);
        mVolleyApi.getResponse();
    }

    /**
     * Reads wallet_time, then checks SessionManager for a pending manual request timestamp. If
     * there is none, each pay_type entry becomes a PaymentTypeModel and the list is shown. If
     * there is one, updateRemainTime runs a countdown and, once the cooldown is over, calls
     * updateBalance(true) again. That call returns here with the timestamp now empty and builds
     * the list.
     */
    private void getWalletPayType() {
        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();

        VolleyResultListner volleyResultListner = new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // wallet_time arrives as a string and is parsed. A non-numeric value throws
                    // into the broad catch below, and then no methods are listed.
                    wallet_time = Integer.parseInt(jsonObject.getString("wallet_time"));

                    String time_wallet_request = sessionManager.getUserDetails().get("time_wallet_request");

                    // An empty timestamp means no manual request is cooling down. addRequest
                    // writes this timestamp after a successful request.
                    if (time_wallet_request.equals("")) {
                        JSONArray jsonArrayPayType = jsonObject.getJSONArray("pay_type");
                        for (int i = 0; i < jsonArrayPayType.length(); i++) {

                            JSONObject jsonObjectPayType = jsonArrayPayType.getJSONObject(i);

                            // The constructor order matters: limit_amount is the value that later
                            // comes back as getMax_amount, and add_type decides the layout in
                            // selectPayType.
                            PaymentTypeModel paymentTypeModel = new PaymentTypeModel(jsonObjectPayType.getString("id"), jsonObjectPayType.getString("image"), jsonObjectPayType.getString("description"),
                                    jsonObjectPayType.getString("payment_type"), jsonObjectPayType.getString("comment"), jsonObjectPayType.getString("min_amount"),
                                    jsonObjectPayType.getString("limit_amount"), jsonObjectPayType.getString("add_type"));

                            paymentTypeList.add(paymentTypeModel);

                            // A new adapter is attached on every pass. The adapter reads
                            // paymentTypeList directly, so the one attached after the last item
                            // shows the whole list.
                            PaymentTypeAdapter paymentTypeAdapter = new PaymentTypeAdapter();
                            rvPaymentType.setAdapter(paymentTypeAdapter);
                        }
                    } else {
                        updateRemainTime();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();

                displayMessage.displaySnackBarLong(rlRoot, error);
            }
        };

        VolleyApi mVolleyApi = new VolleyApi(context, "https://games.example/user7/getWalletInfo/", params, volleyResultListner);
        mVolleyApi.getResponse();
    }

    /**
     * Adds select_amount to the number in the field, or starts from it when the field is empty.
     * For example, "150" plus the 100 button gives "250", and an empty field plus the 50 button
     * gives "50". The result is written back to etAmount and kept in enter_amount.
     */
    private void addAmount(int select_amount) {
        String enteramount = etAmount.getText().toString();
        if (!enteramount.isEmpty()) {
            enter_amount = Integer.parseInt(enteramount);
            enter_amount = enter_amount + select_amount;
        } else {
            enter_amount = select_amount;
        }

        etAmount.setText(String.valueOf(enter_amount));
    }

    /**
     * Posts a manual top-up request with statementid "1", together with the wallet id the user
     * typed. On success it stores the current time as the wallet request timestamp and opens
     * HomeActivity. Next time, getWalletPayType sees that timestamp and shows the cooldown instead
     * of the method list.
     */
    private void addRequest() {
        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        // Parsing and re-stringifying normalises the amount, so "0150" is sent as "150".
        params.put("amount", String.valueOf(Integer.parseInt(final_amount)));
        params.put("payment_type", payment_type);
        params.put("statementid", "1");
        params.put("walletid", walletid);

        VolleyResultListner volleyResultListner = new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    String result = new JSONObject(response).getString("result");
                    // The result codes are 1 for sent, -1 for rejected by admin, -2 for an
                    // unverified user, -3 for a session logout and -4 for still inside the
                    // wallet_time cooldown. Anything else gets a generic retry toast.
                    if (result.equals("1")) {
                        displayMessage.displayToastLong(context, "Successfully send request");
                        sessionManager.updateRequestWalletTime(dateTimeformat.format(new Date()));
                        Intent intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);
                    } else if (result.equals("-1")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Rejected request by admin");
                    } else if (result.equals("-2")) {
                        displayMessage.displaySnackBarLong(rlRoot, "You are unverified user!");
                    } else if (result.equals("-3")) {
                        sessionManager.logoutUser();
                    } else if (result.equals("-4")) {
                        displayMessage.displaySnackBarLong(rlRoot, "You will request after complete " + wallet_time + " minutes");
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
        };

        VolleyApi mVolleyApi = new VolleyApi(context, "https://games.example/user7/saveAddRequestData/", params, volleyResultListner);
        mVolleyApi.getResponse();
    }

    /**
     * Sends the amount and receives an upigatewayid and a QR link, then hands both to
     * UpigatewayActivity. This screen does not wait for a result from that activity, so confirming
     * the payment happens there.
     */
    private void getParamsUpiGateway() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", String.valueOf(Integer.parseInt(final_amount)));

        VolleyResultListner volleyResultListner = new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObjectData = new JSONObject(response);
                    if (jsonObjectData.getString("result").equals("1")) {
                        JSONObject jsonObject = jsonObjectData.getJSONObject("params");

                        String upigatewayid = jsonObject.getString("upigatewayid");
                        String qr_link = jsonObject.getString("link");

                        Intent intent = new Intent(context, UpigatewayActivity.class);
                        intent.putExtra("upigatewayid", upigatewayid);
                        intent.putExtra("qr_link", qr_link);
                        startActivity(intent);

                        progressDialog.dismiss();
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String error) {
                displayMessage.displaySnackBarLong(rlRoot, error);
                progressDialog.dismiss();
            }
        };

        VolleyApi mVolleyApi = new VolleyApi(context, "https://games.example/user7/getParamsDataUpigateway/", params, volleyResultListner);
        mVolleyApi.getResponse();
    }

    /**
     * Same flow as getParamsUpiGateway, but against the allupipay endpoint. It forwards
     * allupipayid and the link to AllupipayActivity.
     */
    private void getParamsAllUpiPay() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", String.valueOf(Integer.parseInt(final_amount)));

        VolleyResultListner volleyResultListner = new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObjectData = new JSONObject(response);
                    if (jsonObjectData.getString("result").equals("1")) {
                        JSONObject jsonObject = jsonObjectData.getJSONObject("params");

                        String allupipayid = jsonObject.getString("allupipayid");
                        String qr_link = jsonObject.getString("link");

                        Intent intent = new Intent(context, AllupipayActivity.class);
                        intent.putExtra("allupipayid", allupipayid);
                        intent.putExtra("qr_link", qr_link);
                        startActivity(intent);

                        progressDialog.dismiss();
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String error) {
                displayMessage.displaySnackBarLong(rlRoot, error);
                progressDialog.dismiss();
            }
        };

        VolleyApi mVolleyApi = new VolleyApi(context, "https://games.example/user7/getParamsDataAllupipay/", params, volleyResultListner);
        mVolleyApi.getResponse();
    }

    /**
     * Fetches the PayG SDK settings from the server (the request body is empty), then builds the
     * intent for the SDK's PaymentActivity. The amount comes from final_amount and the customer
     * mobile from the session. Request code 1001 ties the launch to the check in onActivityResult,
     * which calls savePayGOrder on success.
     */
    private void getParamsPayG() {
        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();

        VolleyResultListner volleyResultListner = new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObjectData = new JSONObject(response);

                    if (jsonObjectData.getString("result").equals("1")) {

                        JSONObject jsonObject = jsonObjectData.getJSONObject("params");

                        Intent intentPayg = new Intent(context, PaymentActivity.class);

                        // The SDK receives the amount as a double, so "250" is sent as 250.0.
                        intentPayg.putExtra("orderAmount", Double.parseDouble(final_amount));
                        intentPayg.putExtra("customerMobileNo", sessionManager.getUserDetails().get("mobile"));

                        intentPayg.putExtra("isNewOrder", jsonObject.getBoolean("is_new_order"));
                        intentPayg.putExtra("payWithUPI", jsonObject.getBoolean("pay_with_upi"));
                        intentPayg.putExtra("merchantId", jsonObject.getString("merchant_id"));
                        intentPayg.putExtra("authKey", jsonObject.getString("auth_key"));
                        intentPayg.putExtra("authToken", jsonObject.getString("auth_token"));
                        intentPayg.putExtra("redirectURL", jsonObject.getString("redirect_url"));
                        intentPayg.putExtra("walletType", jsonObject.getString("wallet_type"));
                        intentPayg.putExtra("paymentMode", jsonObject.getString("payment_mode"));

                        try {
                            // Passes this app's ApplicationInfo, including its manifest meta-data,
                            // to the SDK. If the lookup fails, the error is only logged and the
                            // intent is still started without this extra.
                            ApplicationInfo app = getApplicationContext().getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                            intentPayg.putExtra("applicationInfo", app);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        startActivityForResult(intentPayg, 1001);
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    }

                    // The dialog is dismissed as soon as the SDK screen is launched. The outcome
                    // arrives later through onActivityResult.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();

                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String error) {
                displayMessage.displaySnackBarLong(rlRoot, error);
                progressDialog.dismiss();
            }
        };

        VolleyApi mVolleyApi = new VolleyApi(context, "https://games.example/user7/getParamsDataPayg/", params, volleyResultListner);
        mVolleyApi.getResponse();
    }

    /**
     * Reports a finished PayG payment with statementid "2" and the SDK's orderKeyId, so the server
     * can credit the wallet. A result of 1 opens HomeActivity, -4 means the server could not
     * verify the order, and anything else gets a retry toast.
     */
    private void savePayGOrder(String orderKeyId) {
        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("amount", String.valueOf(Integer.parseInt(final_amount)));
        params.put("statementid", "2");
        params.put("payment_type", payment_type);
        params.put("orderKeyId", orderKeyId);

        VolleyResultListner volleyResultListner = new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {

                    String result = new JSONObject(response).getString("result");
                    if (result.equals("1")) {
                        displayMessage.displayToastLong(context, "Successfully Topup Wallet");
                        Intent intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);
                    } else if (result.equals("-4")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Payment order is unverified!");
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
        };

        VolleyApi mVolleyApi = new VolleyApi(context, "https://games.example/user7/addInWalletFromPayg/", params, volleyResultListner);
        mVolleyApi.getResponse();
    }

    /**
     * Fetches SafeXPay merchant and order settings from the server, then starts the SDK with a
     * callback. Only onPaymentComplete continues the flow, by passing txn_response to
     * saveSafexOrder. Cancel, initiation error and failure only show a snackbar and report nothing
     * to the server.
     */
    private void getParamsSafexpay() {
        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();

        VolleyResultListner volleyResultListner = new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObjectData = new JSONObject(response);

                    if (jsonObjectData.getString("result").equals("1")) {

                        JSONObject jsonObject = jsonObjectData.getJSONObject("params");

                        SafeXPay.Builder builder = new SafeXPay.Builder(WalletNewActivity.this, context, new SafeXPayPaymentCallback() {
                            @Override
                            public void onPaymentComplete(String txn_response, String pg_details, String fraud_details, String other_details) {
                                displayMessage.displaySnackBarLong(rlRoot, "Payment Success");
                                saveSafexOrder(txn_response);
                            }

                            @Override
                            public void onPaymentCancelled(String reasonMessage) {
                                displayMessage.displaySnackBarLong(rlRoot, "Payment Cancelled");
                            }

                            @Override
                            public void onInitiatePaymentError(String reasonMessage) {
                                displayMessage.displaySnackBarLong(rlRoot, "Payment Error");
                            }

                            @Override
                            public void onInitiatePaymentFailure(String txn_response, String pg_details, String fraud_details, String other_details) {
                                displayMessage.displaySnackBarLong(rlRoot, "Payment Failed");
                            }
                        });

                        // Merchant details, order id, currency, transaction type, channel, country
                        // and response URLs all come from the server's params object. Only the
                        // amount, taken from final_amount as an int, is supplied locally.
                        builder.setMerchantDetail(jsonObject.getString("aggregatorid"), jsonObject.getString("merchantId"), jsonObject.getString("merchantKey"))
                                .setEnvironment(SafeXPayEnvironment.Environment.TEST)
                                .setOrderId(jsonObject.getString("order_id"))
                                .setAmount(Integer.parseInt(final_amount))
                                .setTransactionMode(jsonObject.getString("currency"), jsonObject.getString("txn_type"), jsonObject.getString("channel"), jsonObject.getString("country"))
                                .setResponseUrl(jsonObject.getString("success_url"), jsonObject.getString("faillure_url"))
                                .setchecksum(true).start();
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    }

                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();

                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String error) {
                displayMessage.displaySnackBarLong(rlRoot, error);
                progressDialog.dismiss();
            }
        };

        VolleyApi mVolleyApi = new VolleyApi(context, "https://games.example/user7/getParamsDataSafexpay/", params, volleyResultListner);
        mVolleyApi.getResponse();
    }

    /**
     * Reports a finished SafeXPay payment with statementid "2" and the SDK's raw transaction
     * response. The result handling is the same as in savePayGOrder.
     */
    private void saveSafexOrder(String txn_response) {
        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("amount", String.valueOf(Integer.parseInt(final_amount)));
        params.put("statementid", "2");
        params.put("payment_type", payment_type);
        params.put("safex_txn_response", txn_response);

        VolleyResultListner volleyResultListner = new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {

                    String result = new JSONObject(response).getString("result");
                    if (result.equals("1")) {
                        displayMessage.displayToastLong(context, "Successfully Topup Wallet");
                        Intent intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);
                    } else if (result.equals("-4")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Payment order is unverified!");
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
        };

        VolleyApi mVolleyApi = new VolleyApi(context, "https://games.example/user7/addInWalletFromSafexpay/", params, volleyResultListner);
        mVolleyApi.getResponse();
    }

    /**
     * Asks the server for a UPI payment link for the amount, splits the link's query into UPI
     * fields, then marks the flow as "paydeer" and starts makePayment with every installed UPI app
     * offered.
     */
    private void getParamsPaydeer() {
        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("amount", String.valueOf(Integer.parseInt(final_amount)));

        VolleyResultListner volleyResultListner = new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObjectData = new JSONObject(response);
                    if (jsonObjectData.getString("result").equals("1")) {
                        JSONObject jsonObject = jsonObjectData.getJSONObject("params");

                        paydeerid = jsonObject.getString("paydeerid");
                        String contents = jsonObject.getString("link");
                        // The fields are cleared first, so values left by an earlier getParamsUpi
                        // call cannot leak into this payment when the link leaves a key out.
                        pa = "";
                        pn = "";
                        tr = "";
                        mc = "";
                        tn = "";
                        am = "";
                        cu = "";
                        String[] and_array = contents.split("\\?")[1].split("&");
                        for (int i = 0; i < and_array.length; i++) {
                            String[] equal_array = and_array[i].split("=");
                            // A pair is used only if it splits into exactly two parts, so a pair
                            // with an empty value, or with a second "=" in its value, is skipped
                            // and leaves that field empty.
                            if (equal_array.length == 2) {
                                String value = equal_array[1];

                                if (and_array[i].startsWith("pa=")) {
                                    pa = value;
                                } else if (and_array[i].startsWith("pn=")) {
                                    pn = value;
                                } else if (and_array[i].startsWith("tr=")) {
                                    tr = value;
                                } else if (and_array[i].startsWith("tn=")) {
                                    tn = value;
                                } else if (and_array[i].startsWith("mc=")) {
                                    mc = value;
                                } else if (and_array[i].startsWith("am=")) {
                                    am = value;
                                } else if (and_array[i].startsWith("cu=")) {
                                    cu = value;
                                }
                            }
                        }

                        // The payee name falls back to a fixed label when the link has no pn, so
                        // the UPI builder is never given an empty name from this path.
                        if (pn.equals("")) {
                            pn = "Online Pay";
                        }

                        // Setting add_type to "paydeer" makes onTransactionCompleted send every
                        // outcome to verifyPaydeerRequest. Setting payee_type to "paydeer" makes
                        // makePayment offer all UPI apps.
                        add_type = "paydeer";

                        payee_type = "paydeer";

                        makePayment();

                        progressDialog.dismiss();
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String error) {
                displayMessage.displaySnackBarLong(rlRoot, error);
                progressDialog.dismiss();
            }
        };

        VolleyApi mVolleyApi = new VolleyApi(context, "https://games.example/user7/getParamsDataPaydeer/", params, volleyResultListner);
        mVolleyApi.getResponse();
    }

    /**
     * Sends paydeerid and the references returned by the UPI app to the server, which decides the
     * result. It is called for success, failure and submitted alike. A result of 1 opens
     * HomeActivity, -4 reports an unverified order, and anything else, including unparseable JSON,
     * shows a retry toast.
     */
    private void verifyPaydeerRequest(String trans_ref, String trans_id) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("paydeerid", paydeerid);
        params.put("statementid", "2");
        params.put("payment_type", payment_type);
        params.put("trans_ref", trans_ref);
        params.put("trans_id", trans_id);

        VolleyResultListner volleyResultListner = new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    String result = new JSONObject(response).getString("result");

                    if (result.equals("1")) {
                        progressDialog.dismiss();

                        displayMessage.displayToastLong(context, "Successfully Topup Wallet");
                        Intent intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);
                    } else if (result.equals("-4")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Payment order is unverified!");
                        progressDialog.dismiss();
                    } else {
                        displayMessage.displayToastLong(context, "Some issue found. Please try again.");
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    displayMessage.displayToastLong(context, "Some issue found. Please try again.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String error) {
                displayMessage.displaySnackBarLong(rlRoot, error);
                progressDialog.dismiss();
            }
        };

        VolleyApi mVolleyApi = new VolleyApi(context, "https://games.example/user7/verifyPaymentFromPaydeer/", params, volleyResultListner);
        mVolleyApi.getResponse();
    }

    /**
     * Handles only the PayG launch, request code 1001, and only when data came back. A returned
     * result of "success" with an orderKeyId goes on to savePayGOrder. Any other result, or a
     * missing orderKeyId, only shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1001 && data != null) {
            if (data.getStringExtra("result").equalsIgnoreCase("success")) {
                if (data.hasExtra("orderKeyId")) {
                    String orderKeyId = data.getStringExtra("orderKeyId");
                    savePayGOrder(orderKeyId);
                } else {
                    Toast.makeText(getApplicationContext(), "Order payment failed. Please try again.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Order payment failed. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks the server for UPI payee details for the amount. When add_type is "3" it sends add_type
     * "0", and for every other value it sends "1". On result 1 it stores reqid, payee_type and the
     * UPI fields, then starts makePayment; any other result shows "UPI not found".
     */
    private void getParamsUpi() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        if (add_type.equals("3")) {
            params.put("add_type", "0");
        } else {
            params.put("add_type", "1");
        }
        params.put("amount", String.valueOf(Integer.parseInt(final_amount)));

        VolleyResultListner volleyResultListner = new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObjectData = new JSONObject(response);
                    if (jsonObjectData.getString("result").equals("1")) {
                        reqid = jsonObjectData.getString("reqid");
                        payee_type = jsonObjectData.getString("payee_type");
                        JSONObject jsonObject = jsonObjectData.getJSONObject("params");
                        pa = jsonObject.getString("pa");
                        pn = jsonObject.getString("pn");
                        tr = jsonObject.getString("tr");
                        mc = jsonObject.getString("mc");
                        tn = jsonObject.getString("tn");
                        am = jsonObject.getString("am");
                        cu = jsonObject.getString("cu");

                        makePayment();
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "UPI not found.");
                    }

                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();

                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String error) {
                displayMessage.displaySnackBarLong(rlRoot, error);
                progressDialog.dismiss();
            }
        };

        VolleyApi mVolleyApi = new VolleyApi(context, "https://games.example/user7/getParamsDataUpi/", params, volleyResultListner);
        mVolleyApi.getResponse();
    }

    /**
     * Starts an EasyUpiPayment session from the UPI fields, with this activity as the status
     * listener. Library errors whose text mentions no UPI app are turned into a message that names
     * the app payee_type asked for; any other error gets a generic snackbar.
     */
    private void makePayment() {
        try {
            String amt;

            // The amount is given two decimals when it has none, so "100" becomes "100.00". A
            // value that already contains a dot, such as "100.5", is passed on unchanged.
            if (am.contains(".")) {
                amt = am;
            } else {
                amt = am + ".00";
            }

            PaymentApp paymentApp;
            if (payee_type.equals("1")) {
                paymentApp = PaymentApp.GOOGLE_PAY;
            } else if (payee_type.equals("paydeer")) {
                paymentApp = PaymentApp.ALL;
            } else {
                paymentApp = PaymentApp.PHONE_PE;
            }

            // tr is used as both the transaction id and the reference id. cu is not passed to the
            // builder.
            EasyUpiPayment.Builder builder = new EasyUpiPayment.Builder(this)
                    .with(paymentApp)
                    .setPayeeVpa(pa)
                    .setPayeeName(pn)
                    .setTransactionId(tr)
                    .setTransactionRefId(tr)
                    .setPayeeMerchantCode(mc)
                    .setDescription(tn)
                    .setAmount(amt);

            EasyUpiPayment easyUpiPayment = builder.build();
            easyUpiPayment.setPaymentStatusListener(this);
            easyUpiPayment.startPayment();
        } catch (Exception e) {
            e.printStackTrace();
            if (e.toString().contains("No UPI app")) {
                if (payee_type.equals("1")) {
                    displayMessage.displaySnackBarLong(rlRoot, "Google pay is not installed in your device.");
                } else if (payee_type.equals("paydeer")) {
                    displayMessage.displaySnackBarLong(rlRoot, "Any UPI app is not installed in your device.");
                } else {
                    displayMessage.displaySnackBarLong(rlRoot, "Phonepe is not installed in your device.");
                }
            } else {
                displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
            }
        }
    }

    /**
     * Routes the UPI app's outcome using add_type. With "3", success sends status "1" and also
     * credits through addInWalletByUpi, failure sends "4" and submitted sends "5". With "paydeer",
     * every outcome goes to verifyPaydeerRequest. Any other add_type sends the same status codes
     * to updateUpiRequestNew alone.
     */
    @Override
    public void onTransactionCompleted(TransactionDetails transactionDetails) {
        // A missing id or reference becomes an empty string, so the request maps never carry null.
        String trans_id = "";
        String trans_ref = "";
        if (transactionDetails.getTransactionId() != null) {
            trans_id = transactionDetails.getTransactionId();
        }
        if (transactionDetails.getTransactionRefId() != null) {
            trans_ref = transactionDetails.getTransactionRefId();
        }
        switch (transactionDetails.getTransactionStatus()) {
            case SUCCESS:
                if (add_type.equals("3")) {
                    // Both requests are started one after the other without waiting for each
                    // other, and both use the shared progress dialog.
                    updateUpiRequestNew("1", trans_ref, trans_id);
                    addInWalletByUpi(trans_ref, trans_id);
                } else {
                    if (add_type.equals("paydeer")) {
                        verifyPaydeerRequest(trans_ref, trans_id);
                    } else {
                        updateUpiRequestNew("1", trans_ref, trans_id);
                    }
                }
                break;
            case FAILURE:
                if (add_type.equals("3")) {
                    updateUpiRequestNew("4", trans_ref, trans_id);
                } else {
                    if (add_type.equals("paydeer")) {
                        verifyPaydeerRequest(trans_ref, trans_id);
                    } else {
                        updateUpiRequestNew("4", trans_ref, trans_id);
                    }
                }
                Toast.makeText(this, "Payment Failed", Toast.LENGTH_SHORT).show();
                break;
            case SUBMITTED:
                if (add_type.equals("3")) {
                    updateUpiRequestNew("5", trans_ref, trans_id);
                } else {
                    if (add_type.equals("paydeer")) {
                        verifyPaydeerRequest(trans_ref, trans_id);
                    } else {
                        updateUpiRequestNew("5", trans_ref, trans_id);
                    }
                }
                Toast.makeText(this, "Payment Unverify", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * A cancel reports nothing to the server; only a snackbar is shown.
     */
    @Override
    public void onTransactionCancelled() {
        displayMessage.displaySnackBarLong(rlRoot, "Cancelled by user");
    }

    /**
     * Reports a UPI outcome for reqid with a status code (1 for success, 4 for failure, 5 for
     * submitted) and the payee details. Here tr is the parameter, meaning the reference from the
     * UPI app, and it hides the tr field. The response is acted on only when add_type is not "3",
     * because for "3" addInWalletByUpi gives the user the result.
     */
    private void updateUpiRequestNew(String status, String tr, String ti) {
        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("reqid", reqid);
        params.put("status", status);
        params.put("payment_type", payment_type);
        params.put("transaction_reference", tr);
        params.put("transaction_id", ti);
        params.put("payee_name", pn);
        params.put("payee_vpa", pa);
        params.put("payee_type", payee_type);
        if (add_type.equals("3")) {
            params.put("add_type", "0");
        } else {
            params.put("add_type", "1");
        }

        VolleyResultListner volleyResultListner = new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    String result = new JSONObject(response).getString("result");

                    if (!add_type.equals("3")) {
                        if (result.equals("1")) {
                            displayMessage.displayToastLong(context, "Payment added successfully, Reflection will in your wallet with in 20 mins.");

                            // Storing this timestamp starts the UPI cooldown that selectPayType
                            // checks through updateRemainTimeUpi.
                            sessionManager.updateRequestUpiTime(dateTimeformat.format(new Date()));

                            Intent intent = new Intent(context, HomeActivity.class);
                            startActivity(intent);
                        } else {
                            displayMessage.displayToastLong(context, "Some issue found. Please try again.");
                        }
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
        };

        VolleyApi mVolleyApi = new VolleyApi(context, "https://games.example/user7/updateDataUpiRequestNew/", params, volleyResultListner);
        mVolleyApi.getResponse();
    }

    /**
     * Credits the wallet directly for add_type "3" payments. It sends statementid "2", a fixed
     * add_type of "0", orderid set to the UPI reference and paymentid set to the UPI transaction
     * id, along with reqid. Result 1 stores the UPI timestamp and opens HomeActivity, and -4 shows
     * the wallet_time cooldown message.
     */
    private void addInWalletByUpi(String orderid, String paymentid) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", String.valueOf(Integer.parseInt(final_amount)));
        params.put("statementid", "2");
        params.put("payment_type", payment_type);
        params.put("orderid", orderid);
        params.put("paymentid", paymentid);
        params.put("reqid", reqid);
        params.put("payee_name", pn);
        params.put("payee_vpa", pa);
        params.put("payee_type", payee_type);
        params.put("add_type", "0");

        VolleyResultListner volleyResultListner = new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {

                    String result = new JSONObject(response).getString("result");
                    if (result.equals("1")) {
                        displayMessage.displayToastLong(context, "Successfully Topup Wallet");

                        sessionManager.updateRequestUpiTime(dateTimeformat.format(new Date()));

                        Intent intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);
                    } else if (result.equals("-4")) {
                        displayMessage.displaySnackBarLong(rlRoot, "You will request after complete " + wallet_time + " minutes");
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
        };

        VolleyApi mVolleyApi = new VolleyApi(context, "https://games.example/user7/addInWalletFromUpi/", params, volleyResultListner);
        mVolleyApi.getResponse();
    }

    /**
     * Compares the stored manual request time with now and shows a countdown on btnRemainTime
     * while the cooldown lasts. When the countdown ends, or straight away if the window has
     * already passed, it clears the timestamp and calls updateBalance(true), which reloads the
     * method list.
     */
    private void updateRemainTime() {
        String request_time = sessionManager.getUserDetails().get("time_wallet_request");

        try {
            // Formatting and then parsing the current time drops the milliseconds, so both dates
            // have the same one-second precision as the stored value.
            Date current_date_time = dateTimeformat.parse(dateTimeformat.format(new Date()));
            Date save_date_time = dateTimeformat.parse(request_time);
            long diff = current_date_time.getTime() - save_date_time.getTime();
            // Splits the elapsed milliseconds into whole days, hours within the day, minutes
            // within the hour and seconds within the minute. For example, 200000 ms becomes 0
            // days, 0 hours, 3 minutes and 20 seconds.
            long diffDays = diff / (24 * 60 * 60 * 1000);
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffSeconds = diff / 1000 % 60;

            if (diffDays == 0 && diffHours == 0 && diffMinutes < (wallet_time - 1) && diffSeconds <= 59) {
                btnRemainTime.setVisibility(View.VISIBLE);

                // The remaining time is counted so that the total wait reaches wallet_time
                // minutes. With wallet_time 10 and 3:20 elapsed, the sum is (9 - 3) × 60000 + (60
                // - 20) × 1000 = 400000 ms, which is 6:40 left.
                long future_timer = (((wallet_time - 1) - diffMinutes) * 60 * 1000) + ((60 - diffSeconds) * 1000);
                countDownTimer = new CountDownTimer(future_timer, 1000) {

                    public void onTick(long millisUntilFinished) {
                        // Seconds are shown without zero padding, so 6 minutes 5 seconds appears
                        // as "6:5".
                        int seconds = (int) (millisUntilFinished % (1000 * 60) / 1000);
                        int minutes = (int) (millisUntilFinished / (1000 * 60));

                        btnRemainTime.setText("You will send request after " + minutes + ":" + seconds);
                    }

                    public void onFinish() {
                        sessionManager.updateRequestWalletTime("");
                        btnRemainTime.setVisibility(View.GONE);

                        updateBalance(true);
                    }
                }.start();
            } else {
                sessionManager.updateRequestWalletTime("");
                btnRemainTime.setVisibility(View.GONE);

                updateBalance(true);
            }
        } catch (ParseException e) {
            // An unparseable stored time is only logged. The timestamp is not cleared and the
            // method list is not loaded.
            e.printStackTrace();
        }
    }

    /**
     * Same approach as updateRemainTime, but it reads the UPI timestamp and uses a fixed short
     * window instead of wallet_time. While that window lasts, the UPI button is hidden and the
     * countdown shown; afterwards the timestamp is cleared and the button comes back. It does not
     * reload any data.
     */
    private void updateRemainTimeUpi() {
        String request_time = sessionManager.getUserDetails().get("time_upi_request");

        try {
            Date current_date_time = dateTimeformat.parse(dateTimeformat.format(new Date()));
            Date save_date_time = dateTimeformat.parse(request_time);
            long diff = current_date_time.getTime() - save_date_time.getTime();
            long diffDays = diff / (24 * 60 * 60 * 1000);
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffSeconds = diff / 1000 % 60;

            // The countdown runs only when less than a whole minute has passed since the stored
            // time.
            if (diffDays == 0 && diffHours == 0 && diffMinutes == 0 && diffSeconds <= 59) {
                btnAddMoneyByUpi.setVisibility(View.GONE);
                btnRemainTime.setVisibility(View.VISIBLE);

                // With 20 seconds elapsed, the sum is (1 - 0) × 60000 + (60 - 20) × 1000 = 100000
                // ms, which shows 1:40, so the button returns two minutes after the stored time.
                long future_timer = ((1 - diffMinutes) * 60 * 1000) + ((60 - diffSeconds) * 1000);
                countDownTimerUpi = new CountDownTimer(future_timer, 1000) {

                    public void onTick(long millisUntilFinished) {
                        int seconds = (int) (millisUntilFinished % (1000 * 60) / 1000);
                        int minutes = (int) (millisUntilFinished / (1000 * 60));

                        btnRemainTime.setText("You will send request after " + minutes + ":" + seconds);
                    }

                    public void onFinish() {
                        sessionManager.updateRequestUpiTime("");
                        btnRemainTime.setVisibility(View.GONE);
                        btnAddMoneyByUpi.setVisibility(View.VISIBLE);
                    }
                }.start();
            } else {
                sessionManager.updateRequestUpiTime("");
                btnRemainTime.setVisibility(View.GONE);
                btnAddMoneyByUpi.setVisibility(View.VISIBLE);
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
        if (countDownTimerUpi != null) {
            countDownTimerUpi.cancel();
        }
    }

    /**
     * Shows paymentTypeList as selectable rows, drawing the radio image from
     * selected_payment_type_position. Taps on a row or on its radio button feed selectPayType.
     */
    public class PaymentTypeAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.custom_payment_type, viewGroup, false);
            return new PaymentTypeAdapter.ViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PaymentTypeAdapter.ViewHolder viewHolder = (PaymentTypeAdapter.ViewHolder) holder;

            final PaymentTypeModel paymentTypeModel = (PaymentTypeModel) paymentTypeList.get(position);

            // Only the row whose position equals selected_payment_type_position shows the selected
            // image; every other row is redrawn as unselected.
            if (selected_payment_type_position == position) {
                viewHolder.btnSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_new_select_rb));
            } else {
                viewHolder.btnSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_new_unselect_rb));
            }

            viewHolder.txtTitle.setText(paymentTypeModel.getTitle());
            viewHolder.txtComment.setText(paymentTypeModel.getComment());

            // The icon is hidden for add_type "2", because that method's image is the QR code
            // itself, which selectPayType shows in llQrCode.
            if (paymentTypeModel.getImage().equals("") || paymentTypeModel.getAdd_type().equals("2")) {
                viewHolder.imgPaymentType.setVisibility(View.GONE);
            } else {
                // An image path that does not start with "http" is treated as relative and given
                // the server's base address.
                if (paymentTypeModel.getImage().startsWith("http")) {
                    viewHolder.imgPaymentType.setImageURI(paymentTypeModel.getImage());
                } else {
                    viewHolder.imgPaymentType.setImageURI("https://games.example/" + paymentTypeModel.getImage());
                }

                viewHolder.imgPaymentType.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return paymentTypeList.size();
        }

        /**
         * Returning the position as the view type gives each row its own type, so RecyclerView
         * does not reuse a holder from one position at another.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout rlPaymentType;

            AppCompatImageButton btnSelect;

            SimpleDraweeView imgPaymentType;

            AppCompatTextView txtTitle;
            AppCompatTextView txtComment;

            public ViewHolder(View view) {
                super(view);
                rlPaymentType = view.findViewById(R.id.rlPaymentType);
                btnSelect = view.findViewById(R.id.btnSelect);
                imgPaymentType = view.findViewById(R.id.imgPaymentType);
                txtTitle = view.findViewById(R.id.txtTitle);
                txtComment = view.findViewById(R.id.txtComment);

                // selectPayType runs first so the form reflects the new method. The stored
                // position and notifyDataSetChanged then redraw every radio image so that exactly
                // one looks selected.
                rlPaymentType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
     * Loads the tapped method into the shared fields (payment_type from the id, min_amount,
     * max_amount and add_type), then shows the form for that add_type. "4" gets a Pay Now button,
     * "1" and "3" get the UPI button or its cooldown, "2" gets the QR panel, and anything else
     * gets the manual wallet-id form.
     */
    private void selectPayType(int position) {
        PaymentTypeModel paymentTypeModel = (PaymentTypeModel) paymentTypeList.get(position);

        // The id is parsed and turned back into a string, so a padded id such as "04" becomes "4"
        // and matches the gateway checks in the btnAddMoney handler.
        int checkedId = Integer.parseInt(paymentTypeModel.getId());

        min_amount = Integer.parseInt(paymentTypeModel.getMin_amount());

        max_amount = Integer.parseInt(paymentTypeModel.getMax_amount());

        payment_type = String.valueOf(checkedId);
        add_type = paymentTypeModel.getAdd_type();

        // This layout shows btnAddMoney, but that button's click handler routes on payment_type,
        // so the gateway is chosen by the method id rather than by this add_type.
        if (add_type.equals("4")) {
            btnAddMoneyByUpi.setVisibility(View.GONE);
            llQrCode.setVisibility(View.GONE);
            txtEnterAmtMsg.setVisibility(View.GONE);
            etWalletId.setVisibility(View.GONE);
            txtMsgForWallet.setVisibility(View.GONE);
            btnAddMoney.setText("Pay Now");
            btnAddMoney.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnAddMoney.setVisibility(View.VISIBLE);
            btnRemainTime.setVisibility(View.GONE);
        } else if (add_type.equals("1") || add_type.equals("3")) {
            txtEnterAmtMsg.setVisibility(View.GONE);
            etWalletId.setVisibility(View.GONE);
            txtMsgForWallet.setVisibility(View.GONE);
            btnAddMoney.setText("");
            btnAddMoney.setVisibility(View.GONE);
            llQrCode.setVisibility(View.GONE);

            // An empty timestamp means no UPI payment was reported recently; otherwise
            // updateRemainTimeUpi decides between a countdown and the button.
            String time_upi_request = sessionManager.getUserDetails().get("time_upi_request");

            if (time_upi_request.equals("")) {
                btnAddMoneyByUpi.setVisibility(View.VISIBLE);
                btnRemainTime.setVisibility(View.GONE);
            } else {
                updateRemainTimeUpi();
            }
        } else if (add_type.equals("2")) {
            btnAddMoneyByUpi.setVisibility(View.GONE);
            txtEnterAmtMsg.setVisibility(View.GONE);
            etWalletId.setVisibility(View.GONE);
            txtMsgForWallet.setVisibility(View.GONE);
            btnAddMoney.setText("");
            btnAddMoney.setVisibility(View.GONE);
            btnRemainTime.setVisibility(View.GONE);

            // The QR image URL is resolved the same way the adapter resolves icons, and it is kept
            // in qr_code_url for scanning and saving.
            if (paymentTypeModel.getImage().startsWith("http")) {
                qr_code_url = paymentTypeModel.getImage();
            } else {
                qr_code_url = "https://games.example/" + paymentTypeModel.getImage();
            }
            imgQrCode.setImageURI(qr_code_url);

            // The method's description is treated as an HTML body and wrapped in open_tag and
            // close_tag, so it gets the inline image and text styles.
            String desc_qrcode = open_tag + paymentTypeModel.getDescription() + close_tag;
            wvQrCode.loadDataWithBaseURL(null, desc_qrcode, "text/html", "utf-8", null);

            llQrCode.setVisibility(View.VISIBLE);
        } else {
            btnAddMoneyByUpi.setVisibility(View.GONE);
            llQrCode.setVisibility(View.GONE);
            txtEnterAmtMsg.setVisibility(View.GONE);
            etWalletId.setVisibility(View.VISIBLE);
            txtMsgForWallet.setVisibility(View.VISIBLE);
            btnAddMoney.setText("Add Money");
            btnAddMoney.setBackgroundColor(getResources().getColor(R.color.blue));
            btnAddMoney.setVisibility(View.VISIBLE);
            btnRemainTime.setVisibility(View.GONE);
        }
    }

    private void scanQrCode() {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(qr_code_url)).build();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);

        dataSource.subscribe(new BaseBitmapDataSubscriber() {

            @Override
            public void onNewResultImpl(Bitmap bMap) {
                if (bMap != null) {

                    // ZXing needs packed ARGB pixels, so the whole bitmap is copied into an int
                    // array one row of getWidth pixels at a time.
                    int[] intArray = new int[bMap.getWidth() * bMap.getHeight()];

                    bMap.getPixels(intArray, 0, bMap.getWidth(), 0, 0, bMap.getWidth(), bMap.getHeight());

                    LuminanceSource source = new RGBLuminanceSource(bMap.getWidth(), bMap.getHeight(), intArray);

                    // HybridBinarizer turns the luminance into black and white, and
                    // MultiFormatReader tries the barcode formats it supports, QR among them.
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                    Reader reader = new MultiFormatReader();

                    try {
                        Result result = reader.decode(bitmap);

                        String p_a = "";
                        String p_n = "";
                        String c_u = "";
                        String t_n = "";

                        String[] and_array = result.getText().split("\\?")[1].split("&");

                        for (int i = 0; i < and_array.length; i++) {
                            // A pair with no value, such as "tn=", has no element at index 1. The
                            // exception that follows ends the whole scan quietly through the catch
                            // below.
                            String value = and_array[i].split("=")[1];

                            if (and_array[i].startsWith("pa=")) {
                                p_a = value;
                            } else if (and_array[i].startsWith("pn=")) {
                                p_n = value;
                            } else if (and_array[i].startsWith("cu=")) {
                                c_u = value;
                            } else if (and_array[i].startsWith("tn=")) {
                                t_n = value;
                            }
                        }

                        // appendQueryParameter encodes each value. Keys that were not kept, such
                        // as am, are dropped, so the app the user picks asks for the amount
                        // itself.
                        Uri.Builder builder = Uri.parse("upi://pay").buildUpon();

                        if (!p_a.equals("")) {
                            builder = builder.appendQueryParameter("pa", p_a);
                        }

                        if (!p_n.equals("")) {
                            builder = builder.appendQueryParameter("pn", p_n);
                        }

                        if (!c_u.equals("")) {
                            builder = builder.appendQueryParameter("cu", c_u);
                        }

                        if (!t_n.equals("")) {
                            builder = builder.appendQueryParameter("tn", t_n);
                        }

                        Uri uri = builder.build();

                        Intent upiIntent = new Intent(Intent.ACTION_VIEW);
                        upiIntent.setData(uri);
                        Intent chooser = Intent.createChooser(upiIntent, "Pay With");
                        startActivity(chooser);

                    } catch (Exception ignored) {
                    }
                }

                // The data source is closed after the bitmap has been used, and the failure path
                // closes it too.
                if (dataSource != null) {
                    dataSource.close();
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                if (dataSource != null) {
                    dataSource.close();
                }
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Used on Android below API 33, where saving the image needs READ_EXTERNAL_STORAGE.
     */
    private static String[] PERMISSIONS_ALL = {Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Used on API 33 and later, where READ_MEDIA_IMAGES takes the place of the storage permission.
     */
    private static String[] PERMISSIONS_ALL_33 = {Manifest.permission.READ_MEDIA_IMAGES};

    /**
     * Checks the permission that matches the OS level. If it is already granted, downloadQRCode
     * runs straight away; otherwise requestStoragePermissions asks for it, and
     * onRequestPermissionsResult runs downloadQRCode once it is granted.
     */
    private void checkPermissions() {
        int permission_st;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission_st = ContextCompat.checkSelfPermission(WalletNewActivity.this, Manifest.permission.READ_MEDIA_IMAGES);
            if (permission_st != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermissions();
            } else {
                downloadQRCode();
            }
        } else {
            permission_st = ContextCompat.checkSelfPermission(WalletNewActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permission_st != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermissions();
            } else {
                downloadQRCode();
            }
        }
    }

    /**
     * If the system says a rationale should be shown, an indefinite snackbar asks first and
     * requests only when OK is tapped; otherwise it requests at once. Request code 200 must match
     * the check in onRequestPermissionsResult.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(WalletNewActivity.this, Manifest.permission.READ_MEDIA_IMAGES)) {
                Snackbar.make(rlRoot, "Read media images permission is required", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityCompat.requestPermissions(WalletNewActivity.this, PERMISSIONS_ALL_33, 200);
                            }
                        })
                        .show();
            } else {
                ActivityCompat.requestPermissions(WalletNewActivity.this, PERMISSIONS_ALL_33, 200);
            }
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(WalletNewActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Snackbar.make(rlRoot, "Read external storage permission is required", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityCompat.requestPermissions(WalletNewActivity.this, PERMISSIONS_ALL, 200);
                            }
                        })
                        .show();
            } else {
                ActivityCompat.requestPermissions(WalletNewActivity.this, PERMISSIONS_ALL, 200);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 200 is handled here. Other codes go to the superclass.
        if (requestCode == 200) {
            if (verifyPermissions(grantResults)) {
                displayMessage.displaySnackBarLong(rlRoot, "Got permissions");

                downloadQRCode();
            } else {
                displayMessage.displaySnackBarLong(rlRoot, "Not get permissions");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * An empty result array, as happens when the request is interrupted, counts as not granted,
     * and so does any single denied entry.
     */
    private boolean verifyPermissions(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fetches the QR bitmap through Fresco and saves it as a PNG under DCIM/QRCODE. The name is
     * "QR_" plus day, month, year, an underscore, hour and minute, so two saves in the same minute
     * get the same name. Write errors are ignored, with no toast.
     */
    private void downloadQRCode() {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(qr_code_url)).build();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);

        dataSource.subscribe(new BaseBitmapDataSubscriber() {

            @Override
            public void onNewResultImpl(Bitmap bMap) {
                if (bMap != null) {
                    String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm", Locale.ENGLISH).format(new Date());

                    // From Android Q onward the image goes through MediaStore. IS_PENDING hides
                    // the entry until the bytes are written, and it is then cleared with an
                    // update.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        ContentResolver resolver = getContentResolver();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.MediaColumns.IS_PENDING, true);
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "QR_" + timeStamp);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/QRCODE");

                        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                        try {
                            OutputStream fos = resolver.openOutputStream(imageUri);
                            bMap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();

                            contentValues.put(MediaStore.MediaColumns.IS_PENDING, false);
                            resolver.update(imageUri, contentValues, null, null);

                            Toast.makeText(context, "Saved QR Code in gallery.", Toast.LENGTH_SHORT).show();
                        } catch (Exception ignored) {
                        }
                    } else {
                        // Before Q the file is written directly to the public DCIM folder and then
                        // registered with MediaStore through the DATA column, so it appears in the
                        // gallery.
                        String imagesDir = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM).toString() + "/QRCODE";

                        File file = new File(imagesDir);
                        if (!file.exists()) {
                            // If the folder cannot be created, the method returns early, before
                            // the data source is closed.
                            if (!file.mkdirs()) {
                                return;
                            }
                        }

                        File imageFile = new File(imagesDir, "QR_" + timeStamp + ".png");
                        try {
                            OutputStream fos = new FileOutputStream(imageFile);
                            bMap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();

                            //Add photo to gallery
                            ContentResolver resolver = getContentResolver();
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                            contentValues.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                            contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                            contentValues.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
                            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                            Toast.makeText(context, "Saved QR Code in gallery.", Toast.LENGTH_SHORT).show();
                        } catch (Exception ignored) {
                        }
                    }
                }

                if (dataSource != null) {
                    dataSource.close();
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                if (dataSource != null) {
                    dataSource.close();
                }
            }
        }, CallerThreadExecutor.getInstance());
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
