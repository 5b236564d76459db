/*
 * Runs a one-screen photo editor. An image arrives from an intent path, the camera or the gallery
 * and is shown in editorImageView. The user can crop, rotate and flip it, apply lookup-table
 * filters, frames, blur or mosaic strokes, stickers, text and freehand drawing, then save or share
 * the flattened result as a JPEG. Most tools follow one cycle: a main-menu listener snapshots the
 * shown image into currentBitmap, stores pendingMenuId, sets menuState to 2 and swaps the main
 * menu for the tool panel. applyCancelListener or onBackPressed later calls restoreMenu, which
 * uses applyChanges to decide whether to bake the tool's view into editorImageView. menuReady,
 * clickAllowed and actionReady block repeated taps, and LoadOptionsTask fills the asset name
 * arrays in the background, so they stay null until it completes.
 */
package com.Telnetro.Photos.Camera.ZombieCameraPhotoEffects;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import editor.ui.adapters.ColorAdapter;
import editor.ui.adapters.EffectAdapter;
import editor.ui.adapters.FontAdapter;
import editor.ui.adapters.StickerAdapter;
import editor.ui.gallery.GalleryAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import com.all.Custom.CustomSeekBar;
import com.all.Custom.DrawingView;
import com.all.Custom.EditableTextView;
import com.all.Custom.FilterAdjuster;
import com.all.Custom.HorizontalListView;
import com.all.Custom.ImageRotate;
import com.all.Custom.ImageTouchListener;
import com.all.Custom.MosaicView;
import com.all.Custom.StickerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

