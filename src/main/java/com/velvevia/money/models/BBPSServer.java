/*
 * Gson-mapped reply with a status integer and an Item holding one is_down value as text. Unlike
 * the neighbouring models, neither class is Serializable.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BBPSServer {
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("item")
    @Expose
    private Item item;

    public Item getItem() {
        return item;
    }

    public Integer getStatus() {
        return status;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * A non-static inner class, so creating one directly needs a BBPSServer instance, as in
     * server.new Item().
     */
    public class Item {


        @SerializedName("is_down")
        @Expose
        private String isDown;

        public String getIsDown() {
            return isDown;
        }

        public void setIsDown(String isDown) {
            this.isDown = isDown;
        }
    }
}
