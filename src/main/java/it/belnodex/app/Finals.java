/*
 * Holds shared constants and enums for the app. isPFPReady checks whether the current sport's slug
 * appears in PFP_READY_Sports; for example, "basket" gives true and any other slug gives false.
 */
package it.belnodex.app;

import android.content.Context;

import it.belnodex.models.ElementChronometer;

import java.util.Arrays;

public class Finals {
    public final static int NOTIFICATION_CODE = 33;

    public static boolean isPFPReady(Context context, int currentSportNum) {
        return Arrays.asList(PFP_READY_Sports).contains(PreferencesManager.getSportSlug(currentSportNum));
    }

    /**
     * Adding a slug to this array makes isPFPReady return true for that sport.
     */
    public static String[] PFP_READY_Sports = {
        "basket"
    };

    public enum PublishingStatus {
        NO_PUBLISHING,
        NO_PUBLISHING_BUT_USER_TO_SEND,
        PUBLISHING_SOMETHING_TO_SEND,
        PUBLISHING_OK,
        NO_PUBLISHING_AND_SOMETHING_OLD_TO_SEND,
    }

    public enum LoginStatus {
        FIRST_TIME,
        PHONE_LOGIN,
        COMPLETED,
    }
    public enum INTENTS {
        ACTIVITY_CAMERA,
        ACTIVITY_GALLERY,
        ACTIVITY_CROP,
        PERMISSION_CAMERA,
        PERMISSION_CONTACTS,
        SIGNIN_REQUESTED,
    }
    public enum Sports {
        BASKET, VOLLEY, PINGPONG, FUTSAL, WATERPOLO, HANDBALL, TENNIS
    }

    /**
     * DialogEditProfile uses this value to choose the scaling limits, the file-name prefix and
     * which URL an upload sets.
     */
    public enum ImageRequested { AVATAR, COVER }

    public interface OnChronometerInterface {
        void onChronoManualChange(ElementChronometer chronometer, long newValue, long oldValue);
    }
}
