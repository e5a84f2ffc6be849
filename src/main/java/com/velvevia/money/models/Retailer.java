/*
 * Holds a response with a status, a message and an item list of retailer records, each giving a
 * mobile number, user id and user name. Gson fills the fields from their JSON keys. The with*
 * methods on both classes set one field and return the same instance so construction can be
 * chained.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Retailer implements Serializable {

    @SerializedName("item")
    @Expose
    private List<Item> item = null;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("status")
    @Expose
    private long status;

    public List<Item> getItem() {
        return item;
    }

    public String getMsg() {
        return msg;
    }

    public long getStatus() {
        return status;
    }

    public void setItem(List<Item> item) {
        this.item = item;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    /**
     * Non-static inner class, so each Item carries a reference to an enclosing Retailer; creating
     * one outside this class needs retailer.new Item().
     */
    public class Item implements Serializable {

        @SerializedName("mobile")
        @Expose
        private String mobile;
        @SerializedName("userid")
        @Expose
        private String userid;
        @SerializedName("username")
        @Expose
        private String username;


        public String getMobile() {
            return mobile;
        }

        public String getUserId() {
            return userid;
        }

        public String getUserName() {
            return username;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setUserId(String userid) {
            this.userid = userid;
        }

        public void setUserName(String username) {
            this.username = username;
        }

        @Override
        public String toString() {
            return "Retailer Item";
        }

        public Item withMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public Item withUserId(String userid) {
            this.userid = userid;
            return this;
        }

        public Item withUserName(String username) {
            this.username = username;
            return this;
        }

    }

    @Override
    public String toString() {
        return "Retailer";
    }

    /**
     * Stores the given list reference without copying; changes to it later show through getItem.
     */
    public Retailer withItem(List<Item> item) {
        this.item = item;
        return this;
    }

    public Retailer withMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public Retailer withStatus(long status) {
        this.status = status;
        return this;
    }

}
