// Stand-in for AndroidX ResourcesCompat: loads a font resource.
package d0;

import android.content.Context;
import android.graphics.Typeface;

public class f_2 {

    public static Typeface b(Context context, int id) {
        // Resources.getFont exists only from API 26, unlike ResourcesCompat, which also loads
        // fonts on older versions.
        return context.getResources().getFont(id);
    }
}
