// Stand-in for AndroidX AppCompatActivity: the app's activity base, a FragmentActivity.
package f;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.b0_2;

public class h_2 extends FragmentActivity {

    /** The activity's fragment manager. */
    public b0_2 q() {
        return getSupportFragmentManager();
    }
}
