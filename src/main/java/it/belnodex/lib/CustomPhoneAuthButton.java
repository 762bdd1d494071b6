/*
 * Button that, when tapped, starts FirebaseUI sign-in limited to phone verification. Every
 * constructor calls init, which makes the button its own click listener and, outside the layout
 * editor, applies its icon, accent background, text and padding. doLogin finds the hosting
 * Activity by unwrapping context wrappers. It starts sign-in for a result with the
 * SIGNIN_REQUESTED ordinal as the request code, so the result reaches that Activity's
 * onActivityResult.
 */
package it.belnodex.lib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

import com.firebase.ui.auth.AuthUI;

import it.belnodex.app.Finals;
import it.belnodex.puntibasket.R;

import java.util.Arrays;

public class CustomPhoneAuthButton extends AppCompatButton implements View.OnClickListener {

  public CustomPhoneAuthButton(Context context) {
    super(context);
    init();
  }

  public CustomPhoneAuthButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public CustomPhoneAuthButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    setOnClickListener(this);

    // Styling is skipped in the layout editor preview, so the preview renders without loading
    // these resources.
    if (!isInEditMode()) {
      Drawable phone = getResources().getDrawable(R.drawable.ic_textsms_white_24dp);
      setCompoundDrawablesWithIntrinsicBounds(phone, null, null, null);
      setBackgroundResource(com.firebase.ui.auth.R.color.colorAccent);
      // setTextSize(int) takes scaled sp, while setPadding takes raw pixels.
      setTextSize(13);
      setText(R.string.button_login_with_sms);
      setPadding(8, 4, 8, 4);
      setTextColor(getResources().getColor(android.R.color.white));
    }
  }

  @Override
  public void onClick(View v) {
    doLogin();
  }

  public void doLogin() {

    // If no Activity is found, getActivity returns null and this call throws a
    // NullPointerException.
    getActivity().startActivityForResult(
        AuthUI.getInstance().createSignInIntentBuilder()
            .setProviders(
                Arrays.asList(
                    new AuthUI.IdpConfig.Builder(AuthUI.PHONE_VERIFICATION_PROVIDER)
                        .build()
                ))
            .build(),
        Finals.INTENTS.SIGNIN_REQUESTED.ordinal());
  }

  /**
   * Walks the ContextWrapper chain, for example a ContextThemeWrapper around the Activity, until
   * it reaches an Activity. Returns null if the chain ends at a context that is not a wrapper.
   */
  private Activity getActivity() {
    Context context = getContext();
    while (context instanceof ContextWrapper) {
      if (context instanceof Activity) {
        return (Activity) context;
      }
      context = ((ContextWrapper) context).getBaseContext();
    }
    return null;
  }
}
