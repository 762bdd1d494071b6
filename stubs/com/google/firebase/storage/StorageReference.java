/*
 * Stand-in for Firebase Storage's reference (com.google.firebase.storage.StorageReference): a path
 * in the local bucket of the FirebaseStorage stand-in.
 */
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {

  private final File root;
  private final String path;

  StorageReference(File root, String path) {
    this.root = root;
    this.path = path;
  }

  /**
   * The reference at the given path below this one; extra slashes are dropped.
   */
  public StorageReference child(String pathString) {
    StringBuilder joined = new StringBuilder(path);
    for (String segment : pathString.split("/")) {
      if (!segment.isEmpty()) {
        if (joined.length() > 0) {
          joined.append('/');
        }
        joined.append(segment);
      }
    }
    return new StorageReference(root, joined.toString());
  }

  /**
   * Starts storing the bytes at this path; the returned task reports on the main thread.
   */
  public UploadTask putBytes(byte[] bytes) {
    return new UploadTask(new File(root, path), bytes);
  }
}
