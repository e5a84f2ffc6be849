/*
 * Declares the back end's HTTP endpoints, which Api turns into a working proxy through
 * Api.getService or Api.getDService. Each method names a path relative to the base URL and picks
 * how its parameters travel: as form fields, URL query values, a JSON body or multipart parts.
 * Gson parses each response into either a raw JsonObject or a model class. Methods returning Call
 * are run with execute or enqueue, and enqueue callbacks reach the main thread through the
 * executor Api sets; the other methods return RxJava Single values.
 */
package com.velvevia.money.api;

import com.google.gson.JsonObject;
import com.velvevia.money.models.AccountList;
import com.velvevia.money.models.AddBeneficiaryBankit;
import com.velvevia.money.models.Aeps;
import com.velvevia.money.models.AepsAddAccount;
import com.velvevia.money.models.AepsHistory;
import com.velvevia.money.models.BBPSOperator;
import com.velvevia.money.models.Bank;
import com.velvevia.money.models.BankListBankit;
import com.velvevia.money.models.BeneficiaryListBankit;
import com.velvevia.money.models.Bill;
import com.velvevia.money.models.Circle;
import com.velvevia.money.models.DMTHistoryBankit;
import com.velvevia.money.models.DMTRegister;
import com.velvevia.money.models.Dispute;
import com.velvevia.money.models.DmtLoginInsta;
import com.velvevia.money.models.DmtRegInsta;
import com.velvevia.money.models.MicroATMHistory;
import com.velvevia.money.models.MoneyHistory;
import com.velvevia.money.models.Operator;
import com.velvevia.money.models.Profile;
import com.velvevia.money.models.RecevidBankit;
import com.velvevia.money.models.RechargeHistory;
import com.velvevia.money.models.RechargePlan;
import com.velvevia.money.models.RechargePlanList;
import com.velvevia.money.models.Records;
import com.velvevia.money.models.RemitInsta;
import com.velvevia.money.models.Retailer;
import com.velvevia.money.models.SurchargeInsta;
import com.velvevia.money.models.VerifyInsta;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

public interface ApiService {

