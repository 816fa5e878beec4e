/*
 * Stand-in for a billing SDK that no registry here serves; the app compiles and runs against it.
 * It takes no payment: every payment it is asked for ends unpaid.
 */
package com.safexpay.android.listener;

public interface SafeXPayPaymentCallback {
    void onPaymentComplete(String txnResponse, String pgDetails, String fraudDetails, String otherDetails);

    void onPaymentCancelled(String reasonMessage);

    void onInitiatePaymentError(String reasonMessage);

    void onInitiatePaymentFailure(String txnResponse, String pgDetails, String fraudDetails, String otherDetails);
}
