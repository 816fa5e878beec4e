/*
 * Holds one winning number: its game category code, the number, the bid amount and the amount won,
 * all as strings.
 */
package com.games.smartbukiuser.model;

public class WinAmountModel {

    /**
     * WinsAdapter's inner adapter shows number, amount and win_amount unchanged. It maps
     * game_category "1" to "7" to a coloured label, so any other code gets no label.
     */
    private String game_category,number,amount,win_amount;

    public WinAmountModel(String game_category, String number, String amount, String win_amount) {
        this.game_category = game_category;
        this.number = number;
        this.amount = amount;
        this.win_amount = win_amount;
    }

    public String getGame_category() {
        return game_category;
    }

    public String getNumber() {
        return number;
    }

    public String getAmount() {
        return amount;
    }

    public String getWin_amount() {
        return win_amount;
    }
}
