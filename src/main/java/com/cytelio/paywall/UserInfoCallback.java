/*
 * Handles a token-lookup response: an authenticated body with a matching active subscription
 * becomes a CommonUser built as in sign-in, with no tracking event. An authenticated user without
 * a matching subscription, or a 401 error, makes PaywallHelper clean its users before the failure
 * is reported; the other failures do not.
 */
package com.cytelio.paywall;

import com.cytelio.paywall.model.AuthResponse;
import com.main.paywall.PaywallHelper;
import com.main.paywall.network.IResponseListener;
import com.main.paywall.network.model.CommonUser;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

public class UserInfoCallback implements Callback<AuthResponse> {
    public final BGAPIManager manager;
    public final IResponseListener listener;

    public UserInfoCallback(BGAPIManager manager, IResponseListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<AuthResponse> call, Throwable throwable) {
        if (listener != null)
            listener.onFailure(manager.errorResponseMessage);
    }

    @Override
    public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
        // With a null listener nothing runs, including the cleanup below.
        if (listener != null) {
            if (response.isSuccessful()) {
                final AuthResponse authResponse = response.body();
                final CommonUser user = new CommonUser();
                String typeOfUser;
                if (authResponse == null || !authResponse.authenticated) {
                    // An unauthenticated body reports an empty message and, unlike a missing
                    // subscription, does not clean users.
                    listener.onFailure("");
                } else {
                    // The manager's helpers supply both the provider and extra1, so they select
                    // the same subscription as sign-in does.
                    typeOfUser = manager.hasValidSubscriptions(authResponse.subscriptionList, authResponse.loginStatus);
                    user.subscriptionProvider = typeOfUser;
                    boolean isSubscriber = authResponse.authenticated && user.subscriptionProvider != null;
                    user.isSubscriber = isSubscriber;
                    if (user.isSubscriber) {
                        //Adding selected subscription to user
                        user.extra1 = manager.getValidRegistrationId(authResponse.subscriptionList);
                        String firstname = authResponse.firstname;
                        user.displayName = firstname;
                        String email = authResponse.email;
                        user.email = email;
                        String lastname = authResponse.lastname;
                        String tokenUID = authResponse.jwtToken;
                        user.guid = tokenUID;
                        listener.onSuccess(user);
                    } else {
                        // cleanUsers runs before the listener, so whatever it clears is already
                        // gone when the listener is called.
                        PaywallHelper.getInstance().cleanUsers();
                        listener.onFailure(manager.errorResponseMessage);
                    }
                }
            } else if (response.errorBody() != null) {
                // A token the service rejects (the password changed, the session ended) ends the
                // stored session as an ended trial does; a network failure keeps it.
                if (response.code() == 401) {
                    PaywallHelper.getInstance().cleanUsers();
                }
                String message;
                try {
                    // Parsed with the manager's Retrofit converter, so server messages are read
                    // the same way as in BGAPIManager.
                    Converter<ResponseBody, AuthResponse> converter =
                            manager.retrofitInstance.responseBodyConverter(AuthResponse.class, AuthResponse.class.getAnnotations());
                    AuthResponse error = converter.convert(response.errorBody());
                    message = error.getMessage();
                } catch (IOException | RuntimeException e) {
                    // A read or parse failure, or a null result, falls back to the generic text.
                    message = manager.errorResponseMessage;
                }
                listener.onFailure(message);
            } else {
                // An unsuccessful response with no body keeps stored users, even for a 401.
                listener.onFailure(manager.errorResponseMessage);
            }
        }
    }
}
