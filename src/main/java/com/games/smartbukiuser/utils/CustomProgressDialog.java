/*
 * Builds a "Please wait..." ProgressDialog that Back cannot dismiss, without showing it; the
 * caller must show and dismiss it.
 */
package com.games.smartbukiuser.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialog {
    public static ProgressDialog getProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        return progressDialog;
    }
}
