/*
 * Plays through the game screens (the game list, the category tiles, bid entry on the two bid
 * screens and the biddings list) and checks started intents, refused input and the server's
 * balances. play() opens a bid screen with the extras a category tap carries. bid() fills in one
 * bid and taps Add, so a test can stack several bids before submitting. The SP/DP/TP screen checks
 * numbers against the local number database, which its test fills first.
 */
package com.games.smartbukiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.games.smartbukiuser.activity.GameCategoryActivity;
import com.games.smartbukiuser.activity.GameListActivity;
import com.games.smartbukiuser.activity.HomeActivity;
import com.games.smartbukiuser.activity.MyBiddingsActivity;
import com.games.smartbukiuser.activity.WriteAmountNewActivity;
import com.games.smartbukiuser.activity.WriteAmountNewSDTActivity;
import com.games.smartbukiuser.utils.DatabaseNumber;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class PlayTest extends AppTest {

    @Test
    public void gameListOpensOnlyOpenGames() throws Exception {
        GameListActivity activity = Robolectric.buildActivity(GameListActivity.class).setup().get();
        RecyclerView rv = filled(activity, R.id.rvGameList);
        assertEquals("Morning Star | 12:00 AM - 11:59 PM | Play Now", text(rv.getChildAt(0)));
        assertTrue(text(rv.getChildAt(1)).startsWith("Day Gold | 12:00 PM - 01:00 PM"));

        // The third row is a closed game: tapping it starts nothing and only shows a toast.
        rv.getChildAt(2).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Night King is closed now.", ShadowToast.getTextOfLatestToast());

        // An open game passes its id, its category list and its end time to the category screen.
        rv.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameCategoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("gameid"));
        assertEquals("1,2,3,4,5,6,7", intent.getStringExtra("category"));
        assertEquals("11:59 PM", intent.getStringExtra("endtime"));
    }

    @Test
    public void categoriesShowTheGamesTilesAndOpenTheirScreen() {
        // Only categories 5, 6 and 7 are listed, so the Teen Patti and Dhai Haru tiles are hidden
        // while the DP tile shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameCategoryActivity.class)
                .putExtra("gamename", "Night King").putExtra("gameid", "3").putExtra("category", "5,6,7");
        GameCategoryActivity activity = Robolectric.buildActivity(GameCategoryActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.rlCategoryTeenpatti).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rlCategoryDhaiHaruDoubleTeenpatti).getVisibility());
        assertEquals("DP", text(activity.findViewById(R.id.rlCategoryDp)));
        // The SP DP TP tile opens the SDT bid screen with category_type "0".
        activity.findViewById(R.id.rlCategorySpDpTp).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WriteAmountNewSDTActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("category_type"));
    }

    /**
     * The extras always carry the 12:00 AM to 11:59 PM window, yet game 3 is still refused as
     * closed in badBidsAreRefused.
     */
    private static <T extends Activity> T play(Class<T> screen, String gameid, String category, String categoryType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("gameid", gameid)
                .putExtra("gamename", "Game " + gameid).putExtra("starttime", "12:00 AM").putExtra("endtime", "11:59 PM")
                .putExtra("category", category).putExtra("category_type", categoryType);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The tests read the total right after the click without waiting, so adding a bid takes effect
     * at once.
     */
    private static void bid(Activity activity, int category, String number, String amount) {
        ((Spinner) activity.findViewById(R.id.spCategory)).setSelection(category);
        ((EditText) activity.findViewById(R.id.etNumber)).setText(number);
        ((EditText) activity.findViewById(R.id.etAmount)).setText(amount);
        activity.findViewById(R.id.btnAdd).performClick();
    }

    @Test
    public void placedBidsLowerTheWalletAndShowInMyBiddings() throws Exception {
        // The full category list with type "0" gives four spinner entries. The bids of 10 and 20
        // below total 30.
        WriteAmountNewActivity activity = play(WriteAmountNewActivity.class, "1", "1,2,3,4,5,6,7", "0");
        assertEquals(4, ((Spinner) activity.findViewById(R.id.spCategory)).getCount());
        bid(activity, 0, "123", "10");
        bid(activity, 1, "45", "20");
        assertEquals("Total Rs. 30", text(activity.findViewById(R.id.txtTotalAmount)));
        activity.findViewById(R.id.btnSubmit).performClick();
        // The screen finishes only after the server answers, so the test waits for isFinishing
        // before reading the balance.
        waitUntil(activity::isFinishing);
        // The 30 in bids lowers the server balance from 500 to 470.
        assertEquals("470", server.userByMobile("9876543210").getString("wallet"));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        filled(homeActivity, R.id.rvResults);
        assertEquals("Wallet Balance\n470", text(homeActivity.findViewById(R.id.txtWalletBalance)));

        MyBiddingsActivity biddings = Robolectric.buildActivity(MyBiddingsActivity.class).setup().get();
        RecyclerView rv = filled(biddings, R.id.rvMyBiddings);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Rs. 470", text(biddings.findViewById(R.id.txtWalletBalance)));
        // The nested bid list is measured and given a 1080 by 1000 box by hand so that its rows
        // exist as children and can be read.
        RecyclerView bids = rv.getChildAt(0).findViewById(R.id.rvBidAmount);
        bids.measure(0, 0);
        bids.layout(0, 0, 1080, 1000);
        assertEquals("Teen Patti | 123 | Rs. 10", text(bids.getChildAt(0)));
        assertEquals("Double | 45 | Rs. 20", text(bids.getChildAt(1)));
        assertTrue(text(rv.getChildAt(0)).startsWith("Morning Star |  (12:00 AM-11:59 PM)"));
        assertTrue(text(rv.getChildAt(1)).startsWith("Day Gold |  (12:00 PM-01:00 PM)  | 15-12-2026 | 12:30 PM |"));
    }

    @Test
    public void badBidsAreRefused() throws Exception {
        // Game 3 with categories "1,2" and type "2" gives a single spinner entry.
        WriteAmountNewActivity activity = play(WriteAmountNewActivity.class, "3", "1,2", "2");
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spCategory)).getCount());
        // An empty amount and an empty number each set a field error. An amount of 0 is not added,
        // so the total stays Rs. 0.
        bid(activity, 0, "45", "");
        assertNotNull(((EditText) activity.findViewById(R.id.etAmount)).getError());
        bid(activity, 0, "", "10");
        assertNotNull(((EditText) activity.findViewById(R.id.etNumber)).getError());
        bid(activity, 0, "45", "0");
        assertEquals("Total Rs. 0", text(activity.findViewById(R.id.txtTotalAmount)));
        bid(activity, 0, "45", "10");
        activity.findViewById(R.id.btnSubmit).performClick();
        // With one valid bid in place, submitting for game 3 is refused at once as closed.
        assertEquals("This game is closed now.", snackbar(activity));

        WriteAmountNewActivity rich = play(WriteAmountNewActivity.class, "1", "1", "1");
        // Ten nines are typed, but the total reads only nine nines.
        bid(rich, 0, "123", "9999999999");
        assertEquals("Total Rs. 999999999", text(rich.findViewById(R.id.txtTotalAmount)));
        rich.findViewById(R.id.btnSubmit).performClick();
        // The balance check refuses the bid before anything is saved: the wallet stays 500 and the
        // server still holds one bidding.
        assertEquals("Not enough balance in your wallet.", snackbar(rich));
        assertEquals("500", server.userByMobile("9876543210").getString("wallet"));
        assertEquals(1, server.db.getJSONArray("biddings").length());
    }

    @Test
    public void spDpTpTakeOnlyTheirOwnNumbers() throws Exception {
        // The SDT screen checks numbers against the local number database, so the server's number
        // list is inserted first.
        new DatabaseNumber(RuntimeEnvironment.getApplication()).insertNumbers(StubServer.numbers());
        WriteAmountNewSDTActivity activity = play(WriteAmountNewSDTActivity.class, "1", "1,2,3,4,5,6,7", "0");
        assertEquals(3, ((Spinner) activity.findViewById(R.id.spCategory)).getCount());
        // "123" is refused under DP at position 1. "112" at position 1, "000" at position 2 and
        // "390" at position 0 are accepted, which makes Rs. 30.
        bid(activity, 1, "123", "10");
        assertEquals("123 is not a DP number", ((EditText) activity.findViewById(R.id.etNumber)).getError().toString());
        bid(activity, 1, "112", "10");
        bid(activity, 2, "000", "10");
        bid(activity, 0, "390", "10");
        assertEquals("Total Rs. 30", text(activity.findViewById(R.id.txtTotalAmount)));
    }
}
