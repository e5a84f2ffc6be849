/*
 * Stand-in for the youTransactor uCube card-reader SDK (com.youTransactor.uCube), which no registry serves.
 * AbstractPaymentService: a payment task on a payment context; it is what task events carry as
 * their first parameter.
 */
package com.youTransactor.uCube.payment;

import android.content.Context;

public abstract class AbstractPaymentService {
    protected final Context context;
    protected final PaymentContext paymentContext;

    protected AbstractPaymentService(Context context, PaymentContext paymentContext) {
        this.context = context;
        this.paymentContext = paymentContext;
    }
}
