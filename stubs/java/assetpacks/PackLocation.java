// Stand-in for Play Core's asset-pack location: a pack's storage method, folder and assets folder.
package assetpacks;

public class PackLocation {
    public final int storageMethod;
    public final String path;
    public final String assetsPath;

    public PackLocation(int storageMethod, String path, String assetsPath) {
        this.storageMethod = storageMethod;
        this.path = path;
        this.assetsPath = assetsPath;
    }
}
