/*
 * Robolectric tests for the account and payment screens. They check profile editing, the bank and
 * wallet account picker with its add form, the UTR add-money request and the two gateway payment
 * screens. Each test drives real activities by typing into fields and clicking buttons, then
 * checks field errors, per-action call counts on the AppTest server, snackbar text, started and
 * result intents, and stored session values. Server replies arrive asynchronously, so tests wait
 * with waitUntil before reading results.
 */
package com.games.smartbukiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.games.smartbukiuser.activity.AddNewAccountActivity;
import com.games.smartbukiuser.activity.AllupipayActivity;
import com.games.smartbukiuser.activity.MyAccountsListActivity;
import com.games.smartbukiuser.activity.MyProfileActivity;
import com.games.smartbukiuser.activity.StatementActivity;
import com.games.smartbukiuser.activity.UpigatewayActivity;
import com.games.smartbukiuser.activity.WalletUtrNumberActivity;
import com.games.smartbukiuser.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class AccountsTest extends AppTest {

    /**
     * Returns the validation error set on an EditText. null means the field passed.
     */
    private static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    @Test
    public void profileUpdatesNameAndEmail() throws Exception {
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // The screen must show the signed-in user seeded by the test setup, id 1 with mobile
        // 9876543210.
        assertEquals("User ID - 1", text(activity.findViewById(R.id.etUserid)));
        assertEquals("9876543210", text(activity.findViewById(R.id.etMobileNo)));
        // An empty name must be rejected on the device before the email is even checked.
        type(activity, R.id.etFullName, "");
        activity.findViewById(R.id.btnUpdate).performClick();
        assertNotNull(error(activity, R.id.etFullName));
        type(activity, R.id.etFullName, "Demo Player");
        type(activity, R.id.etEmail, "player@");
        activity.findViewById(R.id.btnUpdate).performClick();
        assertNotNull(error(activity, R.id.etEmail));
        // Zero calls shows that both invalid forms were stopped on the device rather than by the
        // server.
        assertEquals(0, server.calls("editUserProfile"));

        type(activity, R.id.etEmail, "player@example.com");
        activity.findViewById(R.id.btnUpdate).performClick();
        // A valid form does reach the server. The test checks both the server's user record and
        // the local session, since the screen must update both.
        assertEquals("Successfully Updated Profile.", snackbar(activity));
        assertEquals("Demo Player", server.userByMobile("9876543210").getString("name"));
        assertEquals("player@example.com", new SessionManager(activity).getUserDetails().get("email"));

        activity.findViewById(R.id.btnViewAccounts).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyAccountsListActivity.class.getName(), intent.getComponent().getClassName());
        // The profile opens the account list with type "0", the bank accounts that later tests
        // show with an IFSC.
        assertEquals("0", intent.getStringExtra("type"));
    }

    private static MyAccountsListActivity accounts(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAccountsListActivity.class).putExtra("type", type);
        MyAccountsListActivity activity = Robolectric.buildActivity(MyAccountsListActivity.class, intent).create().get();
        // Setting a calling activity makes the list act as a picker for WithdrawalActivity, so a
        // tapped row can be handed back as a result, which the test checks.
        shadowOf(activity).setCallingActivity(new ComponentName(activity, "com.games.smartbukiuser.activity.WithdrawalActivity"));
        return activity;
    }

    @Test
    public void accountsAreAddedAndHandedBack() throws Exception {
        MyAccountsListActivity activity = accounts("0");
        RecyclerView rv = filled(activity, R.id.rvAccounts);
        // The list starts with one seeded bank account, shown as holder, number and IFSC on three
        // lines.
        assertEquals("Demo User\n123456789012\nIFSC SBIN0001234", text(rv.getChildAt(0)));

        activity.findViewById(R.id.btnAddNewAccount).performClick();
        // The add button starts the form for a result. Its intent is reused to build the form, so
        // the form gets the same extras.
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        AddNewAccountActivity form = Robolectric.buildActivity(AddNewAccountActivity.class, add).setup().get();
        type(form, R.id.etAccountHolderName, "Demo User");
        type(form, R.id.etAccountNumber, "5550001111");
        // A 10-character IFSC must be rejected, while the 11-character one below is accepted.
        type(form, R.id.etIFSCCode, "HDFC000123");
        form.findViewById(R.id.btnAddAccount).performClick();
        assertNotNull(error(form, R.id.etIFSCCode));
        type(form, R.id.etIFSCCode, "HDFC0001234");
        form.findViewById(R.id.btnAddAccount).performClick();
        // The form finishes only after the server accepts the account, and that reply is
        // asynchronous.
        waitUntil(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // The list and the form are built separately, so the form's RESULT_OK is handed to the
        // list by hand. The list then reloads and should reach two rows.
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, new Intent());
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        filled(activity, R.id.rvAccounts);
        // The second row is the new account. Tapping it must finish the picker and return that
        // account's IFSC and holder name.
        rv.getChildAt(1).performClick();
        ShadowActivity result = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals("HDFC0001234", result.getResultIntent().getStringExtra("ifsc_code"));
        assertEquals("Demo User", result.getResultIntent().getStringExtra("acc_holder_name"));

        MyAccountsListActivity wallets = accounts("1");
        // With type "1" the list shows wallets. Tapping the first seeded wallet returns its number
        // and the id "2".
        filled(wallets, R.id.rvAccounts).getChildAt(0).performClick();
        assertEquals("9876543210", shadowOf(wallets).getResultIntent().getStringExtra("paytm_wallet_id"));
        assertEquals("2", shadowOf(wallets).getResultIntent().getStringExtra("paytm_id"));
    }

    @Test
    public void walletIdMustHaveTenDigits() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddNewAccountActivity.class).putExtra("type", "1");
        AddNewAccountActivity form = Robolectric.buildActivity(AddNewAccountActivity.class, intent).setup().get();
        // Five digits fail the ten-digit rule, and no accounts request is sent.
        type(form, R.id.etPaytmWalletId, "98765");
        form.findViewById(R.id.btnAddAccount).performClick();
        assertNotNull(error(form, R.id.etPaytmWalletId));
        assertEquals(0, server.calls("getUserAccountsAction"));
    }

    @Test
    public void utrRequestBecomesAPendingStatement() throws Exception {
        WalletUtrNumberActivity activity = Robolectric.buildActivity(WalletUtrNumberActivity.class).setup().get();
        // An amount of 0 is rejected, and so is an 11-digit UTR. Only a 12-digit UTR gets the
        // request sent.
        type(activity, R.id.etAmount, "0");
        activity.findViewById(R.id.btnSendRequest).performClick();
        assertNotNull(error(activity, R.id.etAmount));
        type(activity, R.id.etAmount, "300");
        type(activity, R.id.etUtrNumber, "12345678901");
        activity.findViewById(R.id.btnSendRequest).performClick();
        assertNotNull(error(activity, R.id.etUtrNumber));
        assertEquals(0, server.calls("saveUtrRequestData"));
        type(activity, R.id.etUtrNumber, "123456789012");
        activity.findViewById(R.id.btnSendRequest).performClick();
        waitUntil(activity::isFinishing);

        // Sending the same UTR a second time is refused by the server, and its message appears in
        // a snackbar.
        WalletUtrNumberActivity again = Robolectric.buildActivity(WalletUtrNumberActivity.class).setup().get();
        type(again, R.id.etAmount, "300");
        type(again, R.id.etUtrNumber, "123456789012");
        again.findViewById(R.id.btnSendRequest).performClick();
        assertEquals("This UTR number has already been sent.", snackbar(again));

        StatementActivity statement = Robolectric.buildActivity(StatementActivity.class).setup().get();
        // The accepted request appears first in the statement as "+ Rs. 300" with status Pending.
        // StatementAdapter renders it from type "1" and status "0".
        assertTrue(text(filled(statement, R.id.rvStatement).getChildAt(0)).startsWith("+ Rs. 300 | Add money request, UTR 123456789012 | Pending"));
    }

    @Test
    public void gatewayScreensShowTheirPaymentPage() {
        // Both gateway screens take the page to show from the "qr_link" extra and must load it
        // into wvPayment unchanged.
        for (Class<? extends Activity> screen : new Class[]{UpigatewayActivity.class, AllupipayActivity.class}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("qr_link", "https://pay.example/order/77");
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            WebView webView = activity.findViewById(R.id.wvPayment);
            assertEquals("https://pay.example/order/77", shadowOf(webView).getLastLoadedUrl());
        }
    }
}
