package com.solrivel.driver.utils.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * Picks one photo from the camera or the gallery through the system's own apps and hands it back
 * as a File in the app's cache. The caller forwards onActivityResult to handleActivityResult.
 * The pending camera file's path is kept in SharedPreferences, so a result still finds it after
 * the system recreated the screen.
 */
public class EasyPhotoPicker {

    public enum ImageSource {
        CAMERA, GALLERY
    }

    /**
     * Request codes carry the caller's type in the low byte.
     */
    private static final int REQUEST_CAMERA = 0x3400;
    private static final int REQUEST_GALLERY = 0x3500;
    private static final int TYPE_MASK = 0xFF;

    private static final String PREFS = "easy_photo_picker";
    private static final String KEY_CAMERA_FILE = "camera_file";
    private static final String FOLDER = "EasyPhotoPicker";
    private static final String AUTHORITY = "com.solrivel.driver.easyphotopicker.fileprovider";

    public static void openCamera(Activity activity, int type) {
        File photo = new File(folder(activity), "camera_" + System.currentTimeMillis() + ".jpg");
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_CAMERA_FILE, photo.getAbsolutePath()).apply();
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA | (type & TYPE_MASK));
    }

    public static void openGallery(Activity activity, int type) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY | (type & TYPE_MASK));
    }

    /**
     * The file the last openCamera asked the camera to write, or null when there is none.
     */
    public static File getCameraFile(Context context) {
        String path = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_CAMERA_FILE, null);
        return path == null ? null : new File(path);
    }

    /**
     * Reports a camera or gallery result to the listener; results of other requests are ignored.
     * A gallery pick is copied into the cache, so the File is readable like a camera photo.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data,
                                            Activity activity, EasyPhotoListener listener) {
        int request = requestCode & ~TYPE_MASK;
        int type = requestCode & TYPE_MASK;
        ImageSource source;
        if (request == REQUEST_CAMERA) {
            source = ImageSource.CAMERA;
        } else if (request == REQUEST_GALLERY) {
            source = ImageSource.GALLERY;
        } else {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onImageSourceCanceled(source, type);
            return;
        }
        try {
            File photo;
            if (source == ImageSource.CAMERA) {
                photo = getCameraFile(activity);
                if (photo == null || !photo.exists()) {
                    throw new IOException("The camera wrote no photo");
                }
            } else {
                if (data == null || data.getData() == null) {
                    throw new IOException("The gallery returned no photo");
                }
                photo = copyToCache(activity, data.getData());
            }
            listener.onImagesPicked(Collections.singletonList(photo), source, type);
        } catch (IOException e) {
            listener.onError(e, source, type);
        }
    }

    private static File copyToCache(Context context, Uri uri) throws IOException {
        File photo = new File(folder(context), "gallery_" + System.currentTimeMillis() + ".jpg");
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot read " + uri);
        }
        try {
            OutputStream out = new FileOutputStream(photo);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return photo;
    }

    private static File folder(Context context) {
        File folder = new File(context.getCacheDir(), FOLDER);
        folder.mkdirs();
        return folder;
    }
}
