/*
 * Holds one commission entry, with its amount, date and time as strings. id is set by the
 * constructor but has no getter.
 */
package com.games.smartbukiuser.model;

public class CommissionModel {

    private String id,commission,date,time;

    public CommissionModel(String id, String commission, String date, String time) {
        this.id = id;
        this.commission = commission;
        this.date = date;
        this.time = time;
    }

    public String getCommission() {
        return commission;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
