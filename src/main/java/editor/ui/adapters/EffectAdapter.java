/*
 * Binds a list of effect names to thumbnail tiles whose images come from the app assets at
 * type/name. Each bind inflates or reuses a tile, decodes the thumbnail for the current type, tags
 * the image with the bare name and highlights the selected position. The type and the selection
 * are mutable state read on every bind, so changes show only when the list rebinds. decodeAsset is
 * package-visible and static because StickerAdapter loads its images through it as well.
 */
package editor.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Telnetro.Photos.Camera.ZombieCameraPhotoEffects.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Filter and frame items. Each item shows the thumbnail assets <type>/<name>. The caller refills
 * the list and switches the type, then calls notifyDataSetChanged.
 */
public class EffectAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> names;
    /**
     * Not final: setType switches the asset folder for later binds; null means tiles bind with no
     * image.
     */
    private String type;
    /**
     * -1 leaves every tile unhighlighted, since no position equals it.
     */
    private int selectedPosition = -1;

    public EffectAdapter(Context context, List<String> names, String type) {
        this.context = context;
        this.names = names;
        this.type = type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    /** Marks the item at position as chosen; -1 marks none. */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return this.names == null ? 0 : this.names.size();
    }

    @Override
    public Object getItem(int position) {
        return this.names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled tile when the list offers one and inflates only when it is null.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_effect, parent, false);
        }
        ImageView iv = view.findViewById(R.id.ivEffectItem);
        String name = this.names.get(position);
        // Decodes on every bind with no caching; type "a" and name "b.png" read asset "a/b.png". A
        // null type clears the image, so a recycled tile drops its old thumbnail.
        iv.setImageBitmap(this.type == null ? null : decodeAsset(this.context, this.type + "/" + name));
        // The tag is the bare name, not the folder path.
        iv.setTag(name);
        // Set in both branches because a recycled tile may still carry the previous highlight.
        view.setBackgroundColor(position == this.selectedPosition ? Color.WHITE : Color.TRANSPARENT);
        return view;
    }

    /** Decodes an asset image, or returns null when it cannot be read. */
    static Bitmap decodeAsset(Context context, String path) {
        // try-with-resources closes the asset stream even when decoding throws; decodeStream
        // itself returns null for data it cannot decode.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // A missing asset gives null, which the caller passes to setImageBitmap and so clears
            // the image.
            return null;
        }
    }
}
