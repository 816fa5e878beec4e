/*
 * Drives the wallet top-up and withdrawal screens through their widgets as a user would, then
 * checks what the screens show and what the server recorded. Screens are reached from the home
 * drawer through open() or built directly. choose() taps a payment type by its title, and
 * waitUntil polls for answers that arrive asynchronously, such as toasts, snackbars and started
 * activities. Balances and statements are read back from the server's data. The three request
 * flows end by rebuilding their screen, which must then show a countdown, and by leaving it while
 * that countdown runs.
 */
package com.games.smartbukiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.games.smartbukiuser.activity.AllupipayActivity;
import com.games.smartbukiuser.activity.HomeActivity;
import com.games.smartbukiuser.activity.MyAccountsListActivity;
import com.games.smartbukiuser.activity.UpigatewayActivity;
import com.games.smartbukiuser.activity.WalletNewActivity;
import com.games.smartbukiuser.activity.WalletUtrNumberActivity;
import com.games.smartbukiuser.activity.WithdrawalActivity;
import com.games.smartbukiuser.activity.WithdrawalComActivity;
import com.games.smartbukiuser.utils.SessionManager;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import in.payg.androidsdk.payment.PaymentActivity;

public class MoneyTest extends AppTest {

    /**
     * An id missing from the current layout makes findViewById return null, and this call then
     * throws.
     */
    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Opens the screen as the user does: from the home screen's drawer. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(int navItem) throws ClassNotFoundException {
        // setup() takes the home screen through create, start and resume, so its drawer menu
        // exists before the item is looked up.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Calling the selection handler directly acts like a tap on the drawer entry, and
        // Robolectric records the intent it starts instead of launching it.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.navigationView)).getMenu().findItem(navItem));
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The screen class comes from the recorded intent, so the caller's assignment fixes T, and
        // a wrong nav item only fails there with a ClassCastException.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The payment-type list must be filled before choose() can find any rows in it.
     */
    private WalletNewActivity wallet() throws Exception {
        WalletNewActivity activity = open(R.id.nav_wallet);
        filled(activity, R.id.rvPaymentType);
        return activity;
    }

