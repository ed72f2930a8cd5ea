/*
 * Routes a registration response into BGAPIManager.handleAuthentication and turns a transport
 * failure into the manager's generic error message. With a null listener both outcomes are
 * ignored.
 */
package com.cytelio.paywall;

import com.cytelio.paywall.model.AuthResponse;
import com.main.paywall.network.IResponseListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterCallback implements Callback<AuthResponse> {
    public final BGAPIManager manager;
    public final IResponseListener listener;

    public RegisterCallback(BGAPIManager manager, IResponseListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
        if (listener != null) {
            // true selects the registration branch, which also sets the registration flags and
            // records a registration event.
            manager.handleAuthentication(response, listener, true);
        }
    }

    @Override
    public void onFailure(Call<AuthResponse> call, Throwable t) {
        if (listener != null)
            listener.onFailure(manager.errorResponseMessage);
    }
}
