/*
 * Holds one win record: total won, date, time, game name and time window, and the list of
 * individual winning numbers. WinsAdapter displays it as one row.
 */
package com.games.smartbukiuser.model;

import java.util.ArrayList;

public class WinsModel {

    private String id,total_win,date,time,game_name,start_time,end_time;
    /**
     * Raw ArrayList; WinsAdapter casts each element to WinAmountModel, so only those may be added.
     * The reference is stored and returned without copying.
     */
    private ArrayList winAmountList;

    public WinsModel(String id, String total_win, String date, String time, String game_name, String start_time, String end_time, ArrayList winAmountList) {
        this.id = id;
        this.total_win = total_win;
        this.date = date;
        this.time = time;
        this.game_name = game_name;
        this.start_time = start_time;
        this.end_time = end_time;
        this.winAmountList = winAmountList;
    }

    /**
     * Shown by WinsAdapter after a "Rs. " prefix, as the raw string.
     */
    public String getTotal_win() {
        return total_win;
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

    public ArrayList getWinAmountList() {
        return winAmountList;
    }
}
