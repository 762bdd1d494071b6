package it.belnodex.lib;

/**
 * Callback for one asynchronous step: whether it succeeded, an optional value and an optional
 * message.
 */
public interface ResultInterface {
  void onResult(boolean success, Object value, String message);
}
