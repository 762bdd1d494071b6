/*
 * Stand-in for FirebaseUI's phone sign-in screens: a form with phone number, name and e-mail and a
 * sign-in button (layout signin_standin; its R is com.firebase.ui.auth.R, made by aapt through
 * --extra-packages). Signing in makes that user the current user of the FirebaseAuth stand-in (same
 * phone number, same user id) and finishes with RESULT_OK; Back finishes with RESULT_CANCELED.
 * Must be declared in the app's manifest.
 */
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.UUID;

public class SignInStandInActivity extends Activity {

  private EditText editPhone;
  private EditText editName;
  private EditText editEmail;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.signin_standin_title);
    setContentView(R.layout.signin_standin);
    editPhone = (EditText) findViewById(R.id.signin_standin_phone);
    editName = (EditText) findViewById(R.id.signin_standin_name);
    editEmail = (EditText) findViewById(R.id.signin_standin_email);
    findViewById(R.id.signin_standin_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        signIn();
      }
    });
  }

  /**
   * Phone number and e-mail are required; the name may be left empty.
   */
  private void signIn() {
    String phone = editPhone.getText().toString().trim();
    String name = editName.getText().toString().trim();
    String email = editEmail.getText().toString().trim();
    if (phone.isEmpty()) {
      editPhone.setError(getString(R.string.signin_standin_required));
      editPhone.requestFocus();
      return;
    }
    if (email.isEmpty()) {
      editEmail.setError(getString(R.string.signin_standin_required));
      editEmail.requestFocus();
      return;
    }
    // The same phone number always gives the same user id, as a phone account does.
    String uid = UUID.nameUUIDFromBytes(phone.getBytes()).toString();
    FirebaseAuth.getInstance().setCurrentUser(new FirebaseUser(uid, phone, name, email));
    setResult(RESULT_OK);
    finish();
  }
}
