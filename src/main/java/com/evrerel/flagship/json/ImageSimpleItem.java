package com.evrerel.flagship.json;

/**
 * The short image form, which names its picture by "src" or "uri".
 */
public class ImageSimpleItem extends GenericImage {
    public String src;
    public String uri;

    @Override
    public String getImageURL() {
        return src != null ? src : uri;
    }
}
