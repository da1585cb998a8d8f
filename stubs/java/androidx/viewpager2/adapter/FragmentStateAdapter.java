// Stand-in for AndroidX FragmentStateAdapter: makes the pager's page fragments and hosts them in the activity's manager.
package androidx.viewpager2.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

public abstract class FragmentStateAdapter {
    private final FragmentActivity activity;
    private final ArrayList<Fragment> pages = new ArrayList<>();

    public FragmentStateAdapter(FragmentActivity fragmentActivity) {
        this.activity = fragmentActivity;
    }

    public abstract Fragment createFragment(int position);

    public abstract int getItemCount();

    /** Creates the page's fragment and adds it with its view inside the pager. */
    public void showPage(ViewGroup pager, int position) {
        Fragment fragment = createFragment(position);
        pages.add(fragment);
        activity.getSupportFragmentManager().add(fragment, pager, "f" + position);
    }

    /** Removes every page fragment this adapter made. */
    public void removePages() {
        for (Fragment fragment : pages) {
            activity.getSupportFragmentManager().remove(fragment);
        }
        pages.clear();
    }
}
