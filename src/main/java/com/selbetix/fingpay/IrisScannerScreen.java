package com.selbetix.fingpay;

/**
 * Lets the user pick the iris scanner (stored as IRIS_SCANNER: "101" Samsung iris tab, "102"
 * Biomatiques), then opens FingerPrintScreen in iris mode with the extras this screen got.
 */
public class IrisScannerScreen extends ScannerScreen {

    @Override
    protected String getPrefKey() {
        return "IRIS_SCANNER";
    }

    @Override
    protected String[] getScannerIds() {
        return new String[]{"101", "102"};
    }

    @Override
    protected String[] getScannerNames() {
        return new String[]{getString(R.string.samsung_iris_tab), getString(R.string.biomatiques)};
    }

    @Override
    protected int getTitleRes() {
        return R.string.select_iris_scanner;
    }

    @Override
    protected boolean isIris() {
        return true;
    }
}
