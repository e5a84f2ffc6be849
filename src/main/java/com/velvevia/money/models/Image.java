/*
 * Bare holder with public fields: a name, an int image value and a Drawable.
 */
package com.velvevia.money.models;

import android.graphics.drawable.Drawable;

public class Image {

    public String name;
    public int image;

    public Drawable imageDrw;
}
