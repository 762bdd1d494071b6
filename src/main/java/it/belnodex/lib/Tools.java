package it.belnodex.lib;

import java.util.Locale;

/**
 * Small static helpers shared by the screens.
 */
public class Tools {

  /**
   * Returns the page for the device language: the language code is added as the "lang" query
   * parameter, for example https://site/page?lang=it.
   */
  public static String localize(String url) {
    String separator = url.contains("?") ? "&" : "?";
    return url + separator + "lang=" + Locale.getDefault().getLanguage();
  }
}
