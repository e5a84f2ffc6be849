/*
 * Room table of banks keyed by the non-null bankIIN, so a second row with the same IIN clashes
 * with the first. The public id is an ordinary column, not the key.
 */
package com.pelbevik.aepslib.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class BankData {

    @PrimaryKey
    @NonNull
    private String bankIIN;

    public int id;

    private String bankName;


    public String getBankIIN() {
        return bankIIN;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankIIN(String bankIIN) {
        this.bankIIN = bankIIN;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
