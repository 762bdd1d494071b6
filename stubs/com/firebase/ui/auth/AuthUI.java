/*
 * Stand-in for FirebaseUI's sign-in flow (com.firebase.ui.auth.AuthUI): the sign-in intent opens
 * the stand-in screen SignInStandInActivity, which asks for a phone number, a name and an e-mail,
 * signs that user in to the FirebaseAuth stand-in and answers RESULT_OK. No code is sent to the
 * phone and nothing leaves this machine.
 */
package com.firebase.ui.auth;

import android.content.Intent;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {

  public static final String PHONE_VERIFICATION_PROVIDER = "phone";

  /** Extra of the sign-in intent: the chosen provider ids (ArrayList of String). */
  public static final String EXTRA_PROVIDERS = "com.firebase.ui.auth.PROVIDERS";

  private static final AuthUI instance = new AuthUI();

  private AuthUI() {
  }

  public static AuthUI getInstance() {
    return instance;
  }

  public SignInIntentBuilder createSignInIntentBuilder() {
    return new SignInIntentBuilder();
  }

  public static class IdpConfig {
    private final String providerId;

    private IdpConfig(String providerId) {
      this.providerId = providerId;
    }

    public String getProviderId() {
      return providerId;
    }

    public static class Builder {
      private final String providerId;

      public Builder(String providerId) {
        this.providerId = providerId;
      }

      public IdpConfig build() {
        return new IdpConfig(providerId);
      }
    }
  }

  public class SignInIntentBuilder {
    private List<IdpConfig> providers = new ArrayList<IdpConfig>();

    public SignInIntentBuilder setProviders(List<IdpConfig> providers) {
      this.providers = providers;
      return this;
    }

    public Intent build() {
      ArrayList<String> ids = new ArrayList<String>();
      for (IdpConfig config : providers) {
        ids.add(config.getProviderId());
      }
      Intent intent = new Intent(FirebaseApp.getInstance().getApplicationContext(),
          SignInStandInActivity.class);
      intent.putStringArrayListExtra(EXTRA_PROVIDERS, ids);
      return intent;
    }
  }
}
