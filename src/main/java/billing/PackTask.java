/*
 * Runs one of three background jobs, chosen by kind. Kind 0 reports SERVICE_TIMEOUT to an
 * acknowledge callback. Kind 1 cleans each pack directory and leaves a staleness marker wherever
 * the newest stored version differs from the app's version code. Any other kind scans the
 * installed packs that have an assets directory and sends their versions to syncPacks. It then
 * attaches a cleanup listener for success and a default listener for failure.
 */
package billing;

import assetpacks.InstalledPackSync;
import assetpacks.PackLocation;
import assetpacks.PackServiceClient;
import assetpacks.PackStorage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

public final class PackTask implements Runnable {

    public final int kind;
    public final Object payload;

    public PackTask(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                purchases.AcknowledgeCallback callback = (purchases.AcknowledgeCallback) payload;
                callback.onAcknowledgeResponse(BillingResults.SERVICE_TIMEOUT);
                break;
            case 1:
                PackStorage packStorage = (PackStorage) payload;
                for (File file : packStorage.getPackDirectories()) {
                    // A directory that cannot be listed is skipped before any cleanup or marker
                    // work is done on it.
                    if (file.listFiles() == null) {
                        continue;
                    }

                    PackStorage.cleanUp(file);
                    long version = PackStorage.getLatestVersion(file, false);

                    // For example, if the app's version code is 12 and the latest stored version
                    // is 11, this creates file/11/stale.tmp. If both are 12, no marker is written.
                    if (packStorage.appVersion.getVersionCode() != version) {
                        File newFile = new File(new File(file, String.valueOf(version)), "stale.tmp");
                        try {
                            newFile.createNewFile();
                        } catch (IOException e) {
                            // A failed marker write is only logged, and the loop goes on to clean
                            // the children and the next directory.
                            PackStorage.logger.error("Could not write staleness marker.");
                        }
                    }

                    // Each child entry is cleaned after the marker step, in addition to the
                    // directory-level cleanup above.
                    for (File dir : file.listFiles()) {
                        PackStorage.cleanUp(dir);
                    }
                }
                break;
            default:
                InstalledPackSync sync = (InstalledPackSync) payload;
                PackServiceClient client = sync.serviceClientProvider.zza();
                PackStorage storage = sync.storage;
                HashMap versions = new HashMap<>();
                HashMap locations = new HashMap<>();
                try {
                    for (File file : storage.getPackDirectories()) {
                        String path = storage.getPackBasePath(file.getName());
                        PackLocation location = null;
                        // A pack with a null base path, or whose path has no assets directory,
                        // gets no location, so it never gets a version entry or reaches syncPacks.
                        if (path != null) {
                            File assetsDir = new File(path, "assets");
                            if (!assetsDir.isDirectory()) {
                                PackStorage.logger.error("Failed to find assets directory: %s", assetsDir);
                            } else {
                                location = new PackLocation(0, path, assetsDir.getCanonicalPath());
                            }
                        }
                        if (location != null) {
                            locations.put(file.getName(), location);
                        }
                    }
                } catch (IOException e) {
                    // An IOException ends the scan early, but the locations already collected are
                    // still synced below.
                    PackStorage.logger.error("Could not process directory while scanning installed packs: %s", e);
                }
                // Versions are looked up only for the names kept in locations, so both maps share
                // the same keys.
                for (String name : (Set<String>) locations.keySet()) {
                    versions.put(name, storage.getPackVersion(name));
                }

                tasks.PendingTask task = client.syncPacks(versions);

                task.listeners.add(new tasks.SuccessListenerEntry(sync.executorProvider.zza(), new cleanup.PackCleanupListener(sync.storage)));
                // notifyListeners is called after each add, so the success and failure entries are
                // each handed to the task as soon as they are registered.
                task.notifyListeners();

                task.listeners.add(new tasks.FailureListenerEntry(sync.executorProvider.zza(), defaults.DefaultListeners.FAILURE_LISTENER));
                task.notifyListeners();

                break;
        }

    }
}
