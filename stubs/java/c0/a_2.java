// Stand-in for AndroidX ContextCompat: drawables and permission checks through the context.
package c0;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a_2 {

    /** The drawable with the id, themed by the context. */
    public static Drawable c(Context context, int id) {
        return context.getDrawable(id);
    }

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process. */
    public static int a(Context context, String permission) {
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        }
        return context.checkSelfPermission(permission);
    }
}
