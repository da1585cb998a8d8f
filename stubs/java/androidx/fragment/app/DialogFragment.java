// Stand-in for AndroidX DialogFragment: a fragment whose content is a dialog it creates and shows.
package androidx.fragment.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends Fragment {
    Dialog dialog;

    public Dialog onCreateDialog(Bundle saved) {
        return new Dialog(requireContext());
    }
}
