package com.games.smartbukiuser.activity;

/**
 * Shows the All UPI pay gateway's payment page, the "qr_link" extra, for the order "allupipayid".
 */
public class AllupipayActivity extends UpigatewayActivity {

    @Override
    protected String getTitleText() {
        return "All UPI Pay";
    }
}
