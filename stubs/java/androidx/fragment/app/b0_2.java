// Stand-in for AndroidX FragmentManager: adds fragments to its activity and keeps them at the activity's state.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class b0_2 {
    final FragmentActivity activity;
    final ArrayList<Fragment> added = new ArrayList<>();
    /** The activity's state: 0 not created or destroyed, 1 created, 2 started, 3 resumed */
    int state;

    public b0_2(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Adds a fragment whose view goes into the activity's view with id containerId (0: no container). */
    public void add(Fragment fragment, int containerId, String tag) {
        ViewGroup container = null;
        if (containerId != 0) {
            View found = activity.findViewById(containerId);
            if (!(found instanceof ViewGroup)) {
                throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(containerId)
                        + " for fragment " + fragment);
            }
            container = (ViewGroup) found;
        }
        add(fragment, container, tag);
    }

    /** Attaches and creates the fragment, shows its view in the container or its dialog, then brings it up to the activity's state. */
    public void add(final Fragment fragment, ViewGroup container, String tag) {
        // Attaching, creating and building the view all happen at once on the caller's thread,
        // whereas AndroidX carries out a committed transaction later on the main thread.
        if (fragment.manager != null) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        fragment.manager = this;
        fragment.host = activity;
        fragment.tag = tag;
        added.add(fragment);
        fragment.onAttach(activity);
        fragment.onCreate(null);
        fragment.state = 1;
        if (fragment instanceof DialogFragment) {
            DialogFragment dialogFragment = (DialogFragment) fragment;
            Dialog dialog = dialogFragment.onCreateDialog(null);
            dialogFragment.dialog = dialog;
            if (dialog != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // Dismissing removes the fragment at once, whereas AndroidX DialogFragment
                        // removes itself through a fragment transaction.
                        remove(fragment);
                    }
                });
                // The dialog is shown during add, whereas AndroidX DialogFragment shows it only
                // when the fragment starts.
                dialog.show();
            }
        } else {
            View view = fragment.onCreateView(activity.getLayoutInflater(), container, null);
            fragment.view = view;
            if (view != null) {
                if (container != null) {
                    container.addView(view);
                }
                fragment.onViewCreated(view, null);
            }
        }
        moveTo(fragment, state);
    }

    /** Takes the fragment down through pause, stop, destroy and detaches it. */
    public void remove(Fragment fragment) {
        if (added.remove(fragment)) {
            moveTo(fragment, 0);
        }
    }

    void dispatch(int newState) {
        state = newState;
        for (Fragment fragment : new ArrayList<>(added)) {
            moveTo(fragment, newState);
        }
        if (newState == 0) {
            added.clear();
        }
    }

    void moveTo(Fragment f, int target) {
        if (target < 1 && f.state == 0) {
            return;
        }
        while (f.state < target) {
            if (f.state == 1) {
                f.onStart();
            } else if (f.state == 2) {
                f.onResume();
            }
            f.state++;
        }
        while (f.state > target) {
            if (f.state == 3) {
                f.onPause();
            } else if (f.state == 2) {
                f.onStop();
            } else {
                tearDown(f);
            }
            f.state--;
        }
    }

    private void tearDown(Fragment f) {
        if (f.view != null) {
            f.onDestroyView();
            if (f.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) f.view.getParent()).removeView(f.view);
            }
            f.view = null;
        }
        if (f instanceof DialogFragment) {
            Dialog dialog = ((DialogFragment) f).dialog;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        f.onDestroy();
        added.remove(f);
        f.host = null;
        f.manager = null;
    }
}
