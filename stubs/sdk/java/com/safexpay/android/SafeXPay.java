/*
 * Stand-in for a billing SDK that no registry here serves; the app compiles and runs against it.
 * It takes no payment: every payment it is asked for ends unpaid.
 */
package com.safexpay.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.safexpay.android.environments.SafeXPayEnvironment;
import com.safexpay.android.listener.SafeXPayPaymentCallback;

/**
 * A SafeXPay payment: start() answers through the callback that the payment was not made.
 */
public class SafeXPay {

    public static class Builder {
        private final SafeXPayPaymentCallback callback;
        private String orderId;

        public Builder(Activity activity, Context context, SafeXPayPaymentCallback callback) {
            this.callback = callback;
        }

        public Builder setMerchantDetail(String aggregatorId, String merchantId, String merchantKey) {
            return this;
        }

        public Builder setEnvironment(SafeXPayEnvironment.Environment environment) {
            return this;
        }

        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder setAmount(int amount) {
            return this;
        }

        public Builder setTransactionMode(String currency, String txnType, String channel, String country) {
            return this;
        }

        public Builder setResponseUrl(String successUrl, String failureUrl) {
            return this;
        }

        public Builder setchecksum(boolean checksum) {
            return this;
        }

        public void start() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onPaymentCancelled("Order " + orderId + " was not paid.");
                }
            });
        }
    }
}
