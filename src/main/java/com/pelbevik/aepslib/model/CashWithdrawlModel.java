package com.pelbevik.aepslib.model;

import com.pelbevik.aepslib.model.BalanceEnquiryResp.BalanceEnquiryModel;

/**
 * Reply of the cashwithdrawl call. It has the same fields as the balance enquiry reply (status,
 * message, closeScreen, data), so both screens read it the same way.
 */
public class CashWithdrawlModel extends BalanceEnquiryModel {
}
