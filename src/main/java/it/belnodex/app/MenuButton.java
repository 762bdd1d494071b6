package it.belnodex.app;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

/**
 * The scoreboard's on-screen menu button: a tap (or onClick(null), as the Menu key does on old
 * versions) opens the activity's options menu.
 */
public class MenuButton implements View.OnClickListener {

    private final ActivityScoreboard activity;

    public MenuButton(ImageView imageView, ActivityScoreboard activity) {
        this.activity = activity;
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // AppCompat drops the framework panel that openOptionsMenu() asks for; its action bar's
        // toolbar shows the menu.
        ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).showOverflowMenu();
    }
}
