/*
 * Declares a type built from a key and a value string, with no fields or other members.
 */
package com.selrator;

public class PaywallArticleMeta {
    public PaywallArticleMeta(String key, String value) {
    }
}
