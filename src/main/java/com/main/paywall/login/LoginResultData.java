/*
 * Carries a social sign-in's access token between screens as a Parcelable. writeToParcel writes
 * the single string, and createFromParcel reads it back in the same order.
 */
package com.main.paywall.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The result that a social sign-in screen hands back: its access token.
 */
public class LoginResultData implements Parcelable {
    public String token;

    public LoginResultData(String token) {
        this.token = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
    }

    /**
     * Parcelable requires this public static field named CREATOR. A null token survives the round
     * trip as null.
     */
    public static final Creator<LoginResultData> CREATOR = new Creator<LoginResultData>() {
        @Override
        public LoginResultData createFromParcel(Parcel source) {
            return new LoginResultData(source.readString());
        }

        @Override
        public LoginResultData[] newArray(int size) {
            return new LoginResultData[size];
        }
    };
}
