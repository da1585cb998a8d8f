// Stand-in for Play Core's asset-pack storage: packs under files/assetpacks/<pack>/<version>/, numeric version folders.
package assetpacks;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PackStorage {
    public static final Logger logger = new Logger("AssetPackStorage");
    /** The marker that tells a version folder was extracted for another app version. */
    public static final String STALE_MARKER = "stale.tmp";

    public final File baseDir;
    public final AppVersion appVersion;

    public PackStorage(Context context) {
        this.baseDir = new File(context.getFilesDir(), "assetpacks");
        this.appVersion = new AppVersion(context);
    }

    /** The folder of each pack. */
    public List<File> getPackDirectories() {
        ArrayList<File> dirs = new ArrayList<>();
        File[] files = baseDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    dirs.add(file);
                }
            }
        }
        return dirs;
    }

    /** Deletes the version folders under dir older than its newest one; other files stay. */
    public static void cleanUp(File dir) {
        long latest = getLatestVersion(dir, false);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            long version = versionOf(file);
            if (version >= 0 && version != latest) {
                delete(file);
            }
        }
    }

    /** The newest numeric version folder under dir, skipping stale ones if asked; -1 if none. */
    public static long getLatestVersion(File dir, boolean skipStale) {
        long latest = -1;
        File[] files = dir.listFiles();
        if (files == null) {
            return latest;
        }
        for (File file : files) {
            long version = versionOf(file);
            if (version > latest && !(skipStale && new File(file, STALE_MARKER).exists())) {
                latest = version;
            }
        }
        return latest;
    }

    /** The folder of a pack's installed (newest, not stale) version, or null. */
    public String getPackBasePath(String packName) {
        long version = getPackVersion(packName);
        if (version < 0) {
            return null;
        }
        return new File(new File(baseDir, packName), String.valueOf(version)).getAbsolutePath();
    }

    /** A pack's installed (newest, not stale) version, or -1. */
    public long getPackVersion(String packName) {
        return getLatestVersion(new File(baseDir, packName), true);
    }

    private static long versionOf(File file) {
        if (!file.isDirectory()) {
            return -1;
        }
        try {
            return Long.parseLong(file.getName());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Deletes a file or folder with its contents. */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** The app's own version code. */
    public static class AppVersion {
        private final Context context;

        public AppVersion(Context context) {
            this.context = context;
        }

        public long getVersionCode() {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            } catch (PackageManager.NameNotFoundException e) {
                return 0;
            }
        }
    }

    public static class Logger {
        private final String tag;

        public Logger(String tag) {
            this.tag = tag;
        }

        public void error(String format, Object... args) {
            Log.e(tag, String.format(Locale.US, format, args));
        }
    }
}
