package com.pelbevik.aepslib.utils;

/**
 * The Verhoeff check-digit test of Aadhaar numbers, shared with the FingPay screens:
 * validateVerhoeff(String) is inherited from com.selbetix.fingpay.utils.VerhoeffAlgorithm.
 */
public class VerhoeffAlgorithm extends com.selbetix.fingpay.utils.VerhoeffAlgorithm {
}
