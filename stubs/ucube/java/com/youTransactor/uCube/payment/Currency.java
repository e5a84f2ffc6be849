/*
 * Stand-in for the youTransactor uCube card-reader SDK (com.youTransactor.uCube), which no registry serves.
 * Currency: ISO 4217 numeric code, number of decimals and label of the payment currency.
 */
package com.youTransactor.uCube.payment;

public class Currency {
    private final int code;
    private final int exponent;
    private final String label;

    public Currency(int code, int exponent, String label) {
        this.code = code;
        this.exponent = exponent;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
