/*
 * Shows the app's help dialog, titled with the app name. It holds a version line read from the
 * package manager and two text views that open the site URL from R.string._Site. The constructor
 * only inflates the layout; fonts, click listeners and the version text are set in
 * onAttachedToWindow, once the views exist.
 */
package it.belnodex.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.belnodex.lib.LayoutTypeface;
import it.belnodex.puntibasket.R;

public class DialogHelp extends AlertDialog {
    private View content;

    public DialogHelp(Context context) {
        super(context, R.style.dialog_large);
        this.setTitle(context.getString(R.string.__AppName));

        LayoutInflater inflater = LayoutInflater.from(context);
        content = inflater.inflate(R.layout.dialog_help, null);
        this.setView(content);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Applies the two font files across the whole decor view tree; which views get which font
        // is decided inside LayoutTypeface.
        LayoutTypeface.adjustViewGroupTypeface((ViewGroup) this.getWindow().getDecorView(),
                "Roboto-Light.ttf", "Roboto-Bold.ttf");

        final TextView txtVer = (TextView) findViewById(R.id.TextViewVer);

        TextView txtThankYou = (TextView) findViewById(R.id.TextView07);
        TextView txtSite = (TextView) findViewById(R.id.TextView06);

        // One listener serves both text views and opens the URL with ACTION_VIEW in whatever app
        // handles it.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myWebLink = new Intent(Intent.ACTION_VIEW);
                String xUrl = getContext().getString(R.string._Site);
                myWebLink.setData(Uri.parse(xUrl));
                getContext().startActivity(myWebLink);
            }
        };
        txtThankYou.setOnClickListener(listener);
        txtSite.setOnClickListener(listener);

        PackageInfo pinfo;
        try {
            // Reads this app's own version name. If the package lookup fails, the exception is
            // only printed and the version view keeps its layout text.
            pinfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            String versionName = pinfo.versionName;
            txtVer.setText(getContext().getString(R.string._Ver) + " " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
