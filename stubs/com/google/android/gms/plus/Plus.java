/*
 * Stand-in for Google+ sign-in (com.google.android.gms.plus.Plus): the account and the "me"
 * profile come from the user signed in to the FirebaseAuth stand-in; there are no other people.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Plus {

  public static final Api API = new Api("Plus.API");
  public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
  public static final Account AccountApi = new Account();
  public static final People PeopleApi = new People();

  private Plus() {
  }
}
