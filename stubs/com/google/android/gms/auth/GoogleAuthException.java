/*
 * Stand-in for Google Play services' com.google.android.gms.auth.GoogleAuthException, which
 * google-api-client-android's GoogleAccountCredential catches around its token request.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException() {
    }

    public GoogleAuthException(String message) {
        super(message);
    }
}
