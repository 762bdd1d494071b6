package it.belnodex.lib;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Service that activities bind to in-process (ActivityWithService): the binder hands back the
 * service itself.
 */
public class ServiceWithActivity extends Service {

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public ServiceWithActivity getService() {
            return ServiceWithActivity.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
