// Stand-in for Play Core's asset-pack service client: no store service here unless a test gives the packs it reports.
package assetpacks;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import tasks.PendingTask;

public class PackServiceClient {
    /** The packs the service knows of; null means there is no service (every sync fails). */
    public Set<String> reportedPacks;

    /** Tells the service the installed packs' versions; the task's result is the packs it knows. */
    public PendingTask syncPacks(Map versions) {
        PendingTask task = new PendingTask();
        if (reportedPacks == null) {
            task.setException(new IllegalStateException("The asset pack service is not available."));
        } else {
            task.setResult(new ArrayList<>(reportedPacks));
        }
        return task;
    }
}
