package editor.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Telnetro.Photos.Camera.ZombieCameraPhotoEffects.R;

/**
 * Font items. Each item is a LinearLayout holding the TextView R.id.itemfont that shows a sample in
 * the font assets fonts/<name>, tagged with the font file name.
 */
public class FontAdapter extends BaseAdapter {

    private final Context context;
    private final String[] fontNames;
    /**
     * Holds one slot per font name, in the same order. A slot stays null until that item is first
     * bound.
     */
    private final Typeface[] typefaces;
    private int selectedPosition = -1;

    public FontAdapter(Context context, String[] fontNames) {
        this.context = context;
        this.fontNames = fontNames;
        // A null name array gives an empty cache, which matches getCount of 0.
        this.typefaces = new Typeface[fontNames == null ? 0 : fontNames.length];
    }

    /** Marks the item at position as chosen; -1 marks none. */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return this.fontNames == null ? 0 : this.fontNames.length;
    }

    @Override
    public Object getItem(int position) {
        return this.fontNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_font, parent, false);
        }
        TextView tv = view.findViewById(R.id.itemfont);
        String name = this.fontNames[position];
        // Typefaces are created once per font and kept for later binds.
        if (this.typefaces[position] == null) {
            // Reading a font asset is costly, so each font is read once. Scrolling back reuses the
            // cached Typeface.
            this.typefaces[position] = Typeface.createFromAsset(this.context.getAssets(), "fonts/" + name);
        }
        tv.setTypeface(this.typefaces[position]);
        tv.setTag(name);
        // The chosen font is marked in grey, while the other lists use white.
        view.setBackgroundColor(position == this.selectedPosition ? Color.GRAY : Color.TRANSPARENT);
        return view;
    }
}
