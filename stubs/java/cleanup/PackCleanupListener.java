// Stand-in for Play Core's post-sync cleanup: deletes local packs the service no longer reports.
package cleanup;

import java.io.File;
import java.util.Collection;

import assetpacks.PackStorage;
import tasks.SuccessListenerEntry;

public class PackCleanupListener implements SuccessListenerEntry.Listener {
    public final PackStorage storage;

    public PackCleanupListener(PackStorage storage) {
        this.storage = storage;
    }

    @Override
    public void onSuccess(Object result) {
        if (!(result instanceof Collection)) {
            return;
        }
        Collection<?> reported = (Collection<?>) result;
        for (File dir : storage.getPackDirectories()) {
            if (!reported.contains(dir.getName())) {
                if (!PackStorage.delete(dir)) {
                    PackStorage.logger.error("Could not delete pack %s", dir);
                }
            }
        }
    }
}
