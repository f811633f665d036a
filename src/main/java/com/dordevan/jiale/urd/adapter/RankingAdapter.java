/*
 * Fills the rows of a ranking ListView with rank, nickname and one figure. The figure comes from
 * the count or the amount, depending on the rank type fixed at construction. getView reuses a
 * recycled row when the list offers one, or else inflates ranking_item. It then finds the three
 * text views on each call.
 */
package com.dordevan.jiale.urd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordevan.jiale.urd.R;
import com.dordevan.jiale.urd.response.RankResult;

import java.util.List;

/**
 * Rows of a ranking list: rank, nickname and the figure ranked by, the invitee count for
 * "invite_rank" and the amount for "read_rank".
 */
public class RankingAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<RankResult> rankList;
    /**
     * Fixed for the adapter's life, so one adapter shows only one kind of figure.
     */
    private final String rankType;

    public RankingAdapter(LayoutInflater inflater, List<RankResult> rankList, String rankType) {
        this.inflater = inflater;
        this.rankList = rankList;
        this.rankType = rankType;
    }

    @Override
    public int getCount() {
        return rankList.size();
    }

    @Override
    public Object getItem(int position) {
        return rankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the row's id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old texts until all three setText calls below overwrite them.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.ranking_item, parent, false);
        RankResult rank = rankList.get(position);
        ((TextView) view.findViewById(R.id.rank_num)).setText(String.valueOf(rank.getRank()));
        ((TextView) view.findViewById(R.id.rank_nickname)).setText(rank.getNickname());
        // Only the exact string "invite_rank" selects the count; "read_rank" and any other value
        // select the amount.
        Integer figure = "invite_rank".equals(rankType) ? rank.getCount() : rank.getAmount();
        ((TextView) view.findViewById(R.id.rank_value)).setText(String.valueOf(figure));
        return view;
    }
}
