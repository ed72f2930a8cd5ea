package com.evrerel.flagship.features.articles.recycler;

/**
 * Gives the stable item id of an article block.
 */
public interface ItemIdGenerator {

    long getItemId(Object object);
}
