/*
 * Hands out the AdViewFactory used to build ad cells.
 */
package com.evrerel.flagship.features.pagebuilder;

public interface AdViewFactoryProvider {
    AdViewFactory getAdViewFactory();
}
