/*
 * Runs a two-step pick-and-crop flow, and the state between the two activity results is kept in
 * AppInfo. getImage records which image was requested and the cache file Uri the crop will write
 * to. It then opens the image picker or, if camera or storage-read permission is missing, requests
 * both. manageResultImageCrop is fed from onActivityResult. A picker result starts the cropper,
 * square for the avatar and 16:9 otherwise, with output to the saved Uri. A crop result passes the
 * file path to DialogEditProfile as the avatar or cover image.
 */
package it.belnodex.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import it.belnodex.app.DialogEditProfile;
import it.belnodex.app.Finals;

import java.io.File;

public class ImageCropHelper {

  public static void getImage(Finals.ImageRequested requestedImage, ResultInterface resultInterface, Activity activity) {

    final AppInfo appInfo = AppInfo.getInstance();

    appInfo.lastRequestedImage = requestedImage;

    // The file is named after the enum constant, so AVATAR gives "AVATAR.jpg" in the external
    // cache dir. Each new crop of the same kind overwrites the earlier file.
    File main = new File(activity.getExternalCacheDir(), requestedImage.name() + ".jpg");
    appInfo.lastOutputFileUri = Uri.fromFile(main);

    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {


      CropImage.startPickImageActivity(activity);

    } else {
      // After the request the picker is not started here. The PERMISSION_CAMERA ordinal arrives as
      // the request code in the activity's onRequestPermissionsResult.
      ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, Finals.INTENTS.PERMISSION_CAMERA.ordinal());
    }
  }

  public static void manageResultImageCrop(int requestCode, int resultCode, Intent data, Activity activity, DialogEditProfile instance) {

    AppInfo appInfo = AppInfo.getInstance();


    if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

      Uri imageUri = CropImage.getPickImageResultUri(activity, data);

      // When the picked Uri still needs storage permission, only a toast is shown and no crop
      // starts.
      if (CropImage.isReadExternalStoragePermissionsRequired(activity, imageUri)) {

        Toast.makeText(activity, "Requested further permission", Toast.LENGTH_SHORT).show();
      } else {

        // Any requested image other than AVATAR gets the 16:9 cover crop.
        if (appInfo.lastRequestedImage == Finals.ImageRequested.AVATAR) {
          CropImage.activity(imageUri)
              .setGuidelines(CropImageView.Guidelines.ON)
              .setOutputUri(appInfo.lastOutputFileUri)
              .setAspectRatio(1, 1)
              .start(activity);
        } else {
          CropImage.activity(imageUri)
              .setGuidelines(CropImageView.Guidelines.ON)
              .setAspectRatio(16, 9)
              .setOutputUri(appInfo.lastOutputFileUri)

              .start(activity);
        }
      }

    }

    // Second stage of the flow. It depends on lastRequestedImage and lastOutputFileUri still
    // holding what getImage stored in the singleton.
    if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
      if (appInfo.lastRequestedImage == Finals.ImageRequested.AVATAR) {
        instance.updateAvatarImage(appInfo.lastOutputFileUri.getPath());
      } else {
        instance.updateCoverImage(appInfo.lastOutputFileUri.getPath());
      }
    }

  }

}
