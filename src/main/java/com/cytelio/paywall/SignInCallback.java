/*
 * Routes a sign-in response into BGAPIManager.handleAuthentication and turns a transport failure
 * into the manager's generic error message. With a null listener both outcomes are ignored.
 */
package com.cytelio.paywall;

import com.cytelio.paywall.model.AuthResponse;
import com.main.paywall.network.IResponseListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInCallback implements Callback<AuthResponse> {

    public final BGAPIManager manager;
    public final IResponseListener listener;

    public SignInCallback(BGAPIManager manager, IResponseListener listener) {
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
        if (listener != null) {
            // false selects the sign-in branch, which records a sign-in event and sets no
            // registration flags.
            manager.handleAuthentication(response, listener, false);
        }
    }
}
