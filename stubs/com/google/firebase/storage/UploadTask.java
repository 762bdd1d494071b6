/*
 * Stand-in for Firebase Storage's upload task (com.google.firebase.storage.UploadTask): the bytes
 * are written to the target file in a later turn of the main thread, after the caller has added
 * its listeners; then the progress listeners (all bytes sent) and the success listeners, or the
 * failure listeners when the file cannot be written, are called on the main thread. A listener
 * added after the end is called at once with the outcome.
 */
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UploadTask {

  private final List<OnSuccessListener<? super TaskSnapshot>> successListeners =
      new ArrayList<OnSuccessListener<? super TaskSnapshot>>();
  private final List<OnFailureListener> failureListeners = new ArrayList<OnFailureListener>();
  private final List<OnProgressListener<? super TaskSnapshot>> progressListeners =
      new ArrayList<OnProgressListener<? super TaskSnapshot>>();
  private boolean complete;
  private TaskSnapshot snapshot;
  private Exception exception;

  UploadTask(final File file, final byte[] bytes) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        upload(file, bytes);
      }
    });
  }

  private void upload(File file, byte[] bytes) {
    try {
      File parent = file.getParentFile();
      if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
        throw new IOException("Cannot create " + parent);
      }
      FileOutputStream out = new FileOutputStream(file);
      try {
        out.write(bytes);
      } finally {
        out.close();
      }
      snapshot = new TaskSnapshot(Uri.fromFile(file), bytes.length);
    } catch (IOException e) {
      exception = e;
    }
    complete = true;
    if (snapshot != null) {
      for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) {
        listener.onProgress(snapshot);
      }
      for (OnSuccessListener<? super TaskSnapshot> listener : successListeners) {
        listener.onSuccess(snapshot);
      }
    } else {
      for (OnFailureListener listener : failureListeners) {
        listener.onFailure(exception);
      }
    }
  }

  public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
    if (!complete) {
      successListeners.add(listener);
    } else if (snapshot != null) {
      listener.onSuccess(snapshot);
    }
    return this;
  }

  public UploadTask addOnFailureListener(OnFailureListener listener) {
    if (!complete) {
      failureListeners.add(listener);
    } else if (exception != null) {
      listener.onFailure(exception);
    }
    return this;
  }

  public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
    if (!complete) {
      progressListeners.add(listener);
    } else if (snapshot != null) {
      listener.onProgress(snapshot);
    }
    return this;
  }

  /**
   * State of a finished upload.
   */
  public class TaskSnapshot {
    private final Uri downloadUrl;
    private final long bytesTransferred;

    TaskSnapshot(Uri downloadUrl, long bytesTransferred) {
      this.downloadUrl = downloadUrl;
      this.bytesTransferred = bytesTransferred;
    }

    /**
     * The file:// URL of the stored file.
     */
    public Uri getDownloadUrl() {
      return downloadUrl;
    }

    public long getBytesTransferred() {
      return bytesTransferred;
    }
  }
}
