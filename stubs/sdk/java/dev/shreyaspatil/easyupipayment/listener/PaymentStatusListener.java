/*
 * Stand-in for a billing SDK that no registry here serves; the app compiles and runs against it.
 * It takes no payment: every payment it is asked for ends unpaid.
 */
package dev.shreyaspatil.easyupipayment.listener;

import dev.shreyaspatil.easyupipayment.model.TransactionDetails;

public interface PaymentStatusListener {
    void onTransactionCompleted(TransactionDetails transactionDetails);

    void onTransactionCancelled();
}
