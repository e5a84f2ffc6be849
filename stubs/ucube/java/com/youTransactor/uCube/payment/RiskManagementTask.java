/*
 * Stand-in for the youTransactor uCube card-reader SDK (com.youTransactor.uCube), which no registry serves.
 * RiskManagementTask: the terminal risk checks of a card payment. The stand-in reader makes no
 * such checks, so it holds only its context.
 */
package com.youTransactor.uCube.payment;

import android.content.Context;

public class RiskManagementTask {
    private final Context context;

    public RiskManagementTask(Context context) {
        this.context = context;
    }
}
