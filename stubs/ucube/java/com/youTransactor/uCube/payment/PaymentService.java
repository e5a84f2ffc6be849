/*
 * Stand-in for the youTransactor uCube card-reader SDK (com.youTransactor.uCube), which no registry serves.
 * PaymentService: runs one card payment on a worker thread: PROGRESS once started, FAILED when the
 * reader cannot be reached, otherwise SUCCESS with the outcome in the context's payment status.
 * Once the reader is reached it waits up to the card wait timeout for the card presented to the
 * stand-in reader (StandInCard), and hands its number to the authorization processor; no card
 * ends the payment as CARD_WAIT_FAILED.
 */
package com.youTransactor.uCube.payment;

import android.content.Context;

import com.youTransactor.uCube.BluetoothConnexionManager;
import com.youTransactor.uCube.ITaskMonitor;
import com.youTransactor.uCube.LogManager;
import com.youTransactor.uCube.TaskEvent;
import com.youTransactor.uCube.rpc.RPCManager;

public class PaymentService extends AbstractPaymentService {
    private final byte[] readerList;
    private final String displayMsg;
    private int cardWaitTimeout;
    private RiskManagementTask riskManagementTask;
    private MyPaymentAuth authorizationProcessor;

    public PaymentService(Context context, PaymentContext paymentContext, byte[] readerList, String displayMsg) {
        super(context, paymentContext);
        this.readerList = readerList;
        this.displayMsg = displayMsg;
    }

    public void setCardWaitTimeout(int cardWaitTimeout) {
        this.cardWaitTimeout = cardWaitTimeout;
    }

    public void setRiskManagementTask(RiskManagementTask riskManagementTask) {
        this.riskManagementTask = riskManagementTask;
    }

    public void setAuthorizationProcessor(MyPaymentAuth authorizationProcessor) {
        this.authorizationProcessor = authorizationProcessor;
    }

    public void execute(final ITaskMonitor monitor) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                paymentContext.setPaymentStatus(PaymentState.STARTED);
                monitor.handleEvent(TaskEvent.PROGRESS, PaymentService.this);
                BluetoothConnexionManager connexionManager = RPCManager.getInstance().getConnexionManager();
                if (connexionManager == null || !connexionManager.connect(context)) {
                    monitor.handleEvent(TaskEvent.FAILED, PaymentService.this);
                    return;
                }
                LogManager.debug("PaymentService", displayMsg + " (" + readerList.length + " reader(s), wait " + cardWaitTimeout + " s)");
                String card;
                try {
                    card = StandInCard.take(cardWaitTimeout);
                } catch (InterruptedException e) {
                    card = null;
                }
                paymentContext.setPaymentStatus(card == null ? PaymentState.CARD_WAIT_FAILED
                        : authorizationProcessor != null ? authorizationProcessor.authorize(card) : PaymentState.DECLINED);
                monitor.handleEvent(TaskEvent.SUCCESS, PaymentService.this);
            }
        }, "uCube-payment").start();
    }
}
