package aeps.roundpay.solutions.com.mylibrary.AEPS2;

/**
 * The scanner choice step after the AEPS2 payment screen: the user picks a fingerprint scanner,
 * then FingerPrintScreen runs with the same extras and the result goes on to the caller. It is
 * the FingPay ScannerScreen.
 */
public class ScannerScreen extends com.selbetix.fingpay.ScannerScreen {
}
