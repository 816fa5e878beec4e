/*
 * Stores the login flag and the user's fields in the private preferences file smartbuki_session.
 * setUserDetails marks the user logged in and writes the identity fields. The balance, profile and
 * request-time updaters each write only their own keys. getUserDetails copies every key in KEYS
 * into a map, and logoutUser wipes the file and restarts the home screen. Every write uses apply,
 * so new values are visible to readers at once and reach disk in the background.
 */
package com.games.smartbukiuser.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.games.smartbukiuser.activity.HomeActivity;

import java.util.HashMap;

/**
 * The signed-in user, kept in shared preferences: identity, balances and the times of the last
 * wallet, UPI and withdrawal requests ("" when there is none).
 */
public class SessionManager {
    private static final String PREF_NAME = "smartbuki_session";
    private static final String IS_LOGIN = "is_login";
    /**
     * These are the keys that getUserDetails returns, so a newly stored field must be added here
     * to appear in the map. IS_LOGIN is not listed and is read only through isLoggedIn.
     */
    private static final String[] KEYS = {"id", "name", "mobile", "email", "usertype", "userverify", "ownreferal",
            "deviceid", "wallet", "win", "commission", "time_wallet_request", "time_upi_request",
            "time_withdraw_request", "time_withdraw_com_request"};

    Context context;
    SharedPreferences pref;

    public SessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public void setUserDetails(String id, String name, String mobile, String type, String verify, String ownreferal, String deviceid) {
        // Writes only the identity fields. Email, balances and request times keep their earlier
        // values until they are updated or logoutUser clears them.
        pref.edit().putBoolean(IS_LOGIN, true).putString("id", id).putString("name", name).putString("mobile", mobile)
                .putString("usertype", type).putString("userverify", verify).putString("ownreferal", ownreferal)
                .putString("deviceid", deviceid).apply();
    }

    /**
     * Every key is present; a value never stored reads as "".
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        for (String key : KEYS) {
            // Missing keys default to "", so callers compare with "" and never get null. For
            // example, "wallet" reads "" until updateUserAmount runs.
            user.put(key, pref.getString(key, ""));
        }
        return user;
    }

    public void updateUserAmount(String wallet, String win, String commission) {
        pref.edit().putString("wallet", wallet).putString("win", win).putString("commission", commission).apply();
    }

    public void updateUserDetails(String name, String email) {
        pref.edit().putString("name", name).putString("email", email).apply();
    }

    public void updateRequestWalletTime(String time) {
        pref.edit().putString("time_wallet_request", time).apply();
    }

    public void updateRequestUpiTime(String time) {
        pref.edit().putString("time_upi_request", time).apply();
    }

    public void updateRequestWithdrawTime(String time) {
        pref.edit().putString("time_withdraw_request", time).apply();
    }

    public void updateRequestWithdrawComTime(String time) {
        pref.edit().putString("time_withdraw_com_request", time).apply();
    }

    /**
     * Clears the session and opens the home screen afresh, signed out.
     */
    public void logoutUser() {
        // clear() also removes IS_LOGIN, so isLoggedIn becomes false and VolleyApi stops adding
        // userid and deviceid to requests.
        pref.edit().clear().apply();
        Intent intent = new Intent(context, HomeActivity.class);
        // NEW_TASK lets a Context that is not an Activity start the screen. CLEAR_TASK removes
        // every screen of the old task, so Back cannot return to signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
