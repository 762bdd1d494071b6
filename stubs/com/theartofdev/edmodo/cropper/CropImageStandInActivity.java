/*
 * Stand-in for the image cropper's crop screen: without asking anything, it decodes the source
 * image, cuts the largest centred part with the asked aspect ratio, writes it as a JPEG to the
 * output URI and finishes with RESULT_OK (the result's data is the output URI). When the image
 * cannot be read or written it finishes with RESULT_CANCELED. Must be declared in the app's
 * manifest.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageStandInActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    Uri source = intent.getParcelableExtra(CropImage.EXTRA_SOURCE_URI);
    Uri output = intent.getParcelableExtra(CropImage.EXTRA_OUTPUT_URI);
    int ratioX = intent.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_X, 0);
    int ratioY = intent.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_Y, 0);
    try {
      Bitmap image = decode(source);
      write(crop(image, ratioX, ratioY), output);
      setResult(RESULT_OK, new Intent().setData(output));
    } catch (IOException e) {
      Log.w("CropImage", "crop failed: " + e.getMessage());
      setResult(RESULT_CANCELED);
    }
    finish();
  }

  private Bitmap decode(Uri source) throws IOException {
    if (source == null) {
      throw new IOException("no image");
    }
    InputStream in = open(source);
    try {
      Bitmap bitmap = BitmapFactory.decodeStream(in);
      if (bitmap == null) {
        throw new IOException("not an image: " + source);
      }
      return bitmap;
    } finally {
      in.close();
    }
  }

  /**
   * The largest centred part of the image with ratio x:y; the whole image when no ratio is set.
   */
  static Bitmap crop(Bitmap image, int ratioX, int ratioY) {
    int width = image.getWidth();
    int height = image.getHeight();
    if (ratioX <= 0 || ratioY <= 0) {
      return image;
    }
    int cropWidth = width;
    int cropHeight = (int) ((long) width * ratioY / ratioX);
    if (cropHeight > height) {
      cropHeight = height;
      cropWidth = (int) ((long) height * ratioX / ratioY);
    }
    return Bitmap.createBitmap(image, (width - cropWidth) / 2, (height - cropHeight) / 2,
        Math.max(cropWidth, 1), Math.max(cropHeight, 1));
  }

  private void write(Bitmap bitmap, Uri output) throws IOException {
    if (output == null) {
      throw new IOException("no output URI");
    }
    OutputStream out;
    if (ContentResolver.SCHEME_FILE.equals(output.getScheme())) {
      File file = new File(output.getPath());
      File parent = file.getParentFile();
      if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
        throw new IOException("cannot create " + parent);
      }
      out = new FileOutputStream(file);
    } else {
      out = getContentResolver().openOutputStream(output);
      if (out == null) {
        throw new IOException("cannot write " + output);
      }
    }
    try {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    } finally {
      out.close();
    }
  }

  private InputStream open(Uri uri) throws IOException {
    if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
      return new FileInputStream(uri.getPath());
    }
    InputStream in = getContentResolver().openInputStream(uri);
    if (in == null) {
      throw new IOException("cannot read " + uri);
    }
    return in;
  }
}
