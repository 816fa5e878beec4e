/*
 * Holds one bid as three strings: game category, number and amount. They are kept exactly as
 * passed and returned unchanged, with no parsing or checks.
 */
package com.games.smartbukiuser.model;

public class BidAmountModel {

    private String game_category,number,amount;

    public BidAmountModel(String game_category, String number, String amount) {
        this.game_category = game_category;
        this.number = number;
        this.amount = amount;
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
}
