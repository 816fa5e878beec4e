/*
 * Builds the home screen. It sets up a navigation drawer whose items depend on login state, then
 * fetches the home contents from the server once in onCreate. The response fills the results list,
 * the balances, the scrolling text, the contact number, an auto-paging image slider and, only when
 * the screen was opened from splash, a popup image. It also stores the balances through
 * SessionManager, and it fills the local number table when that table was empty. Slider paging
 * uses a Handler and a Timer, started by startSwipe and torn down by stopSwipe. onRestart
 * refreshes the menu and balances from stored session data without fetching again.
 */
package com.games.smartbukiuser.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.games.smartbukiuser.R;
import com.games.smartbukiuser.adapter.ResultsAdapter;
import com.games.smartbukiuser.adapter.SliderAdapter;
import com.games.smartbukiuser.model.ResultsModel;
import com.games.smartbukiuser.model.SliderModel;
import com.games.smartbukiuser.utils.BannerAdsLoader;
import com.games.smartbukiuser.utils.CustomProgressDialog;
import com.games.smartbukiuser.utils.DatabaseNumber;
import com.games.smartbukiuser.utils.DisplayMessage;
import com.games.smartbukiuser.utils.SessionManager;
import com.games.smartbukiuser.utils.VolleyApi;
import com.games.smartbukiuser.utils.VolleyResultListner;
import com.games.smartbukiuser.utils.WrapContentDraweeView;
import com.google.android.material.navigation.NavigationView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the drawer's item listener in onCreate, so every drawer tap arrives at
 * onNavigationItemSelected.
 */
