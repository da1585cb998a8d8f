// Stand-in for AndroidX MultiDexApplication: the app's Application base.
package b1;

import android.app.Application;

public class b_2 extends Application {
}
