/*
 * Wraps the store's in-app billing service: version 3 for most calls, and version 5 for replacing
 * subscriptions. startSetup must finish with a successful result before launchPurchaseFlow or
 * queryInventoryAsync, which throw IllegalStateException otherwise. Each of those two takes the
 * single async slot through flagStartAsync and frees it with flagEndAsync; a second start while
 * one runs throws IabAsyncInProgressException. queryInventoryAsync reads purchases page by page,
 * keeps those whose signature verifies against mSignatureBase64, and fills an Inventory;
 * launchPurchaseFlow leaves its listener, request code and item type in fields for the activity
 * result. dispose unbinds and clears state, and disposeWhenFinished defers that until the running
 * operation ends.
 */
package com.main.paywall.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service (version 3): binds it, checks what it supports,
 * reads the owned purchases and the products on offer, and starts a purchase. One asynchronous
 * operation runs at a time. The purchase result comes back to the activity, which hands it to
 * mPurchaseListener.
 */
public class IabHelper {
    /**
     * Item types as the service's calls take them: one-time products and subscriptions.
     */
    static final String ITEM_TYPE_INAPP = "inapp";
    static final String ITEM_TYPE_SUBS = "subs";
    /**
     * Bundle key under which the service returns its response code.
     */
    static final String RESPONSE_CODE = "RESPONSE_CODE";

    public boolean mDebugLog = false;
    public String mDebugTag = "IabHelper";
    public boolean mSubscriptionsSupported = false;
    /**
     * Set by launchPurchaseFlow, together with mPurchasingItemType and mPurchaseListener, so the
     * activity result of the purchase screen it started can be matched.
     */
    public int mRequestCode;
    public String mPurchasingItemType;
    /**
     * Base64 X.509 RSA public key that each owned purchase's signature must verify against; an
     * empty key makes every purchase fail verification and be left out.
     */
    public String mSignatureBase64;
    public OnIabPurchaseFinishedListener mPurchaseListener;

