package com.selbetix.fingpay.utils;

import com.selbetix.fingpay.data.AadhaarPayDataModel;
import com.selbetix.fingpay.data.BalanceEnquiryResponse;
import com.selbetix.fingpay.data.BalanceInquiryDataModel;
import com.selbetix.fingpay.data.BankDetailsMasterDataModel;
import com.selbetix.fingpay.data.CashDepositDataModel;
import com.selbetix.fingpay.data.CashWithdrawalDataModel;
import com.selbetix.fingpay.data.MerchantMasterData;
import com.selbetix.fingpay.data.TransactionResponse;
import com.selbetix.fingpay.data.UPICollectQrPayResponse;

import java.util.ArrayList;

/**
 * State shared by the FingPay screens: the request built on the payment screen and sent from the
 * fingerprint screen, the last replies, the merchant and the bank list.
 */
public class Globals {

    /** Error text of the last background task; empty when it succeeded. */
    public static String lastErrMsg = "";

    public static MerchantMasterData merchantMasterData;
    public static ArrayList<BankDetailsMasterDataModel> banks;

    public static AadhaarPayDataModel adhaarPayTransactionData;
    public static CashWithdrawalDataModel cashWithdrawalDataModel;
    public static CashDepositDataModel cashDepositDataModel;
    public static BalanceInquiryDataModel balanceInquiryDataModel;

    public static TransactionResponse transactionResponseAeps;
    public static BalanceEnquiryResponse balanceEnquiryResponse;
    public static UPICollectQrPayResponse upiResponseQr;
}
