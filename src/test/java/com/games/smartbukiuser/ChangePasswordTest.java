/*
 * Drives the password change screen against the stub server's demo user: submit fills both fields
 * and taps update, and each test then reads the resulting snackbar or field error and checks the
 * password the server now holds.
 */
package com.games.smartbukiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.games.smartbukiuser.activity.ChangePasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChangePasswordTest extends AppTest {

    /**
     * Builds a new activity on every call, so each submission starts from a screen with no earlier
     * field errors.
     */
    private ChangePasswordActivity submit(String current, String next) {
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etCurrentPassword)).setText(current);
        ((EditText) activity.findViewById(R.id.etNewPassword)).setText(next);
        activity.findViewById(R.id.btnUpdate).performClick();
        return activity;
    }

    @Test
    public void rightCurrentPasswordChangesIt() throws Exception {
        assertEquals("Successfully Changed Password.", snackbar(submit("demo1234", "secret99")));
        assertEquals("secret99", server.userByMobile("9876543210").getString("password"));
    }

    @Test
    public void wrongCurrentPasswordIsRefused() throws Exception {
        assertEquals("Wrong Current Password.", snackbar(submit("guess", "secret99")));
        assertEquals("demo1234", server.userByMobile("9876543210").getString("password"));
    }

    @Test
    public void emptyFieldSendsNothing() throws Exception {
        ChangePasswordActivity activity = submit("demo1234", "");
        // The condition is true at once, so this only idles the main looper once, letting work
        // queued by the click run before the field error and the server's call count are read;
        // zero calls means validation stopped the request.
        waitUntil(() -> true);
        assertNotNull(((EditText) activity.findViewById(R.id.etNewPassword)).getError());
        assertEquals(0, server.calls("editUserProfile"));
    }
}
