/*
 * Marker type the adapter receives through setFooterAd, declaring no methods.
 */
package com.evrerel.flagship.features.articles.recycler;

public interface FooterAd {
}
