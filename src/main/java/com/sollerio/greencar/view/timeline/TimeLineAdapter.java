/*
 * Turns each TimeLineModel into a row inflated from item_timeline, with the marker tinted by
 * status and the title, date, person and remark texts filled in. The view type chosen from
 * position decides which connector lines show, and it is applied once when the holder is created.
 * RecyclerView reuses holders only for rows of the same view type, so the lines stay correct
 * through recycling. HORIZONTAL orientation turns the row's axes around at creation time. The
 * padding option is also applied only at creation.
 */
package com.sollerio.greencar.view.timeline;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollerio.greencar.R;

import java.util.List;

/**
 * Rows of a timeline: a marker coloured by the node's state, joined to its neighbours by a line,
 * beside the node's texts. The first node has no line before it and the last none after it.
 */
public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.TimeLineViewHolder> {

    /**
     * Kept as given; getItemCount treats a null list as empty.
     */
    private final List<TimeLineModel> mFeedList;
    private final Orientation mOrientation;
    /**
     * Leaves a gap between the marker and the lines.
     */
    private final boolean mWithLinePadding;

    public TimeLineAdapter(List<TimeLineModel> feedList, Orientation orientation, boolean withLinePadding) {
        mFeedList = feedList;
        mOrientation = orientation;
        mWithLinePadding = withLinePadding;
    }

    @Override
    public int getItemViewType(int position) {
        // Size 1 is checked first, so a single row is ONLYONE rather than BEGIN. With size 3, rows
        // are BEGIN, NORMAL, END.
        int size = getItemCount();
        if (size == 1) {
            return LineType.ONLYONE;
        } else if (position == 0) {
            return LineType.BEGIN;
        } else if (position == size - 1) {
            return LineType.END;
        }
        return LineType.NORMAL;
    }

    @Override
    public TimeLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached here; RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline, parent, false);
        TimeLineViewHolder holder = new TimeLineViewHolder(view);
        if (mOrientation == Orientation.HORIZONTAL) {
            // The line runs across, and the texts sit under the marker instead of beside it.
            ((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
            holder.column.setOrientation(LinearLayout.HORIZONTAL);
            // The line's width in the vertical layout becomes its height, and length 0 with weight
            // 1 makes the two lines split the free space on either side of the marker.
            int thickness = holder.lineStart.getLayoutParams().width;
            holder.lineStart.setLayoutParams(new LinearLayout.LayoutParams(0, thickness, 1));
            holder.lineEnd.setLayoutParams(new LinearLayout.LayoutParams(0, thickness, 1));
        }
        // INVISIBLE rather than GONE keeps the space, so this row's marker lines up with its
        // neighbours'.
        holder.lineStart.setVisibility(viewType == LineType.BEGIN || viewType == LineType.ONLYONE
                ? View.INVISIBLE : View.VISIBLE);
        holder.lineEnd.setVisibility(viewType == LineType.END || viewType == LineType.ONLYONE
                ? View.INVISIBLE : View.VISIBLE);
        if (mWithLinePadding) {
            int gap = parent.getResources().getDimensionPixelSize(R.dimen.timeline_line_padding);
            // The gap goes inside the marker, between its edge and the lines on either side.
            holder.marker.setPadding(gap, gap, gap, gap);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(TimeLineViewHolder holder, int position) {
        // Only contents are set here; line visibility and orientation come from
        // onCreateViewHolder.
        TimeLineModel model = mFeedList.get(position);
        int color;
        // Switching on a null status would throw; any status other than the two named ones is
        // shown as inactive.
        switch (model.getStatus()) {
            case COMPLETED:
                color = R.color.timeline_completed;
                break;
            case ACTIVE:
                color = R.color.timeline_active;
                break;
            default:
                color = R.color.timeline_inactive;
                break;
        }
        // The case yields a colour resource id, which is resolved to an actual colour through the
        // row's context.
        holder.markerDot.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), color));
        holder.title.setText(model.getTitle());
        holder.date.setText(model.getDate());
        holder.person.setText(model.getPerson());
        holder.remark.setText(model.getRemark());
        // GONE, so a row with a null or empty remark leaves no blank line.
        holder.remark.setVisibility(TextUtils.isEmpty(model.getRemark()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mFeedList == null ? 0 : mFeedList.size();
    }

    static class TimeLineViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout column;
        final View lineStart;
        final View lineEnd;
        final View marker;
        final View markerDot;
        final TextView title;
        final TextView date;
        final TextView person;
        final TextView remark;

        TimeLineViewHolder(View itemView) {
            super(itemView);
            column = (LinearLayout) itemView.findViewById(R.id.timeline_column);
            lineStart = itemView.findViewById(R.id.timeline_line_start);
            lineEnd = itemView.findViewById(R.id.timeline_line_end);
            marker = itemView.findViewById(R.id.timeline_marker);
            markerDot = itemView.findViewById(R.id.timeline_marker_dot);
            title = (TextView) itemView.findViewById(R.id.timeline_title);
            date = (TextView) itemView.findViewById(R.id.timeline_date);
            person = (TextView) itemView.findViewById(R.id.timeline_person);
            remark = (TextView) itemView.findViewById(R.id.timeline_remark);
        }
    }
}
