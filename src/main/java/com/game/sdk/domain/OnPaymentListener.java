/*
 * Payment callback split into a success method and an error method, each with its own payload
 * type.
 */
package com.game.sdk.domain;

public interface OnPaymentListener {
    void paymentSuccess(PaymentCallback paymentCallback);

    void paymentError(PaymentErrorMsg paymentErrorMsg);
}
