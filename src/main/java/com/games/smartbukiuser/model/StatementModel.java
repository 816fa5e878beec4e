/*
 * Holds one account statement line: amount, reason, status and status reason, date, time, type,
 * pay type and account number. Each value is a string returned as stored.
 */
package com.games.smartbukiuser.model;

public class StatementModel {

    private String id,amount,reason,stmt_status,stmt_reason,date,time,type,pay_type,acc_number;

    /**
     * Ten positional string arguments; callers must keep this exact order, because a swap compiles
     * without error.
     */
    public StatementModel(String id, String amount, String reason, String stmt_status, String stmt_reason, String date, String time, String type, String pay_type, String acc_number) {
        this.id = id;
        this.amount = amount;
        this.reason = reason;
        this.stmt_status = stmt_status;
        this.stmt_reason = stmt_reason;
        this.date = date;
        this.time = time;
        this.type = type;
        this.pay_type = pay_type;
        this.acc_number = acc_number;
    }

    public String getAmount() {
        return amount;
    }

    public String getReason() {
        return reason;
    }

    public String getStmt_status() {
        return stmt_status;
    }

    public String getStmt_reason() {
        return stmt_reason;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getAcc_number() {
        return acc_number;
    }
}
