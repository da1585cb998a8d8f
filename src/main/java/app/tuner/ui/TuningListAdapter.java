/*
 * Binds each tuning to a row with its name, its notes spelled with sharps or flats according to
 * the stored preference, a category header on the first row of each category run, and a favorite
 * star. Rows reuse a holder kept in the view tag, and drawing a favorite row records that tuning
 * in favoriteItems.
 */
package app.tuner.ui;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import model.NoteTag;
import model.Tuning;
import app.tuner.plugins.PreferenceStore;

import com.quavinix.proguitartuner.R;
import com.quavinix.proguitartuner.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Adapter for the tuning list, showing group headers, the notes of each tuning and a favorite star.
 */
public class TuningListAdapter extends ArrayAdapter<Tuning> {

    /**
     * Favorites gathered as rows are drawn: only rows shown so far are recorded, entries are never
     * removed here, and the contains check keeps duplicates out.
     */
    public List<Tuning> favoriteItems = new ArrayList<>();

    public List<Tuning> items = new ArrayList<>();

    public TuningListAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        new BlurMaskFilter(SettingsActivity.densityFactor, BlurMaskFilter.Blur.NORMAL);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.settings_tuning_list_item, parent, false);
            holder.separatorView = (TextView) convertView.findViewById(R.id.separator);
            holder.separatorView.setTypeface(d0.f_2.b(getContext(), R.font.roboto_regular));
            holder.firstLine = (TextView) convertView.findViewById(R.id.firstLine);
            holder.firstLine.setTypeface(d0.f_2.b(getContext(), R.font.roboto_bold));
            holder.secondLine = (TextView) convertView.findViewById(R.id.secondLine);
            // Paint mask filters take effect only on a software layer, so the text gets one; the
            // filter itself is cleared on every bind below.
            holder.secondLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            holder.secondLine.setTypeface(d0.f_2.b(getContext(), R.font.roboto_regular));
            holder.favButton = (ImageButton) convertView.findViewById(R.id.fav_star);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Objects.requireNonNull(holder);
        Tuning item = getItem(position);

        holder.firstLine.setText(item.name);

        // The sharp setting is read on every bind, so a changed preference appears as rows are
        // redrawn.
        boolean isSharp = PreferenceStore.getInstance(getContext()).isSharp;
        String formatted = "";
        // Each note is prefixed with a space, so notes n1, n2, n3 give " n1 n2 n3" with a leading
        // space; the result is parsed as HTML, so format may return markup.
        for (NoteTag tag : item.tones) {
            formatted = formatted + " " + tag.format(isSharp);
        }
        holder.secondLine.setText(Html.fromHtml(formatted));

        boolean hasHeader;
        // Same header rule as the instrument list, keyed on category id: a header shows only at
        // position 0 or where the category differs from the row above.
        if (position > 0 && item.categoryId == getItem(position - 1).categoryId) {
            hasHeader = false;
        } else {
            hasHeader = true;
        }

        if (hasHeader) {
            holder.separatorView.setVisibility(View.VISIBLE);
            holder.separatorView.setText(item.categoryName);
        } else {
            holder.separatorView.setVisibility(View.GONE);
        }

        // The favorite flag and star come from the item on each bind, so a recycled row never
        // keeps another tuning's star.
        holder.favorite = item.isFavorite;
        if (holder.favorite && !favoriteItems.contains(item)) {
            favoriteItems.add(item);
        }

        // Clears any mask filter left on a recycled row's paint.
        holder.secondLine.getPaint().setMaskFilter(null);
        holder.favButton.setImageResource(holder.favorite ? R.drawable.settings_view_fav_star_on : R.drawable.settings_view_fav_star_off);

        return convertView;
    }

    public static class ViewHolder {
        public TextView separatorView;
        public TextView firstLine;
        public TextView secondLine;
        public boolean favorite;
        public ImageButton favButton;
    }
}
