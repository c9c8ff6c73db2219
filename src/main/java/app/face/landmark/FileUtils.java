/*
 * Static helpers for app storage locations, bitmap loading, raw resource copying, media path
 * lookup, connectivity checks and sharing. The only shared state is appDirectory, which
 * createAppDirectory sets under the public Pictures folder and which createImageFile creates on
 * demand. The bitmap loaders decode whole streams from assets or files. The share methods wrap a
 * file in a FileProvider content URI, then either open a chooser or report back through the
 * callback.
 */
package app.face.landmark;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.ui.ShareActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static final String APP_FOLDER_NAME = "FutureMe";
    public static File appDirectory;

    /**
     * The result of mkdirs is ignored, so appDirectory is set even when the folder could not be
     * made.
     */
    public static void createAppDirectory() {
        appDirectory = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), APP_FOLDER_NAME);
        if (!appDirectory.exists()) {
            appDirectory.mkdirs();
        }
    }

    /**
     * Deletion runs on a new thread and the method returns at once, so files may still exist when
     * it returns. Only direct children of cache/tmp are removed, and File.delete fails quietly on
     * a subdirectory that is not empty.
     */
    public static void clearTempDirectory(Context context) {
        new Thread(() -> {
            File root = new File(context.getCacheDir(), "tmp");
            if (root.exists()) {
                File[] files = root.listFiles();
                if (files.length > 0) {
                    for (File f : files) {
                        f.delete();
                    }
                }
            }
        }).start();

    }

    /**
     * Returns null rather than throwing when the data cannot be decoded, and loadBitmapFile does
     * the same.
     */
    public static Bitmap loadAssetBitmap(AssetManager assets, String fileName) throws IOException {
        InputStream is = assets.open(fileName);
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        is.close();
        return bitmap;
    }


    public static Bitmap loadBitmapFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        is.close();
        return bitmap;
    }

    /**
     * The folder sits under the app's internal files folder, is created when missing, and is
     * returned either way.
     */
    public static File getSubDirectory(Context context, String dirName) {
        File dir = new File(context.getFilesDir(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Copies in 1024-byte chunks until read reports no more data. Any failure is printed and
     * swallowed, so the caller gets no signal and the destination may be only partly written.
     */
    @NonNull
    public static void copyRawResource(@NonNull Context context, @androidx.annotation.RawRes int resId, @NonNull String destination) {
        Resources res = context.getResources();
        InputStream in = res.openRawResource(resId);
        OutputStream out = null;
        try {
            out = new FileOutputStream(destination);
            byte[] buff = new byte[1024];
            int read = 0;
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ie) {
                ie.printStackTrace();
            }
        }
    }

    /**
     * The name is the current time in milliseconds plus .png. The file itself is not created, and
     * two calls in the same millisecond return the same path.
     */
    public static File createImageFile() {
        if (appDirectory == null || !appDirectory.exists()) {
            createAppDirectory();
        }
        return new File(appDirectory, System.currentTimeMillis() + ".png");
    }

    /**
     * The query reads the MediaStore DATA column, and getColumnIndexOrThrow throws if the returned
     * cursor lacks that column.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        String path = null;
        // Returns null when the resolver gives no cursor or the query yields no row.
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
        }
        cursor.close();
        return path;
    }

    /**
     * The file goes in the internal files folder, not in cache/tmp, so clearTempDirectory does not
     * remove it.
     */
    public static File createTempImageFile(Context context) {
        return new File(context.getFilesDir(), "tmp_" + System.currentTimeMillis() + ".png");
    }

    /**
     * A missing connectivity service and the absence of an active network both give false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * A missing file returns without calling shareCb. The authority given to FileProvider must
     * match a provider the app declares. With a packageName, the intent targets only that app, and
     * when no activity resolves, shareCb.onResult is called instead of opening the chooser.
     */
    public static void shareImage(Activity activity, String filePath, String packageName, ShareActivity.ShareCallback shareCb) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Uri contentUri = FileProvider.getUriForFile(activity, "com.facestudio.facereading.facereader.provider", file);
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.a_photo));
        if (packageName != null) {
            shareIntent.setPackage(packageName);
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Photo made by\n https://play.google.com/store/apps/details?id=com.example.agingapp");
        if (shareIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_with)));
        } else {
            if (shareCb != null) {
                shareCb.onResult();
            }
        }
    }

    public static void shareVideo(Activity activity, String filePath, String packageName, ShareActivity.ShareCallback shareCb) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Uri contentUri = FileProvider.getUriForFile(activity, "com.facestudio.facereading.facereader.provider", file);
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.a_photo));
        if (packageName != null) {
            shareIntent.setPackage(packageName);
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Photo made by\n https://play.google.com/store/apps/details?id=com.example.agingapp");
        if (shareIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_with)));
        } else {
            if (shareCb != null) {
                shareCb.onResult();
            }
        }
    }

}
