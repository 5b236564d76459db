package editor.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Telnetro.Photos.Camera.ZombieCameraPhotoEffects.R;

/**
 * Colour palette items. Each item is a LinearLayout holding the ImageView R.id.itmcolor filled with
 * its colour and tagged with the colour as a decimal int string.
 */
public class ColorAdapter extends BaseAdapter {

    private final Context context;
    private final int[] colors;
    /**
     * -1 highlights nothing; any other position outside 0..count-1 also highlights nothing.
     */
    private int selectedPosition = -1;

    public ColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    /** Marks the item at position as chosen; -1 marks none. */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        // A null palette gives an empty list, so getItem and getView are never asked for a
        // position.
        return this.colors == null ? 0 : this.colors.length;
    }

    @Override
    public Object getItem(int position) {
        return this.colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps the last item's colour and highlight, so every bind sets both
        // again.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_color, parent, false);
        }
        ImageView iv = view.findViewById(R.id.itmcolor);
        int color = this.colors[position];
        iv.setBackgroundColor(color);
        // The tag is the signed decimal value; for example, Color.RED gives "-65536".
        iv.setTag(String.valueOf(color));
        view.setBackgroundColor(position == this.selectedPosition ? Color.WHITE : Color.TRANSPARENT);
        return view;
    }
}
