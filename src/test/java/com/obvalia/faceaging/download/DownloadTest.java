/*
 * Robolectric tests of the first-start data download, run against a local file listing instead of
 * the network. serve writes a model list and the files it names into a temporary folder and points
 * the app at it through the storage.root system property. Robolectric only records started
 * services, so each test fetches the started intent, builds DownloadService itself and runs it,
 * and the host screen then reacts to the result. The tests check the saved files under the app's
 * files directory, that home opens exactly once, and the retry dialogs for a lost file, no network
 * and a name that leaves its folder.
 */
package com.obvalia.faceaging.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facestudio.facereading.facereader.R;
import com.google.gson.JsonObject;
import com.obvalia.faceaging.ui.DownloadActivity;
import com.obvalia.faceaging.ui.DownloadService;
import com.obvalia.faceaging.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import start.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * TemporaryFolder gives each test a fresh root and deletes it afterwards, so no list or file
     * carries over between tests.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private final Application app = AppDriver.app();

    /** Points the storage stand-in at a future_me.json listing each (model, name) pair's file by file: URL. */
    private void serve(String... modelNames) throws Exception {
        JsonObject list = new JsonObject();
        // Every model the service knows gets a key first, even with no files, so the lookup below
        // finds it; a model outside that set makes getAsJsonObject return null and the add throws.
        for (String model : new DownloadService().modelNames) list.add(model, new JsonObject());
        // Arguments are read as (model, name) pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException; the keys become k0, k2, k4 for the first three pairs,
        // which keeps them unique within a model.
        for (int i = 0; i < modelNames.length; i += 2) {
            File data = storage.newFile();
            // Each file's content is its own name, so saved() can compare content against the
            // name, and one file can be picked out by its size.
            Files.write(data.toPath(), modelNames[i + 1].getBytes());
            JsonObject object = new JsonObject();
            object.addProperty("name", modelNames[i + 1]);
            object.addProperty("path", data.toURI().toString());
            list.getAsJsonObject(modelNames[i]).add("k" + i, object);
        }
        // newFolder throws if the folder already exists, so serve can run only once per test.
        storage.newFolder("future_me");
        Files.write(new File(storage.getRoot(), "future_me/future_me.json").toPath(), list.toString().getBytes());
        // The property is set only after the list file is complete on disk.
        System.setProperty("storage.root", storage.getRoot().getPath());
    }

    /**
     * Reads a downloaded file relative to the app's files directory, e.g.
     * saved("triangle/kept.txt").
     */
    private String saved(String path) throws Exception {
        return new String(Files.readAllBytes(new File(app.getFilesDir(), path).toPath()));
    }

    @Test
    public void firstStartDownloadsEveryListedFileThenGoesHome() throws Exception {
        serve("female_model", "f1.png", "female_model", "f2.png", "triangle", "triangle_list.txt");
        AppDriver.launch();
        DownloadActivity download = (DownloadActivity) AppDriver.follow(15000);
        assertEquals(app.getString(R.string.downloading_ai_data) + " ...", download.mTv.getText().toString());
        // The host screen asks for data version 1; the test runs the recorded intent by hand with
        // start id 1.
        Intent intent = shadowOf(app).getNextStartedService(); // the host starts the service
        assertEquals(1, intent.getIntExtra("data_version_key", 0));
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        assertTrue(AppDriver.follow(10000) instanceof MainActivity);
        // The extra 500 ms gives a second start of home time to appear before the test asserts
        // that there is none.
        AppDriver.run(500);
        assertNull(shadowOf(app).getNextStartedActivity()); // home opens once
        assertEquals(100, download.mProgressBar.getProgress());
        assertEquals(app.getString(R.string.downloading_ai_data) + "(100%) ...", download.mTv.getText().toString());
        assertEquals("f1.png", saved("female_model/f1.png"));
        assertEquals("f2.png", saved("female_model/f2.png"));
        assertEquals("triangle_list.txt", saved("triangle/triangle_list.txt"));
        // A second launch, with the files already present, skips the download screen.
        AppDriver.launch();
        assertTrue(AppDriver.follow(15000) instanceof MainActivity);
    }

    @Test
    public void finishAfterLeavingAndComingBackOpensHomeOnce() {
        ActivityController<DownloadActivity> screen = Robolectric.buildActivity(DownloadActivity.class).setup();
        // The finish broadcast arrives only after a full stop and restart cycle, so the screen
        // must still receive it and must open home exactly once.
        screen.pause().stop().restart().start().resume(); // the user looks away during the download
        app.sendBroadcast(new Intent(DownloadService.ACTION_FINISH));
        AppDriver.run(200);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void failedDownloadOffersToTryAgain() throws Exception {
        serve("female_model", "f1.png", "triangle", "lost.txt");
        // The file holding "lost.txt" is 8 bytes and the one holding "f1.png" is 6, so the size
        // filter picks only lost.txt's file; deleting it breaks that download.
        storage.getRoot().listFiles(f -> f.length() == "lost.txt".length())[0].delete(); // lost.txt's download breaks
        AppDriver.start(new Intent(app, DownloadActivity.class));
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        AppDriver.until(() -> ShadowDialog.getLatestDialog() != null, 5000);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.connect_internet), dialog.getContentText());
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertNotNull(shadowOf(app).getNextStartedService());
        // Confirming restarts the service, and home stays closed while a listed file is missing.
        assertNull(shadowOf(app).getNextStartedActivity()); // not home without the file
    }

    @Test
    public void noNetworkWarnsAndTryAgainChecksAgain() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A null active network is how the shadow reports being offline, so no service may start
        // yet.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppDriver.start(new Intent(app, DownloadActivity.class));
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.connect_internet), dialog.getContentText());
        assertNull(shadowOf(app).getNextStartedService());
        // The network is connected before the click, so the retry finds it and starts the service.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        AppDriver.run(500);
        assertFalse(dialog.isShowing());
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void fileNameEscapingItsFolderIsRefused() throws Exception {
        serve("triangle", "../escaped.txt", "triangle", "kept.txt");
        // onHandleIntent is called directly with an empty intent, so this check needs no host
        // screen.
        Robolectric.buildService(DownloadService.class).create().get().onHandleIntent(new Intent());
        AppDriver.run(1000);
        assertEquals("kept.txt", saved("triangle/kept.txt"));
        // Accepting "../escaped.txt" would have written it one level up, into the files directory
        // itself.
        assertFalse(new File(app.getFilesDir(), "escaped.txt").exists());
    }
}
