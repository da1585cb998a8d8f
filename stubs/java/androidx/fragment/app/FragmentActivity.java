// Stand-in for AndroidX FragmentActivity: an activity owning a fragment manager that follows its lifecycle.
package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;

public class FragmentActivity extends Activity {
    private final b0_2 fragmentHost = new b0_2(this);

    public b0_2 getSupportFragmentManager() {
        return fragmentHost;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike AndroidX, which recreates saved fragments from savedInstanceState here, this stub
        // only moves fragments that are already added to the created state.
        fragmentHost.dispatch(1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragmentHost.dispatch(2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentHost.dispatch(3);
    }

    @Override
    protected void onPause() {
        fragmentHost.dispatch(2);
        super.onPause();
    }

    @Override
    protected void onStop() {
        fragmentHost.dispatch(1);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        fragmentHost.dispatch(0);
        super.onDestroy();
    }
}
