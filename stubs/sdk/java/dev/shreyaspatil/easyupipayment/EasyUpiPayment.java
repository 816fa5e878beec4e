/*
 * Stand-in for a billing SDK that no registry here serves; the app compiles and runs against it.
 * It takes no payment: every payment it is asked for ends unpaid.
 */
package dev.shreyaspatil.easyupipayment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import dev.shreyaspatil.easyupipayment.listener.PaymentStatusListener;
import dev.shreyaspatil.easyupipayment.model.PaymentApp;
import dev.shreyaspatil.easyupipayment.model.TransactionDetails;
import dev.shreyaspatil.easyupipayment.model.TransactionStatus;

/**
 * A UPI payment through the chosen UPI app. build() fails with "No UPI app" when no installed app
 * answers a UPI payment link (for a named app, that app); otherwise the listener hears that the
 * transaction did not succeed.
 */
public class EasyUpiPayment {
    private final Builder builder;
    private PaymentStatusListener listener;

    private EasyUpiPayment(Builder builder) {
        this.builder = builder;
    }

    public void setPaymentStatusListener(PaymentStatusListener listener) {
        this.listener = listener;
    }

    /**
     * The library's startPayment opens the chosen UPI app and reports that app's answer to the
     * listener. This stub opens no app and never calls onTransactionCancelled. It only posts, on
     * the main thread, a completed transaction with status FAILURE, carrying the builder's
     * transaction id and reference id.
     */
    public void startPayment() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onTransactionCompleted(new TransactionDetails(builder.transactionId, builder.transactionRefId, TransactionStatus.FAILURE));
            }
        });
    }

    public static class Builder {
        private final Activity activity;
        private PaymentApp paymentApp = PaymentApp.ALL;
        private String payeeVpa, payeeName, transactionId, transactionRefId, merchantCode, description, amount;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder with(PaymentApp paymentApp) {
            this.paymentApp = paymentApp;
            return this;
        }

        public Builder setPayeeVpa(String payeeVpa) {
            this.payeeVpa = payeeVpa;
            return this;
        }

        public Builder setPayeeName(String payeeName) {
            this.payeeName = payeeName;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public Builder setTransactionRefId(String transactionRefId) {
            this.transactionRefId = transactionRefId;
            return this;
        }

        public Builder setPayeeMerchantCode(String merchantCode) {
            this.merchantCode = merchantCode;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public EasyUpiPayment build() {
            Uri uri = new Uri.Builder().scheme("upi").authority("pay").appendQueryParameter("pa", payeeVpa)
                    .appendQueryParameter("pn", payeeName).appendQueryParameter("tr", transactionRefId)
                    .appendQueryParameter("mc", merchantCode).appendQueryParameter("tn", description)
                    .appendQueryParameter("am", amount).appendQueryParameter("cu", "INR").build();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (paymentApp.packageName != null) {
                intent.setPackage(paymentApp.packageName);
            }
            if (activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                throw new IllegalStateException("No UPI app found to pay with " + paymentApp);
            }
            return new EasyUpiPayment(this);
        }
    }
}
