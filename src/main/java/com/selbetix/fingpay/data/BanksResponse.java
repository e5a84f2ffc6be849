package com.selbetix.fingpay.data;

import java.util.List;

/**
 * Reply of the bank list service. Gson fills data with an ArrayList.
 */
public class BanksResponse extends GeneralResponse {

    private List<BankDetailsMasterDataModel> data;

    public List<BankDetailsMasterDataModel> getData() {
        return data;
    }

    @Override
    public String toString() {
        return super.toString() + ", banks=" + (data == null ? 0 : data.size());
    }
}
