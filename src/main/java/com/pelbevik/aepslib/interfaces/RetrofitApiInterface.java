/*
 * Declares the three AEPS transaction calls, each a POST to a path relative to the Retrofit base
 * URL. Every call sends its string map as a JSON body and carries the Authorization token and
 * agent id as headers. The reply is mapped into the method's model type.
 */
package com.pelbevik.aepslib.interfaces;

import com.pelbevik.aepslib.model.BalanceEnquiryResp.BalanceEnquiryModel;
import com.pelbevik.aepslib.model.CashWithdrawlModel;
import com.pelbevik.aepslib.model.ministatement.MiniStatementModel;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface RetrofitApiInterface {

    @Headers({
            "Content-Type: application/json; charset=utf-8"
    })
    @POST("balanceenquiry")
    Call<BalanceEnquiryModel> balanceenquiry(@Body HashMap<String, String> hashMap, @Header("Authorization") String authToken, @Header("agent_id") String agnet_id);


    @Headers({
            "Content-Type: application/json; charset=utf-8"
    })
    @POST("cashwithdrawl")
    Call<CashWithdrawlModel> cashwithdrawl(@Body HashMap<String, String> hashMap, @Header("Authorization") String authToken, @Header("agent_id") String agnet_id);

    @Headers({
            "Content-Type: application/json; charset=utf-8"
    })
    @POST("ministatement")
    Call<MiniStatementModel> ministatement(@Body HashMap<String, String> hashMap, @Header("Authorization") String authToken, @Header("agent_id") String agnet_id);

}
