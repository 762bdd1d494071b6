package it.belnodex.lib;

import android.app.Activity;
import android.content.Intent;

import it.belnodex.puntibasket.R;

/**
 * Shares a result as plain text through the system chooser.
 */
public class ShareHelper {

  private final Activity activity;
  private final String subject;
  private final String text;
  private final String site;
  private final String imageUrl;

  public ShareHelper(Activity activity, String subject, String text, String site, String imageUrl) {
    this.activity = activity;
    this.subject = subject;
    this.text = text;
    this.site = site;
    this.imageUrl = imageUrl;
  }

  /**
   * The text is followed by the site and the image URL, one per line.
   */
  public void share() {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + site + "\n" + imageUrl);
    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.MenuShare)));
  }
}
