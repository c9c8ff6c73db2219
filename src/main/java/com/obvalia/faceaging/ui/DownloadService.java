/*
 * Downloads model files into local model folders and reports progress to the download screen
 * through broadcasts. Handling an intent fetches a JSON list from Firebase Storage, turns each
 * named model section into files to fetch, and starts up to ten downloads, each on its own thread.
 * Under a lock on the service, every finished file raises the count and broadcasts the percent,
 * then starts the next pending file. Once every file is counted, it sends finish and stores the
 * data version. A failed list fetch or a failed file sends a fail broadcast instead.
 */
package com.obvalia.faceaging.ui;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.util.Pair;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.models.FirebaseObject;
import com.google.firebase.storage.FirebaseStorage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.face.landmark.AppSettings;
import app.face.landmark.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadService extends IntentService {
    /**
     * Keys looked up in the downloaded JSON. Each one also names the folder its files go into.
     */
    public String[] modelNames = {"female_model", "male_model", "model_bbboy", "model_bbgirl", "old_mask", "triangle"};
    public static final String TAG = DownloadService.class.getSimpleName();
    public static final String ACTION_PUSH_PERCENT = "push_percent";
    public static final String ACTION_FINISH = "finish";
    public static final String ACTION_FAIL = "fail";
    public static final String EXTRA_PERCENT_KEY = "percent_key";
    /**
     * Shared by all download threads. After the first batch starts, the threads change these
     * values only inside the synchronized block.
     */
    public int downloadedCount = 0;
    public static final int MAX_CONCURRENT_DOWNLOADS = 10;
    public List<Pair<String, FirebaseObject>> pendingFiles = new ArrayList<>();
    public int nextIndex=0;
    public int dataVersion=1;

    public DownloadService() {
        super("download");
        // Redelivery asks the system to restart the service with the last intent if its process is
        // killed before handling finishes.
        setIntentRedelivery(true);
    }


    private void fetchModelList() {
        // Reads at most 0x100000 bytes (1,048,576) of the list. The listeners run asynchronously
        // when the fetch completes.
        FirebaseStorage.getInstance().getReference().child("future_me/future_me.json").getBytes(0x100000).addOnSuccessListener(bytes -> {
            // Decoded with the platform's default charset.
            String json = new String(bytes);

            for (String modelName :
                    modelNames) {
                List<FirebaseObject> firebaseObjects = parseModelObjects(json, modelName);
                if (firebaseObjects.size() > 0) {
                    for (FirebaseObject firebaseObject :
                            firebaseObjects) {
                        pendingFiles.add(new Pair<>(modelName, firebaseObject));
                    }
                }

            }
            // start the first batch; every finished download starts the next pending one, so the
            // index is set before any download can finish
            if (pendingFiles.size() > MAX_CONCURRENT_DOWNLOADS) {
                // Index of the last started file. With ten started, indices 0 to 9 are taken, so
                // the next finished download moves it to 10.
                nextIndex=9;
                for (int i = 0; i < MAX_CONCURRENT_DOWNLOADS; i++) {
                    downloadFile(pendingFiles.get(i));
                }
            }else{
                // Same rule for a short list: with 4 files, indices 0 to 3 start and nextIndex is
                // 3, so later increments find nothing left to start.
                nextIndex=pendingFiles.size()-1;
                for (int i = 0; i < pendingFiles.size(); i++) {
                    downloadFile(pendingFiles.get(i));
                }
            }

        }).addOnFailureListener(e -> sendBroadcast(new Intent(ACTION_FAIL))); // the list itself did not come
    }


    /**
     * Parses the whole JSON again for each model name and maps every value in that model's object
     * to a FirebaseObject, ignoring the keys. Each name in modelNames is expected as an object in
     * the list.
     */
    private List<FirebaseObject> parseModelObjects(String json, String modelName) {
        Gson gson = new Gson();
        List<FirebaseObject> results = new ArrayList<>();
        JsonObject jsonObject = gson.fromJson(json, JsonObject.class);
        JsonObject modelJson = jsonObject.getAsJsonObject(modelName);
        Set<Map.Entry<String, JsonElement>> elements = modelJson.entrySet();
        for (Map.Entry<String, JsonElement> stringJsonElementEntry :
                elements) {
            JsonElement value = stringJsonElementEntry.getValue();
            results.add(gson.fromJson(value, FirebaseObject.class));


        }

        return results;
    }

    private void downloadFile(Pair<String, FirebaseObject> data) {

        new Thread(() -> {
            String modelName = data.first;
            FirebaseObject firebaseObject = data.second;
            try {
                // Each model gets its own subfolder, named after the model.
                File subDirectory = FileUtils.getSubDirectory(getApplicationContext(), modelName);
                File file = new File(subDirectory, firebaseObject.getName());
                String directoryPath = subDirectory.getCanonicalPath();
                // Canonical paths resolve segments such as "..", so a name like "../x" that points
                // out of the folder fails this prefix check. The separator is appended so that a
                // sibling folder whose name starts with the same text is not accepted.
                if (!file.getCanonicalPath().startsWith(directoryPath.endsWith(File.separator) ? directoryPath : directoryPath + File.separator)) {
                    throw new IOException("File name outside model directory: " + firebaseObject.getName());
                }
                URL url = new URL(firebaseObject.getPath());
                URLConnection connection = url.openConnection();
                // Allows thirty seconds to connect and thirty seconds for each read, so a stalled
                // connection ends in the catch and sends a fail broadcast.
                connection.setReadTimeout(30000);
                connection.setConnectTimeout(30000);
                connection.connect();
                // download the file; both streams are closed also when the connection breaks
                try (InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);
                     OutputStream output = new FileOutputStream(file)) {
                    byte buffer[] = new byte[1024];
                    int count;
                    while ((count = input.read(buffer)) != -1) {
                        output.write(buffer, 0, count);

                    }
                }
                synchronized (DownloadService.this) { // one download thread at a time counts, so one finish is sent
                    downloadedCount++;
                    sendProgressBroadcast();
                    if (downloadedCount == pendingFiles.size()) {       // finished
                        sendFinishBroadcast();
                    }
                    // Each finished file starts at most one more, so the number of running
                    // downloads never rises above the first batch. For 12 files, the first two
                    // finishes start indices 10 and 11.
                    nextIndex++;
                    if(nextIndex<pendingFiles.size()){
                        downloadFile(pendingFiles.get(nextIndex));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // the screen offers to try again, as this file would never be counted
                sendBroadcast(new Intent(ACTION_FAIL));
            }
        }).start();
    }

    private void sendFinishBroadcast() {
        Intent intent = new Intent();
        intent.setAction(DownloadService.ACTION_FINISH);
        sendBroadcast(intent);
        // The version is saved only once every listed file has been written.
        AppSettings.setDataVersion(dataVersion);
    }

    private void sendProgressBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ACTION_PUSH_PERCENT);
        // Example: 3 of 12 gives 0.25 * 100 = 25. The float cast avoids integer division, which
        // would give 0 until the last file.
        intent.putExtra(EXTRA_PERCENT_KEY, (int) ((float) downloadedCount / pendingFiles.size() * 100));
        sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // On Android 8 and later the service runs in the foreground with a notification while the
        // downloads proceed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "download_chanel";
            Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID).setContentTitle(getString(R.string.downloading_ai_data))
                    .setSmallIcon(R.mipmap.ic_launcher).build();

            startForeground(1, notification);
        }

    }


    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // Only starts the list request; the results arrive later in its listeners.
        fetchModelList();
        if (intent!=null){
            // The default of 1 matches the default used by the download screen.
            dataVersion=intent.getIntExtra("data_version_key",1);
        }
    }
}
