/*
 * Checks the rates list and the old-records path, where tapping a game opens its dated results,
 * against the server's three games.
 */
package com.games.smartbukiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.games.smartbukiuser.activity.OldRecordsActivity;
import com.games.smartbukiuser.activity.RatesActivity;
import com.games.smartbukiuser.activity.RecordResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RecordsTest extends AppTest {

    @Test
    public void ratesListEachGamesRates() throws Exception {
        RatesActivity activity = Robolectric.buildActivity(RatesActivity.class).setup().get();
        // The rates list has one row per game. The second row shows each of its categories with
        // its rate.
        RecyclerView rv = filled(activity, R.id.rvRates);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Day Gold | Teen Patti\n10 x 1300 | Jodi\n10 x 850 | Single\n10 x 90", text(rv.getChildAt(1)));
    }

    @Test
    public void oldRecordsOpenTheTappedGamesRecords() throws Exception {
        OldRecordsActivity activity = Robolectric.buildActivity(OldRecordsActivity.class).setup().get();
        RecyclerView games = filled(activity, R.id.rvGameList);
        assertEquals("Morning Star | Day Gold | Night King", text(games));

        // Tapping the first game starts the results screen, which is then built from that intent
        // and loads Morning Star's results.
        games.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordResultActivity.class.getName(), intent.getComponent().getClassName());
        RecordResultActivity records = Robolectric.buildActivity(RecordResultActivity.class, intent).setup().get();
        RecyclerView rv = filled(records, R.id.rvGameResults);
        assertEquals("Morning Star", text(records.findViewById(R.id.txtGameName)));
        assertEquals(3, rv.getAdapter().getItemCount());
        // A declared result row shows its date followed by the numbers the server holds for it.
        assertEquals("2026-12-14 | 128 | 11 | 47 | 1", text(rv.getChildAt(0)));
        // a result not yet declared keeps its numbers hidden
        assertTrue(text(rv.getChildAt(2)).startsWith("2026-12-16 | ***"));
    }
}
