/*
 * Builds and drives the scoreboard screen's action-bar menu: the constructor adds every item, a
 * handler runs the action for a selected item id, and the visibility of the share and comment
 * items is set from the login state, the publishing state and the sport. The comment and share
 * items start hidden and only setLoggedIcons makes them visible, both at the end of the
 * constructor and on later calls. The service can arrive after construction through setService,
 * which then sets the action-bar subtitle that the constructor had to skip. The buzzer bells play
 * and stop a siren through the same Device that full screen uses.
 */
package it.belnodex.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;

import it.belnodex.lib.Device;
import it.belnodex.lib.ShareHelper;
import it.belnodex.models.Scoreboard;
import it.belnodex.puntibasket.R;

import java.util.Arrays;

public class MenuScoreboard {

    //Items del menù.
    private MenuItem itemAddComment;
    /**
     * Hidden when added; setLoggedIcons picks which of these three share items and the comment
     * item are visible.
     */
    private MenuItem itemShareNoLogged;
    private MenuItem itemShareLogged;
    private MenuItem itemShareClassic;

    /**
     * When true, neither the constructor nor setService sets the sport-name subtitle.
     */
    private final boolean isFreeVersion;

    //Itemsdel menù
    public static final int MENUITEM_Add_Comment = 3;
    /**
     * Ids passed to menu.add and matched in itemSelected; the three share ids (31, 32, 33) must
     * stay distinct from each other and from the rest.
     */
    public static final int MENUITEM_Share_no_logged = 31;
    public static final int MENUITEM_Share_logged = 32;
    public static final int MENUITEM_Share_classic = 33;
    public static final int MENUITEM_Help = 6;
    public static final int MENUITEM_Exit = 7;
    public static final int MENUITEM_Buzzer = 8;
    public static final int MENUITEM_FullScreen = 9;
    private Menu menu;
    /**
     * May be null after construction until setService is called; the add-comment branch of
     * itemSelected uses it without a null check.
     */
    private ServicePFP service;
    private Context context;
    private Device device;
    private Scoreboard scoreboard;

    //Costruttore
    public MenuScoreboard (Menu m, boolean isFreeVersion, AppCompatActivity activity, Scoreboard scoreboard, ServicePFP service, boolean isLogged, int idSport) {
        //Prendiamo il service dell' activity scoreboard
        this.scoreboard = scoreboard;
        this.service = service;
        this.menu = m;
        this.isFreeVersion = isFreeVersion;
        context = activity;
        // Shared by the bell touch listeners (siren) and the full-screen action.
        device = new Device(activity);

        //Aggiungiamo il sottotitolo alla action bar con il nome dello sport
        //Il service può essere null: in quel caso il sottotitolo viene impostato in setService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A null service only delays the subtitle, because setService sets it later; in the
            // free version no subtitle is set at all.
            if (service != null && !isFreeVersion)
                ((AppCompatActivity) context).getSupportActionBar().setSubtitle(service.preferences.getCurrentSportName());
        }

