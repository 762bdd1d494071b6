/*
 * Stand-in for Firebase Auth's signed-in user (com.google.firebase.auth.FirebaseUser): a plain
 * holder of the user's id, phone number, name and e-mail, made by the sign-in stand-in screen
 * (com.firebase.ui.auth.SignInStandInActivity) or by a test.
 */
package com.google.firebase.auth;

public class FirebaseUser {

  private final String uid;
  private final String phoneNumber;
  private final String displayName;
  private final String email;

  public FirebaseUser(String uid, String phoneNumber, String displayName, String email) {
    this.uid = uid;
    this.phoneNumber = phoneNumber;
    this.displayName = displayName;
    this.email = email;
  }

  public String getUid() {
    return uid;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getEmail() {
    return email;
  }
}
