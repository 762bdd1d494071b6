/*
 * Builds and drives a navigation drawer whose header, action rows and status strip reflect login
 * state, publishing state and the current sport. onCreateView inflates the layout, caches every
 * row and routes all taps to onClick, which either handles links, rating and help itself or
 * forwards to the InterfaceNavigationDrawer set by the host. The host must call
 * setInterfaceListener and then setUp after the view exists. After that, setLoggedIn,
 * setLoggedOut, onUpdateWebId and onUpdatePublishingBar change the shared flags and views, and
 * updateUI recomputes row visibility from those flags.
 */
package it.belnodex.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.flurry.android.FlurryAgent;

import it.belnodex.lib.ActivityWithService;
import it.belnodex.lib.CustomPhoneAuthButton;
import it.belnodex.lib.FragmentDrawerBasic;
import it.belnodex.lib.LayoutTypeface;
import it.belnodex.models.PersonPFP;
import it.belnodex.puntibasket.R;

/**
 * Acts both as the click handler for every drawer row and as a PFPSync callback target, so sync
 * results update the status strip and web row directly.
 */
public class FragmentDrawer extends FragmentDrawerBasic implements View.OnClickListener, PFPSync.InterfacePFPSync{

    /**
     * Taken from the inflated view in onCreateView; setUp, updateUI and the click handlers read
     * it, so they must not run before the view is created.
     */
    private Context context;

    private View authButton;
    private View textViewSignInButton;
    private TextView textViewUser;
    private TextView textViewEmail;
    private TextView textViewMessage;
    private View linearLayoutNewGame;
    private View linearLayoutStopPublishing;
    private View linearLayoutExit;
    private View linearLayoutWeb;
    private View linearLayoutUser;
    private View linearLayoutShare;
    private View linearLayoutPFP;
    private View linearLayoutSettings;
    private View linearLayoutChangeSport;
    private View linearLayoutRateIt;
    private View linearLayoutWhatsPFP;
    private View linearLayoutOtherSports;
    private View linearLayoutHelp;
    private View linearLayoutMls;
    private ImageView imageViewLogin;
    private ImageView imageViewLoginCover;
    private ImageView imageViewLogout;
    private TextView textViewSport;
    /**
     * Passed to Finals.isPFPReady and PreferencesManager.getSportName; set only through setUp, so
     * it stays 0 until then.
     */
    private int currentSportNum;
    /**
     * An empty or null value hides the web row in updateUI; otherwise it is appended to the site
     * URL when that row is tapped.
     */
    private String webID;

    /**
     * Must be set through setInterfaceListener before setUp or any forwarded click, since both
     * call it without a null check.
     */
    private InterfaceNavigationDrawer listener;
    /**
     * These three flags are read only by updateUI to decide which rows show.
     */
    private boolean loggedIn;
    private boolean isPublishing;
    private boolean isFree;
    private Menu menu;
    private ScrollView convertView;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        convertView = (ScrollView) inflater.inflate(R.layout.fragment_drawer, container, false);
        context = convertView.getContext();
        authButton = convertView.findViewById(R.id.auth_button);
        textViewSignInButton = convertView.findViewById(R.id.textViewSignInButton);
        linearLayoutUser = convertView.findViewById(R.id.layoutUser);
        linearLayoutNewGame = convertView.findViewById(R.id.linearLayoutNewGame);
        linearLayoutWeb = convertView.findViewById(R.id.linearLayoutWeb);
        linearLayoutStopPublishing = convertView.findViewById(R.id.linearLayoutStopPublishing);
        linearLayoutShare = convertView.findViewById(R.id.linearLayoutShare);
        linearLayoutPFP = convertView.findViewById(R.id.linearLayoutPFP);
        linearLayoutSettings = convertView.findViewById(R.id.linearLayoutSettings);
        linearLayoutChangeSport = convertView.findViewById(R.id.linearLayoutChangeSport);
        linearLayoutRateIt = convertView.findViewById(R.id.linearLayoutRateIt);
        linearLayoutWhatsPFP = convertView.findViewById(R.id.linearLayoutWhatsPFP);
        linearLayoutOtherSports = convertView.findViewById(R.id.linearLayoutOtherSports);
        linearLayoutMls = convertView.findViewById(R.id.linearLayoutMls);
        linearLayoutHelp = convertView.findViewById(R.id.linearLayoutHelp);
        linearLayoutExit = convertView.findViewById(R.id.linearLayoutExit);
        imageViewLogin = (ImageView) convertView.findViewById(R.id.imageViewLogin);
        imageViewLoginCover = (ImageView) convertView.findViewById(R.id.imageViewLoginCover);
        imageViewLogout = (ImageView) convertView.findViewById(R.id.imageViewLogout);
        textViewUser = (TextView) convertView.findViewById(R.id.textViewUser);
        textViewEmail = (TextView) convertView.findViewById(R.id.textViewEmail);
        textViewMessage = (TextView) convertView.findViewById(R.id.textViewMessage);
        textViewSport = (TextView) convertView.findViewById(R.id.textViewTitle);

