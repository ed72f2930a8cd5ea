/*
 * Holds the paywall's limit-reached text and API url, both unset by default.
 */
package com.main.paywall

class PaywallConfig {
    var limitReachedText: String? = null
    var apiUrl: String? = null
}
