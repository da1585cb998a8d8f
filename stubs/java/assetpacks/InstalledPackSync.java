// Stand-in for Play Core's installed-pack sync: what PackTask needs to report installed packs to the service.
package assetpacks;

import java.util.concurrent.Executor;

public class InstalledPackSync {
    public interface Provider<T> {
        T zza();
    }

    public final Provider<PackServiceClient> serviceClientProvider;
    public final Provider<Executor> executorProvider;
    public final PackStorage storage;

    public InstalledPackSync(Provider<PackServiceClient> serviceClientProvider, Provider<Executor> executorProvider,
                             PackStorage storage) {
        this.serviceClientProvider = serviceClientProvider;
        this.executorProvider = executorProvider;
        this.storage = storage;
    }
}
