// Stand-in for AndroidX PreferenceViewHolder: holds one preference row's view.
package androidx.preference;

import android.view.View;

public class PreferenceViewHolder {
    public final View itemView;

    public PreferenceViewHolder(View itemView) {
        this.itemView = itemView;
    }

    /** The row's view with that id, or null. */
    public View findViewById(int id) {
        return itemView.findViewById(id);
    }
}
