/*
 * Holds one bidding record: its totals, balance, date and time, the game's name and time window,
 * and a list of the bids in it. Every value is a string kept as passed.
 */
package com.games.smartbukiuser.model;

import java.util.ArrayList;

public class BiddingsModel {

    private String id,total_amount,available_balance,date,time,game_name,start_time,end_time;
    /**
     * Raw ArrayList, so the compiler doesn't check element types; whoever reads it must cast each
     * element. The reference is stored and returned without copying.
     */
    private ArrayList bidAmountList;

    /**
     * Positional constructor with eight string arguments before the list; swapping two arguments
     * is not caught at compile time.
     */
    public BiddingsModel(String id, String total_amount, String available_balance, String date, String time, String game_name, String start_time, String end_time, ArrayList bidAmountList) {
        this.id = id;
        this.total_amount = total_amount;
        this.available_balance = available_balance;
        this.date = date;
        this.time = time;
        this.game_name = game_name;
        this.start_time = start_time;
        this.end_time = end_time;
        this.bidAmountList = bidAmountList;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getAvailable_balance() {
        return available_balance;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public ArrayList getBidAmountList() {
        return bidAmountList;
    }
}
