package com.selbetix.fingpay.data;

/**
 * Request fields for a cash deposit. They are exactly the cash withdrawal fields, transaction
 * type "CD".
 */
public class CashDepositDataModel extends CashWithdrawalDataModel {
}
