package com.ke.retailheroes.ui.produce;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe-left helper for the production lists. A row swiped to the left stays open over the
 * buttons that {@link #instantiateUnderlayButton} gives for it; a tap on one of them calls its
 * listener with the row's adapter position. Rows that get no buttons do not swipe. A tap outside
 * the open row, or swiping another row, closes it.
 */
public abstract class ProduceSwipeController extends ItemTouchHelper.SimpleCallback {

    private static final int BUTTON_WIDTH_DP = 80;

    private final RecyclerView mRecyclerView;
    private final float mButtonWidth;
    private final float mDensity;

    /** Adapter position of the row left open, -1 when none. */
    private int mOpenPos = -1;
    private List<UnderlayButton> mOpenButtons = new ArrayList<>();
    /** Where the buttons of the open row were last drawn, in list coordinates. */
    private final List<RectF> mOpenRects = new ArrayList<>();
    private UnderlayButton mPressedButton;

    private final RecyclerView.OnItemTouchListener mTouchListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (mOpenPos < 0 || e.getActionMasked() != MotionEvent.ACTION_DOWN) return false;

            UnderlayButton button = findButton(e.getX(), e.getY());
            if (button != null) {
                // Keeps the rest of the gesture here, so the tap does not start a new swipe.
                mPressedButton = button;
                return true;
            }
            RecyclerView.ViewHolder open = rv.findViewHolderForAdapterPosition(mOpenPos);
            if (open == null || e.getY() < open.itemView.getTop() || e.getY() > open.itemView.getBottom()) {
                closeOpenRow();
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_UP) {
                UnderlayButton button = findButton(e.getX(), e.getY());
                int pos = mOpenPos;
                if (button != null && button == mPressedButton) {
                    // Closed first: the listener may remove the row or keep it (and then it shows
                    // closed again).
                    closeOpenRow();
                    button.mListener.onClick(pos);
                }
                mPressedButton = null;
            } else if (action == MotionEvent.ACTION_CANCEL) {
                mPressedButton = null;
            }
        }
    };

    public ProduceSwipeController(Context context, RecyclerView recyclerView) {
        super(0, ItemTouchHelper.LEFT);
        mRecyclerView = recyclerView;
        mDensity = context.getResources().getDisplayMetrics().density;
        mButtonWidth = BUTTON_WIDTH_DP * mDensity;

        // Added before the ItemTouchHelper's own listener, so taps on buttons are seen first.
        recyclerView.addOnItemTouchListener(mTouchListener);
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    /**
     * Adds to underlayButtons the buttons shown under the given row, rightmost last. Adding none
     * leaves the row without swipe.
     */
    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    private List<UnderlayButton> buttonsFor(RecyclerView.ViewHolder viewHolder) {
        List<UnderlayButton> buttons = new ArrayList<>();
        instantiateUnderlayButton(viewHolder, buttons);
        return buttons;
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return buttonsFor(viewHolder).isEmpty() ? 0 : super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int pos = viewHolder.getAdapterPosition();
        if (mOpenPos != pos) {
            closeOpenRow();
        }
        mOpenPos = pos;
        mOpenButtons = buttonsFor(viewHolder);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The open row was picked up again or left the screen: it no longer shows its buttons.
        if (viewHolder.getAdapterPosition() == mOpenPos) {
            mOpenPos = -1;
            mOpenRects.clear();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        float translationX = dX;
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            int pos = viewHolder.getAdapterPosition();
            List<UnderlayButton> buttons = pos == mOpenPos ? mOpenButtons : buttonsFor(viewHolder);
            View itemView = viewHolder.itemView;
            // A full swipe (the row's width) opens the row as far as its buttons reach.
            float buttonsWidth = buttons.size() * mButtonWidth;
            translationX = dX * buttonsWidth / itemView.getWidth();
            drawButtons(c, itemView, buttons, translationX, pos == mOpenPos);
        }
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
    }

    private void drawButtons(Canvas c, View itemView, List<UnderlayButton> buttons, float translationX, boolean open) {
        if (open) mOpenRects.clear();
        float width = -translationX / buttons.size();
        float right = itemView.getRight();
        // The last button added sits at the right edge.
        for (int i = buttons.size() - 1; i >= 0; i--) {
            RectF rect = new RectF(right - width, itemView.getTop(), right, itemView.getBottom());
            buttons.get(i).draw(c, rect, mDensity);
            if (open) mOpenRects.add(0, rect);
            right -= width;
        }
    }

    private UnderlayButton findButton(float x, float y) {
        for (int i = 0; i < mOpenRects.size() && i < mOpenButtons.size(); i++) {
            if (mOpenRects.get(i).contains(x, y)) return mOpenButtons.get(i);
        }
        return null;
    }

    /** Rebinding the row puts it back in place. */
    private void closeOpenRow() {
        int pos = mOpenPos;
        mOpenPos = -1;
        mOpenButtons = new ArrayList<>();
        mOpenRects.clear();
        if (pos >= 0 && mRecyclerView.getAdapter() != null && pos < mRecyclerView.getAdapter().getItemCount()) {
            mRecyclerView.getAdapter().notifyItemChanged(pos);
        }
    }

    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }

    /**
     * A button drawn under a swiped row: its colour fills the area, the icon sits above the text.
     */
    public static class UnderlayButton {
        private final String mText;
        private final Bitmap mIcon;
        private final int mColor;
        private final UnderlayButtonClickListener mListener;

        public UnderlayButton(String text, Bitmap icon, int color, UnderlayButtonClickListener listener) {
            mText = text;
            mIcon = icon;
            mColor = color;
            mListener = listener;
        }

        void draw(Canvas c, RectF rect, float density) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(mColor);
            c.drawRect(rect, paint);

            paint.setColor(Color.WHITE);
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            float gap = 4 * density;
            float textHeight = paint.descent() - paint.ascent();
            float iconHeight = mIcon != null ? mIcon.getHeight() + gap : 0;
            float top = rect.centerY() - (iconHeight + textHeight) / 2;

            if (mIcon != null) {
                c.drawBitmap(mIcon, rect.centerX() - mIcon.getWidth() / 2f, top, paint);
            }
            if (mText != null) {
                c.drawText(mText, rect.centerX(), top + iconHeight - paint.ascent(), paint);
            }
        }
    }
}
