// Stand-in for com.google.firebase.storage.StorageReference (firebase-storage, not served by any registry): an object is the
// file <storage.root>/<path>; getBytes fails when it is missing or larger than maxDownloadSizeBytes.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        TaskCompletionSource<byte[]> source = new TaskCompletionSource<>();
        // Done before returning, and failures are IOExceptions, not the real library's
        // StorageException with an error code.
        try {
            String root = System.getProperty("storage.root");
            if (root == null) throw new IOException("storage.root is not set");
            File file = new File(root.startsWith("file:") ? new File(URI.create(root)) : new File(root), path);
            if (!file.isFile()) throw new IOException("Object does not exist: " + path);
            if (file.length() > maxDownloadSizeBytes) throw new IOException("Object is larger than " + maxDownloadSizeBytes + " bytes: " + path);
            source.setResult(Files.readAllBytes(file.toPath()));
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