public class EditorActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

    /**
     * Request codes let onActivityResult tell apart the three ways an image comes back: a gallery
     * pick, a camera shot written to cameraFile on older systems, and a camera shot written to the
     * MediaStore row cameraUri on API 29 and later.
     */
    private static int REQUEST_PICK_IMAGE = 1456;
    private static int REQUEST_CAMERA_FILE = 25;
    private static int REQUEST_CAMERA_URI = 111;

    /**
     * Adapter over colorPalette behind colorListView; opening the text or brush tool sets its
     * selected position back to -1 so no swatch is highlighted.
     */
    ColorAdapter colorAdapter;
    /**
     * Passed to the EffectAdapter constructor in onCreate; nothing in this class assigns it, so
     * the adapter receives null.
     */
    String initialEffect;
    /**
     * mainLayout bounds the editing area and supplies the size setEditorBitmap fits against;
     * resizeLayout is given the fitted image size; clipArtLayer holds the sticker and text views
     * that restoreMenu flattens by drawing resizeLayout.
     */
    RelativeLayout mainLayout, resizeLayout, innerLayout, applyCancelBar, topMenu, clipArtLayer, eraseLayout;
    HorizontalScrollView mainMenu;
    ImageView editorImageView, chuckButton, emotionButton, flowerButton, glassesButton, heartButton, animalButton, rotateLeftButton, rotateRightButton;
    ImageView cropToolButton, cropDoneButton, frameView, selectedCategoryButton;
    ImageView textItalicButton, textBoldButton, textSimpleButton, textShadowButton, textBorderButton, gravityCenterButton, gravityLeftButton, gravityRightButton, addTextButton, colorTextButton, adjustTextButton;
    ImageView fillBackButton, blurOneButton, drawLineButton, drawDashButton, drawBlurButton, drawEmbossButton, eraseButton;
    ImageView photoCapturedView, cameraButton, overlayView, flipHorButton, flipVerButton;
    ImageButton saveButton, shareButton, backButton;
    /**
     * viewIdCounter hands out ids 1, 2, 3 and so on to views added to clipArtLayer so
     * findViewById(selectedViewId) can find them again; textCount tracks the text boxes still on
     * screen, and when the close listener brings it to 0 the colour and adjust buttons are
     * disabled.
     */
    int viewIdCounter, textCount;
    /**
     * Displayed image size worked out by setEditorBitmap; updateCropLayout, updateGpuLayout and
     * BlurPreviewTask reuse it, so they assume setEditorBitmap has already run at least once.
     */
    int layoutWidth, layoutHeight;

    GalleryAdapter galleryAdapter;
    HorizontalListView effectListView, textListView, colorListView;
    GridView stickerGrid;
    CropImageView cropImageView;
    GPUImageView gpuImageView;
    MosaicView mosaicView;
    CustomSeekBar rotateSeekBar;
    SeekBar gpuSeekBar, effectSeekBar, transparentSeekBar, blurSeekBar, drawSeekBar;
    StickerAdapter stickerAdapter;
    EffectAdapter effectAdapter;
    FontAdapter fontAdapter;
    ImageRotate rotateView;

    LinearLayout cropMenu, rotateMenu, subRotate, subCrop, subFilter, subBlur, subMosaic, subBorder, subSticker, subText, subBrush, squareOption, freeformOption, ratio32Option;
    LinearLayout ratio46Option, ratio57Option, ratio810Option, ratio169Option, filterMenu, filterPanel, subPanel, drawMenu, seekMenu, textMenu, stickerMenu, applyButton, cancelButton;
    LinearLayout textAlignMenu;
    DrawingView drawingView;

    /**
     * Colour ints addressed by list position: the brush reads colorPalette[position] directly,
     * while the text tool parses the tag of the clicked swatch view, so the adapter must tag each
     * swatch with the matching entry for both to agree.
     */
    int[] colorPalette = {-3323318, -3381658, -4432552, -44215, -172461, -164754, -148300, -37302, -24439, -1409443, -4954291,
            -5936817, -35528, -32951, -2255755, -32189, -23436, -6323856, -3304075, -1061448, -2717095, -2184568,
            -350356, -12373, -17016, -140875, -23741, -1057851, -18861, -1587561, -7702179, -333899, -12472, -202621,
            -989039, -1250626, -4540308, -103, -3808380, -5051299, -7886485, -5708640, -14812908, -8978566, -9589119,
            -6298945, -14898056, -12865393, -14888030, -15237011, -15368072, -14692661, -12498356, -15098179, -14898743,
            -6631701, -15054730, -15108910, -13931324, -14715394, -3813146, -5195834, -10651957, -6115888, -6841686,
            -5394986, -9214275, -9157944, -8891991, -6454854, -7180626, -3300130, -7384931, -3971899, -232195, -7453307,
            -57906, -1660713, -4176753, -9547424, -2276206, -48220, -629585, -17191, -568428, -21812, -1890965, -141340,
            -3524761, -2204285, -556895, -3655590, -1171379, -46740, -1075030, -234363, -251833, -25686, -3456684,
            -1184275, -3291710, -6975092, -14474461};

    /**
     * Set when the launching intent carries a "Camera" extra; the thumbnail code in onCreate then
     * shows the loaded image rather than the newest gallery image, and clears the flag after that
     * one use.
     */
    boolean fromCamera;
    /**
     * Destination handed to the camera app on systems before API 29; onActivityResult decodes it
     * once the shot returns.
     */
    File cameraFile;
    /**
     * MediaStore row created before launching the camera on API 29 and later; onActivityResult
     * reads the picture back through it.
     */
    Uri cameraUri;

    private int unusedIndex = 0;
    /**
     * Indexed directly by the position clicked in the filter list, so the filter assets must be
     * listed in the same order as these drawables and must not outnumber the nineteen entries
     * here.
     */
    private int[] lookupResIds =
            {R.drawable.lookup_00, R.drawable.lookup_01, R.drawable.lookup_02, R.drawable.lookup_03, R.drawable.lookup_04, R.drawable.lookup_05, R.drawable.lookup_06, R.drawable.lookup_07, R.drawable.lookup_08, R.drawable.lookup_09, R.drawable.lookup_10, R.drawable.lookup_11, R.drawable.lookup_12, R.drawable.lookup_13, R.drawable.lookup_14, R.drawable.lookup_15, R.drawable.lookup_16, R.drawable.lookup_17, R.drawable.lookup_18};


    /**
     * Lookup filter most recently set on gpuImageView; filterAdjuster is built around it.
     */
    private GPUImageFilter gpuFilter;

    /**
     * Recreated each time a filter is picked and used to set its strength from a seek bar value;
     * it stays null until the first pick, which is why onProgressChanged checks it before use.
     */
    private FilterAdjuster filterAdjuster;
    /**
     * rotationStep counts clockwise quarter turns from 0 to 3 and is shared by left and right
     * rotation: right steps it up, left steps it down.
     * textColor starts opaque black.
     */
    int textColor = 0xff000000, rotationStep;

    /**
     * Asset file names listed by LoadOptionsTask; every array stays null until that task finishes,
     * and any array after the first listing that throws stays null for good because the exception
     * is swallowed.
     */
    String[] filterNames, stickerNames, frameIconNames, frameNames, hairNames, lightNames, fontNames;
    String[] stickerCat1Names, stickerCat2Names, stickerCat3Names, stickerCat4Names, stickerCat5Names, stickerCat6Names;
    /**
     * Button currently highlighted by selectTool; handing it back to selectTool as the second
     * argument removes its highlight when another button takes over.
     */
    View selectedTool;
    ImageView blurPreview;

    /**
     * selectedViewId names the clip-art child being edited; when it holds an id that does not
     * belong to a text or sticker view (a layout or category button id), the instanceof checks
     * fail and the next pick creates a new view. selectedFontIndex is the fontNames entry reused
     * when bold or italic is applied.
     */
    int selectedViewId, selectedFontIndex;
    /**
     * applyChanges is set by the apply and cancel buttons and read by restoreMenu. blurMode and
     * mosaicMode choose what the gpu seek bar changes when released. The textStyleListener always
     * leaves exactly one of the three text flags true, and that flag decides whether a colour pick
     * changes the fill, the stroke or the shadow.
     */
    boolean applyChanges = false, blurMode = false, mosaicMode = false, filterMode = false, textFillMode = true, textBorderMode = false, textShadowMode = false, brushMode, interactionEnabled = true;

    /**
     * Offset added to the gpu seek bar progress before it reaches filterAdjuster; nothing here
     * assigns it, so it keeps its default of 0.
     */
    int baseProgress;
    /**
     * Must be true for a two-finger touch on mosaicView to change its pinch radius.
     */
    boolean pinchEnabled = false;

    /**
     * menuState is -1 when no tool is open (back shows the exit dialog), 2 while a tool panel is
     * open (back cancels the tool) and 1 just after a tool closed (back returns to -1).
     * pendingMenuId is the id of the opened tool and selects the branch in restoreMenu.
     */
    int menuState = -1, pendingMenuId;
    /**
     * menuReady is cleared when a tool opens and set again by restoreMenu, so a second tool cannot
     * open over the first. clickAllowed is cleared while a tool or camera action is in progress.
     */
    boolean menuReady = true, clickAllowed = true;
    /**
     * The list instance behind effectAdapter; the filter and border tools refill it in place with
     * clear and addAll so the adapter keeps pointing at the same list.
     */
    List<String> effectNames;
    /**
     * Working copy of the image. Most tools replace it with a snapshot of editorImageView when
     * they open, so edits already baked into the view carry forward to the next tool.
     */
    Bitmap currentBitmap;

    float[] lastTouchEvent = null;
    float pinchScale = 1.0f;
    Matrix touchMatrix = new Matrix();
    Matrix savedTouchMatrix = new Matrix();
    PointF touchStart = new PointF();
    PointF touchMid = new PointF();
    float touchRotation = 0.0f;
    float touchAngle = 0.0f;
    float lastTouchAngle = -1.0f;

    /**
     * Converts the display width from pixels to density-independent units for the adaptive banner:
     * for example 1080 pixels at density 3.0 gives an adWidth of 360.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Must run after adView has been created and given its unit id, as onCreate does, because the
     * size is set on that view before the request is sent.
     */
    private void loadAdBanner() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    // Scales the bitmap to cover a w x h area, centred, cropping the overflow.
    public static Bitmap fillBitmap(Bitmap src, int h, int w) {
        int dw = src.getWidth();
        int dh = src.getHeight();
        // The larger of the two ratios makes the bitmap cover both sides, and the centring offsets
        // push the overflow off equally. For a 400x200 source into w = h = 300: scale = max(0.75,
        // 1.5) = 1.5, the drawn size is 600x300, dx = -150 and dy = 0, so 150 pixels are cut from
        // each side. Note the parameter order is height, then width.
        float scale = Math.max((float) w / dw, (float) h / dh);
        float scaledWidth = dw * scale;
        float scaledHeight = scale * dh;
        float dx = (w - scaledWidth) / 2.0f;
        float dy = (h - scaledHeight) / 2.0f;
        RectF dst = new RectF(dx, dy, scaledWidth + dx, scaledHeight + dy);
        // The result takes the source bitmap's pixel config and is exactly w by h.
        Bitmap dstBitmap = Bitmap.createBitmap(w, h, src.getConfig());
        Canvas canvas = new Canvas(dstBitmap);
        canvas.drawBitmap(src, null, dst, null);
        return dstBitmap;
    }

    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();
    boolean actionReady = true;

    /**
     * Highlights the new button, remembers it in selectedTool and clears the old one's background.
     * Callers pass selectedTool as the second argument so at most one button stays highlighted,
     * and passing null as the first argument only clears the old highlight.
     */
    public void selectTool(View selectedView, View unselected) {
        if (selectedView != null) {
            selectedView.setBackgroundResource(R.drawable.button_background);
            selectedTool = selectedView;
        }
        if (unselected != null) {
            unselected.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Sizes the crop view to the fitted image size and centres it so the crop frame lines up with
     * the image as displayed; the -1 is the value RelativeLayout treats as true for a rule.
     */
    public void updateCropLayout() {
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(this.layoutWidth, this.layoutHeight);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        this.cropImageView.setLayoutParams(imageParams);
        this.cropImageView.invalidate();
    }

    /**
     * Same sizing for the GPU view, so the filtered preview covers exactly the area the edited
     * image occupies.
     */
    public void updateGpuLayout() {
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(this.layoutWidth, this.layoutHeight);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        this.gpuImageView.setLayoutParams(imageParams);
        this.gpuImageView.invalidate();
    }

    /**
     * Closes the tool named by menuId. On apply it bakes that tool's output into editorImageView;
     * on cancel it restores the snapshot taken when the tool opened. It then brings the main menu
     * and top bar back and hides the tool panel and the apply bar.
     */
    public void restoreMenu(int menuId) {
        this.menuReady = true;
        this.clickAllowed = true;
        // Setting 1 here means a further back press moves to -1 instead of reopening this branch;
        // both gates are reopened so a new tool can start.
        this.menuState = 1;
        switch (menuId) {
            case R.id.subcrop:
                this.editorImageView.setVisibility(View.VISIBLE);
                this.cropImageView.setVisibility(View.GONE);
                // On apply the cropped region becomes the new working image and the layout is
                // refitted to its shape; on cancel editorImageView still shows the unchanged
                // image.
                if (this.applyChanges) {
                    this.currentBitmap = this.cropImageView.getCroppedImage();
                    setEditorBitmap(this.currentBitmap);
                }
                showPanels(this.mainMenu, null, this.cropMenu, this.applyCancelBar, this.topMenu);
                return;
            case R.id.subrotate:
                // Rotation buttons show their result without changing currentBitmap, so on cancel
                // the stored image is put back and refitted; on apply the rotated image already on
                // screen is kept and is picked up by the next tool's snapshot.
                if (!this.applyChanges) {
                    setEditorBitmap(this.currentBitmap);
                }
                showPanels(this.mainMenu, null, this.rotateMenu, this.applyCancelBar, this.topMenu);
                return;
            case R.id.subfilter:
                if (!this.applyChanges) {
                    this.editorImageView.setImageBitmap(this.currentBitmap);
                }
                // Hides the filter strength bar and resets it to max 80 and progress 0 so the next
                // filter choice starts from a known state.
                if (this.effectSeekBar.getVisibility() == View.VISIBLE) {
                    this.effectSeekBar.setVisibility(View.GONE);
                    this.effectSeekBar.setMax(80);
                    this.effectSeekBar.setProgress(0);
                }
                showPanels(this.mainMenu, this.filterPanel, this.filterMenu, this.applyCancelBar, this.topMenu);
                return;
            case R.id.subblur:
                // mosaicView has been drawing over its own copy of the image, so on apply its
                // bitmap replaces the one in editorImageView before the views swap back.
                if (this.applyChanges) {
                    this.editorImageView.setImageBitmap(this.mosaicView.getbitmap());
                }
                this.editorImageView.setVisibility(View.VISIBLE);
                this.mosaicView.setVisibility(View.GONE);
                showPanels(this.mainMenu, null, this.seekMenu, this.applyCancelBar, this.topMenu);
                return;
            case R.id.submosaic:
                if (this.applyChanges) {
                    this.editorImageView.setImageBitmap(this.mosaicView.getbitmap());
                }
                this.editorImageView.setVisibility(View.VISIBLE);
                this.mosaicView.setVisibility(View.GONE);
                showPanels(this.mainMenu, null, this.seekMenu, this.applyCancelBar, this.topMenu);
                return;
            case R.id.subborder:
                if (this.applyChanges) {
                    // innerLayout holds both the image and the frame overlay, so drawing it bakes
                    // the frame in; the overlay is then cleared in every case so the frame is not
                    // shown twice over the baked image.
                    this.editorImageView.setImageBitmap(drawViewToBitmap(this.innerLayout));
                }
                this.frameView.setImageBitmap(null);
                showPanels(this.mainMenu, this.filterPanel, this.filterMenu, this.applyCancelBar, this.topMenu);
                return;
            case R.id.substicker:
                // Selection handles are hidden before resizeLayout is drawn, so they are not baked
                // into the image; the clip-art views are then removed and the id counter restarts
                // at 0.
                clearSelection();
                if (this.applyChanges) {
                    this.editorImageView.setImageBitmap(drawViewToBitmap(this.resizeLayout));
                }
                this.clipArtLayer.removeAllViews();
                this.viewIdCounter = 0;
                this.stickerGrid.setVisibility(View.GONE);
                showPanels(this.mainMenu, this.subPanel, this.stickerMenu, this.applyCancelBar, this.topMenu);
                return;
            case R.id.subtext:
                clearSelection();
                if (this.applyChanges) {
                    this.editorImageView.setImageBitmap(drawViewToBitmap(this.resizeLayout));
                }
                this.clipArtLayer.removeAllViews();
                this.viewIdCounter = 0;
                // The text counter is reset along with the view ids because every text box has
                // just been removed; any open font, colour or alignment panel is hidden before the
                // main menu returns.
                this.textCount = 0;
                if (this.textListView.getVisibility() == View.VISIBLE) {
                    showPanels(null, null, this.textListView, null, null);
                }
                if (this.colorListView.getVisibility() == View.VISIBLE) {
                    showPanels(null, null, this.colorListView, null, null);
                }
                if (this.textAlignMenu.getVisibility() == View.VISIBLE) {
                    showPanels(null, null, this.textAlignMenu, null, null);
                }
                showPanels(this.mainMenu, this.subPanel, this.textMenu, this.applyCancelBar, this.topMenu);
                return;
            case R.id.subbrush:
                selectTool(null, this.selectedTool);
                // drawingView uses the snapshot as its background, so drawing the view bakes the
                // strokes and the image together.
                if (this.applyChanges)
                    this.editorImageView.setImageBitmap(drawViewToBitmap(this.drawingView));
                showPanels(null, null, this.colorListView, null, null);
                showPanels(null, null, this.eraseLayout, null, null);
                showPanels(this.mainMenu, this.subPanel, this.drawMenu, this.applyCancelBar, this.topMenu);
                this.drawingView.setVisibility(View.GONE);
                this.editorImageView.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    /**
     * Hides the edit controls on every clip-art child and clears the highlight in the font and
     * sticker lists. Text boxes left empty are removed along with their counts.
     */
    public void clearSelection() {
        for (int k = 0; k < this.clipArtLayer.getChildCount(); k++) {
            if (this.clipArtLayer.getChildAt(k) instanceof EditableTextView) {
                EditableTextView mv = findViewById(this.clipArtLayer.getChildAt(k).getId());
                mv.hideControls();
                if (this.fontAdapter != null) {
                    this.fontAdapter.setSelectedPosition(-1);
                    this.fontAdapter.notifyDataSetChanged();
                }
                if (mv.textView.getText().toString().isEmpty()) {
                    this.viewIdCounter--;
                    this.textCount--;
                    this.clipArtLayer.removeView(mv);
                    // Stepping k back makes the loop revisit the same index after removal. For
                    // children [empty text, sticker], removing index 0 shifts the sticker to 0,
                    // and k-- then k++ lands on it instead of skipping it.
                    k--;
                }
            } else if (this.clipArtLayer.getChildAt(k) instanceof StickerView) {
                StickerView msv = findViewById(this.clipArtLayer.getChildAt(k).getId());
                msv.hideControls();
                if (this.stickerAdapter != null) {
                    this.stickerAdapter.setSelectedPosition(-1);
                    this.stickerAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Shows the first view at once and the second after 200 ms, hides the third and fourth, and
     * shows the fifth; null arguments are skipped, so callers often pass a single view to hide it
     * alone.
     */
    public void showPanels(final View showView1, final View delayedShowView, View hideView2, View hideView3, final View showView2) {
        if (showView1 != null) {
            showView1.setVisibility(View.VISIBLE);
        }
        if (delayedShowView != null) {
            // Each call posts its own Handler runnable, so the delayed view still appears 200 ms
            // later even if another call hid it in the meantime.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    delayedShowView.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
        if (hideView2 != null) {
            hideView2.setVisibility(View.GONE);
        }
        if (hideView3 != null) {
            hideView3.setVisibility(View.GONE);
        }
        if (showView2 != null) {
            showView2.setVisibility(View.VISIBLE);
        }
    }

    public void resetModes() {
        blurMode = false;
        mosaicMode = false;
        filterMode = false;
    }

    /**
     * Reached from onBackPressed when no tool is open: "ok" finishes the activity and "cancel"
     * only dismisses the dialog.
     */
    public void showExitDialog() {
        final Dialog dia = new Dialog(EditorActivity.this);
        dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dia.setContentView(R.layout.alert_dialog);
        TextView ti_text = dia.findViewById(R.id.ti_text);
        ti_text.setText("Close Edit Photo");
        TextView mess_text = dia.findViewById(R.id.mess_text);
        mess_text.setText("Are you sure you want to go back?");
        Button btn_yes = dia.findViewById(R.id.btn_1);
        btn_yes.setVisibility(View.VISIBLE);
        btn_yes.setText("ok");
        Button btn_no = dia.findViewById(R.id.btn_2);
        btn_no.setVisibility(View.VISIBLE);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorActivity.this.finish();
            }
        });
        btn_no.setText("cancel");
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
            }
        });

        dia.show();
    }

    public Bitmap flipBitmap(Bitmap src, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        // A scale of -1 on an axis mirrors across it, and createBitmap moves the mirrored pixels
        // back into a bitmap of the same size.
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    // Rotates the source bitmap a quarter turn counter-clockwise from the current step.
    Bitmap rotateLeft(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Callers always pass currentBitmap, which does not change while the rotate tool is open,
        // so rotationStep holds the total quarter turns from that source rather than from the last
        // result. From step 0, one left press sets step 3 and rotates by -90; a second sets step 2
        // and rotates the same source by -180.
        if (rotationStep == 0) {
            rotationStep = 3;
            matrix.postRotate(-90, bitmap.getWidth(), bitmap.getHeight());
        } else if (rotationStep == 1) {
            rotationStep = 0;
            matrix.postRotate(-360, bitmap.getWidth(), bitmap.getHeight());
        } else if (rotationStep == 2) {
            rotationStep = 1;
            matrix.postRotate(-270, bitmap.getWidth(), bitmap.getHeight());
        } else if (rotationStep == 3) {
            rotationStep = 2;
            matrix.postRotate(-180, bitmap.getWidth(), bitmap.getHeight());
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public Bitmap captureView(View v) {
        // Paints the view's background first and then the view itself, so the saved JPEG includes
        // whatever lies behind the image inside the view's bounds.
        Bitmap loadBmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas loadCanvas = new Canvas(loadBmp);
        Drawable drawable = v.getBackground();
        if (drawable != null)
            drawable.draw(loadCanvas);
        else
            loadCanvas.drawColor(Color.TRANSPARENT);

        v.draw(loadCanvas);
        return loadBmp;
    }

    // Rotates the source bitmap clockwise by the next quarter-turn step.
    Bitmap rotateRight(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Each press moves one step on and rotates the unchanged source by the new total: 0 to 1
        // gives 90, 1 to 2 gives 180, 2 to 3 gives 270, and 3 back to 0 gives 360, which shows the
        // original again.
        if (rotationStep == 0) {
            rotationStep = 1;
            matrix.postRotate(90, bitmap.getWidth(), bitmap.getHeight());
        } else if (rotationStep == 1) {
            rotationStep = 2;
            matrix.postRotate(180, bitmap.getWidth(), bitmap.getHeight());
        } else if (rotationStep == 2) {
            rotationStep = 3;
            matrix.postRotate(270, bitmap.getWidth(), bitmap.getHeight());
        } else if (rotationStep == 3) {
            rotationStep = 0;
            matrix.postRotate(360, bitmap.getWidth(), bitmap.getHeight());
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    public Uri saveBitmapToUri(Context context, Bitmap image) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Adds the bitmap to the device image store through MediaStore.insertImage and parses the
        // returned location into a Uri; onActivityResult then reloads the camera shot through that
        // Uri.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), image, "Title", null);
        return Uri.parse(path);
    }

    Bitmap drawViewToBitmap(View v) {
        // The snapshot takes the view's current pixel size, so each tool that snapshots
        // editorImageView works on the image at its displayed size rather than at its source
        // resolution. A view with zero width or height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Unlike showPanels, the 200 ms delay here applies to hiding hideView1. The tool listeners use
     * it to open a panel: show the tool menu and the apply bar, hide the top menu at once, and
     * hide the main menu after the delay.
     */
    public void showPanelsDelayed(View showView1, final View hideView1, View hideView2, View hideView3, final View showView2) {
        if (showView1 != null) {
            showView1.setVisibility(View.VISIBLE);
        }
        if (hideView1 != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideView1.setVisibility(View.GONE);
                }
            }, 200);
        }
        if (showView2 != null) {
            showView2.setVisibility(View.VISIBLE);
        }
        if (hideView2 != null) {
            hideView2.setVisibility(View.GONE);
        }
        if (hideView3 != null) {
            hideView3.setVisibility(View.GONE);
        }
    }

    View.OnClickListener fillBlurListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Switches between the two background modes: fill-back hides the blurred preview and
            // blur shows it.
            switch (view.getId()) {
                case R.id.ivFillBack:
                    if (selectedTool != fillBackButton)
                        selectTool(fillBackButton, selectedTool);
                    blurPreview.setVisibility(View.GONE);
                    break;
                case R.id.ivBlur1:
                    if (selectedTool != blurOneButton)
                        selectTool(blurOneButton, selectedTool);
                    blurPreview.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    /**
     * Every style case first checks that the selected view is a text box, so a tap with nothing
     * selected or a sticker selected does nothing.
     */
    View.OnClickListener textStyleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ivtextitalic:
                    if (findViewById(selectedViewId) instanceof EditableTextView) {
                        EditableTextView met = findViewById(selectedViewId);
                        AssetManager mgr = getAssets();
                        // The typeface is rebuilt from the font last picked for this box, because
                        // applying a style needs the base face as well as the style constant.
                        Typeface tf = Typeface.createFromAsset(mgr, "fonts/" + fontNames[selectedFontIndex]);
                        met.setTypefaceStyle(tf, Typeface.ITALIC);
                        met.setStyleEnabled(false);
                    }
                    break;
                case R.id.ivtextbold:
                    if (findViewById(selectedViewId) instanceof EditableTextView) {
                        EditableTextView met1 = findViewById(selectedViewId);
                        AssetManager mgr1 = getAssets();
                        Typeface tf1 = Typeface.createFromAsset(mgr1, "fonts/" + fontNames[selectedFontIndex]);
                        met1.setStyleEnabled(false);
                        met1.setTypefaceStyle(tf1, Typeface.BOLD);
                    }
                    break;
                case R.id.ivtextsimple:
                    if (findViewById(selectedViewId) instanceof EditableTextView) {
                        // The three flags recorded here decide what the colour list changes on its
                        // next pick: the fill colour, the stroke colour or the shadow colour.
                        textShadowMode = false;
                        textFillMode = true;
                        textBorderMode = false;
                        EditableTextView met2 = findViewById(selectedViewId);
                        // Plain style removes the stroke and sets a shadow whose colour argument
                        // is 0, leaving only the fill.
                        met2.setStroke(0, 0);
                        met2.setShadow(5, 0, 0, 0);
                    }
                    break;
                case R.id.ivtextshadow:
                    if (findViewById(selectedViewId) instanceof EditableTextView) {
                        textShadowMode = true;
                        textFillMode = false;
                        textBorderMode = false;
                        EditableTextView met3 = findViewById(selectedViewId);
                        met3.setStroke(0, 0);
                        met3.setShadow(10, 0, 0, Color.WHITE);
                    }
                    break;
                case R.id.ivtextborder:
                    if (findViewById(selectedViewId) instanceof EditableTextView) {
                        textShadowMode = false;
                        textFillMode = false;
                        textBorderMode = true;
                        EditableTextView met4 = findViewById(selectedViewId);
                        // Border style gives a 3-pixel white stroke, which later colour picks
                        // recolour while the border flag is set.
                        met4.setStroke(3, Color.WHITE);
                        met4.setShadow(10, 0, 0, 0);
                    }
                    break;
                case R.id.ivgravitycenter:
                    if (findViewById(selectedViewId) instanceof EditableTextView) {
                        EditableTextView met5 = findViewById(selectedViewId);
                        met5.setTextGrevity(Gravity.CENTER);
                    }
                    break;
                case R.id.ivgravityleft:
                    if (findViewById(selectedViewId) instanceof EditableTextView) {
                        EditableTextView met6 = findViewById(selectedViewId);
                        met6.setTextGrevity(Gravity.LEFT);
                    }
                    break;
                case R.id.ivgravityright:
                    if (findViewById(selectedViewId) instanceof EditableTextView) {
                        EditableTextView met7 = findViewById(selectedViewId);
                        met7.setTextGrevity(Gravity.RIGHT);
                    }
                    break;
                // Add-text, colour and adjust each open their own panel and close the other two,
                // so only one of the font list, the colour list and the alignment menu is visible
                // at a time.
                case R.id.ivaddtext:
                    if (selectedTool != addTextButton)
                        selectTool(addTextButton, selectedTool);
                    if (textListView.getVisibility() == View.GONE)
                        showPanelsDelayed(textListView, null, null, null, null);
                    if (colorListView.getVisibility() == View.VISIBLE)
                        showPanels(null, null, colorListView, null, null);
                    if (textAlignMenu.getVisibility() == View.VISIBLE)
                        showPanels(null, null, textAlignMenu, null, null);
                    break;
                case R.id.ivcolortext:
                    if (selectedTool != colorTextButton)
                        selectTool(colorTextButton, selectedTool);
                    if (colorListView.getVisibility() == View.GONE)
                        showPanelsDelayed(colorListView, null, null, null, null);
                    if (textListView.getVisibility() == View.VISIBLE)
                        showPanels(null, null, textListView, null, null);
                    if (textAlignMenu.getVisibility() == View.VISIBLE)
                        showPanels(null, null, textAlignMenu, null, null);
                    break;
                case R.id.ivadjusttext:
                    if (selectedTool != adjustTextButton)
                        selectTool(adjustTextButton, selectedTool);
                    // Puts the opacity bar back to 100, which the bar's listener maps to full
                    // opacity; the listener ignores this change because it was not made by the
                    // user.
                    transparentSeekBar.setProgress(100);
                    if (textAlignMenu.getVisibility() == View.GONE)
                        showPanelsDelayed(textAlignMenu, null, null, null, null);
                    if (textListView.getVisibility() == View.VISIBLE)
                        showPanels(null, null, textListView, null, null);
                    if (colorListView.getVisibility() == View.VISIBLE)
                        showPanels(null, null, colorListView, null, null);
                    break;
            }
        }
    };
    View.OnClickListener cameraListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The rotate panel is hidden before the gate check, so it closes even when the tap
            // itself is ignored.
            if (rotateMenu.getVisibility() == View.VISIBLE)
                showPanels(null, null, rotateMenu, null, null);
            if (!clickAllowed)
                return;

            // Blocks further taps until the runnable posted below reopens the gate 600 ms later,
            // or until onActivityResult reopens it.
            clickAllowed = false;

            switch (v.getId()) {
                case R.id.ivcameracapture:

                    System.gc();
                    // The camera button stays disabled until onActivityResult enables it again, so
                    // a second capture cannot start while the camera app is open.
                    cameraButton.setEnabled(false);
                    // On API 29 and later an empty MediaStore row is inserted first and the camera
                    // writes straight into it; REQUEST_CAMERA_URI tells onActivityResult to read
                    // the picture back from cameraUri.
                    if (Build.VERSION.SDK_INT >= 29) {

                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, "New Picture");
                        values.put(MediaStore.Images.Media.DESCRIPTION, "From the camera");
                        cameraUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                        startActivityForResult(intent, REQUEST_CAMERA_URI);
                    } else {
                        // Before API 29 the camera writes to a file path, shared through a
                        // FileProvider content URI; REQUEST_CAMERA_FILE tells onActivityResult to
                        // decode that file.
                        cameraFile = new File(Environment.getExternalStorageDirectory() +
                                File.separator + "DCIM" + File.separator + getResources().getString(R.string.app_name));
                        final Uri fileUri = FileProvider.getUriForFile(EditorActivity.this,
                                "com.Telnetro.Photos.Camera.ZombieCameraPhotoEffects.provider", cameraFile);

                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        startActivityForResult(intent, REQUEST_CAMERA_FILE);
                    }
                    break;
                case R.id.ivphotocaptured:
                    try {
                        // Opens the system picker over the external image collection; the chosen
                        // item's URI comes back in the result intent's data.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, REQUEST_PICK_IMAGE);

                    } catch (Exception e) {
                        Log.i("Error", e.toString());
                    }
                    break;
            }


            // Reopens the gate after 600 ms whatever happened above, including when the picker
            // could not be launched.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    clickAllowed = true;

                }
            }, 600);


        }
    };
    View.OnClickListener cropListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The ratio options only set the crop frame's shape: fixed ratios lock the frame, and
            // freeform unlocks it without changing the stored ratio.
            switch (view.getId()) {
                case R.id.laysquare:
                    cropImageView.setFixedAspectRatio(true);
                    cropImageView.setAspectRatio(1, 1);
                    return;
                case R.id.layfreeform:
                    cropImageView.setFixedAspectRatio(false);
                    return;
                case R.id.lay32:
                    cropImageView.setFixedAspectRatio(true);
                    cropImageView.setAspectRatio(3, 2);
                    return;
                case R.id.lay46:
                    cropImageView.setFixedAspectRatio(true);
                    cropImageView.setAspectRatio(4, 6);
                    return;
                case R.id.lay57:
                    cropImageView.setFixedAspectRatio(true);
                    cropImageView.setAspectRatio(5, 7);
                    return;
                case R.id.lay810:
                    cropImageView.setFixedAspectRatio(true);
                    cropImageView.setAspectRatio(8, 10);
                    return;
                case R.id.lay169:
                    cropImageView.setFixedAspectRatio(true);
                    cropImageView.setAspectRatio(16, 9);
                    return;
                case R.id.ivCroptool:
                    // Crop-tool mode cuts a region out as a sticker. The apply bar is hidden and
                    // the apply button disabled until crop-done, so the tool cannot be applied
                    // while the crop frame is still up.
                    if (applyCancelBar.getVisibility() == View.VISIBLE) {
                        showPanels(null, null, null, applyCancelBar, null);
                    }
                    selectTool(cropToolButton, null);
                    applyButton.setEnabled(false);
                    cropDoneButton.setEnabled(true);
                    clipArtLayer.setVisibility(View.GONE);
                    cropImageView.setImageBitmap(currentBitmap);
                    cropImageView.setAspectRatio(9, 16);
                    cropImageView.setVisibility(View.VISIBLE);
                    editorImageView.setVisibility(View.GONE);
                    return;
                case R.id.ivCropdone:
                    // Crop-done places the cut region on clipArtLayer as a new StickerView and
                    // re-enables apply; the sticker is baked in only when the sticker tool's
                    // restoreMenu branch flattens resizeLayout.
                    showPanelsDelayed(null, null, null, null, applyCancelBar);
                    selectTool(null, selectedTool);
                    selectedTool = cropToolButton;
                    clipArtLayer.setVisibility(View.VISIBLE);
                    // The new sticker takes the next id and becomes the selection; clearSelection
                    // runs before it is added, so the selection handles of older items are hidden.
                    viewIdCounter++;
                    final StickerView msv = new StickerView(EditorActivity.this);
                    msv.setId(viewIdCounter);
                    selectedViewId = viewIdCounter;
                    clearSelection();
                    clipArtLayer.addView(msv);
                    msv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedViewId = view.getId();
                            clearSelection();
                        }
                    });
                    applyButton.setEnabled(true);
                    cropDoneButton.setEnabled(false);
                    msv.setBitmap(cropImageView.getCroppedImage());
                    cropImageView.setVisibility(View.GONE);
                    editorImageView.setVisibility(View.VISIBLE);
                    return;
            }
        }
    };
    View.OnClickListener stickerCategoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            stickerGrid.setVisibility(View.VISIBLE);
            // Each category button loads the file names of its own asset folder into a new
            // StickerAdapter, and tapping the category already shown does nothing. selectedViewId
            // is set to the button id, which is not a sticker, so the next grid pick creates a new
            // sticker instead of replacing the selected one.
            switch (view.getId()) {
                case R.id.ivanimal:
                    if (animalButton != selectedCategoryButton) {
                        selectedViewId = view.getId();
                        clearSelection();
                        selectTool(animalButton, selectedCategoryButton);
                        selectedCategoryButton = animalButton;
                        // The adapter swap runs 300 ms later, after the highlight change and the
                        // grid becoming visible have taken effect.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stickerAdapter = new StickerAdapter(EditorActivity.this, stickerCat1Names);
                                stickerAdapter.setAssetFolder("sticker/stic_cat_1");
                                stickerAdapter.setSelectedPosition(-1);
                                stickerAdapter.notifyDataSetChanged();
                                stickerGrid.setAdapter(stickerAdapter);
                            }
                        }, 300);
                        return;
                    }
                    return;
                case R.id.ivchuck:
                    if (chuckButton != selectedCategoryButton) {
                        selectedViewId = view.getId();
                        clearSelection();
                        selectTool(chuckButton, selectedCategoryButton);
                        selectedCategoryButton = chuckButton;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stickerAdapter = new StickerAdapter(EditorActivity.this, stickerCat2Names);
                                stickerAdapter.setAssetFolder("sticker/stic_cat_2");
                                stickerAdapter.setSelectedPosition(-1);
                                stickerAdapter.notifyDataSetChanged();
                                stickerGrid.setAdapter(stickerAdapter);
                            }
                        }, 300);
                        return;
                    }
                    return;
                case R.id.ivemotion:
                    if (emotionButton != selectedCategoryButton) {
                        selectedViewId = view.getId();
                        selectTool(emotionButton, selectedCategoryButton);
                        clearSelection();
                        selectedCategoryButton = emotionButton;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stickerAdapter = new StickerAdapter(EditorActivity.this, stickerCat3Names);
                                stickerAdapter.setAssetFolder("sticker/stic_cat_3");
                                stickerAdapter.setSelectedPosition(-1);
                                stickerAdapter.notifyDataSetChanged();
                                stickerGrid.setAdapter(stickerAdapter);
                            }
                        }, 300);
                        return;
                    }
                    return;
                case R.id.ivflower:
                    if (flowerButton != selectedCategoryButton) {
                        selectedViewId = view.getId();
                        clearSelection();
                        selectTool(flowerButton, selectedCategoryButton);
                        selectedCategoryButton = flowerButton;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stickerAdapter = new StickerAdapter(EditorActivity.this, stickerCat4Names);
                                stickerAdapter.setAssetFolder("sticker/stic_cat_4");
                                stickerAdapter.setSelectedPosition(-1);
                                stickerAdapter.notifyDataSetChanged();
                                stickerGrid.setAdapter(stickerAdapter);
                            }
                        }, 300);
                        return;
                    }
                    return;
                case R.id.ivglasses:
                    if (glassesButton != selectedCategoryButton) {
                        selectedViewId = view.getId();
                        clearSelection();
                        selectTool(glassesButton, selectedCategoryButton);
                        selectedCategoryButton = glassesButton;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stickerAdapter = new StickerAdapter(EditorActivity.this, stickerCat5Names);
                                stickerAdapter.setAssetFolder("sticker/stic_cat_5");
                                stickerAdapter.setSelectedPosition(-1);
                                stickerAdapter.notifyDataSetChanged();
                                stickerGrid.setAdapter(stickerAdapter);
                            }
                        }, 300);
                        return;
                    }
                    return;
                case R.id.ivheart:
                    if (heartButton != selectedCategoryButton) {
                        selectedViewId = view.getId();
                        clearSelection();
                        selectTool(heartButton, selectedCategoryButton);
                        selectedCategoryButton = heartButton;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stickerAdapter = new StickerAdapter(EditorActivity.this, stickerCat6Names);
                                stickerAdapter.setAssetFolder("sticker/stic_cat_6");
                                stickerAdapter.setSelectedPosition(-1);
                                stickerAdapter.notifyDataSetChanged();
                                stickerGrid.setAdapter(stickerAdapter);
                            }
                        }, 300);
                        return;
                    }
                    return;

            }
        }
    };

    View.OnClickListener drawToolListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // All four drawing modes are switched off first, so each button leaves exactly its own
            // mode on, and the plain line leaves none on.
            drawingView.setblurfilter(false);
            drawingView.setembossfilter(false);
            drawingView.setdashfilter(false);
            drawingView.setErase(false);
            switch (view.getId()) {
                case R.id.ivdrawline:
                    if (selectedTool != drawLineButton)
                        selectTool(drawLineButton, selectedTool);
                    return;
                case R.id.ivdrawdash:
                    drawingView.setdashfilter(true);
                    if (selectedTool != drawDashButton)
                        selectTool(drawDashButton, selectedTool);
                    return;
                case R.id.ivdrawblur:
                    drawingView.setblurfilter(true);
                    if (selectedTool != drawBlurButton)
                        selectTool(drawBlurButton, selectedTool);
                    return;
                case R.id.ivdrawembos:
                    drawingView.setembossfilter(true);
                    if (selectedTool != drawEmbossButton)
                        selectTool(drawEmbossButton, selectedTool);
                    return;
                case R.id.iverase:
                    drawingView.setErase(true);
                    if (selectedTool != eraseButton)
                        selectTool(eraseButton, selectedTool);
                    return;
            }
        }
    };

    View.OnClickListener toolListener = new View.OnClickListener() {
        @SuppressLint({"NewApi"})
        @Override
        public void onClick(View view) {
            // Sticker, text and brush tools share the menu gate and cycle described at the top of
            // the file; taps made while another tool is open return here.
            if (!menuReady)
                return;
            actionReady = true;
            menuReady = false;
            clickAllowed = false;
            pendingMenuId = view.getId();
            menuState = 2;
            switch (view.getId()) {
                case R.id.substicker:
                    // Opening stickers shows a loaded interstitial and starts loading the next one
                    // at once; both branches then open on the first category with its folder.
                    if (currentBitmap != null) {
                        if (interstitialAd != null) {
                            interstitialAd.show(EditorActivity.this);
                            // The callbacks overwrite interstitialAd, so it holds the newly loaded
                            // ad or null if loading failed, and the next show happens only if the
                            // field is non-null.
                            InterstitialAd.load(EditorActivity.this, getString(R.string.ads_interstitial), adRequest, new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    interstitialAd = null;
                                }

                                @Override
                                public void onAdLoaded(InterstitialAd ad) {
                                    interstitialAd = ad;
                                }
                            });

                            selectTool(animalButton, selectedCategoryButton);
                            selectedCategoryButton = animalButton;
                            stickerAdapter = new StickerAdapter(EditorActivity.this, stickerCat1Names);
                        } else {
                            InterstitialAd.load(EditorActivity.this, getString(R.string.ads_interstitial), adRequest, new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    interstitialAd = null;
                                }

                                @Override
                                public void onAdLoaded(InterstitialAd ad) {
                                    interstitialAd = ad;
                                }
                            });
                            selectTool(animalButton, selectedCategoryButton);
                            selectedCategoryButton = animalButton;
                            stickerAdapter = new StickerAdapter(EditorActivity.this, stickerCat1Names);
                        }
                        stickerAdapter.setAssetFolder("sticker/stic_cat_1");
                        stickerAdapter.setSelectedPosition(-1);
                        stickerAdapter.notifyDataSetChanged();
                        stickerGrid.setAdapter(stickerAdapter);
                        stickerGrid.setVisibility(View.VISIBLE);
                        showPanelsDelayed(stickerMenu, mainMenu, topMenu, null, applyCancelBar);
                        break;
                    } else {
                        // With no image, onBackPressed finds menuState already at 2, so it sets
                        // applyChanges to false and calls restoreMenu(pendingMenuId). That reopens
                        // menuReady and clickAllowed and puts the main menu back.
                        Toast.makeText(EditorActivity.this, "Please import your image to editor !", Toast.LENGTH_SHORT).show();
                        onBackPressed();
                        return;
                    }

                case R.id.subtext:
                    if (currentBitmap != null) {
                        // The text tool works over a snapshot of the current image, starts each
                        // new box in black, and clicks add-text so the font list is what the user
                        // sees first.
                        currentBitmap = drawViewToBitmap(editorImageView);
                        textColor = Color.BLACK;
                        // Colour and adjust stay disabled until a font is picked, because those
                        // actions need a text box and the font list is what creates one.
                        colorTextButton.setEnabled(false);
                        adjustTextButton.setEnabled(false);
                        colorAdapter.setSelectedPosition(-1);
                        colorAdapter.notifyDataSetChanged();
                        addTextButton.performClick();
                        showPanelsDelayed(textMenu, mainMenu, topMenu, null, applyCancelBar);
                        break;
                    } else {
                        Toast.makeText(EditorActivity.this, "Please import your image to editor !", Toast.LENGTH_SHORT).show();
                        onBackPressed();
                        return;
                    }
                case R.id.subbrush:
                    if (currentBitmap != null) {
                        currentBitmap = drawViewToBitmap(editorImageView);
                        // The plain line button starts out selected and is stored in selectedTool
                        // directly, so the later selectTool call has nothing to clear.
                        selectedTool = drawLineButton;
                        selectTool(drawLineButton, null);
                        brushMode = true;
                        colorAdapter.setSelectedPosition(-1);
                        colorAdapter.notifyDataSetChanged();
                        drawingView.setVisibility(View.VISIBLE);
                        // The snapshot becomes drawingView's background, which is why flattening
                        // drawingView in restoreMenu returns the image and the strokes together.
                        BitmapDrawable ob = new BitmapDrawable(getResources(), currentBitmap);
                        if (Build.VERSION.SDK_INT < 16) {
                            drawingView.setBackgroundDrawable(ob);
                        } else {
                            drawingView.setBackground(ob);
                        }
                        // The seek bar's listener sets the brush size to progress + 1, so
                        // setProgress(10) may set 11; the explicit setBrushSize(10) that follows
                        // leaves the size at 10 either way.
                        drawSeekBar.setProgress(10);
                        drawingView.setBrushSize(10);
                        drawingView.setErase(false);
                        drawingView.setColor(Color.WHITE);
                        editorImageView.setVisibility(View.GONE);
                        showPanelsDelayed(colorListView, null, null, null, null);
                        showPanelsDelayed(eraseLayout, null, null, null, null);
                        showPanelsDelayed(drawMenu, mainMenu, topMenu, null, applyCancelBar);
                        break;
                    } else {
                        Toast.makeText(EditorActivity.this, "Please import your image to editor !", Toast.LENGTH_SHORT).show();
                        onBackPressed();
                        return;
                    }

            }
        }

    };
    View.OnClickListener cropRotateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Crop and rotate share the same gate and bookkeeping as the other tools, and the crop
            // view is sized to the current image before either one opens.
            if (menuReady) {
                menuReady = false;
                actionReady = true;
                clickAllowed = false;
                if (rotateMenu.getVisibility() == View.VISIBLE) {
                    showPanelsDelayed(null, null, rotateMenu, null, null);
                }
                updateCropLayout();
                menuState = 2;
                pendingMenuId = view.getId();
                switch (view.getId()) {
                    case R.id.subrotate:
                        if (currentBitmap != null) {
                            // Rotation always restarts from the image as shown.
                            currentBitmap = drawViewToBitmap(editorImageView);
                            // Quarter turns are counted from the fresh snapshot, so the first
                            // rotate press always turns it by exactly 90 degrees.
                            rotationStep = 0;
                            showPanelsDelayed(rotateMenu, mainMenu, topMenu, null, applyCancelBar);
                            return;
                        } else {
                            Toast.makeText(EditorActivity.this, "Please import your image to editor !", Toast.LENGTH_SHORT).show();
                            onBackPressed();
                            return;
                        }
                    case R.id.subcrop:
                        if (currentBitmap != null) {
                            currentBitmap = drawViewToBitmap(editorImageView);
                            cropImageView.setImageBitmap(currentBitmap);
                            editorImageView.setVisibility(View.GONE);
                            cropImageView.setVisibility(View.VISIBLE);
                            // Clicking the freeform option through cropListener opens every crop
                            // without a fixed ratio.
                            freeformOption.performClick();
                            showPanelsDelayed(cropMenu, mainMenu, topMenu, null, applyCancelBar);
                            return;
                        } else {
                            Toast.makeText(EditorActivity.this, "Please import your image to editor !", Toast.LENGTH_SHORT).show();
                            onBackPressed();
                            return;
                        }

                    default:
                        return;
                }

            }
        }
    };

    View.OnClickListener rotateFlipListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Flips read the image currently shown, so successive flips build on each other.
            // Rotations read currentBitmap plus rotationStep, so a rotation shows that stored
            // image rotated, not the flipped view.
            clickAllowed = true;
            switch (view.getId()) {
                case R.id.ivfliphor:
                    editorImageView.setImageBitmap(flipBitmap(drawViewToBitmap(editorImageView), true, false));
                    return;
                case R.id.ivflipver:
                    editorImageView.setImageBitmap(flipBitmap(drawViewToBitmap(editorImageView), false, true));
                    return;
                case R.id.ivrotateleft:
                    setEditorBitmap(rotateLeft(currentBitmap));
                    return;
                case R.id.ivrotateright:
                    setEditorBitmap(rotateRight(currentBitmap));
                    return;
                default:
                    return;
            }
        }
    };

    public void onMenuBack() {
    }

    public void setEditorBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // Fits the bitmap inside mainLayout while keeping its shape. With mainLayout 1080x1600
            // (ratio 0.675) and a 4000x3000 bitmap (ratio 1.33), 0.675 > 1.33 fails, so the width
            // is 1080 and the height is 1080*3000/4000 = 810. If mainLayout has not been laid out,
            // 0/0 gives NaN, the test fails, and both sizes come out 0.
            if ((float) this.mainLayout.getWidth() / this.mainLayout.getHeight() > (float) bitmap.getWidth() / bitmap.getHeight()) {
                this.layoutHeight = this.mainLayout.getHeight();
                this.layoutWidth = (this.layoutHeight * bitmap.getWidth()) / bitmap.getHeight();
            } else {
                this.layoutWidth = this.mainLayout.getWidth();
                this.layoutHeight = (this.layoutWidth * bitmap.getHeight()) / bitmap.getWidth();
            }
            // resizeLayout, not the image view, gets the fitted size and is centred; the image
            // view and the clip-art layer inside it follow that size.
            this.editorImageView.setImageBitmap(bitmap);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(this.layoutWidth, this.layoutHeight);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            this.resizeLayout.setLayoutParams(imageParams);
            this.resizeLayout.invalidate();
        }
    }

    public void setEffectProgress(int value, int max) {
        // The maximum is set before the progress, so the value is clamped to the new range rather
        // than the old one.
        this.gpuSeekBar.setMax(max);
        this.gpuSeekBar.setProgress(value);
    }

    View.OnClickListener filterBlurListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(menuReady) {
                menuReady = false;
                actionReady = true;
                clickAllowed = false;
                menuState = 2;
                EditorActivity.this.updateGpuLayout();
                pendingMenuId = view.getId();
                // The blur and mosaic flags are cleared before the branch below sets the one that
                // applies, so the gpu seek bar drives only the tool just opened.
                EditorActivity.this.resetModes();
                switch(view.getId()) {
                    case R.id.subfilter:
                        if(EditorActivity.this.currentBitmap != null) {
                            // The filter list comes from the asset names, but the effect applied
                            // on a click comes from lookupResIds at the same position.
                            EditorActivity.this.effectNames.clear();
                            EditorActivity.this.effectNames.addAll(Arrays.asList(EditorActivity.this.filterNames));
                            EditorActivity.this.effectAdapter.setType("filter");
                            EditorActivity.this.effectAdapter.setSelectedPosition(-1);
                            EditorActivity.this.effectAdapter.notifyDataSetChanged();
                            EditorActivity.this.currentBitmap = EditorActivity.this.drawViewToBitmap(EditorActivity.this.editorImageView);
                            // The snapshot is handed to the GPU view inside post, so it is set
                            // after the layout change made by updateGpuLayout has been queued.
                            EditorActivity.this.gpuImageView.post(new Runnable() {
                                public void run() {
                                    EditorActivity.this.gpuImageView.setImage(EditorActivity.this.currentBitmap);
                                }
                            });
                            EditorActivity.this.showPanelsDelayed(EditorActivity.this.filterMenu, EditorActivity.this.mainMenu, EditorActivity.this.topMenu, null, EditorActivity.this.applyCancelBar);
                            break;
                        } else {
                            Toast.makeText(EditorActivity.this, "Please import your image to editor !", Toast.LENGTH_SHORT).show();
                            EditorActivity.this.onBackPressed();
                            return;
                        }
                    case R.id.subborder:
                        // Borders take no snapshot; a chosen frame is drawn in frameView over the
                        // image and baked in only by restoreMenu.
                        if(EditorActivity.this.currentBitmap != null) {
                            EditorActivity.this.effectNames.clear();
                            EditorActivity.this.effectNames.addAll(Arrays.asList(EditorActivity.this.frameNames));
                            EditorActivity.this.effectAdapter.setType("frame");
                            EditorActivity.this.effectAdapter.setSelectedPosition(-1);
                            EditorActivity.this.effectAdapter.notifyDataSetChanged();
                            EditorActivity.this.showPanelsDelayed(EditorActivity.this.filterMenu, EditorActivity.this.mainMenu, EditorActivity.this.topMenu, null, EditorActivity.this.applyCancelBar);
                            break;
                        } else {
                            Toast.makeText(EditorActivity.this, "Please import your image to editor !", Toast.LENGTH_SHORT).show();
                            EditorActivity.this.onBackPressed();
                            return;
                        }
                    case R.id.submosaic:
                        if(EditorActivity.this.currentBitmap != null) {
                            EditorActivity.this.mosaicMode = true;
                            EditorActivity.this.currentBitmap = EditorActivity.this.drawViewToBitmap(EditorActivity.this.editorImageView);
                            // Mosaic draws a grid effect along the user's path over a fresh
                            // snapshot; the path width of 10 matches the seek bar value of 10 out
                            // of 100 set just below.
                            EditorActivity.this.mosaicView.setMode(MosaicView.Mode.PATH);
                            EditorActivity.this.mosaicView.setEffect(MosaicView.Effect.GRID);
                            EditorActivity.this.mosaicView.reset();
                            EditorActivity.this.mosaicView.setSrcPath(EditorActivity.this.currentBitmap);
                            EditorActivity.this.mosaicView.setPathWidth(10);
                            EditorActivity.this.mosaicView.setVisibility(View.VISIBLE);
                            EditorActivity.this.editorImageView.setVisibility(View.GONE);
                            EditorActivity.this.setEffectProgress(10, 100);
                            EditorActivity.this.showPanelsDelayed(EditorActivity.this.seekMenu, null, EditorActivity.this.topMenu, null, EditorActivity.this.applyCancelBar);
                            // The main menu is hidden at once here, unlike the other tools, where
                            // showPanelsDelayed hides it after 200 ms.
                            EditorActivity.this.mainMenu.setVisibility(View.GONE);
                            break;
                        } else {
                            Toast.makeText(EditorActivity.this, "Please import your image to editor !", Toast.LENGTH_SHORT).show();
                            EditorActivity.this.onBackPressed();
                            return;
                        }
                    case R.id.subblur:
                        if(EditorActivity.this.currentBitmap != null) {
                            EditorActivity.this.blurMode = true;
                            EditorActivity.this.currentBitmap = EditorActivity.this.drawViewToBitmap(EditorActivity.this.editorImageView);
                            EditorActivity.this.mosaicView.setMode(MosaicView.Mode.PATH);
                            // Blur uses the same path mode and width as mosaic with the blur
                            // effect, and onStopTrackingTouch later changes the width for both.
                            EditorActivity.this.mosaicView.setEffect(MosaicView.Effect.BLUR);
                            EditorActivity.this.mosaicView.reset();
                            EditorActivity.this.mosaicView.setSrcPath(EditorActivity.this.currentBitmap);
                            EditorActivity.this.mosaicView.setPathWidth(10);
                            EditorActivity.this.mosaicView.setVisibility(View.VISIBLE);
                            EditorActivity.this.editorImageView.setVisibility(View.GONE);
                            EditorActivity.this.setEffectProgress(10, 100);
                            EditorActivity.this.showPanelsDelayed(EditorActivity.this.seekMenu, null, EditorActivity.this.topMenu, null, EditorActivity.this.applyCancelBar);
                            EditorActivity.this.mainMenu.setVisibility(View.GONE);
                            break;
                        } else {
                            Toast.makeText(EditorActivity.this, "Please import your image to editor !", Toast.LENGTH_SHORT).show();
                            EditorActivity.this.onBackPressed();
                            return;
                        }
                    default:
                        return;
                }

            }
        }
    };

    View.OnClickListener applyCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // actionReady is set again only when a tool opens, so a double tap on apply or cancel
            // runs restoreMenu once.
            if(EditorActivity.this.actionReady) {
                EditorActivity.this.actionReady = false;
                switch(view.getId()) {
                    case R.id.llapply:
                        EditorActivity.this.applyChanges = true;
                        break;
                    case R.id.llcancel:
                        EditorActivity.this.applyChanges = false;
                        break;
                    default:
                        return;
                }

                EditorActivity.this.restoreMenu(EditorActivity.this.pendingMenuId);
            }
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both gates are reopened for any result, including a cancelled one; only RESULT_OK with a
        // known request code loads a new image.
        clickAllowed = true;
        cameraButton.setEnabled(true);


        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA_FILE) {
            // The shot is decoded, written into the device image store, then loaded again through
            // ImageLoader with displayOptions, which read EXIF data and downsample by powers of
            // two.
            final Bitmap decodedBitmap = BitmapFactory.decodeFile(cameraFile.getAbsolutePath());
            final Uri uri = saveBitmapToUri(getApplicationContext(), decodedBitmap);

            currentBitmap = ImageLoader.getInstance().loadImageSync(uri.toString(), displayOptions);
            Matrix matrix = new Matrix();
            // Every camera image, in both camera branches, is turned 90 degrees clockwise before
            // display, whatever its EXIF orientation.
            matrix.postRotate(90);
            currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true);
            setEditorBitmap(currentBitmap);

        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA_URI) {
            // This branch decodes the full picture straight from the MediaStore row, without
            // ImageLoader's downsampling; an IOException is only printed and leaves the display
            // unchanged.
            try (InputStream in = getContentResolver().openInputStream(cameraUri)) {
                currentBitmap = BitmapFactory.decodeStream(in);
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true);
                setEditorBitmap(currentBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_IMAGE) {
            // Gallery picks go through ImageLoader with the same options, and the URI is then
            // removed from the memory and disk caches so a later load of it decodes the file
            // again.
            String uri = data.getData().toString();
            currentBitmap = ImageLoader.getInstance().loadImageSync(uri,
                    displayOptions);
            setEditorBitmap(currentBitmap);

            MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
            DiskCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getDiskCache());
        }


    }

    @Override
    public void onBackPressed() {


        // Back press follows menuState: -1 asks to exit, 1 drops to -1, and 2 cancels the open
        // tool. For example, with filters open, back sets applyChanges to false, restoreMenu puts
        // the snapshot back, and menuState becomes 1, so the next back press returns to -1.
        switch (this.menuState) {
            case -1:
                showExitDialog();
                return;
            case 1:
                this.menuState = -1;
                onMenuBack();
                return;
            case 2:
                this.applyChanges = false;
                restoreMenu(pendingMenuId);
                this.menuState = 1;
                return;
            default:
                return;

        }

    }

    private FrameLayout adContainer;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * One request object is reused for the interstitial loads made throughout the activity.
     */
    AdRequest adRequest = new AdRequest.Builder().build();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        adContainer = findViewById(R.id.adView);

        // The banner view is created in code and added to the container before loadAdBanner sizes
        // and loads it.
        this.adView = new AdView(this);
        this.adView.setAdUnitId(getString(R.string.ads_banner));
        adContainer.addView(this.adView);
        loadAdBanner();


        // Preloads an interstitial so the first sticker, save or share tap has one ready to show.
        InterstitialAd.load(this, getString(R.string.ads_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });

        getSharedPreferences("my_prefs", MODE_PRIVATE);

        ImageView img_fillter = findViewById(R.id.img_fillter);


        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        galleryAdapter = new GalleryAdapter(this);

        effectListView = findViewById(R.id.hleffect);
        stickerGrid = findViewById(R.id.hlsticker);
        textListView = findViewById(R.id.hltext);
        colorListView = findViewById(R.id.hlcolor);
        mainLayout = findViewById(R.id.MainLayout);
        resizeLayout = findViewById(R.id.resizeLayout);
        innerLayout = findViewById(R.id.innerlay);
        clipArtLayer = findViewById(R.id.layclipart);
        mainMenu = findViewById(R.id.mainmenu);
        applyCancelBar = findViewById(R.id.applycancel);
        topMenu = findViewById(R.id.topmenu);
        cropMenu = findViewById(R.id.llCrop);
        rotateMenu = findViewById(R.id.llrotate);
        subFilter = findViewById(R.id.subfilter);
        subBlur = findViewById(R.id.subblur);
        subMosaic = findViewById(R.id.submosaic);
        subBorder = findViewById(R.id.subborder);
        subSticker = findViewById(R.id.substicker);
        subText = findViewById(R.id.subtext);
        subBrush = findViewById(R.id.subbrush);
        eraseButton = findViewById(R.id.iverase);
        eraseLayout = findViewById(R.id.relerase);
        drawLineButton = findViewById(R.id.ivdrawline);
        drawDashButton = findViewById(R.id.ivdrawdash);
        drawBlurButton = findViewById(R.id.ivdrawblur);
        drawEmbossButton = findViewById(R.id.ivdrawembos);
        drawSeekBar = findViewById(R.id.seekdraw);
        drawMenu = findViewById(R.id.lldraw);
        seekMenu = findViewById(R.id.llseek);
        filterMenu = findViewById(R.id.llfilter);
        applyButton = findViewById(R.id.llapply);
        cancelButton = findViewById(R.id.llcancel);
        stickerMenu = findViewById(R.id.llsticker);
        textMenu = findViewById(R.id.lltext);
        textAlignMenu = findViewById(R.id.lltextalignment);
        squareOption = findViewById(R.id.laysquare);
        freeformOption = findViewById(R.id.layfreeform);
        ratio32Option = findViewById(R.id.lay32);
        ratio46Option = findViewById(R.id.lay46);
        ratio57Option = findViewById(R.id.lay57);
        ratio810Option = findViewById(R.id.lay810);
        ratio169Option = findViewById(R.id.lay169);
        RelativeLayout rlsquareadjust = findViewById(R.id.relsquareadjust);
        rotateSeekBar = findViewById(R.id.customSeekBar);
        gpuSeekBar = findViewById(R.id.gpuSeek);
        effectSeekBar = findViewById(R.id.seekeffectadjust);
        transparentSeekBar = findViewById(R.id.seektransparent);
        blurSeekBar = findViewById(R.id.skBlur);
        ImageView ivsqua = findViewById(R.id.ivsqua);
        ImageView ivfreeform = findViewById(R.id.ivfreeform);
        ImageView iv169 = findViewById(R.id.iv169);
        ImageView iv32 = findViewById(R.id.iv32);
        ImageView iv46 = findViewById(R.id.iv46);
        ImageView iv57 = findViewById(R.id.iv57);
        ImageView iv810 = findViewById(R.id.iv810);
        fillBackButton = findViewById(R.id.ivFillBack);
        blurOneButton = findViewById(R.id.ivBlur1);
        blurPreview = findViewById(R.id.ivblurpreview);
        textItalicButton = findViewById(R.id.ivtextitalic);
        textBoldButton = findViewById(R.id.ivtextbold);
        textSimpleButton = findViewById(R.id.ivtextsimple);
        textShadowButton = findViewById(R.id.ivtextshadow);
        textBorderButton = findViewById(R.id.ivtextborder);
        gravityCenterButton = findViewById(R.id.ivgravitycenter);
        gravityLeftButton = findViewById(R.id.ivgravityleft);
        gravityRightButton = findViewById(R.id.ivgravityright);
        addTextButton = findViewById(R.id.ivaddtext);
        colorTextButton = findViewById(R.id.ivcolortext);
        adjustTextButton = findViewById(R.id.ivadjusttext);
        photoCapturedView = findViewById(R.id.ivphotocaptured);
        cameraButton = findViewById(R.id.ivcameracapture);
        overlayView = findViewById(R.id.ivoverlay);
        cropToolButton = findViewById(R.id.ivCroptool);
        cropDoneButton = findViewById(R.id.ivCropdone);
        animalButton = findViewById(R.id.ivanimal);
        chuckButton = findViewById(R.id.ivchuck);
        emotionButton = findViewById(R.id.ivemotion);
        flowerButton = findViewById(R.id.ivflower);
        glassesButton = findViewById(R.id.ivglasses);
        heartButton = findViewById(R.id.ivheart);
        frameView = findViewById(R.id.ivframe);
        rotateView = findViewById(R.id.ivrotate);
        editorImageView = findViewById(R.id.iveditormain);
        editorImageView.setOnTouchListener(new ImageTouchListener());
        flipHorButton = findViewById(R.id.ivfliphor);
        flipVerButton = findViewById(R.id.ivflipver);
        rotateLeftButton = findViewById(R.id.ivrotateleft);
        rotateRightButton = findViewById(R.id.ivrotateright);
        cropImageView = findViewById(R.id.CropImageView);
        gpuImageView = findViewById(R.id.gpuimage);
        mosaicView = findViewById(R.id.mosaicview);
        drawingView = findViewById(R.id.drawview);
        subRotate = findViewById(R.id.subrotate);
        subCrop = findViewById(R.id.subcrop);
        TextView tvsqua = findViewById(R.id.tvsqua);
        TextView tvfreeform = findViewById(R.id.tvfreeform);
        TextView tv32 = findViewById(R.id.tv32);
        TextView tv46 = findViewById(R.id.tv46);
        TextView tv57 = findViewById(R.id.tv57);
        TextView tv810 = findViewById(R.id.tv810);
        TextView tv169 = findViewById(R.id.tv169);
        this.getFragmentManager().beginTransaction();
        saveButton = findViewById(R.id.save_btn);
        // Save snapshots the current image into currentBitmap and the GPU view, shows an
        // interstitial if one is loaded and starts another load, then runs SaveImageTask without
        // sharing. The task itself captures editorImageView again.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentBitmap != null) {
                    currentBitmap = drawViewToBitmap(editorImageView);
                    gpuImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            gpuImageView.setImage(currentBitmap);
                        }
                    });

                    if (interstitialAd != null) {
                        interstitialAd.show(EditorActivity.this);
                        InterstitialAd.load(EditorActivity.this, getString(R.string.ads_interstitial), adRequest, new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                interstitialAd = ad;
                            }
                        });

                        new SaveImageTask(false).execute();
                    } else {
                        InterstitialAd.load(EditorActivity.this, getString(R.string.ads_interstitial), adRequest, new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                interstitialAd = ad;
                            }
                        });

                        new SaveImageTask(false).execute();
                    }


                } else {
                    Toast.makeText(EditorActivity.this, "Please import your image to editor !", Toast.LENGTH_SHORT).show();
                }
            }
        });
        shareButton = findViewById(R.id.share_btn);
        // Share follows the same steps as save but runs SaveImageTask with shareAfterSave set, so
        // a share chooser opens in place of the saved-path toast.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentBitmap != null) {
                    currentBitmap = drawViewToBitmap(editorImageView);
                    gpuImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            gpuImageView.setImage(currentBitmap);
                        }
                    });

                    if (interstitialAd != null) {
                        interstitialAd.show(EditorActivity.this);
                        InterstitialAd.load(EditorActivity.this, getString(R.string.ads_interstitial), adRequest, new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                interstitialAd = ad;
                            }
                        });

                        new SaveImageTask(true).execute();
                    } else {
                        InterstitialAd.load(EditorActivity.this, getString(R.string.ads_interstitial), adRequest, new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                interstitialAd = ad;
                            }
                        });

                        new SaveImageTask(true).execute();
                    }

                } else {
                    Toast.makeText(EditorActivity.this, "Please import your image to editor !", Toast.LENGTH_SHORT).show();
                }
            }
        });
        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView txt_gall = findViewById(R.id.txt_gall);
        TextView txt_cam = findViewById(R.id.txt_cam);
        TextView txt_crop = findViewById(R.id.txt_crop);
        TextView txt_rotage = findViewById(R.id.txt_rotage);
        TextView txt_fillter = findViewById(R.id.txt_fillter);
        TextView txt_frames = findViewById(R.id.txt_frames);
        TextView txt_txt = findViewById(R.id.txt_txt);
        TextView txt_sticker = findViewById(R.id.txt_sticker);


        // Each shared listener dispatches on view id, so a button works only if it is registered
        // with the listener whose switch handles its id.
        applyButton.setOnClickListener(this.applyCancelListener);
        cancelButton.setOnClickListener(this.applyCancelListener);
        subRotate.setOnClickListener(this.cropRotateListener);
        subCrop.setOnClickListener(this.cropRotateListener);
        subFilter.setOnClickListener(this.filterBlurListener);
        subBlur.setOnClickListener(this.filterBlurListener);
        subMosaic.setOnClickListener(this.filterBlurListener);
        subBorder.setOnClickListener(this.filterBlurListener);
        subSticker.setOnClickListener(this.toolListener);
        subText.setOnClickListener(this.toolListener);
        subBrush.setOnClickListener(this.toolListener);
        squareOption.setOnClickListener(this.cropListener);
        freeformOption.setOnClickListener(this.cropListener);
        ratio32Option.setOnClickListener(this.cropListener);
        ratio46Option.setOnClickListener(this.cropListener);
        ratio57Option.setOnClickListener(this.cropListener);
        ratio810Option.setOnClickListener(this.cropListener);
        ratio169Option.setOnClickListener(this.cropListener);
        blurOneButton.setOnClickListener(this.fillBlurListener);
        fillBackButton.setOnClickListener(this.fillBlurListener);
        textItalicButton.setOnClickListener(this.textStyleListener);
        textBoldButton.setOnClickListener(this.textStyleListener);
        textSimpleButton.setOnClickListener(this.textStyleListener);
        textShadowButton.setOnClickListener(this.textStyleListener);
        textBorderButton.setOnClickListener(this.textStyleListener);
        gravityCenterButton.setOnClickListener(this.textStyleListener);
        gravityLeftButton.setOnClickListener(this.textStyleListener);
        gravityRightButton.setOnClickListener(this.textStyleListener);
        addTextButton.setOnClickListener(this.textStyleListener);
        colorTextButton.setOnClickListener(this.textStyleListener);
        adjustTextButton.setOnClickListener(this.textStyleListener);
        cameraButton.setOnClickListener(this.cameraListener);
        photoCapturedView.setOnClickListener(this.cameraListener);
        cropDoneButton.setOnClickListener(this.cropListener);
        cropToolButton.setOnClickListener(this.cropListener);
        drawLineButton.setOnClickListener(this.drawToolListener);
        drawDashButton.setOnClickListener(this.drawToolListener);
        drawBlurButton.setOnClickListener(this.drawToolListener);
        eraseButton.setOnClickListener(this.drawToolListener);
        drawEmbossButton.setOnClickListener(this.drawToolListener);
        rotateLeftButton.setOnClickListener(this.rotateFlipListener);
        rotateRightButton.setOnClickListener(this.rotateFlipListener);
        flipHorButton.setOnClickListener(this.rotateFlipListener);
        flipVerButton.setOnClickListener(this.rotateFlipListener);
        animalButton.setOnClickListener(this.stickerCategoryListener);
        chuckButton.setOnClickListener(this.stickerCategoryListener);
        emotionButton.setOnClickListener(this.stickerCategoryListener);
        flowerButton.setOnClickListener(this.stickerCategoryListener);
        glassesButton.setOnClickListener(this.stickerCategoryListener);
        heartButton.setOnClickListener(this.stickerCategoryListener);
        // These views also get the activity's onTouch, which clears any animation on press and
        // returns false so their click listeners still fire.
        subRotate.setOnTouchListener(this);
        subCrop.setOnTouchListener(this);
        subFilter.setOnTouchListener(this);
        subBlur.setOnTouchListener(this);
        subMosaic.setOnTouchListener(this);
        subBorder.setOnTouchListener(this);
        subSticker.setOnTouchListener(this);
        subText.setOnTouchListener(this);
        subBrush.setOnTouchListener(this);
        rotateLeftButton.setOnTouchListener(this);
        rotateRightButton.setOnTouchListener(this);
        flipHorButton.setOnTouchListener(this);
        flipVerButton.setOnTouchListener(this);
        textShadowButton.setOnTouchListener(this);
        textBorderButton.setOnTouchListener(this);
        textBoldButton.setOnTouchListener(this);
        textSimpleButton.setOnTouchListener(this);
        textItalicButton.setOnTouchListener(this);
        gravityCenterButton.setOnTouchListener(this);
        gravityLeftButton.setOnTouchListener(this);
        gravityRightButton.setOnTouchListener(this);


        this.effectNames = new ArrayList<>();
        String path = getIntent().getStringExtra("imagepath");

        // Without an "imagepath" extra currentBitmap stays null and every tool shows the import
        // message until a camera or gallery image arrives.
        if (path != null) {

            fromCamera = false;
            currentBitmap = ImageLoader.getInstance().loadImageSync(path,
                    displayOptions);
            if (getIntent().getStringExtra("Camera") != null) {
                fromCamera = true;

            }
        }
        getIntent().getIntExtra("called", 0);


        colorAdapter = new ColorAdapter(this, this.colorPalette);
        this.colorListView.setAdapter(colorAdapter);
        // Posted to the image view so it runs after layout, when mainLayout has a real size for
        // setEditorBitmap to fit against.
        this.editorImageView.post(new Runnable() {

            @Override
            public void run() {
                EditorActivity.this.setEditorBitmap(currentBitmap);
                Bitmap imageBitmap;
                if (fromCamera) {
                    fromCamera = false;
                    imageBitmap = currentBitmap;
                } else {
                    // Without a camera image the thumbnail shows the last path in the gallery
                    // adapter; an empty list or a failed load leaves it unset.
                    int itemCount = galleryAdapter.getImagePaths().size();
                    if (itemCount <= 0) {
                        return;
                    }
                    imageBitmap = ImageLoader.getInstance().loadImageSync("file://" + galleryAdapter.getImagePaths().get(itemCount - 1), displayOptions);
                    if (imageBitmap == null) {
                        return;
                    }
                }

                // extractThumbnail scales and centre-crops to 200x200, whatever shape the source
                // has.
                imageBitmap = ThumbnailUtils.extractThumbnail(imageBitmap, 200, 200);
                EditorActivity.this.photoCapturedView.setImageBitmap(imageBitmap);

            }
        });

        // Fills the asset name arrays behind a loading dialog; the font list gets its adapter only
        // when that finishes.
        new LoadOptionsTask().execute();
        this.rotateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                rotateView.setimagedegree(progress);
                rotateView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.drawSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adding 1 keeps the brush at least 1 pixel wide when the bar is at 0.
                drawingView.setBrushSize(progress + 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.effectSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The light overlay's alpha rises with the bar: on API 16 and later, progress 0
                // gives 15/110, about 0.14, and progress 95 gives 1.0.
                if (effectAdapter.getType().equals("light")) {
                    if (Build.VERSION.SDK_INT < 16) {
                        overlayView.setAlpha(((progress + 15) * 110) / 255);
                    } else {
                        overlayView.setAlpha((progress + 15) / 110.0f);
                    }
                } else if (effectAdapter.getType().equals("filter") && effectSeekBar.getVisibility() == View.VISIBLE) {


                    // Filter strength follows the bar, and the GPU view is captured back into
                    // editorImageView so the stronger or weaker result shows at once. Changes only
                    // count while the bar is visible, which restoreMenu ends by hiding it.
                    filterAdjuster.adjust(progress);
                    try {
                        editorImageView.setImageBitmap(gpuImageView.capture());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The blurred background preview is rebuilt once, when the user lets go of the
                // bar, not on every step.
                new BlurPreviewTask().execute();
            }
        });
        this.transparentSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change opacity, so the programmatic reset to 100 in adjust-text
                // leaves the text alone; on API 11 and later progress 100 gives alpha 1.0 and 50
                // gives 0.5.
                if (fromUser && (EditorActivity.this.findViewById(EditorActivity.this.selectedViewId) instanceof EditableTextView)) {
                    EditableTextView met = EditorActivity.this.findViewById(EditorActivity.this.selectedViewId);
                    if (Build.VERSION.SDK_INT < 11) {
                        met.settextalpha(progress * 100 / 255.0f);
                    } else {
                        met.settextalpha(progress / 100.0f);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The gpu seek bar reports to the activity's own onProgressChanged and onStopTrackingTouch
        // below.
        this.gpuSeekBar.setOnSeekBarChangeListener(this);
        effectAdapter = new EffectAdapter(this, this.effectNames, this.initialEffect);
        effectAdapter.setSelectedPosition(-1);
        this.effectListView.setAdapter(effectAdapter);
        // The sticker grid starts on the effect adapter; opening stickers or a category replaces
        // it with a StickerAdapter.
        this.stickerGrid.setAdapter(effectAdapter);
        this.effectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                effectAdapter.setSelectedPosition(position);
                effectAdapter.notifyDataSetChanged();


                // The adapter's type, set when the filter or border tool opened, decides what a
                // picked position means: a lookup drawable, a light overlay asset or a frame
                // asset.
                if (effectAdapter.getType().equals("filter")) {

                    effectSeekBar.setVisibility(View.VISIBLE);
                    // Lookup-table filter fed with the colour map drawable of the chosen item.
                    GPUImageTwoInputFilter filter = new GPUImageLookupFilter();
                    // The position picks the matching lookup drawable, the new filter goes to the
                    // GPU view, and a fresh adjuster wraps it.
                    filter.setBitmap(BitmapFactory.decodeResource(getResources(), lookupResIds[position]));
                    gpuImageView.setFilter(filter);
                    gpuImageView.requestRender();
                    gpuFilter = filter;
                    filterAdjuster = new
                            FilterAdjuster(gpuFilter);


                    // Each new filter starts at full strength, and the captured result replaces
                    // the preview in editorImageView.
                    effectSeekBar.setMax(100);
                    effectSeekBar.setProgress(100);
                    filterAdjuster.adjust(100);
                    try {
                        editorImageView.setImageBitmap(gpuImageView.capture());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (effectAdapter.getType().equals("light")) {
                    // A newly chosen light overlay starts faint, with the bar at 0, and the bar's
                    // listener raises its alpha from there.
                    if (Build.VERSION.SDK_INT < 16) {
                        overlayView.setAlpha(7);
                    } else {
                        overlayView.setAlpha(0.15f);
                    }
                    effectSeekBar.setVisibility(View.VISIBLE);
                    effectSeekBar.setProgress(0);
                    overlayView.setImageBitmap(ImageLoader.getInstance().loadImageSync("assets://light/" + lightNames[position], displayOptions));
                } else if (effectAdapter.getType().equals("frame")) {

                    // The frame file is loaded from assets by the picked position and drawn over
                    // the image in frameView.
                    frameView.setImageBitmap(ImageLoader.getInstance().loadImageSync("assets://frame/" + frameNames[position], displayOptions));
                }
            }
        });
        this.stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stickerGrid.setVisibility(View.GONE);
                StickerView mv;
                // If the selected view is not a sticker, a new StickerView is added with the next
                // id and becomes the selection. Otherwise the picked image replaces the one in the
                // selected sticker.
                if (!(findViewById(selectedViewId) instanceof StickerView)) {
                    viewIdCounter++;
                    mv = new StickerView(EditorActivity.this);
                    mv.setId(viewIdCounter);
                    selectedViewId = viewIdCounter;
                    clipArtLayer.addView(mv);
                    final StickerView newSticker = mv;
                    mv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedViewId = newSticker.getId();
                            clearSelection();
                        }
                    });
                } else {
                    mv = findViewById(selectedViewId);
                }
                RelativeLayout llItem = (RelativeLayout) view;
                ImageView iv = llItem.findViewById(R.id.ivStickerListItem);
                // The item view's tag carries the sticker file name, which is joined with the
                // current adapter's asset folder.
                String ip = iv.getTag().toString();
                mv.setSticker(ip, stickerAdapter.getAssetFolder());
            }
        });

        // Touching empty clip-art space hides every selection and returns menuState to -1;
        // returning false lets the layout's own touch handling run as well.
        this.clipArtLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                selectedViewId = v.getId();
                clearSelection();
                onMenuBack();
                menuState = -1;
                clickAllowed = true;
                return false;
            }
        });
        this.mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                selectedViewId = v.getId();
                clearSelection();
                onMenuBack();
                menuState = -1;
                clickAllowed = true;
                return false;
            }
        });
        this.textListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                colorTextButton.setEnabled(true);
                adjustTextButton.setEnabled(true);
                EditableTextView met;
                // A font pick creates a new text box only when the selection is not already a text
                // box; otherwise it changes the selected box's font. A new box takes the current
                // textColor and a blue and cyan border.
                if (!(findViewById(selectedViewId) instanceof EditableTextView)) {
                    viewIdCounter++;
                    met = new EditableTextView(EditorActivity.this);
                    met.setId(viewIdCounter);
                    met.setTextColor(textColor);
                    met.setBorderColors(Color.BLUE, Color.CYAN);
                    clipArtLayer.addView(met);
                    textCount++;
                    selectedViewId = viewIdCounter;
                    selectedFontIndex = position;
                    final EditableTextView newText = met;
                    met.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedFontIndex = position;
                            selectedViewId = newText.getId();
                            clearSelection();
                        }
                    });
                    // When the last text box is closed, colour and adjust are disabled again and
                    // add-text is clicked, so the font list is back in front of the user.
                    met.setoncloselistner(new EditableTextView.OnCloseListener() {
                        @Override
                        public void close() {
                            textCount--;
                            if (textCount == 0) {
                                colorTextButton.setEnabled(false);
                                adjustTextButton.setEnabled(false);
                                addTextButton.performClick();
                            }
                        }
                    });
                } else {
                    met = findViewById(selectedViewId);
                }
                LinearLayout llItem = (LinearLayout) view;
                TextView tv = llItem.findViewById(R.id.itemfont);
                // The font item's tag carries the file name under fonts/, from which the typeface
                // is built.
                String fp = tv.getTag().toString();
                Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + fp);
                met.setFont(tf);
            }
        });
        this.colorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The text and brush branches are checked separately and both can act on one tap.
                // Text reads its colour by parsing the swatch tag, while the brush reads
                // colorPalette at the tapped position.
                if (findViewById(selectedViewId) instanceof EditableTextView) {
                    colorAdapter.setSelectedPosition(position);
                    colorAdapter.notifyDataSetChanged();
                    LinearLayout llItem = (LinearLayout) view;
                    ImageView iv = llItem.findViewById(R.id.itmcolor);
                    String cp = iv.getTag().toString();
                    EditableTextView met = findViewById(selectedViewId);
                    // Where the colour goes depends on the style flags: the fill, a 3-pixel
                    // stroke, or a shadow of radius 10.
                    textColor = Integer.parseInt(cp);
                    if (textFillMode) {
                        met.setTextColor(textColor);
                    } else if (textBorderMode) {
                        met.setStroke(3, textColor);
                    } else if (textShadowMode) {
                        met.setShadow(10, 0, 0, textColor);
                    }
                }
                // A colour pick while erasing is ignored, so the eraser keeps working until a
                // drawing mode is chosen again.
                if (drawingView.getVisibility() == View.VISIBLE && !drawingView.isEraseMode()) {
                    colorAdapter.setSelectedPosition(position);
                    colorAdapter.notifyDataSetChanged();
                    drawingView.setColor(colorPalette[position]);
                }
            }
        });
        this.mosaicView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With two fingers down the radius is half the distance between them: fingers 300
                // pixels apart across and 400 down are 500 pixels apart, giving a radius of 250.
                // Returning true marks every event as handled.
                if (pinchEnabled && event.getPointerCount() == 2) {
                    float dx = event.getX(0) - event.getX(1);
                    float dy = event.getY(0) - event.getY(1);
                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                    mosaicView.pinchRadius = (int) distance / 2;
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Live GPU filter adjustment from this bar happens only while filterMode is set; it is
        // re-rendered on each step.
        if (this.filterMode) {
            if (this.filterAdjuster != null) {
                this.filterAdjuster.adjust(this.baseProgress + progress);
            }
            gpuImageView.requestRender();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release, filter mode captures the GPU result into editorImageView, while blur and
        // mosaic take the bar's value as the new path width and redraw.
        if (this.filterMode) {

            try {
                editorImageView.setImageBitmap(gpuImageView.capture());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (this.blurMode || this.mosaicMode) {
            this.mosaicView.setPathWidth(this.gpuSeekBar.getProgress());
            this.mosaicView.refresh();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Clears any animation when the press starts; returning false leaves the event to the
        // view's click handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setAnimation(null);
        }
        return false;
    }


    /**
     * Builds the blurred background preview off the UI thread and sets it on the preview view when
     * done.
     */
    private class BlurPreviewTask extends AsyncTask<Void, Void, Void> {
        Bitmap preview;

        private BlurPreviewTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Both size arguments are layoutWidth, so the preview is a square with sides of the
            // displayed image width, cropped from the centre of the current image.
            this.preview = EditorActivity.fillBitmap(EditorActivity.this.currentBitmap, EditorActivity.this.layoutWidth, EditorActivity.this.layoutWidth);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            EditorActivity.this.blurPreview.setImageBitmap(this.preview);
        }
    }

    /**
     * Lists every asset folder the editor uses while a dialog with its buttons hidden is shown,
     * then builds the font adapter and closes the dialog.
     */
    private class LoadOptionsTask extends AsyncTask<Void, Void, Void> {
        Dialog loadingDialog;

        private LoadOptionsTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.loadingDialog = new Dialog(EditorActivity.this);
            this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.loadingDialog.setContentView(R.layout.alert_dialog);
            TextView ti_text = this.loadingDialog.findViewById(R.id.ti_text);
            ti_text.setText("Please Wait..");
            TextView mess_text = this.loadingDialog.findViewById(R.id.mess_text);
            mess_text.setText("Fetching Data.");
            Button btn_yes = this.loadingDialog.findViewById(R.id.btn_1);
            btn_yes.setVisibility(View.GONE);
            Button btn_no = this.loadingDialog.findViewById(R.id.btn_2);
            btn_no.setVisibility(View.GONE);
            this.loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // An exception from any listing is swallowed, so the arrays listed before it keep
            // their values and the ones after it stay null.
            try {
                EditorActivity.this.filterNames = EditorActivity.this.getAssets().list("filter");
                EditorActivity.this.stickerNames = EditorActivity.this.getAssets().list("sticker");
                EditorActivity.this.frameIconNames = EditorActivity.this.getAssets().list("menu_frames_icon");
                EditorActivity.this.frameNames = EditorActivity.this.getAssets().list("frame");
                EditorActivity.this.hairNames = EditorActivity.this.getAssets().list("hair");
                EditorActivity.this.lightNames = EditorActivity.this.getAssets().list("light");
                EditorActivity.this.fontNames = EditorActivity.this.getAssets().list("fonts");
                EditorActivity.this.stickerCat1Names = EditorActivity.this.getAssets().list("sticker/stic_cat_1");
                EditorActivity.this.stickerCat2Names = EditorActivity.this.getAssets().list("sticker/stic_cat_2");
                EditorActivity.this.stickerCat3Names = EditorActivity.this.getAssets().list("sticker/stic_cat_3");
                EditorActivity.this.stickerCat4Names = EditorActivity.this.getAssets().list("sticker/stic_cat_4");
                EditorActivity.this.stickerCat5Names = EditorActivity.this.getAssets().list("sticker/stic_cat_5");
                EditorActivity.this.stickerCat6Names = EditorActivity.this.getAssets().list("sticker/stic_cat_6");
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The font adapter is built here, on the UI thread, only after fontNames has been
            // listed.
            EditorActivity.this.fontAdapter = new FontAdapter(EditorActivity.this, EditorActivity.this.fontNames);
            EditorActivity.this.fontAdapter.setSelectedPosition(-1);
            EditorActivity.this.textListView.setAdapter(EditorActivity.this.fontAdapter);
            if (this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
        }
    }

    class SaveImageTask extends AsyncTask<Void, Void, Void> {
        String filePath;
        ProgressDialog progressDialog;
        Uri contentUri;
        /**
         * Chosen by the save or share button; onPostExecute reads it to choose between opening the
         * share chooser and showing the saved-path toast.
         */
        boolean shareAfterSave = false;

        SaveImageTask(boolean shareAfterSave) {
            this.shareAfterSave = shareAfterSave;
        }

        @Override
        protected void onPreExecute() {
            // On API 11 and later the progress dialog is themed with the Holo dialog style; it
            // cannot be cancelled, so it stays until onPostExecute or the error path dismisses it.
            if (Build.VERSION.SDK_INT >= 11) {
                this.progressDialog = new ProgressDialog(new ContextThemeWrapper(EditorActivity.this, android.R.style.Theme_Holo_Dialog));
            } else {
                this.progressDialog = new ProgressDialog(EditorActivity.this);
            }
            this.progressDialog.setTitle("Saving Image");
            this.progressDialog.setMessage("Please wait, while image is saving");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... params) {
            // From Android 10, the file goes through the MediaStore into DCIM/app name, contentUri
            // is set and filePath names that place. On older versions, it is written under the
            // external storage root, and only filePath is set. onPostExecute picks the matching one.
            if (Build.VERSION.SDK_INT >= 29) {
                // A second-resolution timestamp keeps each name distinct, for example image_
                // followed by the date, hour, minute and second and .jpg.
                final String timeStamp = new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date());
                String fname = "image_" + timeStamp + ".jpg";
                // The File serves only to turn the name back into a string for DISPLAY_NAME; with
                // no parent it gives just fname.
                File file = new File(fname);
                ContentResolver resolver = getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, String.valueOf(file));
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                // The image store places the file under DCIM in a folder named after the app.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + (getResources().getString(R.string.app_name)));
                final Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
                contentUri = imageUri;
                // filePath here is the relative location shown in the save toast, not a path on
                // disk.
                filePath = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) + File.separator + fname;
                // The capture is compressed at quality 100 straight into the new row's output
                // stream.
                try (OutputStream fos = resolver.openOutputStream(imageUri)) {
                    captureView(editorImageView).
                            compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    Toast.makeText(EditorActivity.this, "Save Image", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Older systems write into a folder named after the app at the external storage
                // root; mkdirs creates it when missing, and a file already holding the name is
                // deleted first.
                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root +File.separator
                        + getResources().getString(R.string.app_name));
                myDir.mkdirs();
                String fname = "Frame_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date()) + ".jpg";
                File file = new File(myDir, fname);
                this.filePath = file.getAbsolutePath();
                if (file.exists()) file.delete();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // This branch saves at JPEG quality 90, against 100 in the API 29 branch.
                    captureView(editorImageView).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    // Asks the media scanner to index the new file so it shows up in the device's
                    // image collections.
                    MediaScannerConnection.scanFile(EditorActivity.this, new String[]{this.filePath}, new String[]{"image/jpeg"}, null);

                } catch (Exception e) {
                    e.printStackTrace();
                    // The message is shown here, so onPostExecute must not report a save.
                    cancel(false);
                    EditorActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(EditorActivity.this, "Some thing wrong happen", Toast.LENGTH_SHORT).show();
                            SaveImageTask.this.progressDialog.dismiss();
                        }
                    });
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Uri photoURI;
            // The dialog is always dismissed first, whether the result is then shared or only
            // reported.
            this.progressDialog.dismiss();
            if (this.shareAfterSave) {
                // On API 29 and later the MediaStore content URI is shared directly, with read and
                // write grants for the receiving app.
                if (Build.VERSION.SDK_INT >= 29) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    share.setType("*/*");
                    share.putExtra(Intent.EXTRA_STREAM, contentUri);
                    share.putExtra(Intent.EXTRA_TEXT, "image");
                    startActivity(Intent.createChooser(share, "Share  Image"));
                }
                else {
                    // Older systems share the saved file through the app's FileProvider, granting
                    // read access only.
                    photoURI = FileProvider.getUriForFile(EditorActivity.this,
                            "com.Telnetro.Photos.Camera.ZombieCameraPhotoEffects.provider",

                            new File(filePath));
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.setType("*/*");
                    share.putExtra(Intent.EXTRA_STREAM, photoURI);
                    share.putExtra(Intent.EXTRA_TEXT, "image");
                    startActivity(Intent.createChooser(share, "Share  Image"));
                }


            } else {
                // Save-only reports where the image went: the relative location on API 29 and
                // later, or the absolute file path on older systems.
                Toast.makeText(EditorActivity.this, "Image is saved at " + this.filePath, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }
}
