/*
 * Stand-in for Google Play services' token source (com.google.android.gms.auth.GoogleAuthUtil),
 * which google-api-client-android's GoogleAccountCredential asks for an OAuth token before each
 * request to the results web service. Here no Google server is reached: it hands out a local token
 * naming the selected account. The credential passes a null name when the account is not among
 * the device's "com.google" accounts; the token then names no account.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        return accountName == null ? "stand-in-token" : "stand-in-token:" + accountName;
    }

    /** Tokens are made anew on each call, so there is nothing to clear. */
    public static void clearToken(Context context, String token)
            throws GoogleAuthException, IOException {
    }
}
