/*
 * Stand-in for Firebase Storage (com.google.firebase.storage.FirebaseStorage): a small working
 * replacement that keeps uploaded files on this machine, under the app's files dir in "storage/",
 * and gives their file:// URL as the download URL.
 */
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {

  private final File root;

  private FirebaseStorage(File root) {
    this.root = root;
  }

  /**
   * The bucket of the current application.
   */
  public static FirebaseStorage getInstance() {
    return new FirebaseStorage(
        new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "storage"));
  }

  /**
   * The root of the bucket.
   */
  public StorageReference getReference() {
    return new StorageReference(root, "");
  }
}
