/*
 * Edits the current user's name, motto, avatar and cover in an alert dialog, working on a copy of
 * the shared user held by AppInfo. The constructor builds that copy and inflates the layout.
 * onAttachedToWindow binds the views, fills them through updateUi and wires the listeners, so
 * updateUi, updateAvatarImage and updateCoverImage need the dialog to be attached first. Typing
 * and picked image paths go into the copy. On OK, uploadImage sends the avatar and then the cover,
 * and after that the name and motto are checked and written back to the shared user. Detaching the
 * window asks the hosting activity to refresh its own UI.
 */
package it.belnodex.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import it.belnodex.lib.ActivityWithService;
import it.belnodex.lib.AppInfo;
import it.belnodex.lib.ImageCropHelper;
import it.belnodex.lib.ResultInterface;
import it.belnodex.models.PersonPFP;
import it.belnodex.puntibasket.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class DialogEditProfile extends AlertDialog {
    /**
     * When false, the dialog cannot be cancelled, and updateUi hides the motto, the cover edit
     * icon and the cancel button, leaving only the name and the avatar to edit.
     */
    private final boolean full;
    /**
     * Working copy that the text watchers and the image setters change; updateUi always redraws
     * from it, not from appInfo.currentUser.
     */
    private final PersonPFP dialogUser;
    private final View content;
    private AppInfo appInfo;
    private EditText editTextUsername;
    private EditText editTextMotto;
    private ImageView imageViewUser;
    private ImageView imageViewSfondoDrawer;
    private ImageView imageViewUserEdit;
    private ImageView imageViewSfondoEdit;
    private View buttonCancel;
    private Button buttonOK;

    private View lay;
    /**
     * The constructor casts its Activity to ActivityWithService, so any other activity throws
     * ClassCastException; its updateUi is called when this dialog detaches.
     */
    private final ActivityWithService activity;
    private View sign_in_button;
    private View textViewSkip;

    public DialogEditProfile(final Activity activity, boolean full) {
        super(activity);
        appInfo = AppInfo.getInstance();
        this.activity = (ActivityWithService) activity;
        this.full = full;

        content = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_profile, null);
        setView(content);
        // A limited dialog cannot be closed with the back key, and its cancel button is hidden, so
        // OK is the only way out.
        this.setCancelable(full);

        // Utente temporaneo su cui lavorare
        dialogUser = new PersonPFP();
        // Starts the copy from the shared user's values; later edits call setters on this separate
        // PersonPFP instance, not on appInfo.currentUser.
        Utils.copyProperties(appInfo.currentUser, dialogUser);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        lay = findViewById(R.id.lay);

        editTextUsername = (EditText) findViewById(R.id.editTextUsername);
        editTextMotto = (EditText) findViewById(R.id.editTextMotto);

        imageViewUser = (ImageView) findViewById(R.id.imageViewUser);
        imageViewSfondoDrawer = (ImageView) findViewById(R.id.imageViewSfondoDrawer);
        imageViewUserEdit = (ImageView) findViewById(R.id.imageViewUserEdit);
        imageViewSfondoEdit = (ImageView) findViewById(R.id.imageViewSfondoEdit);

        buttonCancel = findViewById(R.id.buttonCancel);
        buttonOK = (Button) findViewById(R.id.buttonOK);

        // The fields are filled before the watchers exist, so these first setText calls do not
        // write into dialogUser. Later updateUi calls do pass through the watchers; for example, a
        // blank motto's default text then becomes dialogUser's motto.
        updateUi();

        editTextUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is mirrored into dialogUser, so a later updateUi, which refills the
                // fields from dialogUser, keeps what was typed.
                dialogUser.setName(s.toString());
                if (Utils.isNullOrWhiteSpaces(editTextUsername.getText().toString())) {
                    editTextUsername.setError("Campo obbligatorio");
                }
            }
        });

        editTextMotto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                dialogUser.setMotto(s.toString());
                if (Utils.isNullOrWhiteSpaces(editTextMotto.getText().toString())) {
                    editTextMotto.setError("Campo obbligatorio");
                }
            }
        });

        imageViewUserEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageCropHelper.getImage(Finals.ImageRequested.AVATAR, new ResultInterface() {
                    @Override
                    public void onResult(boolean success, Object value, String message) {

                    }
                }, activity);
            }
        });

        // Tapping the avatar itself starts the same AVATAR request as its edit icon.
        imageViewUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageCropHelper.getImage(Finals.ImageRequested.AVATAR, new ResultInterface() {
                    @Override
                    public void onResult(boolean success, Object value, String message) {

                    }
                }, activity);
            }
        });

        imageViewSfondoEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageCropHelper.getImage(Finals.ImageRequested.COVER, new ResultInterface() {
                    @Override
                    public void onResult(boolean success, Object value, String message) {

                    }
                }, activity);
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Primo upload l'avatar
                uploadImage(Finals.ImageRequested.AVATAR, dialogUser.getAvatar_url(), new ResultInterface() {
                    @Override
                    public void onResult(boolean success, Object value, String message) {
                        if (success) {
                            // Secondo a seguire, se ha avuto successo il primo, caricamento sfondo
                            uploadImage(Finals.ImageRequested.COVER, dialogUser.getCover_url(), new ResultInterface() {
                                @Override
                                public void onResult(boolean success, Object value, String message) {
                                    // Terzo a seguire, se ha avuto successo il secondo, controllo e salvataggio dati
                                    if (success) {
                                        // If either field is blank, each blank one gets an error
                                        // marker and nothing is saved. Focus ends on the motto
                                        // when it is blank, otherwise on the name.
                                        if (Utils.isNullOrWhiteSpaces(editTextUsername.getText().toString()) || Utils.isNullOrWhiteSpaces(editTextMotto.getText().toString())) {
                                            if (Utils.isNullOrWhiteSpaces(editTextUsername.getText().toString())) {
                                                editTextUsername.setError("Campo obbligatorio");
                                                editTextUsername.requestFocus();
                                            }
                                            if (Utils.isNullOrWhiteSpaces(editTextMotto.getText().toString())) {
                                                editTextMotto.setError("Campo obbligatorio");
                                                editTextMotto.requestFocus();
                                            }
                                        } else {
                                            // The name and motto reach the shared user only here;
                                            // the image URLs were already written by uploadImage's
                                            // success handler.
                                            appInfo.currentUser.setName(editTextUsername.getText().toString());
                                            appInfo.currentUser.setMotto(editTextMotto.getText().toString());
                                            dismiss();
                                        }
                                    } else {
                                        Toast.makeText(activity, "Error uploading image", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(activity, "Error uploading image", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

    }

    private void uploadImage(Finals.ImageRequested imageRequested, String url, ResultInterface callBackBuono) {
        if (!url.isEmpty() && !url.toLowerCase().startsWith("http")) {
            Bitmap bitmap = null;
            try {
                // An IOException is only printed; the bitmap then stays null and the upload ends
                // as a failure just below.
                bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), Uri.fromFile(new File(url)));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Immagine locale non leggibile
            if (bitmap == null) {
                callBackBuono.onResult(false, null, null);
                return;
            }
            if (imageRequested == Finals.ImageRequested.AVATAR) {
                // Only the width is checked. An avatar wider than 250 becomes exactly 250x250, so
                // 1000x500 is squeezed to a square. A cover wider than 640 becomes 640x360, so
                // 1920x1080 keeps its 16:9 shape while 1000x1000 does not. Narrower images keep
                // their size.
                if (bitmap.getWidth() > 250) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, 250, 250, false);
                }
            } else {
                if (bitmap.getWidth() > 640) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, 640, 360, false);
                }
            }

            final ProgressDialog progressDialog = new ProgressDialog(activity);
            // The maximum is the decoded bitmap's in-memory size in KiB, for example
            // 250*250*4/1024 = 244 for a 250x250 bitmap at 4 bytes per pixel. The progress set
            // later counts KiB of the JPEG bytes sent, so the two measure different data.
            progressDialog.setMax(bitmap.getByteCount() / 1024);
            progressDialog.setMessage("uploading...");
            progressDialog.setTitle("Uploading Image");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The progress dialog cannot be dismissed by the user; it closes only in the failure
            // or the success listener.
            progressDialog.setCancelable(false);
            progressDialog.show();

            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference storageRef = storage.getReference();
            // The millisecond timestamp gives each upload a new object name, such as "avatar"
            // followed by the timestamp and ".jpg", under /users/<user_id>/profile/.
            String name = (imageRequested.equals(Finals.ImageRequested.AVATAR) ? "avatar" : "cover") + System.currentTimeMillis() + ".jpg";
            StorageReference imagesRef = storageRef.child("/users/" + appInfo.currentUser.getUser_id() + "/profile/" + name);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The whole image is encoded at JPEG quality 100 into memory and sent in one putBytes
            // call.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] baosdata = baos.toByteArray();
            UploadTask uploadTask = imagesRef.putBytes(baosdata);
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    progressDialog.cancel();
                    // The error message is shown here and also passed on; the OK chain then shows
                    // its own generic toast as well.
                    callBackBuono.onResult(false, null, e.getMessage());
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    if (imageRequested == Finals.ImageRequested.AVATAR) {
                        // The download URL goes straight to the shared user, not to dialogUser. An
                        // uploaded avatar therefore stays set even if the cover upload or the text
                        // check fails afterwards.
                        appInfo.currentUser.setAvatar_url(String.valueOf(taskSnapshot.getDownloadUrl()));
                    } else {
                        appInfo.currentUser.setCover_url(String.valueOf(taskSnapshot.getDownloadUrl()));
                    }
                    progressDialog.cancel();
                    callBackBuono.onResult(true, null, null);
                }
            }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                    // Integer division by 1024 puts the progress in the same KiB unit as the
                    // maximum.
                    progressDialog.setProgress((int) (taskSnapshot.getBytesTransferred() / 1024));
                }
            });
        } else {
            callBackBuono.onResult(true, null, null);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This runs however the dialog closes (OK, cancel or back), letting the activity redraw
        // from the shared user.
        activity.updateUi();
    }

    /**
     * Each call resets both text fields from dialogUser, which the text watchers keep up with
     * typing.
     */
    public void updateUi() {
        editTextUsername.setText(dialogUser.getName());
        // A blank motto shows a fixed default text in the field; dialogUser itself is left
        // unchanged by this line.
        if (Utils.isNullOrWhiteSpaces(dialogUser.getMotto())) { editTextMotto.setText("Usa la forza, Luke!");  } else { editTextMotto.setText(dialogUser.getMotto()); }
        // Because full is final, the hidden views stay hidden on every later call.
        if (!full) { editTextMotto.setVisibility(View.GONE);imageViewSfondoEdit.setVisibility(View.GONE);buttonCancel.setVisibility(View.GONE); }
        // Null or blank URLs become "", so the toLowerCase calls below and uploadImage's isEmpty
        // check never see null.
        if (Utils.isNullOrWhiteSpaces(dialogUser.getAvatar_url())) { dialogUser.setAvatar_url(""); }
        if (Utils.isNullOrWhiteSpaces(dialogUser.getCover_url())) { dialogUser.setCover_url(""); }
        boolean skipMemory = false;
        DiskCacheStrategy diskCacheStrategy;
        // Remote http URLs use Glide's memory cache and full disk cache. Local paths and "" skip
        // both, so a freshly picked local file is read again rather than served from a cache.
        if (dialogUser.getAvatar_url().toLowerCase().startsWith("http")) {
            skipMemory = false;
            diskCacheStrategy = DiskCacheStrategy.ALL;
        } else {
            skipMemory = true;
            diskCacheStrategy = DiskCacheStrategy.NONE;
        }
        // The placeholder icon shows while loading; an empty URL leaves it in place.
        Glide.with(activity)
                .load(dialogUser.getAvatar_url())
                .asBitmap()
                .skipMemoryCache(skipMemory)
                .diskCacheStrategy(diskCacheStrategy)
                .centerCrop()
                .placeholder(R.drawable.ic_account_circle_white_48dp)
                .into(new BitmapImageViewTarget(imageViewUser) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The loaded bitmap is wrapped in a RoundedBitmapDrawable set to circular,
                        // so the avatar is drawn as a circle instead of the plain bitmap.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageViewUser.setImageDrawable(circularBitmapDrawable);
                    }
                });

        // Sfondo
        if (dialogUser.getCover_url().toLowerCase().startsWith("http")) {
            skipMemory = false;
            diskCacheStrategy = DiskCacheStrategy.ALL;
        } else { skipMemory = true; diskCacheStrategy = DiskCacheStrategy.NONE; }
        // The cover is loaded only when it has a URL; otherwise the drawer background keeps what
        // it already shows.
        if (!Utils.isNullOrWhiteSpaces(dialogUser.getCover_url())) {
            Glide.with(activity)
                    .load(dialogUser.getCover_url())
                    .skipMemoryCache(skipMemory)
                    .diskCacheStrategy(diskCacheStrategy)
                    .placeholder(R.drawable.copertina_quadrato)
                    .into(imageViewSfondoDrawer);
        }
    }

    public void updateAvatarImage(String path) {
        // The path stays local until OK, when uploadImage uploads it because it does not start
        // with "http".
        dialogUser.setAvatar_url(path);
        updateUi();
    }

    public void updateCoverImage(String path) {
        dialogUser.setCover_url(path);
        updateUi();
    }
}
