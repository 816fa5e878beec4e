package com.games.smartbukiuser.activity;

import com.games.smartbukiuser.utils.DatabaseNumber;

/**
 * Writes bids for SP, DP and TP (categories 5 to 7). Only the numbers that the numbers table holds
 * for the category are taken.
 */
public class WriteAmountNewSDTActivity extends WriteAmountNewActivity {

    DatabaseNumber databaseNumber;

    @Override
    protected String groupCategories() {
        return "567";
    }

    @Override
    protected boolean isValidNumber(String category, String number) {
        if (databaseNumber == null) {
            databaseNumber = new DatabaseNumber(context);
        }
        return databaseNumber.hasNumber(category, number);
    }
}
