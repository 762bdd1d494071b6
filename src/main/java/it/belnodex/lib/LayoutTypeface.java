package it.belnodex.lib;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Applies the app's fonts from assets to every TextView (buttons and edit texts included) of a
 * view tree: the bold font where the text is styled bold, the light font elsewhere.
 */
public class LayoutTypeface {

  // Each font file is loaded from assets once.
  private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

  public static void adjustViewGroupTypeface(ViewGroup viewGroup, String lightFont, String boldFont) {
    Context context = viewGroup.getContext();
    for (int i = 0; i < viewGroup.getChildCount(); i++) {
      View child = viewGroup.getChildAt(i);
      if (child instanceof ViewGroup) {
        adjustViewGroupTypeface((ViewGroup) child, lightFont, boldFont);
      } else if (child instanceof TextView) {
        TextView textView = (TextView) child;
        Typeface current = textView.getTypeface();
        boolean bold = current != null && current.isBold();
        textView.setTypeface(getTypeface(context, bold ? boldFont : lightFont));
      }
    }
  }

  private static Typeface getTypeface(Context context, String font) {
    synchronized (cache) {
      Typeface typeface = cache.get(font);
      if (typeface == null) {
        typeface = Typeface.createFromAsset(context.getAssets(), font);
        cache.put(font, typeface);
      }
      return typeface;
    }
  }
}
