package com.pelbevik.aepslib.fragments;

import com.pelbevik.aepslib.interfaces.RetrofitApiInterface;
import com.pelbevik.aepslib.model.CashWithdrawlModel;

import java.util.HashMap;

import retrofit2.Call;

/**
 * Cash withdrawal tab: the balance enquiry form plus an amount (100 to 10000), sent to the
 * cashwithdrawl call. On success the caller gets the withdrawn transactionAmount in data.
 */
public class CashWithdrawal extends BalanceEnquiry {

    @Override
    protected boolean hasAmount() {
        return true;
    }

    @Override
    protected Call<CashWithdrawlModel> createCall(RetrofitApiInterface apiInterface, HashMap<String, String> param, String authorizationHeader) {
        return apiInterface.cashwithdrawl(param, authorizationHeader, agentId);
    }
}
