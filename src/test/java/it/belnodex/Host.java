package it.belnodex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import it.belnodex.app.ServicePFP;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of a start: Robolectric hands the activity a real ServicePFP when it binds,
 * then the activity is created, started, resumed and shown.
 */
public final class Host {
    private Host() {
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> activity, Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ServicePFP service = Robolectric.setupService(ServicePFP.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ServicePFP.class), service.onBind(null));
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup().visible();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
