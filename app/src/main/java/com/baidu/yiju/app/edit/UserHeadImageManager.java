package com.baidu.yiju.app.edit;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.baidu.yiju.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 头像/封面图片的选取、拍照、缩放与压缩
 * <p>
 * Request codes shared with the callers (ImageShowActivity, CreateAudioRoomActivity):
 * 1002 album permission, 1003 camera permission, 1004 camera capture, 1005 album pick. The
 * capture is written to ExternalStorage/mini_camera_temp_image.jpg, where the callers read it.
 */
public class UserHeadImageManager {

    public static final int REQUEST_PERMISSION_PICK_PHOTO = 1002;
    public static final int REQUEST_PERMISSION_CAMERA = 1003;
    public static final int REQUEST_TAKE_CAMERA_PHOTO = 1004;
    public static final int REQUEST_PICK_PHOTO = 1005;

    public static final String CAMERA_TEMP_FILE_NAME = "mini_camera_temp_image.jpg";

    /** The longer side of an uploaded image, in pixels. */
    private static final int MAX_IMAGE_SIDE = 640;
    private static final int JPEG_QUALITY = 90;

    /**
     * Picks at once when the storage permission is held; otherwise asks for it, and the
     * activity's onPermissionsGranted(1002) picks.
     */
    public static void checkPickPhotoPermission(Activity activity) {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(activity, perms)) {
            pickPhoto(activity);
        } else {
            EasyPermissions.requestPermissions(activity,
                    activity.getString(R.string.widgets_permission_photo),
                    REQUEST_PERMISSION_PICK_PHOTO, perms);
        }
    }

    /**
     * Captures at once when the camera permission is held; otherwise asks for it, and the
     * activity's onPermissionsGranted(1003) captures.
     */
    public static void checkCameraPermission(Activity activity) {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(activity, perms)) {
            takeCameraPhoto(activity);
        } else {
            EasyPermissions.requestPermissions(activity,
                    activity.getString(R.string.widgets_permission_camera),
                    REQUEST_PERMISSION_CAMERA, perms);
        }
    }

    public static void pickPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The camera app writes the photo to the temp file through this app's file provider.
     */
    public static void takeCameraPhoto(Activity activity) {
        File file = new File(Environment.getExternalStorageDirectory(), CAMERA_TEMP_FILE_NAME);
        Uri output = FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".widgets.fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_TAKE_CAMERA_PHOTO);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A file Uri gives its path; a content Uri gives the media store's file path. Returns null
     * when the Uri maps to no file.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return TextUtils.isEmpty(path) ? null : path;
    }

    /**
     * Scales down so that the longer side is at most MAX_IMAGE_SIDE; smaller images are kept.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (longer <= MAX_IMAGE_SIDE) {
            return bitmap;
        }
        float scale = (float) MAX_IMAGE_SIDE / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    public static byte[] compressBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }

    /**
     * The provider that hands the capture file to the camera app (manifest authority
     * <package>.widgets.fileprovider).
     */
    public static class CameraFileProvider extends FileProvider {
    }
}