        // Every listed row shares this one listener, and onClick tells them apart by comparing
        // view ids.
        authButton.setOnClickListener(this);
        imageViewLogout.setOnClickListener(this);

        linearLayoutUser.setOnClickListener(this);
        linearLayoutNewGame.setOnClickListener(this);
        linearLayoutWeb.setOnClickListener(this);

        linearLayoutStopPublishing.setOnClickListener(this);
        linearLayoutShare.setOnClickListener(this);
        linearLayoutPFP.setOnClickListener(this);
        linearLayoutSettings.setOnClickListener(this);
        linearLayoutChangeSport.setOnClickListener(this);
        linearLayoutRateIt.setOnClickListener(this);
        linearLayoutWhatsPFP.setOnClickListener(this);
        linearLayoutOtherSports.setOnClickListener(this);
        linearLayoutMls.setOnClickListener(this);
        linearLayoutHelp.setOnClickListener(this);
        linearLayoutExit.setOnClickListener(this);


        // Runs after all lookups, so every text view in the inflated tree gets the light and bold
        // faces.
        LayoutTypeface.adjustViewGroupTypeface(convertView, "Roboto-Light.ttf", "Roboto-Bold.ttf");

        return convertView;
    }

    /**
     * Clears both header images but leaves the previous name and email text; updateUI then hides
     * the user header anyway.
     */
    public void setLoggedOut() {
        loggedIn = false;
        imageViewLogin.setImageDrawable(null);
        imageViewLoginCover.setImageDrawable(null);
        updateUI();
    }

    /**
     * The hosting activity must be an ActivityWithService, or the cast throws. If the activity is
     * detached, its service is null or the account is null, loggedIn still becomes true and
     * updateUI still runs, so the rows switch to the logged-in layout without new header content.
     */
    public void setLoggedIn(final PersonPFP currentAccount) {
        final ServicePFP service;
        loggedIn = true;
        final BitmapImageViewTarget target;

        if (getActivity() != null) {
            ActivityWithService activity = (ActivityWithService) getActivity();
            if (activity.service != null) {
                service = activity.service;
                if (currentAccount != null) {
                    textViewEmail.setText(currentAccount.getEmail());
                    textViewUser.setText(currentAccount.getName());
                    if (currentAccount.hasAvatar_url()) {
                        // A custom target lets Glide hand over the decoded bitmap, which is then
                        // wrapped in a circular drawable instead of being shown square.
                        target = new BitmapImageViewTarget(imageViewLogin) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imageViewLogin.setImageDrawable(circularBitmapDrawable);
                            }
                        };
                        // The load is bound to the service context rather than the fragment.
                        Glide.with(service)
                                .load(currentAccount.getAvatar_url())
                                .asBitmap()
                                .centerCrop()
                                .into(target);
                    }
                    if(currentAccount.hasCover()) {
                        // The cover is resized to 315 by 176 pixels and center-cropped, with the
                        // logo shown until it loads.
                        Glide.with(service)
                                .load(currentAccount.getCover_url())
                                .override(315, 176)
                                .centerCrop()
                                .placeholder(R.drawable.logopfp)
                                .crossFade()
                                .into(imageViewLoginCover);
                        // A black background sits behind a cover image; with no cover the header
                        // falls back to plain green.
                        linearLayoutUser.setBackgroundColor(getResources().getColor(R.color.black));
                    } else {
                        linearLayoutUser.setBackgroundColor(getResources().getColor(R.color.green));
                    }
                }
            }
        }
        updateUI();
    }

    /**
     * Stores the flags first because updateUI, called at the end, reads them. The sport title
     * needs context, so this must follow onCreateView; a name such as "abc" is shown as "ABC".
     */
    public void setUp(DrawerLayout drawerLayout, int currentSportNum, boolean isFree, boolean isPublishing, String webID) {
        this.currentSportNum = currentSportNum;
        this.isFree = isFree;
        this.isPublishing = isPublishing;
        this.webID = webID;
        super.setUp(drawerLayout);
        listener.onCreateOptMenu(menu);
        textViewSport.setText(PreferencesManager.getSportName(context, currentSportNum).toUpperCase());
        updateUI();
    }

    @Override
    public void onClick(View v) {
        // Login first needs the accounts permission; without it only the system request is made
        // and nothing here retries the login once it is granted.
        if (v.getId() == authButton.getId()) {
            FlurryAgent.logEvent("PfpLogin");
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                // 3333 is the request code the host activity receives in its permission result
                // callback.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.GET_ACCOUNTS}, 3333);
               } else {
                ((CustomPhoneAuthButton) v).doLogin();
                listener.onLoginClick();
            }
        } else if (v.getId() == imageViewLogout.getId()) {
            listener.onLogoutClick();
        } else if (v.getId() == linearLayoutNewGame.getId()) {
            listener.onNewGame();
        } else if (v.getId() == linearLayoutStopPublishing.getId()) {
            listener.onStopPublishing();
        } else if (v.getId() == linearLayoutShare.getId()) {
            listener.onNoLoggedShare();
        } else if (v.getId() == linearLayoutWeb.getId()) {
            String site = getString(R.string._Site);
            String sitePageDetail = getString(R.string._SitePageDetail);
            // The page URL is plain concatenation: site "S", detail "D/" and webID "42" give
            // "SD/42".
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(site + sitePageDetail + webID));
            context.startActivity(intent);
        } else if (v.getId() == linearLayoutPFP.getId()) {
            listener.onLoggedShare();
        } else if (v.getId() == linearLayoutSettings.getId()) {
            listener.onSettings();
        } else if (v.getId() == linearLayoutChangeSport.getId()) {
            listener.onChangeSport();
        } else if (v.getId() == linearLayoutRateIt.getId()) {
            // Picks a store link by a string resource flag, matched case-insensitively, so "Yes"
            // and "yes" both select the alternative store scheme.
            FlurryAgent.logEvent("Rate");
            Uri uri;
            Intent intent;
            String packageName = context.getApplicationInfo().packageName;
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            if (context.getString(R.string.__VerForSamsungMarket).equalsIgnoreCase("Yes")) {
                uri = Uri.parse("samsungapps://ProductDetail/" + packageName);
            } else {
                uri = Uri.parse("market://details?id=" + packageName);
            }
            intent = new Intent(Intent.ACTION_VIEW).setData(uri);
            if (intent.resolveActivity(packageManager) != null) {
                // packageName is reused here to hold the final URL string.
                packageName = uri.toString();
            } else {
                packageName = "https://play.google.com/store/apps/details?id=" + packageName;
            }
            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(packageName));
            context.startActivity(intent);
        } else if (v.getId() == linearLayoutWhatsPFP.getId()) {
            String url = getString(R.string._SiteWhatIsPFP);
            Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
            context.startActivity(i);
        } else if (v.getId() == linearLayoutMls.getId()) {
            Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string._MlsUrl)));
            context.startActivity(i);
        } else if (v.getId() == linearLayoutOtherSports.getId()) {
            String url = getString(R.string._ListAppSport);
            Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
            context.startActivity(i);
        } else if (v.getId() == linearLayoutHelp.getId()) {
            FlurryAgent.logEvent("Help");
            new DialogHelp(context).show();
        } else if (v.getId() == linearLayoutExit.getId()) {
            listener.onExit();
        }
        // Runs after every branch, including the permission request path and taps that match no
        // row.
        closeDrawer();
    }

    /**
     * Replaces any earlier listener; only one host receives the forwarded events.
     */
    public void setInterfaceListener(InterfaceNavigationDrawer listener) {
        this.listener = listener;
    }

    /**
     * Unlike setUp, the given name is shown as is, without upper-casing.
     */
    public void setSport(String currentSportName) {
        textViewSport.setText(currentSportName);
    }

    //******************************** Updates *********************************************** */

    @Override
    public void onUpdatePublishingBar(final Finals.PublishingStatus publishingStatus, final int recordCount) {
        // The callback may arrive off the main thread, so the view changes are posted to the UI
        // thread. A detached fragment has no activity, and the update is skipped.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (publishingStatus) {
                        case NO_PUBLISHING:
                            textViewMessage.setVisibility(View.GONE);
                            break;
                        case NO_PUBLISHING_BUT_USER_TO_SEND:
                            textViewMessage.setVisibility(View.VISIBLE);
                            textViewMessage.setText(context.getString(R.string.NotificationTextNotLogged));
                            textViewMessage.setBackgroundColor(getResources().getColor(R.color.red_background));
                            break;
                        case NO_PUBLISHING_AND_SOMETHING_OLD_TO_SEND:
                            textViewMessage.setVisibility(View.VISIBLE);
                            // The record count is prefixed to the message, so a count of 3 shows
                            // as "3 " followed by the resource text.
                            textViewMessage.setText(recordCount + " " + context.getString(R.string.NotificationTextOld));
                            textViewMessage.setBackgroundColor(getResources().getColor(R.color.yellow_background));
                            break;
                        case PUBLISHING_SOMETHING_TO_SEND:
                            textViewMessage.setVisibility(View.VISIBLE);
                            textViewMessage.setText(recordCount + " " + context.getString(R.string.NotificationTextYet));
                            textViewMessage.setBackgroundColor(getResources().getColor(R.color.yellow_background));
                            break;
                        case PUBLISHING_OK:
                            textViewMessage.setVisibility(View.VISIBLE);
                            textViewMessage.setText(context.getString(R.string.NotificationTextOK));
                            textViewMessage.setBackgroundColor(getResources().getColor(R.color.green_background));
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onUpdateWebId(String webID) {
        // Stored before the activity check so a later updateUI or web-row tap sees it even when
        // this refresh is skipped.
        this.webID = webID;
        // As in onUpdatePublishingBar, a detached fragment drops the UI update; webID stays set.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUI();
                }
            });
        }
    }

    /**
     * Recomputes visibility from isPFPReady, loggedIn, isFree, isPublishing and webID. For
     * example, when ready, logged out, free, not publishing and with an empty webID, the sign-in
     * button, sign-in text, share row and new-game row show, while the PFP, user, change-sport,
     * stop-publishing and web rows are hidden.
     */
    public void updateUI() {
        if(Finals.isPFPReady(context, currentSportNum)) {
            if (loggedIn) {
                authButton.setVisibility(View.GONE);
                textViewSignInButton.setVisibility(View.GONE);
                linearLayoutShare.setVisibility(View.GONE);
                linearLayoutPFP.setVisibility(View.VISIBLE);
                linearLayoutUser.setVisibility(View.VISIBLE);
            } else {
                authButton.setVisibility(View.VISIBLE);
                textViewSignInButton.setVisibility(View.VISIBLE);
                linearLayoutShare.setVisibility(View.VISIBLE);
                linearLayoutPFP.setVisibility(View.GONE);
                linearLayoutUser.setVisibility(View.GONE);
            }
        } else {
            authButton.setVisibility(View.GONE);
            textViewSignInButton.setVisibility(View.GONE);
            linearLayoutShare.setVisibility(View.VISIBLE);
            linearLayoutPFP.setVisibility(View.GONE);
            linearLayoutUser.setVisibility(View.GONE);
        }
        // Each branch only hides a row and neither makes its row visible again.
        if (isFree) {
            linearLayoutChangeSport.setVisibility(View.GONE);
        } else {
            linearLayoutOtherSports.setVisibility(View.GONE);
        }
        if (isPublishing) {
            linearLayoutNewGame.setVisibility(View.GONE);
            linearLayoutStopPublishing.setVisibility(View.VISIBLE);
        } else {
            linearLayoutNewGame.setVisibility(View.VISIBLE);
            linearLayoutStopPublishing.setVisibility(View.GONE);
            linearLayoutWeb.setVisibility(View.GONE);
        }
        // This check runs last, so the web row's final state depends only on webID.
        if (webID == null || webID.isEmpty()) {
            linearLayoutWeb.setVisibility(View.GONE);
        } else {
            linearLayoutWeb.setVisibility(View.VISIBLE);
        }
    }

    public String getWebID() {
        return webID;
    }

    /**
     * Only stores the value; call updateUI afterwards to show or hide the web row, as
     * onUpdateWebId does.
     */
    public void setWebID(String webID) {
        this.webID = webID;
    }

    /**
     * Implemented by the host to receive drawer actions; onCreateOptMenu is the only method called
     * outside a click, from setUp.
     */
    public interface InterfaceNavigationDrawer {
        void onLoggedShare();
        void onNoLoggedShare();
        void onCreateOptMenu(Menu menu);
        void onLoginClick();
        void onLogoutClick();
        void onNewGame();
        void onStopPublishing();
        void onChangeSport();
        void onSettings();
        void onExit();
    }
}
