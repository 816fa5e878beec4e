/*
 * Shows a long Snackbar attached to the given view's hierarchy, or a long Toast from any Context.
 * Neither needs to be dismissed by the caller.
 */
package com.games.smartbukiuser.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

public class DisplayMessage {
    public void displaySnackBarLong(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public void displayToastLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
