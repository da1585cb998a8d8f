// Stand-in for AndroidX PreferenceViewHolder: holds one preference row's view.
package viewholder;

import android.view.View;

public class PreferenceHolder {
    public final View itemView;

    public PreferenceHolder(View itemView) {
        this.itemView = itemView;
    }

    /** The row's view with that id, or null. */
    public View findView(int id) {
        return itemView.findViewById(id);
    }
}
