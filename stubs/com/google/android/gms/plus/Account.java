/*
 * Stand-in for Google+ account access (com.google.android.gms.plus.Account, reached as
 * Plus.AccountApi): the account name is the e-mail of the user signed in to the FirebaseAuth
 * stand-in.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public final class Account {

  Account() {
  }

  /**
   * The signed-in user's e-mail, or null when the client is not connected or nobody is signed in.
   */
  public String getAccountName(GoogleApiClient client) {
    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
    if (client == null || !client.isConnected() || user == null) {
      return null;
    }
    return user.getEmail();
  }
}
