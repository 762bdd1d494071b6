/*
 * Stand-in for the image cropper's view options (com.theartofdev.edmodo.cropper.CropImageView):
 * only the guidelines setting the app names. The stand-in crop screen draws no guidelines.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

  public enum Guidelines {
    ON
  }
}
