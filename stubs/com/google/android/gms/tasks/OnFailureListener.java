/*
 * Stand-in for Google Play services' task listener (com.google.android.gms.tasks.OnFailureListener),
 * used by the Firebase Storage stand-in.
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {
  void onFailure(Exception e);
}
