/*
 * Builds the premium store dialog from three optional arguments: a message and two price texts.
 * Its three buttons map to fixed options: positive to 0, neutral to 1 and negative to 2. Each
 * Choice carries its own option and ignores which button Android reports. Cancelling the dialog is
 * not handled, so no option is reported.
 */
package store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavinix.proguitartuner.R;

/**
 * Store dialog: offers the subscription, the one-time purchase (each labelled with its price from
 * the arguments, which may be empty) and "no thanks", and reports the choice to the activity.
 */
public class StoreDialogFragment extends DialogFragment {

    public interface StoreDialogListener {
        /** 0 subscription, 1 one-time purchase, 2 no thanks */
        void onPurchaseSelected(int option);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // With no arguments, all three values are null and the dialog shows bare labels and no
        // message.
        String message = args != null ? args.getString("storeDialogMessage") : null;
        String subscriptionPrice = args != null ? args.getString("subscriptionPriceText") : null;
        String oneTimePrice = args != null ? args.getString("oneTimePriceText") : null;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.store_premium);
        // A null or empty message leaves the dialog with a title and buttons only.
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(label(getString(R.string.store_subscription), subscriptionPrice), new Choice(0));
        builder.setNeutralButton(label(getString(R.string.store_one_time_purchase), oneTimePrice), new Choice(1));
        builder.setNegativeButton(R.string.store_no_thanks, new Choice(2));
        return builder.create();
    }

    /**
     * A price is appended after a space only when non-empty: name "Monthly" with price "1.99"
     * gives "Monthly 1.99", and an empty or null price gives just "Monthly".
     */
    private static String label(String name, String price) {
        return TextUtils.isEmpty(price) ? name : name + " " + price;
    }

    private class Choice implements DialogInterface.OnClickListener {
        private final int option;

        Choice(int option) {
            this.option = option;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // getActivity() may be null once the fragment is detached; instanceof is then false,
            // so the choice is dropped, as it is for an activity without the listener.
            Activity activity = getActivity();
            if (activity instanceof StoreDialogListener) {
                ((StoreDialogListener) activity).onPurchaseSelected(option);
            }
        }
    }
}
