/*
 * Stand-in for the image cropper library (com.theartofdev.edmodo.cropper.CropImage): a small
 * working replacement. startPickImageActivity opens the system image picker
 * (ACTION_GET_CONTENT, image/*) with PICK_IMAGE_CHOOSER_REQUEST_CODE; activity(uri)...start(activity)
 * opens CropImageStandInActivity with CROP_IMAGE_ACTIVITY_REQUEST_CODE, which crops the image
 * centred to the asked aspect ratio and writes a JPEG to the output URI.
 */
package com.theartofdev.edmodo.cropper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

public class CropImage {

  public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 2001;
  public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 2003;

  static final String EXTRA_SOURCE_URI = "com.theartofdev.edmodo.cropper.SOURCE_URI";
  static final String EXTRA_OUTPUT_URI = "com.theartofdev.edmodo.cropper.OUTPUT_URI";
  static final String EXTRA_ASPECT_RATIO_X = "com.theartofdev.edmodo.cropper.ASPECT_RATIO_X";
  static final String EXTRA_ASPECT_RATIO_Y = "com.theartofdev.edmodo.cropper.ASPECT_RATIO_Y";

  public static void startPickImageActivity(Activity activity) {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("image/*");
    activity.startActivityForResult(intent, PICK_IMAGE_CHOOSER_REQUEST_CODE);
  }

  /**
   * The picked image's URI, or null when the picker returned none.
   */
  public static Uri getPickImageResultUri(Context context, Intent data) {
    return data != null ? data.getData() : null;
  }

  /**
   * True when the URI is a content URI and the app lacks the permission to read external storage.
   */
  public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
    return Build.VERSION.SDK_INT >= 23
        && uri != null
        && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
        && context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED;
  }

  public static ActivityBuilder activity(Uri uri) {
    return new ActivityBuilder(uri);
  }

  public static final class ActivityBuilder {
    private final Uri source;
    private Uri output;
    // 0 means no fixed ratio: the whole image is kept.
    private int aspectRatioX;
    private int aspectRatioY;

    private ActivityBuilder(Uri source) {
      this.source = source;
    }

    public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
      return this;
    }

    public ActivityBuilder setOutputUri(Uri outputUri) {
      this.output = outputUri;
      return this;
    }

    public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
      this.aspectRatioX = aspectRatioX;
      this.aspectRatioY = aspectRatioY;
      return this;
    }

    public void start(Activity activity) {
      Intent intent = new Intent(activity, CropImageStandInActivity.class);
      intent.putExtra(EXTRA_SOURCE_URI, source);
      intent.putExtra(EXTRA_OUTPUT_URI, output);
      intent.putExtra(EXTRA_ASPECT_RATIO_X, aspectRatioX);
      intent.putExtra(EXTRA_ASPECT_RATIO_Y, aspectRatioY);
      activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }
  }
}
