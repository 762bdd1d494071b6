/*
 * Builds the large-style alert that names the installed version in its title and explains what
 * changed, with a single OK button.
 */
package it.belnodex.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import it.belnodex.lib.Device;
import it.belnodex.puntibasket.R;

/**
 * Tells what is new in this version; shown once per version (see ActivityScoreboard.onBound).
 */
public class DialogNewVer extends AlertDialog {

    public DialogNewVer(Context context) {
        super(context, R.style.dialog_large);
        setTitle(context.getString(R.string.dialog_new_ver_title) + " " + Device.getVersionName(context));
        setMessage(context.getString(R.string.dialog_new_ver_message));
        // The listener is empty: AlertDialog closes itself when the button is clicked, so OK needs
        // nothing more.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.OK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }
}
