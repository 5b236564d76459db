/*
 * Lays out one child per adapter item side by side, each measured to its own width and the list's
 * full inner height, and scrolls them with a horizontal drag. A data-set change sets dataChanged
 * and asks for layout, and the next measure or layout recreates every child from the adapter, with
 * no view reuse. Touches are taken from the children: a drag past the touch slop scrolls, and a
 * release without a drag reports an item click for the child under the finger.
 */
package com.all.Custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Starts true so the first measure builds the children even before any change notice.
     */
    private boolean dataChanged = true;
    /**
     * Total laid-out width including padding; scrollTo clamps against it, so the clamp uses the
     * last layout's value until onLayout runs again.
     */
    private int contentWidth;
    private float downX, lastX;
    private boolean moved;
    private final int touchSlop;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Lands on 0 whatever contentWidth is, since the clamp's lower bound is 0.
        scrollTo(0, 0);
        observer.onChanged();
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    // Creates every item view of the adapter again, in adapter order.
    private void fillChildren() {
        removeAllViewsInLayout();
        for (int i = 0; i < getCount(); i++) {
            View child = adapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Views without layout params get wrap-content width, so childWidthSpec measures them
            // unconstrained.
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // addViewInLayout adds without requesting another layout, as this runs inside measure
            // and layout; -1 appends at the end.
            addViewInLayout(child, -1, params, true);
        }
        dataChanged = false;
    }

    private int childWidthSpec(View child) {
        int width = child.getLayoutParams().width;
        // A fixed width is used exactly; MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative and
        // get an unconstrained spec, so the child picks its own width.
        return width >= 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            fillChildren();
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            // Wrapping: as tall as the tallest item.
            int tallest = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(childWidthSpec(child), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                tallest = Math.max(tallest, child.getMeasuredHeight());
            }
            tallest += getPaddingTop() + getPaddingBottom();
            // e.g. tallest item 80 px plus 10 px padding gives 90; an AT_MOST limit of 60 yields
            // 60, an unspecified mode yields 90.
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(tallest, height) : tallest;
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (dataChanged) {
            fillChildren();
        }
        int height = b - t - getPaddingTop() - getPaddingBottom();
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Remeasured with the final inner height, since onMeasure measures children at an
            // unspecified height or not at all.
            child.measure(childWidthSpec(child), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + height);
            left += child.getMeasuredWidth();
        }
        contentWidth = left + getPaddingRight();
        // Re-clamps the current scroll now that contentWidth is known, e.g. after items were
        // removed.
        scrollTo(getScrollX(), 0);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Keeps the scroll within 0..contentWidth - width; e.g. content 1000 and view 400 allow
        // 0..600, and content narrower than the view pins it to 0.
        super.scrollTo(Math.max(0, Math.min(x, contentWidth - getWidth())), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Children never get touches; clicks are found by position on ACTION_UP instead.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    moved = true;
                }
                if (moved) {
                    // lastX - x: moving the finger left raises scrollX, so the content follows the
                    // finger; the int cast drops each step's fraction.
                    scrollTo(getScrollX() + (int) (lastX - event.getX()), 0);
                    lastX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // The finger is in view coordinates; the children are laid out in content
                    // coordinates.
                    int x = (int) event.getX() + getScrollX();
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (x >= child.getLeft() && x < child.getRight()) {
                            // Child index equals adapter position, since fillChildren adds the
                            // children in adapter order.
                            performItemClick(child, i, adapter.getItemId(i));
                            break;
                        }
                    }
                }
                break;
        }
        return true;
    }
}
