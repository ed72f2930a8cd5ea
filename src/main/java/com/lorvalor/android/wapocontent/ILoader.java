package com.lorvalor.android.wapocontent;

/**
 * A content loader that a host activity may hand to section fronts.
 */
public interface ILoader {
}
