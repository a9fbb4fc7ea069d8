/*
 * Lets a touch jump a list to a letter. It draws # and A–Z evenly down its height and maps a
 * touch's Y to one of those letters. On down or move it shows that letter in the optional
 * TextView. When the list's adapter, unwrapped from a HeaderViewListAdapter, is a SectionIndexer,
 * it also selects that letter's row, shifted past any header views. Any other action hides the
 * TextView.
 */
package com.android.superdrive.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 字母索引条: A-Z and #; touching a letter shows it in the given TextView and moves the list to
 * the first row of that letter (the list's adapter is a SectionIndexer keyed by the letter).
 */
public class SideBar extends View {

    /**
     * The order here fixes both the drawing order and which letter a touch picks; 27 cells in all.
     */
    private static final char[] LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private ListView list;
    private TextView mDialogText;
    private final Paint paint = new Paint();

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(ListView list) {
        this.list = list;
    }

    public void setTextView(TextView mDialogText) {
        this.mDialogText = mDialogText;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // With height 540, each cell is 20px, so y = 45 gives 45 / 540 * 27 = 2.25, cell 2, 'B'.
        // The clamp keeps drags above or below the view on the first or last letter.
        int idx = (int) (event.getY() / getHeight() * LETTERS.length);
        idx = Math.max(0, Math.min(LETTERS.length - 1, idx));
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            if (mDialogText != null) {
                mDialogText.setVisibility(View.VISIBLE);
                mDialogText.setText(String.valueOf(LETTERS[idx]));
            }
            if (list != null && list.getAdapter() != null) {
                ListAdapter adapter = list.getAdapter();
                int headers = 0;
                if (adapter instanceof HeaderViewListAdapter) {
                    headers = list.getHeaderViewsCount();
                    adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
                }
                if (adapter instanceof SectionIndexer) {
                    // The letter's character code is passed as the section (for example 'A' as
                    // 65), not an index into getSections, so the adapter must key sections by
                    // character. -1 means no row.
                    int position = ((SectionIndexer) adapter).getPositionForSection(LETTERS[idx]);
                    if (position != -1) {
                        // Adapter positions exclude headers, but the list's positions count them,
                        // so the header count is added back.
                        list.setSelection(position + headers);
                    }
                }
            }
        } else if (mDialogText != null) {
            mDialogText.setVisibility(View.INVISIBLE);
        }
        // Returning true keeps the move and up events coming after the down.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.parseColor("#565656"));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        float height = getHeight() / (float) LETTERS.length;
        // Text fills 80% of the cell height or view width, whichever is smaller.
        paint.setTextSize(Math.min(height * 0.8f, getWidth() * 0.8f));
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            // Each letter's baseline sits 80% of the way down its cell.
            canvas.drawText(String.valueOf(LETTERS[i]), x, height * (i + 1) - height * 0.2f, paint);
        }
        super.onDraw(canvas);
    }
}
