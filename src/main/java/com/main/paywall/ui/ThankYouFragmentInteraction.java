/*
 * Empty interface that ThankYouActivity implements; it declares no methods.
 */
package com.main.paywall.ui;

public interface ThankYouFragmentInteraction {
}
