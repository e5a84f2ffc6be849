package com.velvevia.money.models;

/**
 * The fields are public and not final, so holders can change them after construction.
 */
public class DataModal {
    // on below line we are creating variables for our image and text.
    public int icon;
    public String name;

    // on below line we are creating a constructor.
    public DataModal(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
}
