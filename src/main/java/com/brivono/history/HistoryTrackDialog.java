/*
 * Shows location points as a vertical timeline in a dialog anchored to the bottom at full width.
 * The constructor sets up the window and the RecyclerView. The inner adapter reads the dialog's
 * locationPoints field directly instead of keeping its own list, so updatePoints only has to
 * replace that field and notify the adapter. Each row shows a place, a formatted time and a
 * stay-time text, with connector lines trimmed at both ends of the list.
 */
package com.brivono.history;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.LocationPoint;
import com.module.careperson.R;
import com.bravatro.kiwi.util.TimeUtil;

import java.util.List;

public class HistoryTrackDialog extends BaseDialog {

    private RecyclerView recyclerView;
    private HistoryAdapter adapter;

    private List<LocationPoint> locationPoints;

    public HistoryTrackDialog(Context context, List<LocationPoint> locationPoints) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_history_track);

        Window localWindow = getWindow();
        localWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.0f;//边框黑暗程度设置为0表示完全透明
        getWindow().setAttributes(lp);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        this.locationPoints = locationPoints;

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds no list of its own; it reads the enclosing dialog's locationPoints on
        // every count and bind.
        adapter = new HistoryAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Swaps the backing list and refreshes the rows.
     */
    public void updatePoints(List<LocationPoint> points) {
        this.locationPoints = points;
        adapter.notifyDataSetChanged();
    }

    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

        private Context context;

        public HistoryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder viewHolder, int i) {
            bindItem(viewHolder, i);
        }

        public HistoryViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.item_history_track, viewGroup, false);
            return new HistoryViewHolder(contentView);
        }

        public void bindItem(final HistoryViewHolder holder, final int position) {
            LocationPoint point = locationPoints.get(position);
            // Lines use INVISIBLE rather than GONE, keeping their space so rows stay aligned. With
            // three points, row 0 hides its top line, row 2 hides its bottom line and row 1 shows
            // both; a single point hides both.
            if (position == getItemCount() - 1) {
                holder.bottomLine.setVisibility(View.INVISIBLE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
            if (position == 0) {
                holder.topLine.setVisibility(View.INVISIBLE);
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
            }
            holder.locationText.setText(point.getLocation());
            // created_at is divided by 1000 before TimeUtil formats it with the date-time pattern.
            holder.timeText.setText(TimeUtil.formatTime(point.getCreated_at()/1000, "yyyy-MM-dd  HH:mm:ss"));
            holder.stayTimeText.setText(point.getStay_time_text());
        }

        @Override
        public int getItemCount() {
            // Counts whatever list updatePoints last set, so the count and the binding read the
            // same list.
            return locationPoints.size();
        }

        public class HistoryViewHolder extends RecyclerView.ViewHolder {

            private View topLine;
            private View bottomLine;
            private TextView locationText;
            private TextView timeText;
            private TextView stayTimeText;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                locationText = (TextView) itemView.findViewById(R.id.tv_location);
                topLine = itemView.findViewById(R.id.view_line_top);
                bottomLine = itemView.findViewById(R.id.view_line_bottom);
                timeText = (TextView) itemView.findViewById(R.id.tv_time);
                stayTimeText = (TextView) itemView.findViewById(R.id.tv_stay_time);
            }
        }
    }
}
