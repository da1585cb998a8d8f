// Stand-in for AndroidX ActivityCompat: asks the user for permissions; the answer comes to onRequestPermissionsResult.
package b0;

import android.app.Activity;

public class a_2 {

    public static void d(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
