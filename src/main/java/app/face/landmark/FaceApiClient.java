/*
 * Sends face images to a remote face service and passes the service's first response line to
 * FaceApiCallback. Entry points load any URL or Uri with Glide on a new thread, because
 * submit().get() blocks. They then hand the bitmaps to compareBitmaps or detectFaceBitmap. Those
 * two shrink the images, write them as JPEGs to the app's files directory and call callCompareApi
 * or callDetectApi for a multipart POST. getBeautyScore instead sends a form-encoded POST carrying
 * a face token. Callbacks run on these worker threads, and caught errors are reported through
 * onFailure.
 */
package app.face.landmark;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.facestudio.facereading.facereader.R;

import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.HttpsURLConnection;

public class FaceApiClient {
    public static final String TAG = FaceApiClient.class.getName();

    // The system property facepp.base points the client at another server (the stand-in in stubs/facepp).
    private static String base() {
        return System.getProperty("facepp.base", "https://api-us.faceplusplus.com/facepp/v3");
    }

    public interface FaceApiCallback {
        void onSuccess(String response);

        void onFailure();
    }

    /**
     * Loads the Uri, after which compareBitmaps starts yet another thread, so this thread ends
     * before the upload begins. The given bitmap is the first image and the loaded one the second.
     */
    public static void compareBitmapWithUri(final Context context, final Bitmap bitmap, final Uri uri, final FaceApiCallback callback) {
        new Thread(() -> {
            try {
                Bitmap bitmap1 = Glide.with(context).asBitmap().load(uri).submit().get();
                compareBitmaps(context, bitmap, bitmap1, callback);
            } catch (ExecutionException e1) {
                e1.printStackTrace();
                if (callback != null) {
                    callback.onFailure();
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }).start();
    }

    public static void compareBitmapWithUrl(final Context context, final Bitmap bitmap, final String url, final FaceApiCallback callback) {
        new Thread(() -> {
            try {
                Bitmap bitmap1 = Glide.with(context).asBitmap().load(url).submit().get();
                compareBitmaps(context, bitmap, bitmap1, callback);
            } catch (ExecutionException e1) {
                e1.printStackTrace();
                if (callback != null) {
                    callback.onFailure();
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }).start();
    }

    public static void compareBitmaps(final Context context, final Bitmap bitmap, final Bitmap bitmap1, final FaceApiCallback callback) {
        new Thread(() -> {
            try {
                // Halve each bitmap until it takes at most 2 MB before uploading it as JPEG.
                int maxSize = 2 * 1024 * 1024;
                // Working on a copy leaves the caller's bitmap untouched.
                Bitmap bmp = bitmap.copy(bitmap.getConfig(), true);
                while (bmp.getByteCount() > maxSize) {
                    bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 2, bmp.getHeight() / 2, false);
                }
                // Upload files are named by the current millisecond in the app's private files
                // directory; the second gets a suffix, so one made in the same millisecond does not
                // overwrite the first. Both are deleted once the request is done.
                File outFile1 = new File(context.getFilesDir(), String.valueOf(System.currentTimeMillis()));
                FileOutputStream fileOutputStream = new FileOutputStream(outFile1);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.close();
                Bitmap bmp2 = bitmap1.copy(bitmap1.getConfig(), true);
                while (bmp2.getByteCount() > maxSize) {
                    bmp2 = Bitmap.createScaledBitmap(bmp2, bmp2.getWidth() / 2, bmp2.getHeight() / 2, false);
                }
                File outFile2 = new File(context.getFilesDir(), System.currentTimeMillis() + "_2");
                FileOutputStream fileOutputStream2 = new FileOutputStream(outFile2);
                bmp2.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream2);
                fileOutputStream2.close();
                // callCompareApi catches its own exceptions and runs the callback before
                // returning, so both files exist while it runs and are deleted only afterwards.
                callCompareApi(context, outFile1, outFile2, callback);
                outFile1.delete();
                outFile2.delete();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }).start();
    }

    /**
     * The first Uri loads here and the second in compareBitmapWithUri's thread. The two loads run
     * one after the other across three threads before the upload.
     */
    public static void compareUris(final Context context, final Uri uri, final Uri uri2, final FaceApiCallback callback) {
        new Thread(() -> {
            try {
                Bitmap bitmap1 = Glide.with(context).asBitmap().load(uri).submit().get();
                compareBitmapWithUri(context, bitmap1, uri2, callback);
            } catch (ExecutionException e1) {
                e1.printStackTrace();
                if (callback != null) {
                    callback.onFailure();
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }).start();
    }

    public static void compareFaces(Context context, String url, Bitmap bitmap, String url2, Bitmap bitmap2, FaceApiCallback faceApiCallback) {
        // On each side a URL wins over a bitmap, and the first image stays first. url with url2
        // goes to compareUrls, and url with bitmap2 to compareUrlWithBitmap. bitmap with url2 goes
        // to compareBitmapWithUrl, and bitmap with bitmap2 to compareBitmaps. A side with neither
        // a non-empty URL nor a bitmap gets an immediate onFailure on the calling thread.
        if (!TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(url2)) {
                compareUrls(context, url, url2, faceApiCallback);
            } else if (bitmap2 != null) {
                compareUrlWithBitmap(context, url, bitmap2, faceApiCallback);
            } else if (faceApiCallback != null) {
                faceApiCallback.onFailure();
            }
        } else if (bitmap == null) {
            if (faceApiCallback != null) {
                faceApiCallback.onFailure();
            }
        } else if (!TextUtils.isEmpty(url2)) {
            compareBitmapWithUrl(context, bitmap, url2, faceApiCallback);
        } else if (bitmap2 != null) {
            compareBitmaps(context, bitmap, bitmap2, faceApiCallback);
        } else if (faceApiCallback != null) {
            faceApiCallback.onFailure();
        }
    }

    public static void compareUrlWithBitmap(final Context context, final String url, final Bitmap bitmap, final FaceApiCallback callback) {
        new Thread(() -> {
            try {
                Bitmap bitmap1 = Glide.with(context).asBitmap().load(url).submit().get();
                // The loaded URL image is passed first, so the upload order matches this method's
                // argument order.
                compareBitmaps(context, bitmap1, bitmap, callback);
            } catch (ExecutionException e1) {
                e1.printStackTrace();
                if (callback != null) {
                    callback.onFailure();
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }).start();
    }

    public static void compareUrls(final Context context, final String url, final String url2, final FaceApiCallback callback) {
        new Thread(() -> {
            try {
                // Both images load one after the other on this thread, and a failure of either
                // skips the upload.
                Bitmap bitmap1 = Glide.with(context).asBitmap().load(url).submit().get();
                Bitmap bitmap2 = Glide.with(context).asBitmap().load(url2).submit().get();
                compareBitmaps(context, bitmap1, bitmap2, callback);
            } catch (ExecutionException e1) {
                e1.printStackTrace();
                if (callback != null) {
                    callback.onFailure();
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }).start();
    }

    public static void callCompareApi(Context context, File outFile1, File outFile2, FaceApiCallback callback) {
        try {
            // The first string returned by finish goes to onSuccess. An empty list, a missing
            // string resource or an exception thrown inside onSuccess all land in the catch and
            // produce onFailure.
            MultipartRequest request = new MultipartRequest(base() + "/compare", "UTF-8");
            request.addFormField("api_key", context.getString(R.string.api_key));
            request.addFormField("api_secret", context.getString(R.string.api_secret));
            request.addFilePart("image_file1", outFile1);
            request.addFilePart("image_file2", outFile2);
            List<String> response = request.finish();
            if (callback != null) {
                callback.onSuccess(response.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    public static void detectFaceUrl(final Context context, final String url, final Pair<String, String> param, final FaceApiCallback callback) {
        new Thread(() -> {
            try {
                Bitmap bitmap = Glide.with(context).asBitmap().load(url).submit().get();
                detectFaceBitmap(context, bitmap, param, callback);
            } catch (ExecutionException e1) {
                e1.printStackTrace();
                if (callback != null) {
                    callback.onFailure();
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }).start();
    }

    public static void detectFaceBitmap(final Context context, final Bitmap bitmap, final Pair<String, String> param, final FaceApiCallback callback) {
        new Thread(() -> {
            try {
                // The same 2 MB halving rule as compareBitmaps, applied to the single image before
                // it is written as a quality-100 JPEG.
                int maxSize = 2 * 1024 * 1024;
                Bitmap bmp = bitmap.copy(bitmap.getConfig(), true);
                while (bmp.getByteCount() > maxSize) {
                    bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 2, bmp.getHeight() / 2, false);
                }
                File outFile = new File(context.getFilesDir(), String.valueOf(System.currentTimeMillis()));
                FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.close();
                // The temporary file is deleted only after callDetectApi has run the callback.
                callDetectApi(context, outFile, param, callback);
                outFile.delete();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }).start();
    }

    public static void callDetectApi(Context context, File image, Pair<String, String> modality, FaceApiCallback callback) {
        try {
            MultipartRequest request = new MultipartRequest(base() + "/detect", "UTF-8");
            request.addFormField("api_key", context.getString(R.string.api_key));
            request.addFormField("api_secret", context.getString(R.string.api_secret));
            // The pair becomes one extra form field, named by first with value second. A null pair
            // throws inside the try and is reported as onFailure.
            request.addFormField(modality.first, modality.second);
            request.addFilePart("image_file", image);
            List<String> response = request.finish();
            if (callback != null) {
                callback.onSuccess(response.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    public static void getBeautyScore(Context context, String faceToken, FaceApiCallback callback) {
        new Thread(() -> {
            try {
                // Sends no image: only the face token and the requested attribute list,
                // form-encoded by buildQuery.
                URL url = new URL(base() + "/face/analyze");
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                // Reads time out after 10 s and connecting after 15 s. Either timeout throws into
                // the catch and reports onFailure.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                List<Pair<String, String>> params = new ArrayList<>();
                params.add(new Pair<>("api_key", context.getString(R.string.api_key)));
                params.add(new Pair<>("api_secret", context.getString(R.string.api_secret)));
                params.add(new Pair<>("face_tokens", faceToken));
                params.add(new Pair<>("return_attributes", "gender,facequality,emotion,skinstatus"));
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(buildQuery(params));
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
                List<String> response = new ArrayList<>();
                // Only HTTP 200 counts as success, and only the first line of the body is passed
                // on. Other codes report onFailure without reading the response body.
                if (conn.getResponseCode() == 200) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.add(line);
                    }
                    reader.close();
                    conn.disconnect();
                    if (callback != null) {
                        callback.onSuccess(response.get(0));
                    }
                } else if (callback != null) {
                    callback.onFailure();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }).start();
    }

    /**
     * Form-encodes the pairs in order and joins them with &. For example, (a, "x y") and (b,
     * "1&2") give a=x+y&b=1%262, and an empty list gives an empty string.
     */
    public static String buildQuery(List<Pair<String, String>> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Pair<String, String> pair : params) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(pair.first, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.second, "UTF-8"));
        }
        return result.toString();
    }
}
