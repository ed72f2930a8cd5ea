/*
 * Keeps the reader's paywall state: the signed-in user and the device's store subscription, both
 * stored by DataHelper, plus the IAPIManager that tells the server about them. init must run
 * first, because it opens DataHelper and sets apiManager, which the other methods and the inner
 * helpers use. getLoggedInUser is the common source for the access checks. AccessHelper sends the
 * stored subscription to the API and marks the row linked or verified once a call succeeds.
 */
package com.main.paywall;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cytelio.paywall.BGAPIManager;
import com.cytelio.paywall.UserInfoCallback;
import com.main.paywall.database.DataHelper;
import com.main.paywall.database.model.User;
import com.main.paywall.network.IAPIManager;
import com.main.paywall.network.IDefaultAPIResponse;
import com.main.paywall.network.IResponseListener;
import com.main.paywall.network.model.CommonUser;
import com.main.paywall.util.Purchase;

import java.util.List;

/**
 * The reader's sign-in and subscription state: the signed-in user and the subscription bought on
 * this device, both kept by DataHelper, and the paywall API that changes them.
 */
public class PaywallHelper {
    private static PaywallHelper instance;

    public IAPIManager apiManager;
    public final AccessHelper accessHelper = new AccessHelper();
    public final BillingHelper billingHelper = new BillingHelper();

    /**
     * Created lazily and only once; synchronized so that two threads cannot create two instances.
     */
    public static synchronized PaywallHelper getInstance() {
        if (instance == null) {
            instance = new PaywallHelper();
        }
        return instance;
    }

    /**
     * Opens the store and, when a user is signed in, refreshes the session from the user's token.
     */
    public static void init(Context context, IAPIManager apiManager) {
        DataHelper.init(context);
        getInstance().apiManager = apiManager;
        // Read after DataHelper.init, because the user comes from the store that call opens.
        final User user = getInstance().getLoggedInUser();
        if (user != null && apiManager instanceof BGAPIManager) {
            BGAPIManager manager = (BGAPIManager) apiManager;
            // On success, the fetched account replaces the stored user and keeps the original
            // loginType. On failure, the stored user is left as it was.
            manager.bgAPI.getUserInfo(user.uuid, "client-id-placeholder").enqueue(new UserInfoCallback(manager, new IResponseListener() {
                @Override
                public void onSuccess(IDefaultAPIResponse response) {
                    DataHelper.setPaywallUser((CommonUser) response, user.loginType);
                }

                @Override
                public void onFailure(String message) {
                }
            }));
        }
    }

    /**
     * The url with the signed-in user's uuid added as "uuid"; unchanged when nobody is signed in.
     */
    public static String addUUID(String url) {
        User user = getInstance().getLoggedInUser();
        if (url == null || user == null || TextUtils.isEmpty(user.uuid)) {
            return url;
        }
        // For "/feed?a=1" and uuid "u1" this gives "/feed?a=1&uuid=u1". An existing uuid parameter
        // is not replaced; a second one is appended after it.
        return Uri.parse(url).buildUpon().appendQueryParameter("uuid", user.uuid).build().toString();
    }

    public User getLoggedInUser() {
        List<User> users = DataHelper.getUsers();
        // setPaywallUser keeps at most one row, so the first row is the user, and no rows means
        // nobody is signed in.
        return users.isEmpty() ? null : users.get(0);
    }

    public boolean isUserLoggedIn() {
        return getLoggedInUser() != null;
    }

    /**
     * A signed-in subscriber, or a subscription bought on this device.
     */
    public boolean isPremiumUser() {
        User user = getLoggedInUser();
        // Any stored device subscription counts, whether or not it is linked or verified.
        return (user != null && "all_access".equals(user.accessLevel)) || billingHelper.isSubscriptionActive();
    }

    public boolean hasActiveUnlinkedDeviceSubscription() {
        DataHelper.DeviceSubscription subscription = DataHelper.getDeviceSubscription();
        return subscription != null && !subscription.linked;
    }

    public void cleanUsers() {
        DataHelper.deleteUsers();
    }

    /**
     * Replaces the stored device subscription with this purchase. Its original JSON is kept as the
     * receipt later sent for verification.
     */
    public void updateLocalStrorage(Purchase purchase, boolean linked, boolean verified) {
        DataHelper.setDeviceSubscription(purchase.mSku, purchase.mToken, purchase.mOriginalJson, purchase.isAutoRenewing(), linked, verified);
    }

    /**
     * Ties the subscription bought on this device to the signed-in account.
     */
    public class AccessHelper {
        public void linkDeviceSubscriptionIfNeeded() {
            final User user = getLoggedInUser();
            DataHelper.DeviceSubscription subscription = DataHelper.getDeviceSubscription();
            if (user != null && subscription != null && !subscription.linked) {
                // user.userId holds the account e-mail stored by setPaywallUser; it is passed as
                // the username, with no password and no promo code.
                apiManager.linkSubscription(user.userId, null, null, subscription.token, user.uuid, markOnSuccess("linked"));
            }
        }

        public void verifyDeviceSubscriptionIfRequired() {
            User user = getLoggedInUser();
            DataHelper.DeviceSubscription subscription = DataHelper.getDeviceSubscription();
            if (subscription != null && !subscription.verified) {
                // Also runs when nobody is signed in, in which case it sends a null guid.
                apiManager.verifyDeviceSubscription(user == null ? null : user.uuid, subscription.receipt, markOnSuccess("verified"));
            }
        }

        public boolean isLoggedInViaFacebook() {
            User user = getLoggedInUser();
            return user != null && "FACEBOOK".equals(user.loginType);
        }

        /**
         * column must name an INTEGER flag of device_subscription, here "linked" or "verified".
         * Until a call succeeds the flag stays 0, so the next call sends the request again.
         */
        private IResponseListener markOnSuccess(final String column) {
            return new IResponseListener() {
                @Override
                public void onSuccess(IDefaultAPIResponse response) {
                    DataHelper.updateDeviceSubscription(column);
                }

                @Override
                public void onFailure(String message) {
                }
            };
        }
    }

    /**
     * The subscription bought through the store on this device.
     */
    public class BillingHelper {
        public boolean isSubscriptionActive() {
            // True whenever a device subscription row exists.
            return DataHelper.getDeviceSubscription() != null;
        }
    }
}
