/*
 * Turns a picked or captured picture into a resized JPEG, uploads it as the user's avatar and then
 * reloads the profile. onIntent runs processImage on AsyncTask's background executor. isFinishing
 * produces the file, rotateAndCompress rotates and shrinks it in place, and upload sends it as a
 * multipart part. A successful upload asks the ProfileLoader to reload with this object as
 * listener, and onSuccess or onFailure ends the flow. A sticky EnabledHolder(true) is posted at
 * the start, and EnabledHolder(false) is posted when a step fails or when the reload reports back.
 */
package io.cytenix.akolyt.profile.gamification;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import com.bumptech.glide.Glide;

import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.bus.model.EnabledHolder;
import io.cytenix.akolyt.profile.ProfileLoader;
import io.cytenix.akolyt.profile.UserStorage;
import io.cytenix.core.network.ApiService;
import io.cytenix.core.network.ResponseCallback;
import io.cytenix.core.network.ServerErrorResponse;
import io.cytenix.core.network.ServerSuccessResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class AvatarUploader implements ProfileLoader.ProfileLoadListener {

    private final ApiService api;
    private final ProfileLoader intentSource;
    private final UserStorage photoStore;
    private final BusFacade eventBus;
    /**
     * Set by onIntent and read later by onSuccess, which receives no context of its own.
     */
    private Context context;

    public AvatarUploader(ProfileLoader intentSource, UserStorage photoStore, BusFacade eventBus, ApiService api) {
        this.intentSource = intentSource;
        this.api = api;
        this.photoStore = photoStore;
        this.eventBus = eventBus;
    }

    public void onIntent(Intent data, Context context) {
        this.context = context;
        // Bitmap decoding and Glide's blocking get() run here, off the calling thread, on
        // AsyncTask's shared executor.
        AsyncTask.execute(() -> this.processImage(data, context));
    }

    private void processImage(Intent data, Context context) {
        eventBus.postSticky(new EnabledHolder(true));
        File file = isFinishing(data, context);

        if (file != null) {
            upload(file);
        } else {
            timber.log.Timber.e("image upload failed");
            eventBus.postSticky(new EnabledHolder(false));
        }

    }

    private File isFinishing(Intent data, Context context) {
        try {
            File imageRotate;
            int rotation = 0;
            // An intent with a data URI is a gallery pick. Otherwise the photo is the camera
            // output whose path createImageFile stored in photoStore, and rotation stays 0 on that
            // branch.
            if (data != null && data.getData() != null) {
                imageRotate = resolvePath(data, context.getContentResolver());
                if (imageRotate == null) {
                    timber.log.Timber.e("image rotation failed");
                    eventBus.postSticky(new EnabledHolder(false));
                    return null;
                }
                // The orientation is read from the source before saveCompressed re-encodes it,
                // because Bitmap.compress writes no EXIF data into the new JPEG.
                rotation = readOrientation(imageRotate.getAbsolutePath());
                imageRotate = saveCompressed(context, imageRotate);
            } else {
                String path = photoStore.getAvatarUrlSignature();
                imageRotate = new File(path);
            }
            rotateAndCompress(context, imageRotate, rotation);
            return imageRotate;

        } catch (IOException | ExecutionException | InterruptedException ex) {
            ex.printStackTrace();
            timber.log.Timber.e("image rotation failed");
            eventBus.postSticky(new EnabledHolder(false));
            return null;
        }
    }

    /**
     * Re-encodes the picked image at JPEG quality 100 into a new app-owned file, and
     * createImageFile records that new path in photoStore. If decoding fails, the original file is
     * returned untouched.
     */
    private File saveCompressed(Context context, File imageRotate) throws IOException {
        Bitmap bitmap = decodeBitmap(imageRotate.getAbsolutePath());

        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] bitmapData = stream.toByteArray();
            imageRotate = ImageCaptureHelper.createImageFile(context, photoStore);
            FileOutputStream fos = new FileOutputStream(imageRotate);
            fos.write(bitmapData);
            fos.flush();
            fos.close();
        }
        return imageRotate;
    }

    private File resolvePath(Intent data, ContentResolver contentResolver) {
        Uri selectedImageUri = data.getData();
        String[] filepathColumn = {MediaStore.Images.Media.DATA};
        // Asks the provider for the MediaStore DATA column, which holds a file path. A null
        // cursor, an empty result or a missing column all yield null.
        Cursor c = contentResolver.query(selectedImageUri, filepathColumn, null, null, null);

        if (c == null) {
            return null;
        }

        int columnIndex = c.getColumnIndex(filepathColumn[0]);
        String imagePath = c.moveToFirst() && columnIndex >= 0 ? c.getString(columnIndex) : null;
        c.close();

        if (imagePath != null) {
            return new File(imagePath);
        }
        return null;
    }

    private File rotateAndCompress(Context context, File output, int rotation)
            throws IOException, ExecutionException, InterruptedException {

        Bitmap bitmap = decodeBitmap(output.getAbsolutePath());
        // Fits the image inside 1024 by 1024 without enlarging it; the full decode above only
        // supplies the dimensions.
        float scale = scaleFor(bitmap, 1024, 1024);
        Bitmap scaled = decodeScaled(context, output, rotation, bitmap, scale);

        int finalSize = 5 * 1024 * 1024;
        // Quality is 5 MiB as a percentage of the scaled bitmap's byte count, capped at 90.
        // Example: a 1024 by 768 ARGB_8888 bitmap holds 3,145,728 bytes, giving floor(166.7) =
        // 166, so 90 is used.
        int outputQuality = (int) Math.min(Math.floor(finalSize / (float) scaled.getByteCount() * 100), 90);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, outputQuality, outputStream);
        byte[] bitmapData = outputStream.toByteArray();
        outputStream.close();

        // Overwrites the input file, so the file that isFinishing returns is the final JPEG.
        FileOutputStream fos = new FileOutputStream(output);
        fos.write(bitmapData);
        fos.flush();
        fos.close();

        return output;
    }

    private Bitmap decodeScaled(Context context, File output, int rotation, Bitmap bitmap, float scale) throws ExecutionException, InterruptedException {
        // Glide loads the file, applies RotateTransformation with the EXIF code and resizes to the
        // target size. get() blocks until the bitmap is ready and can throw ExecutionException or
        // InterruptedException.
        return Glide.with(context)
                .load(output)
                .asBitmap()
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RotateTransformation(context, rotation)})
                .into((int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale))
                .get();
    }

    private Bitmap decodeBitmap(String output) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode only fills the size fields of options; the
        // second pass decodes the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(output, options);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        return BitmapFactory.decodeFile(output, options);
    }

    private Integer readOrientation(String imagePath) {
        try {
            androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(imagePath);
            // Returns the raw EXIF orientation code, not degrees, and 0 when the tag is absent or
            // the file cannot be read. RotateTransformation maps the code to an angle.
            return exif.getAttributeInt("Orientation", 0);
        } catch (IOException ioex) {
            ioex.printStackTrace();
        }
        return 0;
    }

    private float scaleFor(Bitmap b, int scaleWidth, int scaleHeight) {
        // Example: 2048 by 1536 gives a height factor of 0.667 and a width factor of 0.5, so 0.5
        // is used and the output is 1024 by 768. An 800 by 600 image gives factors above 1 and
        // stays at 1.
        float scaleFactorHeight = scaleHeight / (float) b.getHeight();
        float scaleFactorWidth = scaleWidth / (float) b.getWidth();
        return minScale(scaleFactorHeight, scaleFactorWidth);
    }

    private float minScale(float x, float y) {
        return Math.min(Math.min(x, y), 1f);
    }

    private void upload(File output) {
        RequestBody fileBody = RequestBody.create(MediaType.parse(output.toString()), output);
        // Sent as the form field "payload" with the file's name, next to a plain form part holding
        // a description text.
        MultipartBody.Part payload = MultipartBody.Part.createFormData("payload", output.getName(), fileBody);
        RequestBody description = RequestBody.create(MultipartBody.FORM, "Avatar upload");
        // Only schedules deletion for when the process exits, so the file is still there for the
        // upload.
        output.deleteOnExit();

        api.uploadPart(description, payload, new ResponseCallback<Void>() {
            @Override
            public void onSuccess(ServerSuccessResponse<Void> response) {
                // Reloads the profile with this object as the listener, so onSuccess or onFailure
                // below ends the flow.
                intentSource.loadProfile(AvatarUploader.this);
            }

            @Override
            public void onError(ServerErrorResponse error) {
                eventBus.postSticky(new EnabledHolder(false));
            }

        });

    }

    @Override
    public void onSuccess() {
        // Deletes the old avatar file through the app's FileProvider and clears the cache
        // directory before a new signature is stored.
        deleteAvatarFromProvider(context);
        clearCache(context);

        // The current time in milliseconds becomes the stored avatar signature.
        photoStore.setAvatarUrlSignature(String.valueOf(System.currentTimeMillis()));
        eventBus.postSticky(new EnabledHolder(false));
        clearCache(context);
    }

    public static void clearCache(Context context) {
        deleteRecursive(context.getCacheDir());
    }


    /**
     * Works depth first: children are deleted before their directory, and the first failed
     * deletion stops the walk and returns false. Null, or a path that is neither a file nor a
     * directory, returns false.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
                if (!success) {
                    return false;
                }
            }
            return fileOrDirectory.delete();
        } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        } else {
            return false;
        }
    }

    private static int deleteAvatarFromProvider(Context context) {
        File photosDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Reads the stored avatar signature through the service locator.
        char[] userStringAr = ServiceLocator.INSTANCE.getLegacyUserRepository().getAvatarUrlSignature().toCharArray();
        String workedString = "";

        // Collect the file name after the last separator, reversed
        for (int i = userStringAr.length - 1; i > 0; i--) {
            if (userStringAr[i] == File.separatorChar) {
                break;
            }
            workedString += userStringAr[i];
        }
        // Example: "/p/avatar1.jpg" collects "gpj.1ratava", which is reversed to "avatar1.jpg".
        // The loop stops before index 0, so a value with no separator loses its first character.
        String fileName = new StringBuilder(workedString).reverse().toString();
        File jpegFile = new File(photosDir, fileName);

        // Returns the provider's count of deleted rows, which onSuccess ignores.
        return context.getContentResolver().delete(
                FileProvider.getUriForFile(context, "io.cytenix.akolyt", jpegFile), "acme", null
        );
    }

    @Override
    public void onFailure() {
        // Ends the flow when the profile reload fails.
        eventBus.postSticky(new EnabledHolder(false));
    }

}
