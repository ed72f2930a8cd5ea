/*
 * Mutable width and height pair; the banner wrapper reads both as dp.
 */
package com.evrerel.adsinf;

public class AdDimension {
    public int w;
    public int h;

    public AdDimension(int w, int h) {
        this.w = w;
        this.h = h;
    }
}
