package it.belnodex.app;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import it.belnodex.puntibasket.R;

import org.json.JSONObject;

/**
 * Classe per la gestione del Push dei dati verso il Web di PFP attraverso le Interfacce REST.
 * Si occupa di sincronizzare i dati (tipo di sport, punteggio e singoli commenti).
 */
public class PFPSync {

    /**
     * Must be set with setInterfaceListener before the first sync. setNotification and the sport
     * push call it without a null check.
     */
    private InterfacePFPSync listener;
    /**
     * Set in pushPFPData and cleared only in onPostExecute, so this instance runs at most one push
     * task at a time.
     */
    private boolean asyncTaskIsActive = false;
    // A push asked for while a task runs is made when that task ends.
    private boolean pushRequested = false;
    private ServicePFP service;
    PreferencesManager preferences;
    public SqlManager sqlmanager;
    private Api api;

    AlarmManager alarmManager;
    PendingIntent pendingIntent;
    Intent intent;
    AsyncPushPFPdata asyncPushPFPdata;
    
    //Costruttore
    public PFPSync(ServicePFP service) {
        this.service = service;
        preferences = service.getPreferences();
        sqlmanager = service.sqlmanager;
        asyncTaskIsActive = false;
        api = new Api();

        //Definiamo l'alarmManager per inviare periodicamente i dati da sincronizzare al server
        intent = new Intent(service, BroadcastReceiverPFPSyncStart.class);
        // A PendingIntent is matched on its intent and request code. Every instance therefore gets
        // the same one, and the cancel in doInBackground also removes an alarm armed by an earlier
        // instance.
        pendingIntent = PendingIntent.getBroadcast(service, 234324243, intent, 0);
        alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Push Pfp Data
     * Task asincrono per inviare i dati.
     */
    public void pushPFPData() {
        if ( !asyncTaskIsActive ) {
            asyncTaskIsActive = true;
            asyncPushPFPdata = new AsyncPushPFPdata();
            if ( asyncPushPFPdata.getStatus() != SerialAsyncTask.Status.RUNNING )
                asyncPushPFPdata.execute();
        } else
            pushRequested = true;
    }

    /**
     * Esegue il push dei dati presenti nel DB per un tipo di riga specifico.
     * @param rowType tipo di riga (5 utente, 10 sport, 30 punteggio, 40 commento)
     * @param order "Oldest" per inviare prima il record più vecchio, altrimenti il più recente
     */
    private void pushPFPRows(int rowType, String order) {
        Boolean isSending = false;
        long idRecord = 0;
        // Each pass sends one row and deletes it only after HTTP 200. The loop stops when no row
        // of this type is found, when a send fails, or when no rows of this type remain. A failed
        // row stays in the DB for the next run.
        do {
            isSending = false;
            api.setResponseStatusCode(0); // a call that throws before Api sets a code must not reuse the last 200
            if ( order.equalsIgnoreCase("Oldest") )
                idRecord = sqlmanager.getOldestID(rowType);     //Prendo il record più vecchio
            else
                idRecord = sqlmanager.getNewerID(rowType);
            // A negative id means no row of this type was found.
            if ( idRecord >= 0 ) {
                //Leggo il record dal DB
                JSONObject jsonData = sqlmanager.readFromID(idRecord);
                //Richiesta POST creazione dell'utente
                if ( rowType == 5 )
                    api.userPost(service, jsonData);
                //Richiesta POST per la creazione/modifica di uno sport (Game Info e Live).
                if ( rowType == 10 && service != null && preferences != null ) {
                    /*
                     * La risposta è l'id partita su Web, che dobbiamo salvare
                     */
                    String webid = api.gamesPost(service, jsonData, preferences.getPFP_CurrentAccount().getEmail());
                    //La setto nelle SharedPreference
                    preferences.setPfp_WebKeyPartita(webid);
                    //Update UI
                    listener.onUpdateWebId(webid);
                }
                //Richiesta POST per la modifica del punteggio
                if ( rowType == 30 ) {
                    // Exceptions are only logged. Whether the row is deleted still depends on the
                    // status code checked below.
                    try {
                        api.gamesUpdateScore(service, jsonData, preferences.getPFP_CurrentAccount().getEmail());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //Richiesta POST per l'aggiunta di un commento live
                if ( rowType == 40 ) {
                    try {
                        api.gamesAddCommentLive(service, jsonData, preferences.getPFP_CurrentAccount().getEmail());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            //Controllo il risultato della richiesta REST
            if ( api.getResponseStatusCode() == 200 ) {
                isSending = true;
                sqlmanager.deleteFromID(idRecord);  //Cancelliamo il record inviato.
            }
            //Aggiorno la notifica
            asyncPushPFPdata.updateUI();
        } while ( !(idRecord < 0 | !isSending | !sqlmanager.thereIsSomething(rowType)) ); //Finché il record è stato inviato e ce ne sono altri
    }

    /**
     * Imposta la notifica in base a quello che deve fare (invia, non invia..)
     * @param status stile della notifica PublishingStatus
     */
    private void setNotification(Finals.PublishingStatus status) {
        // Notifications are built only through this method, which is reached via publishProgress
        // and onProgressUpdate.
        Notification.Builder mBuilder = new Notification.Builder(service);
        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        mBuilder.setContentTitle(service.getString(R.string.NotificationTitle));
        mBuilder.setContentIntent(service.contentIntent);
        switch (status) {
            case PUBLISHING_OK:
                service.getPulsanteMenu().setColorFilter(service.getResources().getColor(R.color.green));
                startNotification();
                mBuilder.setSmallIcon(R.drawable.logoicogreen);
                mBuilder.setContentText(service.getString(R.string.NotificationTextOK));
                service.setnotificationIsGreen(true);
                break;
            case PUBLISHING_SOMETHING_TO_SEND:
                service.getPulsanteMenu().setColorFilter(service.getResources().getColor(R.color.yellow));
                startNotification();
                mBuilder.setSmallIcon(R.drawable.logoicoyellow);
                mBuilder.setContentText(sqlmanager.getRecordCount() + " " + service.getString(R.string.NotificationTextYet));
                mBuilder.setOngoing(true);
                service.setnotificationIsGreen(false);
                break;
            case NO_PUBLISHING_AND_SOMETHING_OLD_TO_SEND:
                service.getPulsanteMenu().setColorFilter(service.getResources().getColor(R.color.yellow));
                startNotification();
                mBuilder.setSmallIcon(R.drawable.logoicoyellow);
                mBuilder.setContentText(sqlmanager.getRecordCount() + " " + service.getString(R.string.NotificationTextOld));
                mBuilder.setOngoing(true);
                service.setnotificationIsGreen(false);
                break;
            case NO_PUBLISHING_BUT_USER_TO_SEND:
                service.getPulsanteMenu().setColorFilter(service.getResources().getColor(R.color.red));
                startNotification();
                mBuilder.setSmallIcon(R.drawable.logoicored);
                mBuilder.setContentText(service.getString(R.string.NotificationTextNotLogged));
                mBuilder.setOngoing(true);
                service.setnotificationIsGreen(false);
                break;
            case NO_PUBLISHING:
                service.getPulsanteMenu().clearColorFilter();
                stopNotification();
                // With mBuilder null nothing is posted, and stopNotification has already removed
                // the notification.
                mBuilder = null;     //Non notifichiamo
                break;
        }
        // Runs for every status, including NO_PUBLISHING, so the publishing bar updates even when
        // the notification is removed.
        listener.onUpdatePublishingBar(status, sqlmanager.getRecordCount());

        //Aggiorniamo la notifica
        if ( mBuilder != null ) {
            service.notification = mBuilder.getNotification();
            // The id must match the one cancelled in stopNotification, or a stale notification
            // remains.
            service.notificationManager.notify(Finals.NOTIFICATION_CODE, service.notification);
        }
    }


    private void startNotification() {
        // Creates a placeholder only when none exists. setNotification replaces it with the built
        // notification.
        if ( service.notification == null )
            service.notification = new Notification();
    }

    private void stopNotification() {
        if ( service.notificationManager != null )
            service.notificationManager.cancel(Finals.NOTIFICATION_CODE);
    }

    //Task asincrono per l'aggiornamento dei dati
    private class AsyncPushPFPdata extends SerialAsyncTask<Void, Finals.PublishingStatus, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            updateUI();
            // While user rows are pending, only those are sent in this run. Sport, score and
            // comment rows wait for a later run.
            if (sqlmanager.thereIsSomething(5)) {
                //Push del tipo Utente
                pushPFPRows(5, "Oldest");
            } else {
                int passaPassa = 0;
                while (passaPassa < 2) { //invio due volte per inviare anche ciò che si è aggiunto nel frattempo
                    //Push del tipo Sport
                    pushPFPRows(10, "Oldest");
                    //Push del tipo Punteggio
                    if (!sqlmanager.thereIsSomething(10)) {
                        // Scores and comments are sent only once no sport rows remain, so they
                        // never go ahead of a pending sport row.
                        pushPFPRows(30, "Oldest");
                        //Push del tipo Commento
                        pushPFPRows(40, "Oldest");
                    }
                    passaPassa++;
                }
            }
            //PENDING INTENT oFF //Stoppiamo l'intent ogni volta che finiamo la sync
            alarmManager.cancel(pendingIntent);
            // The alarm is cancelled just above before being re-armed, so only one repeating alarm
            // exists. The first trigger is one interval from now. The interval is minutes × 60 ×
            // 1000 in int arithmetic: 15 minutes gives 900000 ms, and values above about 35791
            // minutes overflow.
            if (sqlmanager.thereIsSomething(0)) {
                //PENDING INTENT ON
                //Impostiamo l'intent x eseguire la Sync ogni tot minuti
                alarmManager.setInexactRepeating(
                        AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + service.getResources().getInteger(R.integer.MINUTES_IF_SOMETHING_TO_SEND) * 60 * 1000,
                        service.getResources().getInteger(R.integer.MINUTES_IF_SOMETHING_TO_SEND) * 60 * 1000,
                        pendingIntent
                );
            } else {
                //PENDING INTENT ON
                //Impostiamo l'intent
                alarmManager.setInexactRepeating(
                        AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + service.getResources().getInteger(R.integer.MINUTES_IF_NOTHING_TO_SEND) * 60 * 1000,
                        service.getResources().getInteger(R.integer.MINUTES_IF_NOTHING_TO_SEND) * 60 * 1000,
                        pendingIntent
                );
            }
            //Ci assicuriamo che l'ultima cosa che facciamo è l'update della UI di sync (notifica e barra del menù)
            updateUI();
            return null;
        }

        /**
         * Aggiornamento UI in base allo stato di sincronizzazione
         */
        public void updateUI() {
            // Status priority works as follows. Pending rows while publishing give a yellow
            // "sending" status. Not publishing with user rows pending gives red. Not publishing
            // with other rows pending gives yellow "old". With nothing pending the status is green
            // if publishing, and hidden otherwise.
            if (sqlmanager.thereIsSomething(0)) {
                if (service.isPublishing()) {
                    //Notifica Gialla - Sta inviando
                    publishProgress(Finals.PublishingStatus.PUBLISHING_SOMETHING_TO_SEND);
                } else {
                    if (sqlmanager.thereIsSomething(5)) {
                        //Notificazione Rossa - Utente da inviare
                        publishProgress(Finals.PublishingStatus.NO_PUBLISHING_BUT_USER_TO_SEND);
                    } else {
                        //Notificazione Gialla - Stanno avanzando dati locali
                        publishProgress(Finals.PublishingStatus.NO_PUBLISHING_AND_SOMETHING_OLD_TO_SEND);
                    }
                }
            } else {
                if (service.isPublishing()) {
                    //Notifica Verde - Tutto ok, ha inviato
                    publishProgress(Finals.PublishingStatus.PUBLISHING_OK);
                } else {
                    //Notifica Invisibile
                    publishProgress(Finals.PublishingStatus.NO_PUBLISHING);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Finals.PublishingStatus... status) {
            super.onProgressUpdate(status);
            //Settiamo la notifica
            setNotification(status[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Clearing the flag here lets the next pushPFPData call start a new task.
            asyncTaskIsActive = false;
            if (pushRequested) {
                pushRequested = false;
                pushPFPData();
            }
        }
    }

    //Imposta l'interfaccia di riferimento.
    public void setInterfaceListener(InterfacePFPSync listener) {
        this.listener = listener;
    }

    //Interfaccia per gli aggiornamenti della sincronizzazione
    public interface InterfacePFPSync {
        public void onUpdatePublishingBar(Finals.PublishingStatus status, int recordCount);

        public void onUpdateWebId(String webKey);
    }
}