        //Aggiungiamo il menu'
        //Add comment a punteggio live
        itemAddComment = menu.add(Menu.NONE, MENUITEM_Add_Comment, 1, R.string.labelAddComment).setIcon(R.drawable.ic_assignment_grey_400_24dp);
        itemAddComment.setVisible(false);
        itemAddComment.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        //Share no logged
        itemShareNoLogged = menu.add(Menu.NONE, MENUITEM_Share_no_logged, 2, R.string.MenuShare).setIcon(R.drawable.ic_share_grey_400_24dp);
        itemShareNoLogged.setVisible(false);
        itemShareNoLogged.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        //Share logged
        itemShareLogged = menu.add(Menu.NONE, MENUITEM_Share_logged, 2, R.string.PFPShareButton).setIcon(R.drawable.ic_share_grey_400_24dp);
        itemShareLogged.setVisible(false);
        itemShareLogged.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        //Share classic
        itemShareClassic = menu.add(Menu.NONE, MENUITEM_Share_classic, 2, R.string.labelClassicShare).setIcon(R.drawable.ic_share_grey_400_24dp);
        itemShareClassic.setVisible(false);
        itemShareClassic.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        //Sirena da campo
        //Bell Icon
        MenuItem item = menu.add(Menu.NONE, MENUITEM_Buzzer, 4, R.string.MenuPlaySounds);
        // Below Honeycomb no action view or bells are attached, so the buzzer is a plain item, and
        // itemSelected has no case for its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            item.setActionView(R.layout.buzzer_actionbar); //mettiamo come action view il layout dei campanelli.
            ImageView bell1 = (ImageView) item.getActionView().findViewById(R.id.bell1);
            ImageView bell2 = (ImageView) item.getActionView().findViewById(R.id.bell2);
            // Pressing a bell turns its background green and starts siren 1; releasing it clears
            // the colour and stops the siren.
            bell1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView iv = (ImageView) v;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        iv.setBackgroundColor(context.getResources().getColor(R.color.green));
                        if (device != null) device.suonaSirena(1);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        iv.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                        device.fermaSirena();
                    }
                    // Returning true consumes ACTION_DOWN, which is what makes the view receive
                    // the matching ACTION_UP that stops the siren.
                    return true;
                }
            });
            // Same press-and-release behaviour as the first bell, but it starts siren 2.
            bell2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView iv = (ImageView) v;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        iv.setBackgroundColor(context.getResources().getColor(R.color.green));
                        if (device != null) device.suonaSirena(2);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        iv.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                        device.fermaSirena();
                    }
                    return true;
                }
            });
            //Show always
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        //Full Screen
        item = menu.add(Menu.NONE, MENUITEM_FullScreen, 7, R.string.FullScreenON).setIcon(R.drawable.ic_fullscreen_grey_400_24dp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        //Help button
        item = menu.add(Menu.NONE, MENUITEM_Help, 8, R.string.MenuHelp).setIcon(android.R.drawable.ic_menu_help);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        //Exit button
        item = menu.add(Menu.NONE, MENUITEM_Exit, 9, R.string.MenuUscita).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        // Runs last because it needs all four share and comment items; with no service, publishing
        // counts as false.
        setLoggedIcons(isLogged, service != null && service.isPublishing(), idSport);

    }

    //Item selected
    public boolean itemSelected(int id) {
        // Stays false for ids without a case, such as the buzzer, so the caller can handle them
        // itself.
        boolean result = false;
        // Requires the activity passed to the constructor to be an ActivityScoreboard, otherwise
        // this cast throws ClassCastException.
        final ActivityScoreboard activityScoreboard = (ActivityScoreboard) context;
        switch (id) {
            //Add comment to a live score
            case MENUITEM_Add_Comment:
                //Scegliamo la squadra a cui aggiungere il commento
                if (service.preferences.getPFP_CurrentTeamForComment().length() > 0) {
                    new DialogAddComment(activityScoreboard, service).show();
                } else {
                    // Asks which side the comment refers to: team A stores "1", the neutral button
                    // stores "X" and team B stores "2". The stored code then skips this question
                    // next time.
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.dialog_team_title)
                            .setMessage(R.string.dialog_team_message)
                            .setNegativeButton(scoreboard.getNameA(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    service.preferences.setPFP_CurrentTeamForComment("1");
                                    new DialogAddComment(activityScoreboard, service).show();

                                }
                            })
                            .setNeutralButton(R.string.dialog_team_neutral, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    service.preferences.setPFP_CurrentTeamForComment("X");
                                    new DialogAddComment(activityScoreboard, service).show();

                                }
                            })
                            .setPositiveButton(scoreboard.getNameB(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    service.preferences.setPFP_CurrentTeamForComment("2");
                                    new DialogAddComment(activityScoreboard, service).show();

                                }
                            })
                            .show();
                }

                result = true;
                break;
            //Per uscire
            case MENUITEM_Exit:
                activityScoreboard.onExit();
                result = true;
                break;

            //Not logged share
            case MENUITEM_Share_no_logged:
                activityScoreboard.onNoLoggedShare();
                result = true;
                break;

            //Logged share
            case MENUITEM_Share_logged:
                activityScoreboard.onLoggedShare();
                result = true;
                break;

            //Share classic
            case MENUITEM_Share_classic:
                FlurryAgent.logEvent("Share for sports without playfairplay");
                // Shares the scoreboard's short and long result strings together with the site and
                // image URL string resources.
                ShareHelper shareHelper = new ShareHelper(activityScoreboard, scoreboard.resultStringShort(), scoreboard.resultStringLong(), activityScoreboard.getString(R.string._Site), activityScoreboard.getString(R.string._Url_Image));
                shareHelper.share();
                result = true;
                break;

            //Full Screen
            case MENUITEM_FullScreen:
                // Delegates to Device, so this menu keeps no full-screen state of its own.
                device.setFullScreen();
                result = true;
                break;

            //Per visualizzare il dialog dell'help
            case MENUITEM_Help:
                FlurryAgent.logEvent("Help");
                new DialogHelp(context).show();
                result = true;
                break;

        }
        return result;
    }

    /**
     * The sport's enum name, lowercased, must appear in Finals.PFP_READY_Sports; for example, a
     * sport whose name lowercases to an entry of that list goes to the PFP branch. An idSport
     * outside the range of Finals.Sports.values() throws ArrayIndexOutOfBoundsException.
     */
    public void setLoggedIcons(boolean isLogged, boolean isPublishing, int idSport) { // (Visualizziamo o meno il tasto di logged share)
        //Controlliamo che lo sport ci permetta di fare lo share su PFP
        if (Arrays.asList(Finals.PFP_READY_Sports).contains(Finals.Sports.values()[idSport].toString().toLowerCase())) {
            //Quando sta inviando visualizziamo l'aggiunta del commento e lo share classico
            if (isPublishing) {
                // While publishing, both account-based share items are hidden and only the comment
                // item and classic share are offered.
                itemAddComment.setVisible(true);
                itemShareNoLogged.setVisible(false);
                itemShareLogged.setVisible(false);
                itemShareClassic.setVisible(true);
            } else {
                // Logged in but not publishing shows the logged share together with classic share;
                // logged out shows only the no-logged share.
                if (isLogged) {
                    itemShareNoLogged.setVisible(false);
                    itemShareLogged.setVisible(true);
                    itemShareClassic.setVisible(true);
                } else {
                    itemShareNoLogged.setVisible(true);
                    itemShareLogged.setVisible(false);
                    itemShareClassic.setVisible(false);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Moves classic share back into the overflow menu, undoing the bar placement
                    // that a call for a sport without PFP may have set.
                    itemShareClassic.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                }
            }
        } else {
            // Sports without PFP share only the classic way, shown on the bar.
            itemShareNoLogged.setVisible(false);
            itemShareLogged.setVisible(false);
            // Classic share is the only share offered here, so it is placed on the bar with its
            // text.
            itemShareClassic.setVisible(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                itemShareClassic.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            }
        }
    }

    /**
     * Does not call setLoggedIcons again; callers must refresh visibility themselves if the
     * publishing state changed.
     */
    public void setService(ServicePFP service) {
        this.service = service;
        //Impostiamo il sottotitolo che non è stato possibile impostare nel costruttore con il service null.
        if (!isFreeVersion) {
            ((AppCompatActivity) context).getSupportActionBar().setSubtitle(service.preferences.getCurrentSportName());
        }
    }
}
