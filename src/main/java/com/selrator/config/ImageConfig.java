/*
 * Plain holder for an image's height and width as ints.
 */
package com.selrator.config;

public class ImageConfig {

    public int imgHeight;

    public int imgWidth;
}
