package editor.ui.gallery;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the file paths of the device's images from the MediaStore.
 */
public class GalleryAdapter {

    private final Context context;

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the paths of the device's images, oldest first, so the newest is last. The list is
     * empty when there are no images or the query gives no cursor.
     */
    public List<String> getImagePaths() {
        List<String> paths = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        // ContentResolver.query may return null, for example when the provider is not available.
        Cursor cursor = this.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " ASC");
        if (cursor == null) {
            return paths;
        }
        try {
            // Throws IllegalArgumentException if the provider does not supply the DATA column.
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(column);
                // Rows without a path are skipped, so the list can be shorter than the cursor.
                if (path != null) {
                    paths.add(path);
                }
            }
        } finally {
            // In finally so that the cursor is closed even when reading a row throws.
            cursor.close();
        }
        return paths;
    }
}
