// Stand-in for AndroidX NavUtils: the intent for an activity's parent as the manifest declares it.
package androidx.core.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public class NavUtils {

    /** An intent for the manifest's parent activity of the given activity, or null if it declares none. */
    public static Intent getParentActivityIntent(Activity activity) {
        ActivityInfo info;
        try {
            info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        String parent = info.parentActivityName;
        if (parent == null && info.metaData != null) {
            parent = info.metaData.getString("android.support.PARENT_ACTIVITY");
        }
        if (parent == null) {
            return null;
        }
        if (parent.startsWith(".")) {
            parent = activity.getPackageName() + parent;
        }
        // Always a plain component intent; AndroidX uses makeMainActivity for a parent without its
        // own parent.
        return new Intent().setComponent(new ComponentName(activity, parent));
    }
}
