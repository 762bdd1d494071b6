/*
 * Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseAuth): keeps the signed-in user of
 * this process in memory. Nobody is signed in until the sign-in stand-in screen
 * (com.firebase.ui.auth.SignInStandInActivity) or a test calls setCurrentUser; signOut forgets
 * the user. setCurrentUser is the stand-in's own entry point, not part of the real SDK.
 */
package com.google.firebase.auth;

public class FirebaseAuth {

  private static final FirebaseAuth instance = new FirebaseAuth();
  private volatile FirebaseUser currentUser;

  private FirebaseAuth() {
  }

  public static FirebaseAuth getInstance() {
    return instance;
  }

  /**
   * The signed-in user, or null when nobody is signed in.
   */
  public FirebaseUser getCurrentUser() {
    return currentUser;
  }

  public void signOut() {
    currentUser = null;
  }

  /**
   * Signs the given user in (stand-in only: the real SDK signs in through its providers).
   */
  public void setCurrentUser(FirebaseUser user) {
    currentUser = user;
  }
}