    boolean mSetupDone = false;
    boolean mDisposed = false;
    /**
     * Set by disposeWhenFinished while an operation runs; flagEndAsync then disposes.
     */
    boolean mDisposeAfterAsync = false;
    boolean mAsyncInProgress = false;
    /**
     * Name of the running operation, used only in the in-progress exception message.
     */
    String mAsyncOperation = "";
    Context mContext;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context context, String base64PublicKey) {
        // The application context keeps the service binding from holding on to an activity.
        mContext = context.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /**
     * Binds the store's billing service and checks that it supports billing version 3.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        // Setup runs once per helper; a disposed helper cannot be set up again, since
        // checkNotDisposed throws first.
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection that arrives after dispose is ignored, and the listener is not
                // called.
                if (mDisposed) return;
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mService == null) {
                    listener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
                    return;
                }
                String packageName = mContext.getPackageName();
                try {
                    // In-app billing v3 support is required; any non-zero code ends setup with
                    // that code, and mSetupDone stays false.
                    int response = mService.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
                    if (response != 0) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // Subscription support is optional: a non-zero code only clears
                    // mSubscriptionsSupported, which later makes subscription purchases fail with
                    // -1009 and makes inventory queries skip subscriptions.
                    mSubscriptionsSupported = mService.isBillingSupported(3, packageName, ITEM_TYPE_SUBS) == 0;
                    mSetupDone = true;
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(-1001, "RemoteException while setting up in-app billing."));
                    return;
                }
                listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // When binding is refused the listener gets code 3 at once; when binding succeeds the
        // result arrives later through onServiceConnected.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
        }
    }

    /**
     * Unbinds the service and clears all state; afterwards startSetup, launchPurchaseFlow and
     * queryInventoryAsync throw through checkNotDisposed.
     */
    public void dispose() {
        mSetupDone = false;
        // Unbinding is skipped when setup never bound the service.
        if (mServiceConn != null && mContext != null) {
            mContext.unbindService(mServiceConn);
        }
        mDisposed = true;
        mContext = null;
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Disposes now, or once the running asynchronous operation ends.
     */
    public synchronized void disposeWhenFinished() {
        if (mAsyncInProgress) {
            mDisposeAfterAsync = true;
        } else {
            dispose();
        }
    }

    public void checkNotDisposed() {
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    /**
     * Whether setup has completed; logs the operation that needed it when not.
     */
    public boolean checkSetupDone(String operation) {
        if (!mSetupDone) {
            logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
        }
        return mSetupDone;
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        checkNotDisposed();
        if (!checkSetupDone("launchPurchaseFlow")) throw new IllegalStateException("IAB helper is not set up.");
        flagStartAsync("launchPurchaseFlow");
        // The async slot is taken before this check, so it is released on each early return, here
        // and in every failure branch below.
        if (itemType.equals(ITEM_TYPE_SUBS) && !mSubscriptionsSupported) {
            flagEndAsync();
            if (listener != null) listener.onIabPurchaseFinished(new IabResult(-1009, "Subscriptions are not available."), null);
            return;
        }
        try {
            String packageName = mContext.getPackageName();
            // With no old SKUs, a plain v3 buy intent is requested; with old SKUs, the v5 call
            // asks to replace those subscriptions with sku.
            Bundle buyIntentBundle = oldSkus == null || oldSkus.isEmpty()
                    ? mService.getBuyIntent(3, packageName, sku, itemType, extraData)
                    : mService.getBuyIntentToReplaceSkus(5, packageName, oldSkus, sku, itemType, extraData);
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if (response != 0) {
                logError("Unable to buy item, Error response: " + getResponseDesc(response));
                flagEndAsync();
                if (listener != null) listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // On success the async slot stays taken after the purchase screen opens. These fields
            // let the activity's result be matched and reported, and flagEndAsync must be called
            // to free the slot.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            mPurchasingItemType = itemType;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            if (listener != null) listener.onIabPurchaseFinished(new IabResult(-1004, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            if (listener != null) listener.onIabPurchaseFinished(new IabResult(-1001, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Reads the owned purchases (and, with querySkuDetails, the details of those and of the given
     * SKUs) on a background thread; the listener runs on the main thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus, final List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // The handler is created here so that the listener later runs on the main thread, not on
        // the query thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        checkNotDisposed();
        if (!checkSetupDone("queryInventory")) throw new IllegalStateException("IAB helper is not set up.");
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                IabResult result;
                try {
                    result = queryPurchases(inventory, ITEM_TYPE_INAPP);
                    // The steps run in order: in-app purchases, in-app details, subscription
                    // purchases, then subscription details. Each step runs only if every step
                    // before it succeeded, so the result is that of the first failure or of the
                    // last step run. Subscription steps are skipped when subscriptions are
                    // unsupported.
                    if (!result.isFailure() && querySkuDetails) result = querySkuDetails(inventory, ITEM_TYPE_INAPP, moreItemSkus);
                    if (!result.isFailure() && mSubscriptionsSupported) result = queryPurchases(inventory, ITEM_TYPE_SUBS);
                    if (!result.isFailure() && mSubscriptionsSupported && querySkuDetails) result = querySkuDetails(inventory, ITEM_TYPE_SUBS, moreSubsSkus);
                } catch (RemoteException e) {
                    result = new IabResult(-1001, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(-1002, "Error parsing JSON response while refreshing inventory.");
                }
                final IabResult finalResult = result;
                // The slot is freed before the listener is posted, so the listener can start
                // another operation. If disposeWhenFinished was called meanwhile, this call
                // disposes, and the mDisposed check below then drops the result.
                flagEndAsync();
                if (!mDisposed && listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onQueryInventoryFinished(finalResult, inventory);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Pages through the owned items of one type, passing each page's continuation token to the
     * next call until none comes back. A non-zero code or a missing list ends it with a failure,
     * and purchases already added stay in the inventory.
     */
    IabResult queryPurchases(Inventory inventory, String itemType) throws RemoteException, JSONException {
        String continueToken = null;
        do {
            Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), itemType, continueToken);
            int response = getResponseCodeFromBundle(ownedItems);
            if (response != 0) return new IabResult(response, "Error refreshing inventory (querying owned items).");
            List<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            List<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (purchaseDataList == null || signatureList == null) {
                return new IabResult(-1002, "Bundle returned from getPurchases() doesn't contain required fields.");
            }
            for (int i = 0; i < purchaseDataList.size(); i++) {
                String purchaseData = purchaseDataList.get(i);
                String signature = signatureList.get(i);
                // Each purchase JSON is checked against the signature at the same index; one that
                // fails is logged and left out, not treated as an error. A later purchase with the
                // same SKU replaces an earlier one in the map.
                if (Security.verifyPurchase(mSignatureBase64, purchaseData, signature)) {
                    Purchase purchase = new Purchase(itemType, purchaseData, signature, 0);
                    inventory.mPurchaseMap.put(purchase.mSku, purchase);
                } else {
                    logError("Purchase signature verification FAILED, not adding item: " + purchaseData);
                }
            }
            continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
        } while (continueToken != null && !continueToken.isEmpty());
        return new IabResult(0, "Inventory refresh successful.");
    }

    IabResult querySkuDetails(Inventory inventory, String itemType, List<String> moreSkus) throws RemoteException, JSONException {
        // Queries the owned SKUs of this type plus moreSkus, without duplicates: owned [a] and
        // more [a, b] give [a, b].
        ArrayList<String> skus = new ArrayList<>(inventory.getOwnedSkus(itemType));
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skus.contains(sku)) skus.add(sku);
            }
        }
        // With nothing to ask about, the service is not called and the step counts as a success.
        if (skus.isEmpty()) return new IabResult(0, "No SKUs to query.");
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skus);
        Bundle details = mService.getSkuDetails(3, mContext.getPackageName(), itemType, query);
        int response = getResponseCodeFromBundle(details);
        if (response != 0) return new IabResult(response, "Error querying SKU details.");
        List<String> detailsList = details.getStringArrayList("DETAILS_LIST");
        if (detailsList == null) return new IabResult(-1002, "Bundle returned from getSkuDetails() doesn't contain a details list.");
        for (String json : detailsList) {
            SkuDetails skuDetails = new SkuDetails(itemType, json);
            inventory.mSkuMap.put(skuDetails.mSku, skuDetails);
        }
        return new IabResult(0, "SKU details received.");
    }

    /**
     * A missing code means OK; an Integer or a Long is read as an int.
     */
    int getResponseCodeFromBundle(Bundle bundle) {
        Object code = bundle.get(RESPONSE_CODE);
        if (code == null) return 0;
        if (code instanceof Integer) return (Integer) code;
        // A Long is narrowed to int, keeping its low 32 bits; a Long 7 reads as 7.
        if (code instanceof Long) return (int) ((Long) code).longValue();
        // Any other type throws, and as a RuntimeException it is not caught by the callers'
        // RemoteException or JSONException handlers.
        throw new RuntimeException("Unexpected type for bundle response code: " + code.getClass().getName());
    }

    /**
     * Synchronized with flagEndAsync and disposeWhenFinished, so checking and taking the slot
     * happen as one step.
     */
    synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    public synchronized void flagEndAsync() {
        mAsyncOperation = "";
        mAsyncInProgress = false;
        if (mDisposeAfterAsync) {
            dispose();
        }
    }

    /**
     * Store codes are indexed by their value: code 7 reads "7:Item Already Owned".
     */
    private static final String[] STORE_CODES = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
            + "5:Invalid arguments provided to API/6:Fatal error during the API action/7:Item Already Owned/8:Item not owned").split("/");
    /**
     * Helper codes are indexed by -1000 minus the code, so -1004 is entry 4, "-1004:Send intent
     * failed".
     */
    private static final String[] HELPER_CODES = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
            + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/-1006:Unknown purchase response/"
            + "-1007:Missing token/-1008:Unknown error/-1009:Subscriptions not available/-1010:Invalid consumption attempt").split("/");

    /**
     * The description of a store code (0 to 8) or of a helper code (-1001 and below).
     */
    public static String getResponseDesc(int code) {
        // A helper code past the table, such as -1011 (index 11 of 11 entries), or a store code
        // outside 0 to 8, such as 9 or -5, gets a generic Unknown text with its number.
        if (code <= -1000) {
            int index = -1000 - code;
            return index < HELPER_CODES.length ? HELPER_CODES[index] : code + ":Unknown IAB Helper Error";
        }
        return code >= 0 && code < STORE_CODES.length ? STORE_CODES[code] : code + ":Unknown";
    }

    public void logDebug(String message) {
        // Debug lines appear only when mDebugLog is set; errors are always logged.
        if (mDebugLog) Log.d(mDebugTag, message);
    }

    public void logError(String message) {
        Log.e(mDebugTag, "In-app billing error: " + message);
    }
}