    /** Taps the payment type of that title. */
    private static void choose(Activity activity, String title) {
        RecyclerView rv = activity.findViewById(R.id.rvPaymentType);
        // Only the rows attached to the RecyclerView are scanned, so a type laid out beyond the
        // visible area is not found.
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Matching the title plus " |" stops one title from matching a longer title that
            // starts with it: "UPI" does not select a row reading "UPI Gateway | ...".
            if (text(rv.getChildAt(i)).startsWith(title + " |")) {
                rv.getChildAt(i).findViewById(R.id.rlPaymentType).performClick();
                return;
            }
        }
        throw new AssertionError("no payment type " + title);
    }

    /** Leaves the screen while its countdown runs: the stored request time outlasts the countdown. */
    private static void leaveDuringCountdown(ActivityController<?> screen, String requestTime) {
        // The screen is destroyed before time is advanced, so the check below sees the stored time
        // after the screen has gone.
        screen.destroy();
        // Advancing the main looper by 25 hours runs all tasks due in that span, well past the end
        // of any countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(25));
        // The destroyed activity still serves as a Context for SessionManager. A non-empty value
        // under the key means the request time was kept.
        assertFalse(new SessionManager(screen.get()).getUserDetails().get(requestTime).isEmpty());
    }

    private String wallet(String key) throws Exception {
        return server.userByMobile("9876543210").getString(key);
    }

    @Test
    public void walletRequestIsRecordedAndThenWaits() throws Exception {
        WalletNewActivity activity = wallet();
        assertEquals("Rs. 500", text(activity.findViewById(R.id.txtWalletBalance)));
        assertEquals(View.VISIBLE, visibility(activity, R.id.llDescription));
        assertEquals(9, ((RecyclerView) activity.findViewById(R.id.rvPaymentType)).getAdapter().getItemCount());

        choose(activity, "Wallet request");
        assertEquals(View.VISIBLE, visibility(activity, R.id.etWalletId));
        activity.findViewById(R.id.btnAddMoney).performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.etAmount)).getError());
        // The quick-amount buttons add to the field rather than replace it: 100 and then 200 gives
        // 300.
        activity.findViewById(R.id.btn100).performClick();
        activity.findViewById(R.id.btn200).performClick();
        assertEquals("300", text(activity.findViewById(R.id.etAmount)));
        type(activity, R.id.etWalletId, "98765");
        // The id "98765" is refused with a field error, and the server count below shows that no
        // save request was sent.
        activity.findViewById(R.id.btnAddMoney).performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.etWalletId)).getError());
        assertEquals(0, server.calls("saveAddRequestData"));

        // The same ten-digit number that keys the user's record on the server is accepted as the
        // wallet id.
        type(activity, R.id.etWalletId, "9876543210");
        activity.findViewById(R.id.btnAddMoney).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Successfully send request", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The statement at index 3 holds the new 300 request while the balance stays 500, so the
        // request is recorded but not credited.
        assertEquals("300", server.db.getJSONArray("statements").getJSONObject(3).getString("amount"));
        assertEquals("500", wallet("wallet"));

        ActivityController<WalletNewActivity> screen = Robolectric.buildActivity(WalletNewActivity.class).setup();
        WalletNewActivity again = screen.get();
        // The pattern accepts 29 or 30 minutes because the countdown may already have ticked when
        // it is read.
        waitUntil(() -> again.findViewById(R.id.btnRemainTime).getVisibility() == View.VISIBLE
                && text(again.findViewById(R.id.btnRemainTime)).matches("You will send request after (29|30):[0-9]+"));
        assertNull(((RecyclerView) again.findViewById(R.id.rvPaymentType)).getAdapter());
        leaveDuringCountdown(screen, "time_wallet_request");
    }

    @Test
    public void upiPaysOnlyThroughAnInstalledAppAndStaysUnpaid() throws Exception {
        WalletNewActivity activity = wallet();
        choose(activity, "Google Pay");
        assertEquals(View.VISIBLE, visibility(activity, R.id.btnAddMoneyByUpi));
        type(activity, R.id.etAmount, "50");
        activity.findViewById(R.id.btnAddMoneyByUpi).performClick();
        // 50 is below this type's lower bound of 100, so the screen answers at once with a
        // snackbar.
        assertEquals("Enter amount between ₹ 100 to ₹ 5000", snackbar(activity));

        type(activity, R.id.etAmount, "200");
        // 200 is accepted, but while no app handles the payment intent, the screen shows a
        // snackbar instead.
        activity.findViewById(R.id.btnAddMoneyByUpi).performClick();
        waitUntil(() -> text(activity.findViewById(com.google.android.material.R.id.snackbar_text)).startsWith("Google pay"));

        // An activity with an ACTION_VIEW filter for the upi scheme and the default category lets
        // the package manager resolve the payment intent on the next tap.
        ComponentName gpay = new ComponentName("com.google.android.apps.nbu.paisa.user", "com.google.android.apps.nbu.paisa.user.Pay");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(gpay);
        IntentFilter upi = new IntentFilter(Intent.ACTION_VIEW);
        upi.addDataScheme("upi");
        upi.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(gpay, upi);
        activity.findViewById(R.id.btnAddMoneyByUpi).performClick();
        // The app path sends one status update to the server, followed by a failure toast. The UPI
        // request at index 1 ends with status "4".
        waitUntil(() -> server.calls("updateDataUpiRequestNew") == 1);
        waitUntil(() -> "Some issue found. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4", server.db.getJSONArray("upi_requests").getJSONObject(1).getString("status"));
        assertEquals("500", wallet("wallet"));
        // The stored UPI request time stays empty, so a payment that ended unpaid starts no
        // countdown.
        assertEquals("", new SessionManager(activity).getUserDetails().get("time_upi_request"));
    }

    @Test
    public void payGAndSafeXPayAnswerUnpaid() throws Exception {
        WalletNewActivity activity = wallet();
        choose(activity, "PayG");
        assertEquals("Pay Now", text(activity.findViewById(R.id.btnAddMoney)));
        type(activity, R.id.etAmount, "200");
        activity.findViewById(R.id.btnAddMoney).performClick();
        // The payment activity is started only after an asynchronous step, so the test waits for
        // it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult payg = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, payg.requestCode);
        // The SDK's PaymentActivity is built from the same intent, and its result code and data
        // are handed back through receiveResult, the way the top-up screen gets the outcome for
        // request code 1001.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, payg.intent).setup().get();
        shadowOf(activity).receiveResult(payg.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals("Order payment failed. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.calls("addInWalletFromPayg"));

        // SafeXPay's start() posts onPaymentCancelled to the main looper, so the cancelled
        // snackbar appears later and the test waits for it.
        choose(activity, "SafeXPay");
        activity.findViewById(R.id.btnAddMoney).performClick();
        waitUntil(() -> text(activity.findViewById(com.google.android.material.R.id.snackbar_text)).equals("Payment Cancelled"));
        assertEquals("500", wallet("wallet"));
        // The snackbar is dismissed so that the next check reads the Paydeer snackbar and not this
        // one.
        dismissSnackbar();

        choose(activity, "Paydeer");
        activity.findViewById(R.id.btnAddMoney).performClick();
        waitUntil(() -> text(activity.findViewById(com.google.android.material.R.id.snackbar_text)).startsWith("Any UPI app"));
    }

    @Test
    public void gatewaysAndQrCodeOpenTheirScreens() throws Exception {
        WalletNewActivity activity = wallet();
        choose(activity, "UPI Gateway");
        // 20000 is above this type's 10000 upper bound. The range differs from the 100 to 5000
        // range of the UPI app type.
        type(activity, R.id.etAmount, "20000");
        activity.findViewById(R.id.btnAddMoney).performClick();
        assertEquals("Enter amount between ₹ 100 to ₹ 10000", snackbar(activity));
        type(activity, R.id.etAmount, "500");
        activity.findViewById(R.id.btnAddMoney).performClick();
        // peek waits without consuming the intent, so getNextStartedActivity below still returns
        // it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent gateway = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpigatewayActivity.class.getName(), gateway.getComponent().getClassName());
        assertEquals("https://pay.example/upigateway/1", gateway.getStringExtra("qr_link"));
        choose(activity, "All UPI Pay");
        activity.findViewById(R.id.btnAddMoney).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(AllupipayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Choosing the QR code type swaps the add button for the QR panel. A controller on the
        // image view shows that an image was set on it.
        choose(activity, "QR code");
        assertEquals(View.VISIBLE, visibility(activity, R.id.llQrCode));
        assertEquals(View.GONE, visibility(activity, R.id.btnAddMoney));
        SimpleDraweeView qr = activity.findViewById(R.id.imgQrCode);
        assertNotNull(qr.getController());
        activity.findViewById(R.id.btnAddQrRequest).performClick();
        Intent utr = shadowOf(activity).getNextStartedActivity();
        assertEquals(WalletUtrNumberActivity.class.getName(), utr.getComponent().getClassName());
        assertEquals("wallet", utr.getStringExtra("from"));
    }

    @Test
    public void winAmountIsWithdrawnToTheChosenAccount() throws Exception {
        WithdrawalActivity activity = open(R.id.nav_withdrawalwinamount);
        filled(activity, R.id.rvPaymentType);
        assertEquals("Rs. 250", text(activity.findViewById(R.id.txtWinAmount)));
        assertEquals("Withdrawals are paid within 24 hours.", text(activity.findViewById(R.id.txtWithdrawText)));
        choose(activity, "Bank transfer");
        assertEquals(View.VISIBLE, visibility(activity, R.id.llInfoBankAccount));
        assertEquals("123456789012", text(activity.findViewById(R.id.txtAccountNumber)));

        // The accounts list is started for a result. Returning RESULT_OK with account extras
        // replaces the account number shown.
        activity.findViewById(R.id.txtChangeBankAccount).performClick();
        ShadowActivity.IntentForResult change = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MyAccountsListActivity.class.getName(), change.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(change.intent, Activity.RESULT_OK, new Intent().putExtra("acc_id", "9")
                .putExtra("acc_holder_name", "Demo User").putExtra("acc_number", "5550001111").putExtra("ifsc_code", "HDFC0001234"));
        assertEquals("5550001111", text(activity.findViewById(R.id.txtAccountNumber)));

        // A lone "." followed by the 50 button leaves an amount outside the bank type's 100 to
        // 10000 range, and the request is refused at once.
        type(activity, R.id.etAmount, ".");
        activity.findViewById(R.id.btn50).performClick();
        activity.findViewById(R.id.btnRequestMoney).performClick();
        assertEquals("Entered withdraw amount should be between 100-10000 for seleceted payment method.", snackbar(activity));
        type(activity, R.id.etAmount, "200");
        activity.findViewById(R.id.btnRequestMoney).performClick();
        waitUntil(() -> "Successfully send request".equals(ShadowToast.getTextOfLatestToast()));
        // 250 minus the 200 withdrawn leaves 50, and the new statement at index 3 carries the
        // account chosen above.
        assertEquals("50", wallet("win_amount"));
        assertEquals("5550001111", server.db.getJSONArray("statements").getJSONObject(3).getString("acc_number"));

        ActivityController<WithdrawalActivity> again = Robolectric.buildActivity(WithdrawalActivity.class).setup();
        waitUntil(() -> again.get().findViewById(R.id.btnRemainTime).getVisibility() == View.VISIBLE);
        leaveDuringCountdown(again, "time_withdraw_request");
    }

    @Test
    public void commissionIsWithdrawnWithinItsLimit() throws Exception {
        // The request button becomes visible only after the screen's data has loaded, hence the
        // wait.
        WithdrawalComActivity activity = Robolectric.buildActivity(WithdrawalComActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.btnRequestMoney).getVisibility() == View.VISIBLE);
        assertEquals("Rs. 40", text(activity.findViewById(R.id.txtCommission)));
        // A lone "." does not count as an amount.
        type(activity, R.id.etAmount, ".");
        activity.findViewById(R.id.btnRequestMoney).performClick();
        assertEquals("Enter amount", snackbar(activity));
        type(activity, R.id.etAmount, "600");
        activity.findViewById(R.id.btnRequestMoney).performClick();
        // Unlike the empty-amount check, the 500 maximum check answers asynchronously, so the test
        // waits for its snackbar.
        waitUntil(() -> text(activity.findViewById(com.google.android.material.R.id.snackbar_text)).equals("You can maximum withdraw amount ₹ 500.0"));
        type(activity, R.id.etAmount, "30");
        activity.findViewById(R.id.btnRequestMoney).performClick();
        waitUntil(() -> "Successfully send request".equals(ShadowToast.getTextOfLatestToast()));
        // 40 minus the 30 withdrawn leaves 10 in commission, and the statement records the
        // withdrawal as commission.
        assertEquals("10", wallet("commission"));
        assertEquals("Withdrawal of commission", server.db.getJSONArray("statements").getJSONObject(3).getString("reason"));
        ActivityController<WithdrawalComActivity> again = Robolectric.buildActivity(WithdrawalComActivity.class).setup();
        waitUntil(() -> again.get().findViewById(R.id.btnRemainTime).getVisibility() == View.VISIBLE);
        leaveDuringCountdown(again, "time_withdraw_com_request");
    }
}
