package it.belnodex.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the repeating sync alarm that PFPSync arms and starts ServicePFP, whose start runs a
 * new push of the queued data.
 */
public class BroadcastReceiverPFPSyncStart extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, ServicePFP.class));
    }
}
