/*
 * Feeds a pager with exactly one page, a new SettingsFragment; because the count is 1,
 * createFragment is only asked for position 0 and ignores the position.
 */
package app.tuner.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class SingleFragmentAdapter extends FragmentStateAdapter {

    public SingleFragmentAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        fragmentActivity.getApplicationContext();
    }

    @Override
    public int getItemCount() {
        return 1; // Return the total number of fragments (pages)
    }

    @Override
    public Fragment createFragment(int position) {
        return new SettingsFragment();
    }

}
