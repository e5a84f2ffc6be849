/*
 * Mutable holder of a title, a background colour string, a Drawable and an int id that defaults to
 * 0.
 */
package com.velvevia.money.models;

import android.graphics.drawable.Drawable;

public class Home {
    private String backColor, title;

    private Drawable imageDrw;
    private int id;

    public String getBackColor() {
        return backColor;
    }

    public int getId() {
        return id;
    }

    public Drawable getImageDrw() {
        return imageDrw;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each setter returns this, so calls can be chained, e.g. new Home().setId(1).setTitle(t). No
     * value is checked or parsed, so backColor stays the raw string.
     */
    public Home setBackColor(String backColor) {
        this.backColor = backColor;
        return this;
    }

    public Home setId(int id) {
        this.id = id;
        return this;
    }

    public Home setImageDrw(Drawable imageDrw) {
        this.imageDrw = imageDrw;
        return this;
    }

    public Home setTitle(String title) {
        this.title = title;
        return this;
    }
}