public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    DrawerLayout drawerLayout;
    Toolbar toolbar;
    ActionBarDrawerToggle drawerToggle;
    NavigationView navigationView;
    Context context;
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    DatabaseNumber databaseNumber;
    DisplayMessage displayMessage;
    RelativeLayout rlRoot;
    /**
     * Raw lists. sliderList and popupList hold SliderModel entries and resultsList holds
     * ResultsModel entries. All three are appended to only in getHomeData's success callback and
     * are never cleared.
     */
    ArrayList sliderList, popupList, resultsList;
    RecyclerView rvResults;
    RecyclerView.LayoutManager layoutManagerResults;
    AppCompatTextView txtWhatsapp, txtWalletBalance, txtWinAmount, txtCommission;
    /**
     * Stays empty until the home data arrives, so a tap on the contact text before then builds the
     * jid from the "91" prefix alone.
     */
    String contact_no = "";
    WebView wvText;
    /**
     * from_splash is set from the launching intent and cleared once the popup shows, so the popup
     * appears at most once per activity instance. isEmptyTable is read once in onCreate.
     */
    boolean from_splash = false, isEmptyTable;

    private Handler handler;
    private Timer swipeTimer;
    private Runnable runnable;
    private ViewPager pager_slider;
    /**
     * Index of the page the slider runnable moves to next; it wraps to 0 on reaching
     * sliderList.size().
     */
    private int currentPage = 0;
    /**
     * The handler's first post uses delayMillis, and the timer's first tick and repeat use delay
     * and period. With all three at 5000 ms, the first post and the first tick both land about 5 s
     * after startSwipe, and the timer then repeats every 5 s. dotsCount is the number of slider
     * pages and the length of dots.
     */
    int delayMillis = 5000, delay = 5000, period = 5000, dotsCount;
    ImageView[] dots;
    LinearLayout sliderCountDots;
    AlertDialog dialogPopup;
    /**
     * True for 2 s after a first back press; a second press inside that window exits.
     */
    boolean doublePressForExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be initialized before any of its drawee views are inflated; the popup image
        // is one.
        Fresco.initialize(this);
        setContentView(R.layout.activity_home);
        drawerLayout = findViewById(R.id.drawerLayout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("SMART BUKI");
        // Ties the toolbar's drawer button to the drawer; syncState makes the indicator match the
        // drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        navigationView = findViewById(R.id.navigationView);
        // The header is inflated in code so its version text view can be looked up on the returned
        // view.
        View viewHeader = navigationView.inflateHeaderView(R.layout.layout_nav_header);
        navigationView.setNavigationItemSelectedListener(this);
        try {
            // Reads this app's own version name. If the lookup throws, only a stack trace is
            // printed and the header keeps its layout text.
            String current_version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((AppCompatTextView) viewHeader.findViewById(R.id.txtVersion)).setText("Version " + current_version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        context = HomeActivity.this;
        // One progress dialog shared by the logout and home-data requests.
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        databaseNumber = new DatabaseNumber(context);
        displayMessage = new DisplayMessage();
        rlRoot = findViewById(R.id.rlRoot);
        // Needs sessionManager, so it must run after it is created above.
        setNavigationItems();
        findViewById(R.id.imgBanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loader is built with a key string and not kept, so all its work happens in
                // its constructor.
                new BannerAdsLoader(context, "iplquiz");
            }
        });
        findViewById(R.id.imgBanner2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new BannerAdsLoader(context, "cricquiz");
            }
        });

        sliderList = new ArrayList<>();
        popupList = new ArrayList<>();
        resultsList = new ArrayList<>();
        rvResults = findViewById(R.id.rvResults);
        rvResults.setNestedScrollingEnabled(false);
        layoutManagerResults = new LinearLayoutManager(context);
        rvResults.setLayoutManager(layoutManagerResults);
        txtWhatsapp = findViewById(R.id.txtWhatsapp);
        wvText = findViewById(R.id.wvText);
        txtWalletBalance = findViewById(R.id.txtWalletBalance);
        txtWinAmount = findViewById(R.id.txtWinAmount);
        txtCommission = findViewById(R.id.txtCommission);
        // Decided once. The same value controls whether the request asks for numbers and whether
        // the response's numbers are stored.
        isEmptyTable = databaseNumber.isEmptyTable();
        // hasExtra guards the equals call against a missing extra. from_splash turns true only
        // when "from" is "splash".
        if (getIntent().hasExtra("from") && getIntent().getStringExtra("from").equals("splash")) {
            from_splash = true;
        }
        txtWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (whatsappInstalledOrNot())
                {
                    Intent sendIntent = new Intent(Intent.ACTION_MAIN);
                    // Targets the conversation activity of the com.whatsapp package directly. The
                    // jid is "91" plus contact_no with separators stripped, then a fixed suffix;
                    // for example "98765 43210" becomes 919876543210 before the suffix.
                    sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
                    sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators("91"+contact_no)+"@s.whatsapp.net");
                    startActivity(sendIntent);
                }
                else
                {
                    // Without that package the tap only shows a toast.
                    Toast.makeText(context, "Whatsapp is not installed. Please install whatsapp", Toast.LENGTH_SHORT).show();
                }
            }
        });

        getHomeData();
    }

    /**
     * Returns true when package info for com.whatsapp resolves; NameNotFoundException means it is
     * not installed. The GET_ACTIVITIES flag only adds detail to the returned info.
     */
    private boolean whatsappInstalledOrNot()
    {
        String packageName = "com.whatsapp";
        boolean app_installed;
        try
        {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Runs in onCreate and again in onRestart, so a login or logout done on another screen is
     * reflected when the user returns.
     */
    private void setNavigationItems() {
        Menu nav_Menu = navigationView.getMenu();

        MenuItem menuItemUtr = nav_Menu.findItem(R.id.nav_wallet_utr);
        SpannableString s_utr = new SpannableString(menuItemUtr.getTitle());
        // Styles the whole wallet UTR title with the NavTitle appearance by spanning from 0 to its
        // full length.
        s_utr.setSpan(new TextAppearanceSpan(this, R.style.NavTitle), 0, s_utr.length(), 0);
        menuItemUtr.setTitle(s_utr);

        // When logged out, login is shown and most items are disabled, while bonus, commission
        // withdrawal, commissions, refer and logout are hidden.
        if (!sessionManager.isLoggedIn()) {
            nav_Menu.findItem(R.id.nav_login).setVisible(true);
            nav_Menu.findItem(R.id.nav_myprofile).setEnabled(false);
            nav_Menu.findItem(R.id.nav_changepassword).setEnabled(false);
            nav_Menu.findItem(R.id.nav_bonus).setVisible(false);
            nav_Menu.findItem(R.id.nav_wallet).setEnabled(false);
            nav_Menu.findItem(R.id.nav_wallet_utr).setEnabled(false);
            nav_Menu.findItem(R.id.nav_withdrawalwinamount).setEnabled(false);
            nav_Menu.findItem(R.id.nav_withdrawalcomamount).setVisible(false);
            nav_Menu.findItem(R.id.nav_playgame).setEnabled(false);
            nav_Menu.findItem(R.id.nav_mybiddings).setEnabled(false);
            nav_Menu.findItem(R.id.nav_mywins).setEnabled(false);
            nav_Menu.findItem(R.id.nav_mycommissions).setVisible(false);
            nav_Menu.findItem(R.id.nav_statement).setEnabled(false);
            nav_Menu.findItem(R.id.nav_notifications).setEnabled(false);
            nav_Menu.findItem(R.id.nav_referapp).setVisible(false);
            nav_Menu.findItem(R.id.nav_oldrecords).setEnabled(false);
            nav_Menu.findItem(R.id.nav_rates).setEnabled(false);
            nav_Menu.findItem(R.id.nav_videos).setEnabled(false);
            nav_Menu.findItem(R.id.nav_enquiry).setEnabled(false);
            nav_Menu.findItem(R.id.nav_logout).setVisible(false);
        } else {
            // When logged in, login is hidden, logout is shown and the account items are enabled.
            nav_Menu.findItem(R.id.nav_login).setVisible(false);
            nav_Menu.findItem(R.id.nav_myprofile).setEnabled(true);
            nav_Menu.findItem(R.id.nav_changepassword).setEnabled(true);
            if (sessionManager.getUserDetails().get("usertype").equals("1") &&
                    sessionManager.getUserDetails().get("userverify").equals("1")) {
                nav_Menu.findItem(R.id.nav_bonus).setVisible(false);
            } else {
                nav_Menu.findItem(R.id.nav_bonus).setVisible(false);
            }
            nav_Menu.findItem(R.id.nav_wallet).setEnabled(true);
            nav_Menu.findItem(R.id.nav_wallet_utr).setEnabled(true);
            nav_Menu.findItem(R.id.nav_withdrawalwinamount).setEnabled(true);
            nav_Menu.findItem(R.id.nav_withdrawalcomamount).setVisible(false);
            nav_Menu.findItem(R.id.nav_playgame).setEnabled(true);
            nav_Menu.findItem(R.id.nav_mybiddings).setEnabled(true);
            nav_Menu.findItem(R.id.nav_mywins).setEnabled(true);
            nav_Menu.findItem(R.id.nav_mycommissions).setVisible(false);
            nav_Menu.findItem(R.id.nav_statement).setEnabled(true);
            nav_Menu.findItem(R.id.nav_notifications).setEnabled(true);
            nav_Menu.findItem(R.id.nav_referapp).setVisible(false);
            nav_Menu.findItem(R.id.nav_oldrecords).setEnabled(true);
            nav_Menu.findItem(R.id.nav_rates).setEnabled(true);
            nav_Menu.findItem(R.id.nav_videos).setEnabled(true);
            nav_Menu.findItem(R.id.nav_enquiry).setEnabled(true);
            nav_Menu.findItem(R.id.nav_logout).setVisible(true);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each branch starts one activity, except logout, which asks for confirmation first.
        int id = item.getItemId();
        if (id == R.id.nav_login) {
            // Launch login, sign up activity
            Intent intent = new Intent(context, RegisterActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_myprofile) {
            Intent intent = new Intent(context, MyProfileActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_changepassword) {
            Intent intent = new Intent(context, ChangePasswordActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_bonus) {
            Intent intent = new Intent(context, BonusActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_wallet) {
            Intent intent = new Intent(context, WalletNewActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_wallet_utr) {
            Intent intent = new Intent(context, WalletUtrNumberActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_withdrawalwinamount) {
            Intent intent = new Intent(context, WithdrawalActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_withdrawalcomamount) {
            Intent intent = new Intent(context, WithdrawalComActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_playgame) {
            Intent intent = new Intent(context, GameListActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_mybiddings) {
            Intent intent = new Intent(context, MyBiddingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_mywins) {
            Intent intent = new Intent(context, MyWinsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_mycommissions) {
            Intent intent = new Intent(context, MyCommissionsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_statement) {
            Intent intent = new Intent(context, StatementActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_notifications) {
            Intent intent = new Intent(context, NotificationActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_referapp) {
            Intent intent = new Intent(context, ReferEarnActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_oldrecords) {
            Intent intent = new Intent(context, OldRecordsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_rates) {
            Intent intent = new Intent(context, RatesActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_videos) {
            Intent intent = new Intent(context, VideosActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_enquiry) {
            Intent intent = new Intent(context, EnquiryActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_logout) {
            // The session is cleared only through the Yes button; Cancel just closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("LOGOUT");
            builder.setMessage("Are you really want to logout");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    logoutUser();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        }
        // The drawer closes and true is returned for every id, including ids no branch matches.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Sends status=logout to the server and shows the progress dialog until a reply or an error
     * arrives.
     */
    private void logoutUser() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("status", "logout");
        VolleyApi volleyApi = new VolleyApi(context, "https://backend.example/user7/registerUserAccount/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The stored session is cleared only when the server's result is "1"; any
                    // other result shows a toast and keeps the session.
                    if (jsonObject.getString("result").equals("1")) {
                        sessionManager.logoutUser();
                    } else {
                        displayMessage.displayToastLong(context, "Something went wrong.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so the dialog is dismissed even when the reply is not
                // valid JSON.
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                displayMessage.displayToastLong(context, error);
            }
        });
        volleyApi.getResponse();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setNavigationItems();
        setBalance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The slider's timer would keep paging this closed screen.
        if (swipeTimer != null) {
            stopSwipe();
        }
    }

    /**
     * Makes a single request for all home content. The getNumber=1 parameter is sent only when the
     * local number table is empty.
     */
    private void getHomeData() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        if (isEmptyTable)
            params.put("getNumber", "1");

        VolleyApi volleyApi = new VolleyApi(context, "https://backend.example/user7/getHomeContents/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (isEmptyTable)
                        databaseNumber.insertNumbers(jsonObject.getJSONArray("numbers"));
                    // Balances go into the session first, and setBalance then reads them back from
                    // it.
                    sessionManager.updateUserAmount(jsonObject.getString("wallet"), jsonObject.getString("win_amount"),
                            jsonObject.getString("commission"));
                    setBalance();
                    // Server times are parsed as HH:mm:ss and shown as hh:mm a, so 13:15:00
                    // becomes 01:15 PM. Locale.ENGLISH keeps the AM/PM markers in English on any
                    // device locale.
                    SimpleDateFormat sdfinput = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                    SimpleDateFormat sdfoutput = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                    JSONArray jsonArrayResults = jsonObject.getJSONArray("results");
                    JSONArray jsonArrayOldResults = jsonObject.getJSONArray("old_results");
                    // old_results is read at the same index as results, so each game is paired
                    // with its old numbers by position.
                    for (int i = 0; i < jsonArrayResults.length(); i++) {
                        JSONObject jsonObjectResults = jsonArrayResults.getJSONObject(i);
                        JSONObject jsonObjectOldResults = jsonArrayOldResults.getJSONObject(i);
                        // A time that does not match HH:mm:ss throws ParseException. The outer
                        // catch then skips the rest of the screen fill, but the dialog is still
                        // dismissed.
                        String start_time = sdfoutput.format(sdfinput.parse(jsonObjectResults.getString("start_time")));
                        String end_time = sdfoutput.format(sdfinput.parse(jsonObjectResults.getString("end_time")));
                        String draw_time = sdfoutput.format(sdfinput.parse(jsonObjectResults.getString("draw_time")));
                        ResultsModel resultsModel = new ResultsModel(jsonObjectResults.getString("game_name"), start_time, end_time,
                                jsonObjectResults.getString("show_result"), draw_time,
                                jsonObjectResults.getString("haru_num"), jsonObjectResults.getString("dhai_num"),
                                jsonObjectResults.getString("double_num"), jsonObjectResults.getString("teenpatti_num"),
                                jsonObjectOldResults.getString("haru_num"), jsonObjectOldResults.getString("dhai_num"),
                                jsonObjectOldResults.getString("double_num"), jsonObjectOldResults.getString("teenpatti_num"));
                        resultsList.add(resultsModel);
                    }
                    // The adapter is attached only when at least one result was parsed.
                    if (resultsList.size() > 0) {
                        ResultsAdapter ra = new ResultsAdapter(context);
                        ra.resultsList = resultsList;
                        rvResults.setAdapter(ra);
                    }

                    contact_no = jsonObject.getJSONObject("home_text").getString("contact_no");
                    txtWhatsapp.setText(contact_no);
                    // The server text is wrapped in an HTML marquee and loaded with no base URL,
                    // so it scrolls left in the WebView.
                    wvText.loadDataWithBaseURL(null,"<html><body><MARQUEE direction=\"left\">" + jsonObject.getJSONObject("home_text").getString("text") + "</MARQUEE></body></html>","text/html", "utf-8", null);

                    JSONArray jsonArraySlider = jsonObject.getJSONArray("slider");
                    for (int i = 0; i < jsonArraySlider.length(); i++) {
                        JSONObject jsonObjectSlider = jsonArraySlider.getJSONObject(i);
                        sliderList.add(new SliderModel(jsonObjectSlider.getString("id"), jsonObjectSlider.getString("image"), jsonObjectSlider.getString("link"), null));
                    }
                    // The slider and its timers start only when entries exist, which lets
                    // onDestroy rely on swipeTimer being null otherwise.
                    if (sliderList.size() > 0) {
                        homeSlider();
                    }

                    JSONArray jsonArrayPopup = jsonObject.getJSONArray("popup");
                    for (int i = 0; i < jsonArrayPopup.length(); i++) {
                        JSONObject jsonObjectPopup = jsonArrayPopup.getJSONObject(i);
                        popupList.add(new SliderModel(jsonObjectPopup.getString("id"), jsonObjectPopup.getString("image"), jsonObjectPopup.getString("link"), null));
                    }
                    // Shows only the first popup entry, and only on a launch from splash.
                    if (popupList.size() > 0 && from_splash) {
                        from_splash = false;
                        showDialogPopupImage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                // Request errors appear as a snackbar on the root layout rather than a toast.
                DisplayMessage displayMessage = new DisplayMessage();
                displayMessage.displaySnackBarLong(findViewById(R.id.rlRoot), error);
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Binds the slider adapter, builds one dot per page, marks the first dot and starts automatic
     * paging.
     */
    private void homeSlider() {
        pager_slider = findViewById(R.id.vpSlider);
        sliderCountDots = findViewById(R.id.sliderCountDots);
        SliderAdapter adapter = new SliderAdapter(context);
        adapter.sliderList = sliderList;
        pager_slider.setAdapter(adapter);
        pager_slider.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Resets every dot and then highlights the one for the selected page; i stays in
                // range because dots has one entry per adapter page.
                for (int j = 0; j < dotsCount; j++) {
                    dots[j].setImageDrawable(getResources().getDrawable(R.drawable.custom_nonselected_dot));
                }
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.custom_selected_dot));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Restarting the timers makes automatic paging wait a full delay after the user
                // touches the slider.
                if (i == ViewPager.SCROLL_STATE_DRAGGING) {
                    stopSwipe();
                    startSwipe();
                }
            }
        });
        // The dot count comes from the adapter, so the dots and the pages stay the same in number.
        dotsCount = adapter.getCount();
        dots = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(context);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.custom_nonselected_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);
            sliderCountDots.addView(dots[i], params);
        }
        // Safe to index 0 here because homeSlider is called only when sliderList has entries.
        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.custom_selected_dot));
        startSwipe();
    }

    /**
     * Each run shows currentPage and then advances it. With 3 slides the pages go 0, 1, 2, 0,
     * because after showing 2 the index becomes 3, which is not below 3 and resets to 0. The first
     * run shows page 0, which is already on screen.
     */
    private void startSwipe() {
        // A Handler made with no looper argument binds to the current thread; here that is the
        // main thread, so the runnable can touch the ViewPager.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                pager_slider.setCurrentItem(currentPage, true);
                currentPage++;
                if (currentPage >= sliderList.size()) {
                    currentPage = 0;
                }
            }
        };
        handler.postDelayed(runnable, delayMillis);
        // Timer tasks run on the Timer's own thread, so the task only posts the runnable to the
        // main-thread handler.
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(runnable);
            }
        }, delay, period);
    }

    /**
     * Removes any pending handler post and cancels the timer. A cancelled Timer cannot be
     * scheduled again, which is why startSwipe creates a new one. Both fields must already be set
     * by startSwipe.
     */
    private void stopSwipe() {
        handler.removeCallbacks(runnable);
        swipeTimer.cancel();
    }

    private void showDialogPopupImage() {
        View viewp = getLayoutInflater().inflate(R.layout.dialog_popup_image, null);
        AppCompatImageButton btnClose = viewp.findViewById(R.id.btnClose);
        WrapContentDraweeView imgPopup = viewp.findViewById(R.id.imgPopup);

        final SliderModel sliderModel = (SliderModel) popupList.get(0);
        // Image paths starting with "http" are used as they are; other paths are joined to the
        // server base and passed through VolleyApi.serverUrl.
        if (sliderModel.getImage().startsWith("http"))
            imgPopup.setImageURI(sliderModel.getImage());
        else
            imgPopup.setImageURI(VolleyApi.serverUrl("https://backend.example/" + sliderModel.getImage()));
        imgPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog before opening the link so it is not left on screen behind the
                // browser tab.
                if (dialogPopup.isShowing()) {
                    dialogPopup.dismiss();
                }
                // An empty link means a tap on the image only closes the dialog.
                if (!sliderModel.getLink().equals("")) {
                    Uri uri = Uri.parse(sliderModel.getLink());
                    CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                    intentBuilder.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    intentBuilder.setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                    CustomTabsIntent customTabsIntent = intentBuilder.build();
                    // If no browser can open the link, the failure is swallowed and nothing else
                    // happens.
                    try {
                        customTabsIntent.launchUrl(context, uri);
                    } catch (Exception e) {

                    }
                }
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogPopup.isShowing()) {
                    dialogPopup.dismiss();
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(viewp);
        // Not cancelable, so back and outside taps do not close it; only the close button or an
        // image tap does.
        builder.setCancelable(false);
        dialogPopup = builder.create();
        dialogPopup.show();
    }

    /**
     * Shows the wallet, win and commission values last stored in the session, each under its label
     * on its own line.
     */
    private void setBalance() {
        String wallet = sessionManager.getUserDetails().get("wallet");
        String win = sessionManager.getUserDetails().get("win");
        String commission = sessionManager.getUserDetails().get("commission");
        txtWalletBalance.setText("Wallet Balance\n" + wallet);
        txtWinAmount.setText("Win Amount\n" + win);
        txtCommission.setText("Commission\n" + commission);
    }

    @Override
    public void onBackPressed() {
        // A first press arms a 2 s window and shows a hint. A second press inside the window calls
        // finishAffinity, which finishes this activity and those below it in the same task.
        if (doublePressForExit) {
            finishAffinity();
        } else {
            doublePressForExit = true;
            Toast.makeText(this, "Press again to exit.", Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doublePressForExit = false;
                }
            }, 2000);
        }
    }
}
