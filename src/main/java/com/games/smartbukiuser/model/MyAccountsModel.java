/*
 * Holds one saved payout account: holder name, account number, IFSC code and wallet id, plus a
 * record id. Each value is a string returned exactly as stored.
 */
package com.games.smartbukiuser.model;

public class MyAccountsModel {
    
    private String id,acc_holder_name,acc_number,ifsc_code,walletid;

    /**
     * Arguments are positional strings, so passing them out of order compiles but swaps fields.
     */
    public MyAccountsModel(String id, String acc_holder_name, String acc_number, String ifsc_code, String walletid) {
        this.id = id;
        this.acc_holder_name = acc_holder_name;
        this.acc_number = acc_number;
        this.ifsc_code = ifsc_code;
        this.walletid = walletid;
    }

    public String getId() {
        return id;
    }

    public String getAcc_holder_name() {
        return acc_holder_name;
    }

    public String getAcc_number() {
        return acc_number;
    }

    public String getIfsc_code() {
        return ifsc_code;
    }

    public String getWalletid() {
        return walletid;
    }
}
