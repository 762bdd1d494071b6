/*
 * Offers two ways to share a scoreboard: logging in through the phone auth button, or a plain
 * share through ShareHelper. The button handlers cast the context to ActivityScoreboard when
 * clicked, so the dialog must be built with that activity. setScoreboard must be called before the
 * classic button is tapped, because its handler reads the scoreboard's short and long result
 * strings. The header opens a localized information page.
 */
package it.belnodex.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;

import it.belnodex.lib.CustomPhoneAuthButton;
import it.belnodex.lib.LayoutTypeface;
import it.belnodex.lib.ShareHelper;
import it.belnodex.lib.Tools;
import it.belnodex.models.Scoreboard;
import it.belnodex.puntibasket.R;

public class DialogShare extends Dialog {

    private Scoreboard scoreboard;

    public DialogShare(final Context context) {
        super(context, R.style.Theme_PFPDialog);

        // Layout e titolo
        setContentView(R.layout.dialog_share);
        // Fonts are applied right after setContentView, in the constructor, because the content
        // already exists here.
        LayoutTypeface.adjustViewGroupTypeface((ViewGroup) this.getWindow().getDecorView(),
                    "Roboto-Light.ttf", "Roboto-Bold.ttf");
        setTitle(context.getString(R.string.PFPShareName));

        LinearLayout layHeader = (LinearLayout) findViewById(R.id.LayHeader);
        Button otherButton = (Button) findViewById(R.id.buttonClassic);
        View authButton = findViewById(R.id.auth_button);

        layHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myWebLink = new Intent(Intent.ACTION_VIEW);
                String xUrl = Tools.localize(context.getString(R.string._SiteWhatIsPFP));
                myWebLink.setData(Uri.parse(xUrl));
                context.startActivity(myWebLink);
            }
        });
        // The activity is flagged as logging in from the dialog before doLogin and onLoginClick
        // run, and the dialog closes only after both calls.
        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("PfpLoginFromShare");
                ActivityScoreboard activity = ((ActivityScoreboard) context);
                activity.setIsLoggingFromDialog(true);
                ((CustomPhoneAuthButton) v).doLogin();
                activity.onLoginClick();
                dismiss();
            }
        });
        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityScoreboard activityScoreboard = ((ActivityScoreboard) context);
                FlurryAgent.logEvent("Share for sports without playfairplay");
                final ShareHelper shareHelper = new ShareHelper(activityScoreboard, scoreboard.resultStringShort(),
                        scoreboard.resultStringLong(), activityScoreboard.getString(R.string._Site), activityScoreboard.getString(R.string._Url_Image));
                shareHelper.share();
                // The interstitial is shown only on the free version, after the share has been
                // started.
                if (activityScoreboard.isFree()) {
                    activityScoreboard.adsManager.adsInterstitialShow();
                }
                dismiss();
            }
        });
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }
}
