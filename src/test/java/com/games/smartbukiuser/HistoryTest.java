/*
 * Opens the wins, commissions, statement and notification screens against the stub server. Each
 * test waits for its list to fill and then compares header totals and joined row texts, so a
 * change to a row layout or a format string shows up here.
 */
package com.games.smartbukiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.games.smartbukiuser.activity.MyCommissionsActivity;
import com.games.smartbukiuser.activity.MyWinsActivity;
import com.games.smartbukiuser.activity.NotificationActivity;
import com.games.smartbukiuser.activity.StatementActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

public class HistoryTest extends AppTest {

    @Test
    public void myWinsAddUpEachWin() throws Exception {
        MyWinsActivity activity = Robolectric.buildActivity(MyWinsActivity.class).setup().get();
        RecyclerView rv = filled(activity, R.id.rvMyWins);
        assertEquals("Rs. 250", text(activity.findViewById(R.id.txtWinAmount)));
        assertEquals(2, rv.getAdapter().getItemCount());
        // Row amounts show as decimals, "Rs. 1400.0", while the header total shows whole rupees;
        // the empty text fields are skipped by text(), so only filled ones appear.
        assertEquals("Morning Star |  (12:00 AM-11:59 PM)  | 16-12-2026 | 11:59 PM | Rs. 1400.0 | SP | 128 | 10 | 1400", text(rv.getChildAt(0)));
        assertTrue(text(rv.getChildAt(1)).startsWith("Day Gold |  (12:00 PM-01:00 PM)  | 15-12-2026 | 12:20 PM | Rs. 3000.0 |"));
    }

    @Test
    public void myCommissionsListEachCommission() throws Exception {
        MyCommissionsActivity activity = Robolectric.buildActivity(MyCommissionsActivity.class).setup().get();
        RecyclerView rv = filled(activity, R.id.rvCommission);
        assertEquals("15-12-2026 | 12:45 PM | Rs. 15", text(rv.getChildAt(0)));
        assertEquals("14-12-2026 | 06:00 PM | Rs. 25", text(rv.getChildAt(1)));
    }

    @Test
    public void statementTellsCreditsFromDebits() throws Exception {
        StatementActivity activity = Robolectric.buildActivity(StatementActivity.class).setup().get();
        RecyclerView rv = filled(activity, R.id.rvStatement);
        assertEquals("Wallet Balance Rs. 500", text(activity.findViewById(R.id.txtWalletBalance)));
        assertEquals(3, rv.getAdapter().getItemCount());
        // A debit row starts with "-", puts the rejection reason in brackets after its status and
        // ends with the account number.
        assertEquals("- Rs. 200 | Withdrawal of win amount | Rejected (Account number does not match) | 16-12-2026 12:00 PM | Account 123456789012",
                text(rv.getChildAt(0)));
        // A credit row starts with "+" and has no account part.
        assertEquals("+ Rs. 530 | Added to wallet | Success | 15-12-2026 10:00 AM", text(rv.getChildAt(2)));
    }

    @Test
    public void notificationsOrTheirEmptyView() throws Exception {
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView rv = filled(activity, R.id.rvNotifications);
        assertEquals("Welcome | Welcome to Smart Buki. | 2026-12-14", text(rv.getChildAt(0)));
        // While there are notifications the empty view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.llEmptyNotifications).getVisibility());

        // filled() cannot be used here because the list never gets items, so the test waits for
        // the empty view to appear once the server's empty answer arrives, and the list is then
        // hidden.
        server.db.put("notifications", new JSONArray());
        NotificationActivity empty = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        waitUntil(() -> empty.findViewById(R.id.llEmptyNotifications).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.rvNotifications).getVisibility());
    }
}
