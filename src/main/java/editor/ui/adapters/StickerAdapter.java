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
 * Sticker grid items. Each item is a RelativeLayout holding the ImageView R.id.ivStickerListItem
 * that shows <asset folder>/<name>, tagged with the name. The folder is set after construction, so
 * images are loaded when the items are bound.
 */
public class StickerAdapter extends BaseAdapter {

    private final Context context;
    private final String[] names;
    /**
     * Null until setAssetFolder is called; until then items are bound with no image.
     */
    private String assetFolder;
    private int selectedPosition = -1;

    public StickerAdapter(Context context, String[] names) {
        this.context = context;
        this.names = names;
    }

    /**
     * This does not refresh the items on screen; the caller must call notifyDataSetChanged.
     */
    public void setAssetFolder(String assetFolder) {
        this.assetFolder = assetFolder;
    }

    public String getAssetFolder() {
        return this.assetFolder;
    }

    /** Marks the item at position as chosen; -1 marks none. */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return this.names == null ? 0 : this.names.length;
    }

    @Override
    public Object getItem(int position) {
        return this.names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_sticker, parent, false);
        }
        ImageView iv = view.findViewById(R.id.ivStickerListItem);
        String name = this.names[position];
        // Decoded on every bind with no cache. A null folder sets null, which clears a bitmap left
        // in a recycled view.
        iv.setImageBitmap(this.assetFolder == null ? null : EffectAdapter.decodeAsset(this.context, this.assetFolder + "/" + name));
        iv.setTag(name);
        view.setBackgroundColor(position == this.selectedPosition ? Color.WHITE : Color.TRANSPARENT);
        return view;
    }
}
