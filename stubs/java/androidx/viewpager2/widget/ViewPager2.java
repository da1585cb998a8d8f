// Stand-in for AndroidX ViewPager2: a view showing the current page of its fragment adapter (page 0).
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager2.adapter.FragmentStateAdapter;

public class ViewPager2 extends FrameLayout {
    private FragmentStateAdapter adapter;

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentStateAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.removePages();
        }
        removeAllViews();
        this.adapter = adapter;
        if (adapter != null && adapter.getItemCount() > 0) {
            adapter.showPage(this, 0);
        }
    }
}
