// Stand-in for AndroidX BackStackRecord (a fragment transaction): records adds, carries them out on commit.
package androidx.fragment.app;

import java.util.ArrayList;

public class a_2 {
    private final b0_2 manager;
    private final ArrayList<Object[]> ops = new ArrayList<>();
    private boolean committed;

    public a_2(b0_2 manager) {
        this.manager = manager;
    }

    /** Records an operation; op 1 adds the fragment (containerId 0: no container view). */
    public void e(int containerId, Fragment fragment, String tag, int op) {
        if (op != 1) {
            throw new UnsupportedOperationException("Unsupported fragment operation " + op);
        }
        ops.add(new Object[] {containerId, fragment, tag});
    }

    /** Commits: carries out the recorded adds now. */
    public void g() {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        committed = true;
        // Runs the adds at once; AndroidX commit only schedules them.
        for (Object[] op : ops) {
            manager.add((Fragment) op[1], (Integer) op[0], (String) op[2]);
        }
    }
}
