/*
 * Declares the Retrofit endpoints, relative to the base URL given to BGAPIManager, for login,
 * free-trial registration, password reset and token lookup. Each method returns an unsent Call,
 * and each asks for JSON and sends a site value alongside its data.
 */
package com.cytelio.paywall;

import androidx.annotation.Keep;

import com.cytelio.paywall.model.AuthResponse;
import com.cytelio.paywall.model.SuccessResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IBgApiClient {

    @POST("auth/login")
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @Keep
    Call<AuthResponse> login(@Field("user") String username,
                             @Field("password") String password,
                             @Field("site") String site);


    @FormUrlEncoded
    @POST("auth/freetrial")
    @Headers("Accept: application/json")
    @Keep
    Call<AuthResponse> register(@Field("user") String email,
                                @Field("password") String password,
                                @Field("site") String site);

    /**
     * The body is a caller-built RequestBody rather than form fields, and the site goes in the
     * query string under the key Site.
     */
    @POST("user/forgotpassword")
    @Headers({
            "Accept: application/json",
            "Content-Type: text/plain"
    })
    @Keep
    Call<SuccessResponse> forgotPassword(@Body RequestBody user,
                                         @Query("Site") String site);

    /**
     * The token is sent verbatim as the Authorization header, so any scheme prefix must already be
     * part of the string.
     */
    @GET("auth/getuserbytoken")
    @Headers("Accept: application/json")
    @Keep
    Call<AuthResponse> getUserInfo(@Header("Authorization") String token,
                                   @Query("site") String site);
}
