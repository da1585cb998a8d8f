// Stand-in for AndroidX Fragment: a part of an activity's screen, hosted and driven by the manager b0_2.
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    Bundle arguments;
    FragmentActivity host;
    b0_2 manager;
    View view;
    String tag;
    /** 0 not attached, 1 created, 2 started, 3 resumed */
    int state;

    public Fragment() {
    }

    /**
     * Unlike AndroidX, which throws once the fragment is added and its state saved, this stub
     * accepts new arguments at any time.
     */
    public void setArguments(Bundle b) {
        arguments = b;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public FragmentActivity getActivity() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    public Context requireContext() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return host;
    }

    public void onAttach(Context c) {
    }

    public void onCreate(Bundle saved) {
    }

    public View onCreateView(LayoutInflater i, ViewGroup container, Bundle saved) {
        return null;
    }

    public void onViewCreated(View v, Bundle saved) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + Integer.toHexString(System.identityHashCode(this))
                + (tag != null ? " tag=" + tag : "") + "}";
    }
}
