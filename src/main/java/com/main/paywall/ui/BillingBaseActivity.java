/*
 * Runs a Google Play subscription purchase flow through IabHelper and leaves what the user sees
 * (wait screen, errors, alerts, post-purchase screens) to subclasses. onCreate builds the helper
 * from the paywall manager's key and starts setup; once setup succeeds it registers a
 * purchase-update receiver and queries inventory. Inventory results fill the shared fields
 * accessToApp, mSubscribed and mAutoRenewEnabled, and the purchase dialog and purchase flow read
 * those fields. A purchase can be started from the sku dialog, from the buy-subscription fragment
 * or by calling initiatePurchaseFlow directly; its result comes back through onActivityResult,
 * which parses and signature-checks it and then calls mPurchaseFinishedListener. onDestroy
 * unregisters the receiver and sets mHelper to null, and the setup, inventory and purchase
 * listeners check for that before doing anything.
 */
package com.main.paywall.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.main.paywall.IapResponseListener;
import com.main.paywall.PaywallHelper;
import com.main.paywall.util.IabBroadcastReceiver;
import com.main.paywall.util.IabHelper;
import com.main.paywall.util.IabResult;
import com.main.paywall.util.Inventory;
import com.main.paywall.util.Purchase;
import com.main.paywall.util.Security;
import com.main.paywall.util.SkuDetails;
import com.selrator.BaseFragmentActivity;
import com.selrator.IMainApp;
import com.selrator.maincontroller.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public abstract class BillingBaseActivity extends BaseFragmentActivity implements IabBroadcastReceiver.IabBroadcastListener, DialogInterface.OnClickListener, BuySubscriptionFragment.FragmentInteraction {
    private static final String TAG = "PaywallBaseActivity";
    private static final String ALERT_NO_SUBSCRIPTIONS = "Subscriptions not supported on your device yet. Please make sure you're logged into your Playstore!";
    private static final String EXISTING_SUB = "Not Subscribed";

    // The helper object
    public IabHelper mHelper;
    /**
     * Holds the sku that currently gives access, or EXISTING_SUB when the last inventory scan
     * found none; an empty value means no scan has finished yet.
     */
    public String accessToApp;
    public boolean mAutoRenewEnabled;
    public boolean mSubscribed;

    // Subscription Interval Selected
    public String mSelectedSubscriptionPeriod;

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    // Provides purchase notification while this app is running
    public IabBroadcastReceiver mBroadcastReceiver;

    // Listener that's called when we finish querying the items and subscriptions we own
    public IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Looks through the access skus in list order and takes the first purchase in state 0 as
        // the user's access. That sku and its auto-renew flag go into the shared fields; if
        // nothing matches, the fields are reset to "not subscribed". A failed query leaves the
        // fields and the wait screen as they were.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            // mHelper is null after onDestroy, so a query that finishes late is dropped here.
            if (mHelper == null) return;
            if (result.isFailure()) {
                return;
            }
            // The field is cleared first so that the empty check below can tell whether the loop
            // found anything.
            accessToApp = "";
            for (String sku : getValidAccessSkusList()) {
                Purchase purchase = inventory.getPurchase(sku);
                if (purchase != null && purchase.mPurchaseState == 0) {
                    accessToApp = sku;
                    mAutoRenewEnabled = purchase.isAutoRenewing();
                    mSubscribed = true;
                    break;
                }
            }
            if (TextUtils.isEmpty(accessToApp)) {
                accessToApp = EXISTING_SUB;
                mAutoRenewEnabled = false;
                mSubscribed = false;
            }
            setWaitScreen(false);
        }
    };

    // Callback for when a purchase is finished
    public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // On failure the user gets an error and the wait screen is hidden. On success the purchase
        // is accepted only if its sku is in the purchase list. It is then saved locally, copied
        // into the shared fields and checked for the device, and the activity picks a login prompt
        // or a thank-you screen depending on whether the user is logged in.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (mHelper == null) return;
            if (result.isFailure()) {
                // Handle error
                complain("Something went wrong with the purchase. Please try again!");
                setWaitScreen(false);
                return;
            } else if (getValidPurchaseSkusList().contains(purchase.mSku)) {
                //Update local storage to save purchases details
                PaywallHelper.getInstance().updateLocalStrorage(purchase, false, false);
                mSubscribed = true;
                mAutoRenewEnabled = purchase.isAutoRenewing();
                accessToApp = purchase.mSku;
                setWaitScreen(false);
                PaywallHelper.getInstance().accessHelper.verifyDeviceSubscriptionIfRequired();
                if (!PaywallHelper.getInstance().isUserLoggedIn()) {
                    updateUIPromptingLoginPostPurchase();
                } else {
                    updateUIWithThankYou();
                }
            }
        }
    };

    public BillingBaseActivity() {
        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startBuySubscriptionFlow();
            }
        };
    }

    /**
     * Never returns null; if the paywall manager has no purchase skus, callers get a new empty
     * list.
     */
    public List<String> getValidPurchaseSkusList() {
        List<String> skuList = new ArrayList<>();
        if (((IMainApp) getApplication()).getMainAppController().paywallManager.getAvailableSkusForPurchase() != null) {
            skuList = ((IMainApp) getApplication()).getMainAppController().paywallManager.getAvailableSkusForPurchase();
        }
        return skuList;
    }

    /**
     * Works like getValidPurchaseSkusList, but for the skus that grant access. The inventory
     * listeners scan these skus.
     */
    public List<String> getValidAccessSkusList() {
        List<String> skuList = new ArrayList<>();
        if (((IMainApp) getApplication()).getMainAppController().paywallManager.getAvailableSkusForAccess() != null) {
            skuList = ((IMainApp) getApplication()).getMainAppController().paywallManager.getAvailableSkusForAccess();
        }
        return skuList;
    }

    public abstract void updateUIPromptingLoginPostPurchase();

    public abstract void updateUIWithThankYou();

    public void initiatePurchaseFlow() {
        // Set selected item in case it is null
        if (TextUtils.isEmpty(mSelectedSubscriptionPeriod)) {
            // With no choice made, the first purchase sku is used. An empty purchase list leaves
            // the selection as "".
            mSelectedSubscriptionPeriod = getValidPurchaseSkusList().size() > 0 ? getValidPurchaseSkusList().get(0) : "";
        }

        List<String> oldSkus = null;
        // Only allow switching of paid skus
        if (!TextUtils.isEmpty(accessToApp) && !TextUtils.equals(accessToApp, EXISTING_SUB) && !accessToApp.equals(mSelectedSubscriptionPeriod)) {
            oldSkus = new ArrayList<>();
            oldSkus.add(accessToApp);
        }

        setWaitScreen(true);

        try {
            // The "subs" type and RC_REQUEST matter here: onActivityResult recognizes the
            // returning result by the helper's stored request code.
            mHelper.launchPurchaseFlow(this, mSelectedSubscriptionPeriod, "subs",
                    oldSkus, RC_REQUEST, mPurchaseFinishedListener, "");
        } catch (IabHelper.IabAsyncInProgressException e) {
            // If another helper operation is still running, the purchase is not started and the
            // wait screen is hidden again.
            setWaitScreen(false);
        }
        // Reset selected mSelectedSubscriptionPeriod
        mSelectedSubscriptionPeriod = "";
    }

    // Start setup. This is asynchronous and the specified listener
    // will be called once setup completes.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a paywall manager, mHelper stays null. isInitalized then returns false and
        // onActivityResult passes every result to the superclass.
        if (((IMainApp) getApplication()).getMainAppController().paywallManager != null) {
            String base64EncodedPublicKey = ((IMainApp) getApplication()).getMainAppController().paywallManager.getBaseEncryptionkey(this);
            mHelper = new IabHelper(this, base64EncodedPublicKey);
            // Enable debug logging on the helper
            mHelper.checkNotDisposed();
            mHelper.mDebugLog = true;

            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {

                    Log.d(TAG, "Setup finished.");

                    // Any non-zero setup response counts as billing being unavailable. The
                    // receiver is not registered and no inventory is queried.
                    if (result.mResponse != 0) {
                        // Oh noes, there was a problem.
                        alert("Billing services unavailable on this device, please check your Play Store");
                        return;
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) return;

                    // Important: Dynamically register for broadcast messages about updated purchases.
                    // The receiver must be registered after IabHelper is setup,
                    // but before the first inventory query.
                    mBroadcastReceiver = new IabBroadcastReceiver(BillingBaseActivity.this);
                    // The receiver is registered only here, after setup succeeds, so it exists
                    // only on that path. onDestroy checks for null before unregistering it.
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    BillingBaseActivity.this.registerReceiver(mBroadcastReceiver, broadcastFilter);

                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    try {
                        // The first inventory query fills accessToApp and the flags. If another
                        // operation is already running, this query is silently skipped.
                        mHelper.queryInventoryAsync(false, null, null, mGotInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // mBroadcastReceiver is non-null only when setup succeeded and registered it.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }

        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            // mHelper is set to null after disposal so that any pending listener callbacks see
            // null and return without touching the UI.
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }

    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        try {
            mHelper.queryInventoryAsync(false, null, null, mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
        }
    }

    public boolean isInitalized() {
        // Gates subsOptionsGetDetails: the helper must exist and have finished setup.
        return mHelper != null && mHelper.checkSetupDone("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        String message = "Paywall: onActivityResult(" + requestCode + "," + resultCode + "," + data;
        if (mHelper == null) return;
        boolean writeResult = false;

        // Handle the result of the purchase flow started by the helper
        if (requestCode == mHelper.mRequestCode) {
            writeResult = true;
            mHelper.checkNotDisposed();
            mHelper.checkSetupDone("handleActivityResult");
            // The purchase flow is no longer in progress
            mHelper.flagEndAsync();
            // This is the listener passed to launchPurchaseFlow, normally
            // mPurchaseFinishedListener; every branch below reports to it, if it is set.
            IabHelper.OnIabPurchaseFinishedListener purchaseListener = mHelper.mPurchaseListener;

            if (data == null) {
                mHelper.logError("Null data in IAB activity result.");
                IabResult result = new IabResult(-1002, "Null data in IAB result");
                if (purchaseListener != null) purchaseListener.onIabPurchaseFinished(result, null);
            } else {
                // The billing response code can arrive as Integer or Long. A missing code is
                // treated as 0 (OK), and any other type throws out of this method.
                Object responseCodeExtra = data.getExtras().get("RESPONSE_CODE");
                int responseCode;
                if (responseCodeExtra == null) {
                    mHelper.logError("Intent with no response code, assuming OK (known issue)");
                    responseCode = 0;
                } else if (responseCodeExtra instanceof Integer) {
                    responseCode = (Integer) responseCodeExtra;
                } else if (responseCodeExtra instanceof Long) {
                    responseCode = (int) ((Long) responseCodeExtra).longValue();
                } else {
                    mHelper.logError("Unexpected type for intent response code.");
                    mHelper.logError(responseCodeExtra.getClass().getName());
                    throw new RuntimeException("Unexpected type for intent response code: " + responseCodeExtra.getClass().getName());
                }

                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

                // Success needs both an OK activity result and a zero billing response. Then both
                // the purchase JSON and its signature must be present before parsing.
                if (resultCode == RESULT_OK && responseCode == 0) {
                    if (mHelper.mDebugLog) {
                        Log.d(mHelper.mDebugTag, "Successful resultcode from purchase activity.");
                    }
                    mHelper.logDebug("Purchase data: " + purchaseData);
                    mHelper.logDebug("Data signature: " + dataSignature);
                    mHelper.logDebug("Extras: " + data.getExtras());
                    mHelper.logDebug("Expected item type: " + mHelper.mPurchasingItemType);

                    if (purchaseData != null && dataSignature != null) {
                        try {
                            Purchase purchase = new Purchase(mHelper.mPurchasingItemType, purchaseData, dataSignature, responseCode);
                            String sku = purchase.mSku;

                            // Verify signature
                            if (!Security.verifyPurchase(mHelper.mSignatureBase64, purchaseData, dataSignature)) {
                                mHelper.logError("Purchase signature verification FAILED for sku " + sku);
                                IabResult result = new IabResult(-1003, "Signature verification failed for sku " + sku);
                                if (purchaseListener != null) purchaseListener.onIabPurchaseFinished(result, purchase);
                            } else {
                                if (mHelper.mDebugLog) {
                                    Log.d(mHelper.mDebugTag, "Purchase signature successfully verified.");
                                }
                                if (purchaseListener != null) {
                                    purchaseListener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
                                }
                            }
                        } catch (JSONException e) {
                            mHelper.logError("Failed to parse purchase data.");
                            e.printStackTrace();
                            IabResult result = new IabResult(-1002, "Failed to parse purchase data.");
                            if (purchaseListener != null) purchaseListener.onIabPurchaseFinished(result, null);
                        }
                    } else {
                        mHelper.logError("BUG: either purchaseData or dataSignature is null.");
                        mHelper.logDebug("Extras: " + data.getExtras().toString());
                        IabResult result = new IabResult(-1008, "IAB returned null purchaseData or dataSignature");
                        if (purchaseListener != null) purchaseListener.onIabPurchaseFinished(result, null);
                    }
                } else if (resultCode == RESULT_OK) {
                    // result code was OK, but in-app billing response was not OK.
                    mHelper.logDebug("Result code was OK but in-app billing response was not OK: " + IabHelper.getResponseDesc(responseCode));
                    if (purchaseListener != null) {
                        IabResult result = new IabResult(responseCode, "Problem purchashing item.");
                        purchaseListener.onIabPurchaseFinished(result, null);
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    mHelper.logDebug("Purchase canceled - Response: " + IabHelper.getResponseDesc(responseCode));
                    IabResult result = new IabResult(-1005, "User canceled.");
                    if (purchaseListener != null) purchaseListener.onIabPurchaseFinished(result, null);
                } else {
                    mHelper.logError("Purchase failed. Result code: " + Integer.toString(resultCode)
                            + ". Response: " + IabHelper.getResponseDesc(responseCode));
                    IabResult result = new IabResult(-1006, "Unknown purchase response.");
                    if (purchaseListener != null) purchaseListener.onIabPurchaseFinished(result, null);
                }
            }
        }

        // Results that are not from the billing flow go to the superclass, so other activity
        // results still reach their usual handling.
        if (!writeResult) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public abstract void setWaitScreen(boolean set);

    public abstract void complain(String message);

    public abstract void alert(String message);

    /**
     * _which is either a list position (0 or more) or a negative button constant, so the two
     * cannot clash. A tap on a row stores that index from the purchase sku list, OK starts the
     * purchase with the stored choice, and Cancel or any other value only closes the dialog.
     */
    public void onClick(DialogInterface dialog, int _which) {
        if (_which >= 0 && _which < getValidPurchaseSkusList().size()) {
            mSelectedSubscriptionPeriod = getValidPurchaseSkusList().get(_which);
        } else if (_which == DialogInterface.BUTTON_POSITIVE) {
            // initiateBuyFlow
            initiatePurchaseFlow();
            return;
        } else if (_which != DialogInterface.BUTTON_NEGATIVE) {
            String message = "Paywall: Unknown button clicked in subscription dialog: " + _which;
            return;
        }
        // negative btn -> just dismiss
    }

    @Override
    public void subsOptionsGetDetails(final IapResponseListener listener) {
        // Before setup finishes, this returns without ever calling the listener.
        if (!isInitalized()) return;
        try {
            // Asks for sku details of the purchase skus. The wait screen is shown after the call
            // and cleared in QueryListener, or in the catch if the query could not start.
            mHelper.queryInventoryAsync(true, null, getValidPurchaseSkusList(), new QueryListener(listener));
            setWaitScreen(true);
        } catch (IabHelper.IabAsyncInProgressException | IllegalStateException e) {
            setWaitScreen(false);
        }
    }

    @Override
    public void subsOptionsPurchase(String subscription) {
        // The fragment's choice is used as the selected sku, so initiatePurchaseFlow skips its
        // first-sku default.
        mSelectedSubscriptionPeriod = subscription;
        initiatePurchaseFlow();
    }

    @Override
    public void subsOptionsLearnMore() {
        openConfirmationDialogFragment(getString(R.string.subscription_options_action_learn_more), getString(R.string.subscription_options_learn_more), null, null);
    }

    public BuySubscriptionFragment buySubscriptionFragment() {
        BuySubscriptionFragment fragment = new BuySubscriptionFragment();
        return fragment;
    }

    public void startBuySubscriptionFlow() {
        // mHelper must be non-null here, so this is only usable after onCreate built it.
        mHelper.checkNotDisposed();
        // Ensure subscriptions are supported
        if (!mHelper.mSubscriptionsSupported) {
            complain(ALERT_NO_SUBSCRIPTIONS);
            return;
        }

        final String SUBSCRIPTION_PROMPT_BUTTON_OK = getString(R.string.subscription_prompt_continue);
        final String SUBSCRIPTION_PROMPT_BUTTON_Cancel = getString(R.string.subscription_prompt_cancel);

        List<String> validPurchaseSkusList = getValidPurchaseSkusList();
        CharSequence[] subsList = new CharSequence[0];
        if(validPurchaseSkusList != null && validPurchaseSkusList.size() > 0) {
            // When the user has an auto-renewing subscription, their current sku is left out, so
            // the array has one slot fewer. For example, purchase skus [a, b, c] with accessToApp
            // = b give the entries [a, c].
            if (mSubscribed && mAutoRenewEnabled) {
                subsList = new CharSequence[validPurchaseSkusList.size() - 1];
            } else {
                subsList = new CharSequence[validPurchaseSkusList.size()];
            }
            int count = 0;
            for (int index = 0; index < validPurchaseSkusList.size(); index++) {
                if(!validPurchaseSkusList.get(index).equals(accessToApp)) {
                    subsList[count] = validPurchaseSkusList.get(index);
                    count++;
                }
            }
        }

        int title = R.string.subscription_period_prompt;
        // Picks the title from subscription state: not subscribed gives the period prompt,
        // subscribed without auto-renew gives the re-signup prompt, and auto-renewing gives the
        // update prompt.
        if(!mSubscribed)
            title = R.string.subscription_period_prompt;
        else if(!mAutoRenewEnabled)
            title = R.string.subscription_resignup_prompt;
        else
            title = R.string.subscription_update_prompt;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The first row shows as checked, but mSelectedSubscriptionPeriod is set only when the
        // user taps a row. Confirming without a tap falls back to the first purchase sku in
        // initiatePurchaseFlow.
        builder.setTitle(title)
                .setSingleChoiceItems(subsList, 0, this)
                .setPositiveButton(SUBSCRIPTION_PROMPT_BUTTON_OK, this)
                .setNegativeButton(SUBSCRIPTION_PROMPT_BUTTON_Cancel, this);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Handles the sku-details query from subsOptionsGetDetails. It repeats the ownership scan that
     * mGotInventoryListener does, then passes the purchasable SkuDetails to the fragment's
     * IapResponseListener. If the query fails, subscriptions are unsupported or mHelper is null,
     * the listener is never called.
     */
    private class QueryListener implements IabHelper.QueryInventoryFinishedListener {
        public IapResponseListener listener;

        public QueryListener(IapResponseListener listener) {
            this.listener = listener;
        }

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // The wait screen is hidden first, so every early return below also leaves it hidden.
            setWaitScreen(false);

            if (mHelper == null) return;
            mHelper.checkNotDisposed();

            if (!mHelper.mSubscriptionsSupported) {
                complain(ALERT_NO_SUBSCRIPTIONS);
                return;
            }
            if (result.isFailure()) {
                return;
            }

            accessToApp = "";
            for (String sku : getValidAccessSkusList()) {
                Purchase purchase = inventory.getPurchase(sku);
                if (purchase != null && purchase.mPurchaseState == 0) {
                    accessToApp = sku;
                    mAutoRenewEnabled = purchase.isAutoRenewing();
                    mSubscribed = true;
                    break;
                }
            }
            if (TextUtils.isEmpty(accessToApp)) {
                accessToApp = EXISTING_SUB;
                mAutoRenewEnabled = false;
                mSubscribed = false;
            }

            List<SkuDetails> subs = new ArrayList<SkuDetails>();
            for (String mSku : getValidPurchaseSkusList()) {
                // Do not provide this item if the user has an active subscription
                if (mAutoRenewEnabled && (!mAutoRenewEnabled || mSku.equals(accessToApp))) continue;

                SkuDetails mSkuDetails = inventory.mSkuMap.get(mSku);

                // Skus the store returned no details for are left out of the list.
                if (mSkuDetails != null) subs.add(mSkuDetails);
            }

            if (listener != null)
                listener.onSuccess(subs);
        }
    }
}
