package it.belnodex.app;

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
        activity.openOptionsMenu();
    }
}
