/*
 * Builds clients for the Playfairplay backend and sends users, games, score updates and live
 * comments to it, plus helpers that count Google accounts and check Google Play services. Each
 * instance method reads fields from a JSONObject, fills a request model, gets a client for the
 * given email through getPlayfairplayHandler and runs the call synchronously. The outcome is not
 * returned as an exception but recorded in responseStatusCode, so callers read
 * getResponseStatusCode after the call. The static transport and JSON factory are shared by every
 * client built here.
 */
package it.belnodex.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.appspot.playfairplay2015.playfairplay.Playfairplay;
import com.appspot.playfairplay2015.playfairplay.model.PFPCommentLiveApi;
import com.appspot.playfairplay2015.playfairplay.model.PFPGamePostApi;
import com.appspot.playfairplay2015.playfairplay.model.PFPGameUpdateScoreApi;
import com.appspot.playfairplay2015.playfairplay.model.PFPRisposta;
import com.appspot.playfairplay2015.playfairplay.model.PFPUserApi;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.DateTime;
import com.google.gson.Gson;

import it.belnodex.puntibasket.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {


    /**
     * Shared by every client that getApiServiceHandle builds.
     */
    public static final JsonFactory JSON_FACTORY = new AndroidJsonFactory();
    public static final HttpTransport HTTP_TRANSPORT = AndroidHttp.newCompatibleTransport();
    /**
     * Holds 200 after a call that completed and 400 after one that threw IOException; it keeps its
     * last value until the next call finishes.
     */
    private int responseStatusCode;


    /**
     * Wraps the credential in a Playfairplay client whose root URL comes from the root_url string
     * resource; the credential's own context is used to read it.
     */
    public static Playfairplay getApiServiceHandle(@Nullable GoogleAccountCredential credential) {
        // Use a builder to help formulate the API request.
        Playfairplay.Builder playfairplay = new Playfairplay.Builder(HTTP_TRANSPORT, JSON_FACTORY, credential);
        playfairplay.setRootUrl(credential.getContext().getString(R.string.root_url));
        return playfairplay.build();
    }

    /**
     * Returns how many accounts of type "com.google" the device holds, or 0 when the manager
     * returns null or an empty array.
     */
    public static int countGoogleAccounts(Context context) {
        int googleAccounts = 0;
        AccountManager am = AccountManager.get(context);
        Account[] accounts = am.getAccountsByType("com.google");
        if (accounts != null && accounts.length >= 1)
            googleAccounts = accounts.length;
        return googleAccounts;
    }

    /**
     * Returns false only when the Play services status is a user-recoverable error, after showing
     * the matching dialog; success and non-recoverable codes both return true.
     */
    public static boolean checkGooglePlayServicesAvailable(final Activity activity) {
        boolean output = true;
        final int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (GooglePlayServicesUtil.isUserRecoverableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(activity, connectionStatusCode);
            output = false;
        }
        return output;
    }

    /**
     * Posts to the UI thread, so it may be called from a background thread; the dialog uses
     * request code 0.
     */
    public static void showGooglePlayServicesAvailabilityErrorDialog(final Activity activity, final int connectionStatusCode) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(connectionStatusCode, activity, 0);
                dialog.show();
            }
        });
    }


    /**
     * Sends a new user built from the whole JSON object via Gson, with name and created_source
     * also passed as separate arguments; the email selects the signing account.
     */
    public void userPost(Context context, JSONObject element)
    {
        String email = "";
        String name = "";
        String created_source = "";
        // If any of the three keys is missing, the rest stay empty strings and the post is still
        // attempted.
        try {
            email = element.getString("email");
            name = element.getString("name");
            created_source = element.getString("created_source");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Initialize service handler
        Playfairplay service = getPlayfairplayHandler(context,email);
        PFPRisposta result;

        // Post new User
        try {
            Playfairplay.User.Post command =
                    service.user().post(name, created_source,new Gson().fromJson(element.toString(),PFPUserApi.class));
            // Blocks until the server replies; the reply itself is not used, only the status code
            // is set.
            result = command.execute();
            this.setResponseStatusCode(200);
            Log.d("API","OK");
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("API",e.toString());
            this.setResponseStatusCode(400);
        }
    }


    /**
     * Posts a new game and returns the server's message text, or null when the call failed.
     */
    public String gamesPost(Context context, JSONObject element, String email)
    {
        String uid = "";
        try {
            uid = element.getString("uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Initialize service handler
        Playfairplay service = getPlayfairplayHandler(context,email);
        PFPRisposta result = null;

        // Post new game
        try {
            // Gson maps the JSON keys onto the model; the update time is then set separately from
            // the millisecond value in temp_gameupdated_at.
            PFPGamePostApi p = new Gson().fromJson(element.toString(),PFPGamePostApi.class);
            try {
                // A missing temp_gameupdated_at only skips this field; the post still goes ahead.
                p.setGameupdatedAt(new DateTime(element.getLong("temp_gameupdated_at")));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Playfairplay.Game.Post command =
                    service.game().post(uid, p);
            result = command.execute();
            this.setResponseStatusCode(200);
        } catch (IOException e) {
            this.setResponseStatusCode(400);
        }
        return result!=null?result.getMessage():null;
    }


    /**
     * Sends a score update where each group of fields sits in its own try, so a missing key drops
     * only the rest of its group. For example, with score_a present and score_b absent, only score
     * A is set and the fouls, timeouts and later groups are still read.
     */
    public void gamesUpdateScore(Context context, JSONObject element, String email)
    {
        String uid = "";
        try {
            uid = element.getString("uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Initialize service handler
        Playfairplay service = getPlayfairplayHandler(context, email);
        PFPRisposta result;

        // Update game score
        try {
            PFPGameUpdateScoreApi p = new PFPGameUpdateScoreApi();
            try {
                p.setScoreA(element.getInt("score_a"));
                p.setScoreB(element.getInt("score_b"));
            } catch (JSONException e) {
            }
            try {
                p.setFoulsA(element.getInt("fouls_a"));
                p.setFoulsB(element.getInt("fouls_b"));
            } catch (JSONException e) {
            }
            try {
                p.setTimeoutA(element.getInt("timeout_a"));
                p.setTimeoutB(element.getInt("timeout_b"));
            } catch (JSONException e) {
            }
            try {
                p.setExclusionA1(element.getString("exclusion_a1"));
                p.setExclusionA2(element.getString("exclusion_a2"));
                p.setExclusionB1(element.getString("exclusion_b1"));
                p.setExclusionB2(element.getString("exclusion_b2"));
            } catch (JSONException e) {
            }
            try {
                p.setTimer(element.getString("timer"));
                // The period is read from the key "elementPeriod", not "period".
                p.setPeriod(element.getInt("elementPeriod"));
                p.setOvertime(element.getBoolean("overtime"));
                p.setShotTime(element.getString("shot_time"));
            } catch (JSONException e) {
            }
            try {
                p.setPossession(element.getString("possession"));
                p.setAdvantage(element.getString("advantage"));
            }catch (JSONException e) {
            }
            try {
                p.setTableScore(element.getString("TableScore"));
            }catch (JSONException e) {
            }

            try {
                // gameupdated_at is a millisecond epoch value wrapped in a DateTime.
                p.setGameupdatedAt(new DateTime(element.getLong("gameupdated_at")));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Playfairplay.Game.UpdateScore command =
                    service.game().updateScore(uid, p);
            result = command.execute();
            this.setResponseStatusCode(200);
        } catch (IOException e) {
            this.setResponseStatusCode(400);
        }
    }


    /**
     * Posts a live comment for the game uid; all comment fields share one try, so the first
     * missing key leaves that field and every later one unset while the post is still sent.
     */
    public void gamesAddCommentLive(Context context, JSONObject element, String email)
    {
        String uid = "";
        try {
            uid = element.getString("uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Initialize service handler
        Playfairplay service = getPlayfairplayHandler(context,email);
        PFPRisposta result;

        // Post new live comment
        try {
            PFPCommentLiveApi newComment = new PFPCommentLiveApi();
            try {
                newComment.setText(element.getString("text"));
                newComment.setUserTeam(element.getString("userTeam"));
                newComment.setCommentedAt(new DateTime(element.getLong("commented_at")));
                newComment.setTimer(element.getString("timer"));
                newComment.setPeriod(element.getInt("elementPeriod"));
                newComment.setOvertime(element.getBoolean("overtime"));
            } catch (JSONException e) {
            }
            Playfairplay.Commentlive.Post command =
                    service.commentlive().post(uid, newComment);
            result = command.execute();
            this.setResponseStatusCode(200);
        } catch (IOException e) {
            this.setResponseStatusCode(400);
        }
    }

    /**
     * Builds a fresh credential on every call; its audience is the ___audience string followed
     * directly by the gae_api_key string, and the given email is chosen as the signing account.
     */
    private Playfairplay getPlayfairplayHandler(Context context, String email) {
        GoogleAccountCredential credential =
                GoogleAccountCredential.usingAudience(context,
                        context.getString(R.string.___audience) + context.getString(R.string.gae_api_key));
        credential.setSelectedAccountName(email);
        // Initialize service handler
        return Api.getApiServiceHandle(credential);
    }

    public int getResponseStatusCode() {
        return responseStatusCode;
    }

    public void setResponseStatusCode(int responseStatusCode) {
        this.responseStatusCode = responseStatusCode;
    }
}
