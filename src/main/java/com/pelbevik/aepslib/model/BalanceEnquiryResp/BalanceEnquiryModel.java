package com.pelbevik.aepslib.model.BalanceEnquiryResp;

import com.pelbevik.aepslib.model.ministatement.MiniStatementModel;

/**
 * Reply of the balanceenquiry call (and, through CashWithdrawlModel, of cashwithdrawl). It is the
 * same reply as the mini statement's (status, message, closeScreen, data); status "0" is handed
 * back to the caller as statusCode together with data.
 */
public class BalanceEnquiryModel extends MiniStatementModel {
}
