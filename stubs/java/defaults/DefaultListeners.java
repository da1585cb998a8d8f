// Stand-in for Play Core's default listeners: a failed pack sync is logged.
package defaults;

import assetpacks.PackStorage;
import tasks.FailureListenerEntry;

public final class DefaultListeners {
    public static final FailureListenerEntry.Listener FAILURE_LISTENER = new FailureListenerEntry.Listener() {
        @Override
        public void onFailure(Exception e) {
            PackStorage.logger.error("Could not sync installed packs: %s", e);
        }
    };
}
