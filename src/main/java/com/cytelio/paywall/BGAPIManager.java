/*
 * Implements the paywall network interface over a Retrofit client whose Gson instance carries a
 * custom adapter for the subscription field. The forgot-password request is sent and answered
 * here, while sign-in, registration and token-lookup responses arrive through separate callback
 * classes that call back into handleAuthentication or the two subscription helpers. A successful
 * authentication becomes a CommonUser only when the body says the user is authenticated and an
 * active subscription matches the known product list; otherwise the listener gets a failure
 * message. Error bodies are parsed with the same Retrofit converter and fall back to a resource
 * string when parsing fails.
 */
package com.cytelio.paywall;

import android.content.Context;
import android.text.TextUtils;

import com.cytelio.android.R;
import com.cytelio.paywall.model.AuthResponse;
import com.cytelio.paywall.model.BGSubscription;
import com.cytelio.paywall.model.BGSubscriptionHolder;
import com.cytelio.paywall.model.SuccessResponse;
import com.cytelio.tracking.BGConstants;
import com.cytelio.tracking.BGMeasurement;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.main.paywall.network.IAPIManager;
import com.main.paywall.network.IResponseListener;
import com.main.paywall.network.model.CommonUser;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BGAPIManager implements IAPIManager {

    /**
     * Kept after construction so error bodies can be converted with the same Gson setup;
     * UserInfoCallback reads it too.
     */
    public Retrofit retrofitInstance;
    public IBgApiClient bgAPI;
    /**
     * Generic failure text loaded once in the constructor; used whenever no server message is
     * available, and read directly by the callback classes.
     */
    public String errorResponseMessage;
    /**
     * Field initializers run before the constructor body, so this instance and its subscription
     * adapter already exist when the converter factory is built below.
     */
    public Gson gson = new GsonBuilder()
            .registerTypeAdapter(BGSubscriptionHolder.class, new SubscriptionDeserializer())
            .create();

    /**
     * apiUrl is the base for every relative path in IBgApiClient, and Retrofit's builder throws if
     * it does not end in a slash; the context is only used to read the error string.
     */
    public BGAPIManager(Context context, String apiUrl) {
        super();
        retrofitInstance = new Retrofit.Builder()
                .baseUrl(apiUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // The generated proxy; each interface method returns an unsent Call that must be enqueued
        // or executed.
        bgAPI = retrofitInstance.create(IBgApiClient.class);
        errorResponseMessage = context.getString(R.string.paywall_api_error_response_message);
    }

    @Override
    public void linkSubscription(String username, String password, String promoCode, String productToken, String guid, IResponseListener listener) {
        //Not supported
    }

    @Override
    public void socialRegistration(String token, String provider, String userInfoJsonString, IResponseListener listener) {
        //Not supported
    }

    @Override
    public void verifyDeviceSubscription(String guid, String receiptData, IResponseListener listener) {
        //Not supported
    }

    @Override
    public void logOutSession(IResponseListener responseListener) {
        //Not supported
    }

    /**
     * Reports asynchronously: a successful HTTP response still fails when its status is "-1", an
     * error body yields the server's message, and a transport error yields the generic text.
     */
    @Override
    public void forgotPassword(String email, final IResponseListener listener) {
        RequestBody requestBody;
        final Call<SuccessResponse> call;

        // The email is the entire body rather than a form field or JSON, matching the text/plain
        // Content-Type declared on the endpoint.
        requestBody = RequestBody.create(MediaType.parse("text/plain"), email);
        call = bgAPI.forgotPassword(requestBody, "Cytelio");
        // enqueue sends the request off the calling thread; on Android, Retrofit delivers these
        // callbacks on the main thread.
        call.enqueue(new Callback<SuccessResponse>() {
            @Override
            public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                // With a null listener the response is dropped without any parsing.
                if (listener != null) {
                    if (response.isSuccessful()) {
                        //A status of "-1" means the request could not be processed
                        if (!response.body().getStatus().equals("-1"))
                            listener.onSuccess(null);
                        else
                            listener.onFailure("Please check your email. We could not process your request at this time.");
                    } else if (response.errorBody() != null) {
                        String message;
                        try {
                            // The error body is read with the same converter a success body would
                            // use, so a server error in JSON maps onto the same model and its
                            // message.
                            Converter<ResponseBody, SuccessResponse> converter =
                                    retrofitInstance.responseBodyConverter(SuccessResponse.class, SuccessResponse.class.getAnnotations());
                            SuccessResponse error = converter.convert(response.errorBody());
                            message = error.getMessage();
                        } catch (IOException | RuntimeException e) {
                            // Any read failure, malformed JSON or a null parse result (its
                            // getMessage call throws inside the try) falls back to the generic
                            // text instead of crashing the callback.
                            message = errorResponseMessage;
                        }
                        listener.onFailure(message);
                    } else {
                        listener.onFailure(errorResponseMessage);
                    }
                }
            }

            @Override
            public void onFailure(Call<SuccessResponse> call, Throwable t) {
                // Transport failures such as no network or a timeout carry no server text, so only
                // the generic message is reported.
                if (listener != null)
                    listener.onFailure(errorResponseMessage);
            }
        });
    }

    /**
     * Handles the response of a sign-in or registration request.
     */
    public final void handleAuthentication(Response<AuthResponse> response, IResponseListener listener, boolean isRegistrationRequest) {
        // Both branches map the body the same way; registration also sets shouldSignInDirectly and
        // isLoggedInThroughRegister and tracks a registration event, while sign-in tracks a
        // sign-in event.
        if (response.isSuccessful()) {
            if (isRegistrationRequest) {
                final AuthResponse authResponse = response.body();
                final CommonUser user = new CommonUser();
                String typeOfUser;
                // An empty body or authenticated=false is reported as bad credentials even though
                // the HTTP status was successful.
                if (authResponse == null || !authResponse.authenticated) {
                    String errorMessage = "We could not log you in.\\nPlease verify your email and password and try again, or reach out to customer service at 1-800-555-0100 for assistance.";
                    listener.onFailure(errorMessage);
                } else {
                    // The returned value doubles as the subscriber flag: any non-null result, a
                    // product id or the free trial marker, makes the user a subscriber.
                    typeOfUser = hasValidSubscriptions(authResponse.subscriptionList, authResponse.loginStatus);
                    user.subscriptionProvider = typeOfUser;
                    boolean isSubscriber = authResponse.authenticated && user.subscriptionProvider != null;
                    user.isSubscriber = isSubscriber;
                    // extra1 gets the id of the same subscription hasValidSubscriptions matched,
                    // because both helpers scan in the same order with the same test.
                    if (user.isSubscriber) {
                        //Adding selected subscription to user
                        user.extra1 = getValidRegistrationId(authResponse.subscriptionList);
                        String firstname = authResponse.firstname;
                        user.displayName = firstname;
                        String email = authResponse.email;
                        user.email = email;
                        String lastname = authResponse.lastname;
                        String tokenUID = authResponse.jwtToken;
                        // The JWT from the response is stored as the user's guid.
                        user.guid = tokenUID;
                        user.shouldSignInDirectly = true;
                        String freeTrialUserAdded = authResponse.freeTrialUserAdded;
                        // Only the exact lowercase string "true" counts; for example "TRUE" or
                        // null leaves isLoggedInThroughRegister set to true.
                        if (freeTrialUserAdded != null && freeTrialUserAdded.equals("true")) {
                            user.isLoggedInThroughRegister = false;
                        } else {
                            user.isLoggedInThroughRegister = true;
                        }
                        listener.onSuccess(user);
                        // Tracking follows the listener call, so an exception thrown by the
                        // listener skips it.
                        BGMeasurement.sInstance.trackRegistrationSuccessful();
                    } else {
                        listener.onFailure("We could not find a valid subscription, please verify that your account is active.");
                    }
                }
            } else {
                // Sign-in path: the same checks and fields as registration, without the
                // registration-only flags.
                final AuthResponse authResponse = response.body();
                final CommonUser user = new CommonUser();
                String typeOfUser;
                if (authResponse == null || !authResponse.authenticated) {
                    String errorMessage = "We could not log you in.\\nPlease verify your email and password and try again, or reach out to customer service at 1-800-555-0100 for assistance.";
                    listener.onFailure(errorMessage);
                } else {
                    typeOfUser = hasValidSubscriptions(authResponse.subscriptionList, authResponse.loginStatus);
                    user.subscriptionProvider = typeOfUser;
                    boolean isSubscriber = authResponse.authenticated && user.subscriptionProvider != null;
                    user.isSubscriber = isSubscriber;
                    if (user.isSubscriber) {
                        //Adding selected subscription to user
                        user.extra1 = getValidRegistrationId(authResponse.subscriptionList);
                        String firstname = authResponse.firstname;
                        user.displayName = firstname;
                        String email = authResponse.email;
                        user.email = email;
                        String lastname = authResponse.lastname;
                        String tokenUID = authResponse.jwtToken;
                        user.guid = tokenUID;
                        listener.onSuccess(user);
                        BGMeasurement.sInstance.trackSignInSuccessful();
                    } else {
                        listener.onFailure("We could not find a valid subscription, please verify that your account is active.");
                    }
                }
            }
        } else if (response.errorBody() != null) {
            // Same error-body handling as forgotPassword, but parsed as AuthResponse.
            String message;
            try {
                Converter<ResponseBody, AuthResponse> converter =
                        retrofitInstance.responseBodyConverter(AuthResponse.class, AuthResponse.class.getAnnotations());
                AuthResponse error = converter.convert(response.errorBody());
                message = error.getMessage();
            } catch (IOException | RuntimeException e) {
                message = errorResponseMessage;
            }
            listener.onFailure(message);
        } else {
            // Reached when an unsuccessful response has no body to parse.
            listener.onFailure(errorResponseMessage);
        }
    }

    /**
     * Returns the product id of the first active known subscription,
     * the free trial marker for free trial users, or null if there is none.
     */
    public final String hasValidSubscriptions(BGSubscriptionHolder subscriptionList, String loginStatus) {
        // A null holder yields null, the non-subscriber result.
        if (subscriptionList == null) {
            return null;
        }
        if (subscriptionList.subscriptions != null && !subscriptionList.subscriptions.isEmpty()) {
            for (BGSubscription subscription : subscriptionList.subscriptions) {
                String productId = subscription.productId;
                // The product id is lower-cased before lookup because the list holds lowercase
                // entries, so "Globe" matches "globe"; inactive matches are skipped and the first
                // active match wins.
                if (!TextUtils.isEmpty(productId) && Constants.productIDs.contains(productId.toLowerCase()) && subscription.flagIsActive) {
                    // The free trial marker replaces the product id only after a match succeeds;
                    // loginStatus must be non-null whenever a match is found.
                    if (loginStatus.equalsIgnoreCase("VALID_USER_WITH_FREE_TRIAL"))
                        return BGConstants.FREE_TRAIL;
                    else
                        return subscription.productId;
                }
            }
        }
        return null;
    }

    /**
     * Gets valid registration id.
     *
     * @param subscriptionList subscriptions of the user
     * @return registration id
     */
    public final String getValidRegistrationId(BGSubscriptionHolder subscriptionList) {
        if (subscriptionList == null) {
            return null;
        }
        if (subscriptionList.subscriptions != null && !subscriptionList.subscriptions.isEmpty()) {
            for (BGSubscription subscription : subscriptionList.subscriptions) {
                String productId = subscription.productId;
                // Same test and order as hasValidSubscriptions; with [globe inactive, eglobe
                // active] both helpers pick the second entry and this returns its id.
                if (!TextUtils.isEmpty(productId) && Constants.productIDs.contains(productId.toLowerCase()) && subscription.flagIsActive) {
                    return subscription.id;
                }
            }
        }
        return null;
    }
}
