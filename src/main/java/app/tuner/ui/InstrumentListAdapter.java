/*
 * Binds each instrument to a list row showing its name, and shows a family-name header only on the
 * first row of each run of instruments that share a family id. Rows are recycled through a holder
 * stored as the view's tag.
 */
package app.tuner.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import model.Instrument;

import com.quavinix.proguitartuner.R;

import java.util.Objects;

/**
 * Adapter for the instrument list, showing a header above the first instrument of each group.
 */
public class InstrumentListAdapter extends ArrayAdapter<Instrument> {

    public InstrumentListAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This new holder is kept only for a freshly inflated row; a recycled row replaces it with
        // the holder saved in its tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.settings_instrument_list_item, parent, false);
            holder.separatorView = (TextView) convertView.findViewById(R.id.separator);
            holder.separatorView.setTypeface(d0.f_2.b(getContext(), R.font.roboto_bold));
            holder.firstLine = (TextView) convertView.findViewById(R.id.firstLine);
            holder.firstLine.setTypeface(d0.f_2.b(getContext(), R.font.roboto_regular));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Objects.requireNonNull(holder);
        Instrument item = getItem(position);
        Objects.requireNonNull(item);

        holder.firstLine.setText(item.name);

        boolean hasHeader;
        // A header appears at position 0 or where the family id differs from the item above, so
        // the list must be ordered by family: for families A, A, B, headers show at positions 0
        // and 2 only.
        if (position > 0 && item.familyId == getItem(position - 1).familyId) {
            hasHeader = false;
        } else {
            hasHeader = true;
        }

        // Visibility is set in both branches because a recycled row may still carry the previous
        // row's header state.
        if (hasHeader) {
            holder.separatorView.setVisibility(View.VISIBLE);
            holder.separatorView.setText(item.familyName);
        } else {
            holder.separatorView.setVisibility(View.GONE);
        }

        return convertView;
    }

    public static final class ViewHolder {
        public TextView separatorView;
        public TextView firstLine;
    }
}
