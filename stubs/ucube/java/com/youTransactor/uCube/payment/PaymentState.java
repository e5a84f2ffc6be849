/*
 * Stand-in for the youTransactor uCube card-reader SDK (com.youTransactor.uCube), which no registry serves.
 * PaymentState: where a payment stands, and how it ended.
 */
package com.youTransactor.uCube.payment;

public enum PaymentState {
    STARTED,
    APPROVED,
    CHIP_REQUIRED,
    UNSUPPORTED_CARD,
    SWIPE_CARD,
    CANCELLED,
    DECLINED,
    CARD_WAIT_FAILED,
    CONN_TIME_OUT,
    REVERSAL,
    REFUSED_CARD
}
