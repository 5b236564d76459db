/*
 * Builds a frame holding an outlined EditText and a small close label, and draws a border around
 * the text while controls are shown. dispatchTouchEvent tracks each gesture in screen coordinates
 * and moves the frame by translation once the finger passes the touch slop; onInterceptTouchEvent
 * then takes the gesture from the EditText. Tapping the close label removes the frame from its
 * parent and tells the listener. The setters forward styling to the EditText or change the outline
 * fields its onDraw reads.
 */
package com.all.Custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A movable text over the photo. The user types into textView; while selected a border and a
 * close control ("x" at the top right corner) show. A drag moves it, a tap performs its click.
 */
public class EditableTextView extends FrameLayout {

    /**
     * Called after the close label has removed this view from its parent.
     */
    public interface OnCloseListener {
        void close();
    }

    public EditText textView;
    private final TextView closeView;
    private final Paint borderPaint = new Paint();
    private final int touchSlop;
    private boolean controls = true;
    private OnCloseListener closeListener;
    /**
     * Read by OutlineEditText.onDraw; a width of 0, the default, draws no outline.
     */
    private int strokeWidth, strokeColor;
    /**
     * moved: the current gesture passed the touch slop and is a drag. onClose: the gesture began
     * on the visible close label, so it neither drags nor clicks the frame.
     */
    private boolean moved, onClose;
    private float downX, downY, startX, startY;

    public EditableTextView(Context context) {
        this(context, null);
    }

    public EditableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        // 24 dp in pixels, e.g. 72 px at density 3.0; the text margins below are half of that, 36
        // px, on every side.
        int closeSize = (int) (24 * density);
        int padding = (int) (8 * density);

        textView = new OutlineEditText(context);
        textView.setBackground(null);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(30);
        textView.setHint("Enter text");
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.setMargins(closeSize / 2, closeSize / 2, closeSize / 2, closeSize / 2);
        addView(textView, textParams);

        // Centred on the top right corner of the border.
        closeView = new TextView(context);
        closeView.setText("x");
        closeView.setGravity(Gravity.CENTER);
        closeView.setTextColor(Color.WHITE);
        closeView.setBackgroundColor(Color.CYAN);
        addView(closeView, new LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.RIGHT));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(EditableTextView.this);
                if (closeListener != null) {
                    closeListener.close();
                }
            }
        });

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.BLUE);
    }

    // A new text item is ready for typing.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        textView.requestFocus();
        // Posted so the soft keyboard is requested on a later pass of the UI thread, after the
        // view is attached and focus was requested.
        post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(textView, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public void setFont(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    // An outline of the given width drawn around the letters; 0 draws none.
    public void setStroke(int width, int color) {
        strokeWidth = width;
        strokeColor = color;
        textView.invalidate();
    }

    public void setShadow(int radius, int dx, int dy, int color) {
        textView.setShadowLayer(radius, dx, dy, color);
    }

    public void setTypefaceStyle(Typeface typeface, int style) {
        textView.setTypeface(typeface, style);
    }

    // The typeface style is set by setTypefaceStyle alone, so there is nothing to switch here.
    public void setStyleEnabled(boolean enabled) {
    }

    public void setTextGrevity(int gravity) {
        textView.setGravity(gravity);
    }

    public void setBorderColors(int borderColor, int controlsColor) {
        borderPaint.setColor(borderColor);
        closeView.setBackgroundColor(controlsColor);
        invalidate();
    }

    public void settextalpha(float alpha) {
        textView.setAlpha(alpha);
    }

    public void setoncloselistner(OnCloseListener listener) {
        closeListener = listener;
    }

    public void hideControls() {
        controls = false;
        closeView.setVisibility(INVISIBLE);
        textView.setCursorVisible(false);
        invalidate();
    }

    private void showControls() {
        controls = true;
        closeView.setVisibility(VISIBLE);
        textView.setCursorVisible(true);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (controls) {
            // Drawn after the children so the border sits over them, along the EditText's bounds
            // inside its margins.
            canvas.drawRect(textView.getLeft(), textView.getTop(), textView.getRight(), textView.getBottom(), borderPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                // The close label handles its own click, so a gesture starting on it is kept from
                // dragging or clicking the frame.
                onClose = closeView.getVisibility() == VISIBLE
                        && event.getX() >= closeView.getLeft() && event.getX() < closeView.getRight()
                        && event.getY() >= closeView.getTop() && event.getY() < closeView.getBottom();
                // Raw (screen) positions, since the view moves under the finger.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getTranslationX();
                startY = getTranslationY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Straight-line distance, e.g. dx 6 and dy 8 give 10 px; past the slop the gesture
                // becomes a drag and stays one until the next down.
                if (!onClose && Math.hypot(dx, dy) > touchSlop) {
                    moved = true;
                }
                if (moved) {
                    // Each move places the view from its translation at the down plus the total
                    // finger offset, rather than adding small steps.
                    setTranslationX(startX + dx);
                    setTranslationY(startY + dy);
                }
                break;
        }
        // Children still see every event, so a tap reaches the EditText and the close label; once
        // moved is true the intercept sends them a cancel instead.
        super.dispatchTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !moved && !onClose) {
            performClick();
            showControls();
        }
        return true;
    }

    // Once the finger drags, the text no longer gets the touch: the whole view moves instead.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return moved;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Inner (non-static) class, so its onDraw reads the frame's strokeWidth and strokeColor
     * directly.
     */
    private class OutlineEditText extends EditText {

        OutlineEditText(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Layout layout = getLayout();
            if (strokeWidth > 0 && layout != null) {
                // The outline is the text stroked in the outline colour, under the filled text.
                TextPaint paint = getPaint();
                Paint.Style style = paint.getStyle();
                float width = paint.getStrokeWidth();
                int color = paint.getColor();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(strokeColor);
                canvas.save();
                // Moves the canvas to where EditText draws its layout: past the left padding, the
                // top padding and the gravity offset, so the outline lines up with the filled
                // letters.
                canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + verticalOffset(layout));
                layout.draw(canvas);
                canvas.restore();
                // The paint is the one EditText fills the text with, so its style, width and
                // colour are put back before super.onDraw.
                paint.setStyle(style);
                paint.setStrokeWidth(width);
                paint.setColor(color);
            }
            super.onDraw(canvas);
        }

        // Where TextView puts the text in its box for the vertical gravity.
        private int verticalOffset(Layout layout) {
            int box = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
            int text = layout.getHeight();
            int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            // Text taller than the box, or top gravity, starts at the top; e.g. box 100 and text
            // 60 give 40 for bottom and 20 for centre.
            if (text >= box || gravity == Gravity.TOP) {
                return 0;
            }
            return gravity == Gravity.BOTTOM ? box - text : (box - text) / 2;
        }
    }
}