    /**
     * Paths have no leading slash, so Retrofit resolves them under the base URL's own path; a
     * leading "/" would drop that path. With FormUrlEncoded, each FieldMap entry becomes one form
     * field, and Retrofit throws on a null key or value.
     */
    @FormUrlEncoded
    @POST("users/login.php")
    Single<JsonObject> checkLoginAccess(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("users/login_forgot.php")
    Single<JsonObject> forgotPassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("users/reset_access.php")
    Single<JsonObject> resetAccess(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("users/check_token.php")
    Single<JsonObject> session(@FieldMap Map<String, String> params);

    /**
     * Typed replies such as Profile are bound by Gson, so a response body that does not fit the
     * class ends in an error instead of a value.
     */
    @FormUrlEncoded
    @POST("user-details.php")
    Single<Profile> profile(@FieldMap Map<String, String> params);

    /**
     * The recharge/ endpoints cover circle and operator lists, commission, plans, the transaction
     * and its report. circlePlan and viewPlan return different models, RechargePlan and
     * RechargePlanList.
     */
    @FormUrlEncoded
    @POST("recharge/get_circle.php")
    Single<Circle> getMlapCircleList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("recharge/get_network.php")
    Single<Operator> getMlapOperatorList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("recharge/get_recharge_commission.php")
    Single<JsonObject> getMlapCommission(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("micro_atm/micro_atm_info.php")
    Call<JsonObject> checkMiniAtmAccount(@FieldMap Map<String, String> params);

    /**
     * Gson writes the JsonObject as the whole request body and the static header declares it as
     * JSON. Nothing is form-encoded here, so keys and nesting reach the server as built, unlike
     * the form-field calls on either side.
     */
    @Headers("Content-Type: application/json")
    @POST("micro_atm/microatm_transaction.php")
    Call<JsonObject> sendMicroAtmTxn(@Body JsonObject jsonParams);

    @FormUrlEncoded
    @POST("micro_atm/micro_atm_transaction_history.php")
    Call<MicroATMHistory> getMicroATMHistory(@FieldMap Map<String, String> params);

    /**
     * Same JSON-body pattern as sendMicroAtmTxn, but returned as a Single.
     */
    @Headers("Content-Type: application/json")
    @POST("aeps/aeps-settlement.php")
    Single<JsonObject> aepsWithdrawalAmount(@Body JsonObject jsonParams);

    @FormUrlEncoded
    @POST("recharge/get_plan.php")
    Single<RechargePlanList> viewPlan(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("circle_code.php")
    Single<RechargePlan> circlePlan(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("recharge/transaction.php")
    Single<JsonObject> recharge(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("recharge/report.php")
    Single<RechargeHistory> reportRecharge(@FieldMap Map<String, String> params);

    /**
     * Returns AccountList, whose DATum elements are the items SpinnerAdapter shows by account
     * number.
     */
    @FormUrlEncoded
    @POST("wl-bank-list.php")
    Single<AccountList> bankList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("aeps/aeps2-registration.php")
    Single<JsonObject> aepsRegister(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("aeps/aeps-payout.php")
    Single<JsonObject> getAepsPayout(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("aeps/aeps2-outlet-details.php")
    Single<Records> findRecord(@FieldMap Map<String, String> params);


    /**
     * GET with QueryMap puts every entry into the URL's query string, URL-encoded, so these values
     * travel in the request URL rather than the body. Null values make Retrofit throw.
     */
    @GET("bankit/dmt_wallet_history.php")
    Call<DMTHistoryBankit> getDmtHistoryBankit(@QueryMap Map<String, String> params);

    @GET("view_dispute.php")
    Call<Dispute> getDisputeList(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("aeps/aeps-settlement-request-list.php")
    Single<Aeps> getPendingAepsWithdrawal(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("users/bank-details.php")
    Single<AepsAddAccount> getAepsWithdrawAccount(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("aeps/aeps-settlement-history.php")
    Single<AepsHistory> getAepsWithdrawHistory(@FieldMap Map<String, String> params);

    @GET("get_retailer.php")
    Call<Retailer> getRetailerList(@QueryMap Map<String, String> params);

    /**
     * The dmt/ remitter endpoints pair a registration with a validate call (remitter_registration
     * and remitter_registration_validate through dmtValidateOtp), and each returns its own model.
     */
    @FormUrlEncoded
    @POST("dmt/remitter_registration.php")
    Single<DmtRegInsta> dmtCustomerAdd(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("dmt/remitter_details.php")
    Single<DmtLoginInsta> dmtCustomerValidate(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("dmt/remitter_registration_validate.php")
    Single<DMTRegister> dmtValidateOtp(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("dmt/bank_details.php")
    Single<Bank> getDmtBankList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("dmt/beneficiary_account_verification.php")
    Single<VerifyInsta> verifyBenf(@FieldMap Map<String, String> params);

    /**
     * Beneficiary registration is split into a register call and a _validate call that takes its
     * own fields.
     */
    @FormUrlEncoded
    @POST("dmt/beneficiary_register.php")
    Single<JsonObject> addDmtBenfAccount(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("dmt/beneficiary_register_validate.php")
    Single<JsonObject> verifyBenfAccount(@FieldMap Map<String, String> params);

    /**
     * The method names run opposite to the paths: deleteBenf posts to
     * beneficiary_remove_validate.php and getDeleteBenfOtp to beneficiary_remove.php, so pick by
     * path when wiring the removal steps.
     */
    @FormUrlEncoded
    @POST("dmt/beneficiary_remove_validate.php")
    Single<JsonObject> deleteBenf(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("dmt/beneficiary_remove.php")
    Single<JsonObject> getDeleteBenfOtp(@FieldMap Map<String, String> params);

    @GET("wallet_balance.php")
    Call<JsonObject> getWalletBalance(@QueryMap Map<String, String> params);

    /**
     * getDmtSurCharge and dmtRemitNow return typed models, while statusDmt leaves its reply as a
     * JsonObject for the caller to read.
     */
    @FormUrlEncoded
    @POST("dmt/get_surcharge.php")
    Single<SurchargeInsta> getDmtSurCharge(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("dmt/transfer.php")
    Single<RemitInsta> dmtRemitNow(@FieldMap Map<String, String> params);

    @GET("credit.php")
    Call<JsonObject> creditRetailer(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("dmt/report.php")
    Single<MoneyHistory> getDmtTransferLog(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("dmt/get_status.php")
    Single<JsonObject> statusDmt(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("nepal/money_transfer.php")
    Single<JsonObject> nepalMoneyTransfer(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("change_login_access.php")
    Call<JsonObject> changeAccess(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("users/verify_pin.php")
    Single<JsonObject> checkUserPin(@FieldMap Map<String, String> params);

    @GET("instapay/raise_dispute.php")
    Call<JsonObject> raiseDmtDispute(@QueryMap Map<String, String> params);

    @GET("book_my_jio.php")
    Call<JsonObject> bookJio(@QueryMap Map<String, String> params);

    @GET("update_profile.php")
    Call<JsonObject> updateProfile(@QueryMap Map<String, String> params);


    /**
     * Posts to the fund-request history path, while raiseFundRequest below submits a new request
     * with file parts.
     */
    @FormUrlEncoded
    @POST("users/fund-request-history.php")
    Single<JsonObject> fundRequest(@FieldMap Map<String, String> params);

    /**
     * Multipart form: each PartMap entry becomes a part named by its key, and the List elements
     * are added as they are. Each MultipartBody.Part must therefore carry its own name and body,
     * and an empty list sends no files.
     */
    @Multipart
    @POST("add_retailer.php")
    Call<JsonObject> addRetailer(@PartMap HashMap<String, RequestBody> params,
                                 @Part List<MultipartBody.Part> files);

    @Multipart
    @POST("users/add-fund-request.php")
    Single<JsonObject> raiseFundRequest(@PartMap HashMap<String, RequestBody> params,
                                        @Part List<MultipartBody.Part> files);

    @FormUrlEncoded
    @POST("instapay/verify_mpin.php")
    Call<JsonObject> validateMPin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("verify_reset_otp.php")
    Call<JsonObject> verifyResetOtp(@FieldMap Map<String, String> params);

    /**
     * Shares the Profile model with profile, but is sent as a GET query and returns a Call.
     */
    @GET("agent_profile.php")
    Call<Profile> getAgentProfile(@QueryMap Map<String, String> params);

    //BANKIT
    @FormUrlEncoded
    @POST("bankit/dmt_bank_details.php")
    Call<BankListBankit> BankitDmtBankList(@FieldMap Map<String, String> params);

    /**
     * All bankit/ endpoints here return Call, mixing form-field posts with GET queries such as
     * bankitVerifyBenf and raiseDmtDisputeBankit.
     */
    @FormUrlEncoded
    @POST("bankit/dmt_fetchall_recipient.php")
    Call<BeneficiaryListBankit> dmtBankitBeneficiaryList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bankit/dmt_add_recipient.php")
    Call<AddBeneficiaryBankit> AddBankitBeneficiary(@FieldMap Map<String, String> params);

    @GET("bankit/dmt_beneficiary_account_verification.php")
    Call<JsonObject> bankitVerifyBenf(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bankit/dmt_delete_recipient.php")
    Call<JsonObject> dmtBankitBeneficiaryDelete(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bankit/dmt_add_cust.php")
    Call<JsonObject> dmtBankitCustomerAdd(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bankit/dmt_sender_reg_otp.php")
    Call<JsonObject> dmtBankitOTP(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bankit/dmt_remittance_bank.php")
    Call<JsonObject> dmtBankitRemit(@FieldMap Map<String, String> params);

    @GET("bankit/dmt_raise_dispute.php")
    Call<JsonObject> raiseDmtDisputeBankit(@QueryMap Map<String, String> params);

    @GET("mlap/receive_money_history.php")
    Call<RecevidBankit> getReceiveMoneyHistory(@QueryMap Map<String, String> params);

    /**
     * The bbps/ endpoints cover network status, the operator list, fetching a bill and paying it.
     * Only getOperatorList and fetchBbpsBill get typed replies.
     */
    @FormUrlEncoded
    @POST("bbps/get_network_status.php")
    Single<JsonObject> serverStatus(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bbps/get_network.php")
    Single<BBPSOperator> getOperatorList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bbps/fetch_bill.php")
    Single<Bill> fetchBbpsBill(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bbps/pay_bill.php")
    Single<JsonObject> payBbpsBill(@FieldMap Map<String, String> params);

    /**
     * Same multipart shape as raiseFundRequest: named text parts plus self-named file parts.
     */
    @Multipart
    @POST("aeps/aeps2-kyc-update.php")
    Single<JsonObject> uploadKycAEPS(@PartMap HashMap<String, RequestBody> params,
                                     @Part List<MultipartBody.Part> files);
}
