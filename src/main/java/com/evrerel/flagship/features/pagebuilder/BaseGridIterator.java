package com.evrerel.flagship.features.pagebuilder;

/**
 * A grid iterator placed in a box that starts at left, top and has the given width.
 */
public abstract class BaseGridIterator implements GridIterator {
    protected int left;
    protected int top;
    protected int width;
    protected String id;

    public void init(int left, int top, int width, String id) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.id = id;
    }
}
