// Stand-in for com.prodevsblog.myutils.RecyclerDialog (prodevsblog "myutils" library, served by no registry):
// a dialog that lists RecyclerItems (optionally with a search box), sorted on request, with a fast-scroll
// handle. Picking an item calls the listener and closes the dialog.
package com.prodevsblog.myutils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prodevsblog.myutils.small.Convert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class RecyclerDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerItem item, int position);
    }

    private final List<RecyclerItem> allItems;
    private final List<RecyclerItem> shownItems = new ArrayList<>();
    private final TextView titleView;
    private final RecyclerView recyclerView;
    private final Scroller scroller;
    private final ItemAdapter adapter = new ItemAdapter();
    private OnItemClickListener listener;
    private boolean camelCase;
    private String query = "";

    /**
     * @param items      the rows to pick from
     * @param searchable show a search box that filters the rows by their texts
     */
    public RecyclerDialog(@NonNull Context context, List<RecyclerItem> items, boolean searchable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.allItems = new ArrayList<>(items);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(16);
        root.setPadding(pad, pad, pad, pad);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        titleView.setVisibility(View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        if (searchable) {
            EditText search = new EditText(context);
            search.setHint("Search");
            search.setSingleLine(true);
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    query = s.toString().trim().toLowerCase(Locale.getDefault());
                    refresh();
                }
            });
            root.addView(search, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        FrameLayout listFrame = new FrameLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        listFrame.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dp(360)));
        scroller = new Scroller(context);
        listFrame.addView(scroller, new FrameLayout.LayoutParams(dp(56), dp(360), Gravity.END));
        root.addView(listFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        if (getWindow() != null)
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        refresh();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /** Sorts the rows by the key, ascending or descending. */
    public void setSortList(Sort sort, boolean ascending) {
        Comparator<RecyclerItem> comparator = (a, b) -> text(a.getFirstTextValue()).compareToIgnoreCase(text(b.getFirstTextValue()));
        Collections.sort(allItems, ascending ? comparator : Collections.reverseOrder(comparator));
        refresh();
    }

    /** Shows the texts in camel case ("JIO PREPAID" as "Jio Prepaid"); the items keep their text. */
    public void setCamelCase(boolean camelCase) {
        this.camelCase = camelCase;
        refresh();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public Scroller getScroller() {
        return scroller;
    }

    private void refresh() {
        shownItems.clear();
        for (RecyclerItem item : allItems) {
            if (query.isEmpty()
                    || text(item.getFirstTextValue()).toLowerCase(Locale.getDefault()).contains(query)
                    || text(item.getSecondTextValue()).toLowerCase(Locale.getDefault()).contains(query)) {
                shownItems.add(item);
            }
        }
        adapter.notifyDataSetChanged();
        scroller.invalidate();
    }

    private String display(String value) {
        return camelCase ? Convert.toCamelCase(text(value)) : text(value);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()));
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final TextView first;
            final TextView second;

            Holder(LinearLayout row, TextView first, TextView second) {
                super(row);
                this.first = first;
                this.second = second;
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(dp(8), dp(12), dp(56), dp(12));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TypedValue ripple = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, ripple, true))
                row.setBackgroundResource(ripple.resourceId);
            TextView first = new TextView(context);
            first.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            first.setTextColor(Color.BLACK);
            TextView second = new TextView(context);
            second.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            second.setTextColor(Color.DKGRAY);
            row.addView(first);
            row.addView(second);
            return new Holder(row, first, second);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            RecyclerItem item = shownItems.get(position);
            holder.first.setText(display(item.getFirstTextValue()));
            String second = item.getSecondTextValue();
            holder.second.setVisibility(second == null || second.isEmpty() ? View.GONE : View.VISIBLE);
            holder.second.setText(second);
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION)
                    return;
                if (listener != null)
                    listener.onItemClick(v, shownItems.get(pos), pos);
                dismiss();
            });
        }

        @Override
        public int getItemCount() {
            return shownItems.size();
        }
    }

    /**
     * Fast-scroll handle along the right edge of the list; while it is dragged a bubble shows the
     * first letter of the row at that place.
     */
    public class Scroller extends View {
        private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean dragging;

        Scroller(Context context) {
            super(context);
            handlePaint.setColor(Color.GRAY);
            bubblePaint.setColor(Color.GRAY);
            letterPaint.setColor(Color.WHITE);
            letterPaint.setTextAlign(Paint.Align.CENTER);
            letterPaint.setTextSize(dp(18));
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                    invalidate();
                }
            });
        }

        public void setBubbleColor(int color) {
            bubblePaint.setColor(color);
            invalidate();
        }

        public void setHandleColor(int color) {
            handlePaint.setColor(color);
            invalidate();
        }

        private float fraction() {
            int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
            return range <= 0 ? 0f : Math.min(1f, recyclerView.computeVerticalScrollOffset() / (float) range);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (shownItems.isEmpty() || recyclerView.computeVerticalScrollRange() <= recyclerView.getHeight())
                return;
            float handleH = dp(40), handleW = dp(6);
            float top = fraction() * (getHeight() - handleH);
            canvas.drawRoundRect(new RectF(getWidth() - handleW - dp(2), top, getWidth() - dp(2), top + handleH),
                    handleW / 2, handleW / 2, handlePaint);
            if (dragging) {
                int pos = Math.round(fraction() * (shownItems.size() - 1));
                String name = display(shownItems.get(pos).getFirstTextValue());
                String letter = name.isEmpty() ? "" : name.substring(0, 1).toUpperCase(Locale.getDefault());
                float r = dp(18), cx = r, cy = Math.max(r, Math.min(getHeight() - r, top + handleH / 2));
                canvas.drawCircle(cx, cy, r, bubblePaint);
                canvas.drawText(letter, cx, cy - (letterPaint.descent() + letterPaint.ascent()) / 2, letterPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (event.getX() < getWidth() - dp(24) || shownItems.isEmpty())
                        return false;
                    dragging = true;
                    // fall through
                case MotionEvent.ACTION_MOVE:
                    if (!dragging)
                        return false;
                    float f = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
                    int pos = Math.round(f * (shownItems.size() - 1));
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    invalidate();
                    return true;
            }
            return super.onTouchEvent(event);
        }
    }
}
