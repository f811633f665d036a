/*
 * Binds invite records to a RecyclerView. onCreateViewHolder inflates an invite_record_item row,
 * the ViewHolder looks up its three text views once, and onBindViewHolder fills them from the
 * record at that position. The adapter keeps the caller's list itself, so later changes to that
 * list appear only after the caller notifies the adapter.
 */
package com.dordevan.jiale.urd.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordevan.jiale.urd.R;
import com.dordevan.jiale.urd.response.InviteRecordResult;
import com.dordevan.jiale.urd.utils.ConvertUtil;

import java.util.List;

/**
 * Rows of the invite records: the invitee's nickname, the reward in yuan and the time.
 */
public class InviteRecordAdapter extends RecyclerView.Adapter<InviteRecordAdapter.ViewHolder> {

    /**
     * The item count and every bind read this list directly.
     */
    private final List<InviteRecordResult> records;

    public InviteRecordAdapter(List<InviteRecordResult> records) {
        this.records = records;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is not attached here because the RecyclerView attaches it.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.invite_record_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InviteRecordResult record = records.get(position);
        holder.nickname.setText(record.getNickname());
        // The reward is in fen, so 200 shows "2.00元".
        holder.presentAmount.setText(ConvertUtil.getMoney(record.getPresentAmount() / 100D) + "元");
        holder.createAt.setText(record.getCreateAt());
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Holds the row's views so a recycled row is rebound without searching it again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nickname;
        final TextView presentAmount;
        final TextView createAt;

        ViewHolder(View itemView) {
            super(itemView);
            nickname = (TextView) itemView.findViewById(R.id.nickname);
            presentAmount = (TextView) itemView.findViewById(R.id.present_amount);
            createAt = (TextView) itemView.findViewById(R.id.create_at);
        }
    }
}
