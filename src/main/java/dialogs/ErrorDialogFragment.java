package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Error dialog: shows the message from the "errorMessage" argument with an OK button, which hands
 * the fragment (and its "errorCode") to the activity when the activity is an ErrorDialogListener.
 */
public class ErrorDialogFragment extends DialogFragment {

    public interface ErrorDialogListener {
        void onErrorDialogAction(ErrorDialogFragment fragment);
    }

    /**
     * Set from the "errorCode" argument in onCreate; stays 0 when there are no arguments.
     */
    public int errorCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            errorCode = args.getInt("errorCode");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments the dialog shows no message.
        String message = args != null ? args.getString("errorMessage") : null;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        // The dialog only closes through its button, so the activity always gets the action.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The activity is looked up at click time, not kept, so a recreated activity still
                // receives the action.
                Activity activity = getActivity();
                // An activity that is not an ErrorDialogListener gets nothing, and the dialog just
                // closes.
                if (activity instanceof ErrorDialogListener) {
                    ((ErrorDialogListener) activity).onErrorDialogAction(ErrorDialogFragment.this);
                }
            }
        });
        AlertDialog dialog = builder.create();
        // Together with setCancelable(false), a touch outside does not close the dialog either.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
