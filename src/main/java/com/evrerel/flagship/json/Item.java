package com.evrerel.flagship.json;

import java.io.Serializable;

/**
 * One entry of a native article's "items". ArticleItemDeserializer picks the subclass by "type".
 */
public abstract class Item implements Serializable {
    public boolean header;

    public boolean isHeader() {
        return header;
    }
}
