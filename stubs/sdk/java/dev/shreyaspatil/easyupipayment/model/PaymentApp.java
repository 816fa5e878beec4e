/*
 * Stand-in for a billing SDK that no registry here serves; the app compiles and runs against it.
 * It takes no payment: every payment it is asked for ends unpaid.
 */
package dev.shreyaspatil.easyupipayment.model;

/**
 * The UPI app to pay with, by its package; ALL lets any UPI app answer.
 */
public enum PaymentApp {
    ALL(null), GOOGLE_PAY("com.google.android.apps.nbu.paisa.user"), PHONE_PE("com.phonepe.app");

    public final String packageName;

    PaymentApp(String packageName) {
        this.packageName = packageName;
    }
}
