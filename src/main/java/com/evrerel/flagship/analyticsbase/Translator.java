/*
 * Declares no members, so implementing it requires no methods.
 */
package com.evrerel.flagship.analyticsbase;

public interface Translator {
}
