/*
 * Builds and launches a chooser that offers a gallery pick, a camera capture or both. For the
 * camera, it creates an empty temp JPEG in the app's external pictures folder and records its path
 * in UserStorage. It passes a FileProvider URI for that file as the capture output and grants
 * write and read access to each activity that can handle the capture.
 */
package io.cytenix.akolyt.profile.gamification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.profile.UserStorage;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class ImageCaptureHelper {

    /**
     * Nothing starts when neither source is enabled, or when camera setup fails with the gallery
     * disabled. Results come back under request code 10.
     */
    public static void launchPicker(Activity activity, UserStorage store,
                             boolean isCameraEnabled, boolean isGalleryEnabled) {
        Intent chooser = buildChooser(activity, store, isCameraEnabled, isGalleryEnabled);
        if (chooser == null) {
            return;
        }
        activity.startActivityForResult(chooser, 10);
    }

    private static Intent buildChooser(Context context, UserStorage storage,
                                       boolean isCameraEnabled, boolean isGalleryEnabled) {
        Intent intent = null;
        if (isGalleryEnabled) {
            Intent pickGalleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent = Intent.createChooser(pickGalleryIntent, context.getString(R.string.photo_intent_chooser_title));
        }

        if (isCameraEnabled) {
            try {
                // Intent to take photos
                Intent intentTakePhoto = buildCameraIntent(context, storage);

                // With both sources, the camera intent becomes an extra initial entry of the
                // gallery chooser, so one dialog offers both.
                if (isGalleryEnabled) {
                    intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intentTakePhoto});
                } else {
                    intent = Intent.createChooser(intentTakePhoto, "Open in...");
                }
            } catch (IOException ex) {
                // An IOException from createImageFile drops only the camera option. The gallery
                // chooser is still returned, or null when the gallery is disabled.
                ex.printStackTrace();
                timber.log.Timber.e("Error: Can't Create Intent to take new Photo !");
            }
        }

        return intent;
    }

    private static Intent buildCameraIntent(Context context, UserStorage storage) throws IOException {
        Intent intentTakePhoto = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        // If no camera app resolves, the intent is returned without an output URI and no file is
        // created.
        if (intentTakePhoto.resolveActivity(context.getPackageManager()) != null) {
            // Load Image And set Image Name/Path
                File photoFile = createImageFile(context, storage);

            // setFlags replaces any earlier flags, and the loop below also grants each resolving
            // package access to the URI.
            intentTakePhoto.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri photoUri = FileProvider.getUriForFile(context, "io.cytenix.akolyt", photoFile);
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intentTakePhoto, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                context.grantUriPermission(resolveInfo.activityInfo.packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }

        return intentTakePhoto;
    }

    /**
     * File.createTempFile puts a unique number between the prefix and suffix, and uses the system
     * temp directory if getExternalFilesDir returns null. AvatarUploader reads the stored path
     * back as the camera output.
     */
    public static File createImageFile(Context context, UserStorage store) throws IOException {
        // Create an image file name
        File image = File.createTempFile("avatar", // prefix
                ".jpg",         // suffix
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)     // directory
        );

        // Save the file path
        store.setAvatarUrlSignature(image.getAbsolutePath());
        return image;
    }
}
