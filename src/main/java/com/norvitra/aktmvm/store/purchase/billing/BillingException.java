/*
 * Checked exception type for the billing package, built with or without a detail message.
 */
package com.norvitra.aktmvm.store.purchase.billing;

public class BillingException extends Exception {
    public BillingException() {
        super();
    }

    public BillingException(final String detailMessage) {
        super(detailMessage);
    }
}
