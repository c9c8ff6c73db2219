/*
 * Tries three routes in order and returns at the first that gives a path: the uri's own path for
 * file:, the DATA column of a content resolver query when that path is readable, and last a byte
 * copy into the cache directory. Errors in the query route are logged and fall through to the
 * copy.
 */
package app.face.landmark;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked image's uri into a file path: a file: uri gives its path, a content: uri its
 * MediaStore data path, or else a copy of its bytes in the cache directory. Null when unreadable.
 */
public class UriUtils {

    public static String getPath(Context context, Uri uri) {
        // This route does no readability check; the path is returned as it is.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // A null cursor or a missing DATA column gives -1, which skips straight to the copy.
            int column = cursor != null ? cursor.getColumnIndex(MediaStore.Images.Media.DATA) : -1;
            if (column >= 0 && cursor.moveToFirst() && cursor.getString(column) != null && new File(cursor.getString(column)).canRead()) {
                return cursor.getString(column);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each call copies to a new name taken from the clock, so repeated picks make separate
        // files in the cache directory.
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure opening or copying the stream ends with null.
            return null;
        }
    }
}
