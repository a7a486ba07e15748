/*
 * Shows the titles of a list of ChannelBean items in a RecyclerView, one item_fm_class row per
 * item, and passes the ChannelBean of a tapped row to the FmClassListener given at construction.
 * setDatas replaces the backing list and redraws every row. Each ViewHolder keeps the position it
 * was last bound to, and its click handler uses that position to look the item up in the same
 * list.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.bean.ChannelBean;

import java.util.List;

public class FmChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private FmClassListener listener;
    /**
     * Only the reference is stored, so getDatas returns the caller's own list, and outside changes
     * to it show only after setDatas or another notify call.
     */
    private List<ChannelBean> datas;

    public FmChannelAdapter(Context context,
                                  FmClassListener listener) {
        this.context = context;
        this.listener = listener;
    }
    /**
     * Returns this so the call can be chained after construction; a null list is accepted and
     * shows as zero rows.
     */
    public FmChannelAdapter setDatas(List<ChannelBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public List<ChannelBean> getDatas() {
        return datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fm_class, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder _holder = (ViewHolder) holder;
        ChannelBean data = datas.get(position);
        // onClick uses the index from the holder's latest bind as it stands.
        _holder.position = position;
        _holder.tvName.setText(data.getTitle());
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setDatas, counts as zero rows, so onBindViewHolder is
        // never called on it.
        return datas == null ? 0 : datas.size();
    }

    /**
     * The owner of the adapter implements this to receive the ChannelBean behind a tapped row.
     */
    public interface FmClassListener {
        void onCheck(ChannelBean channelBean);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public int position;
        private TextView tvName;
        private View itemRoot;

        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            itemRoot = view.findViewById(R.id.itemRoot);
            // Taps are taken on the itemRoot view inside the row layout, not on the row view that
            // the holder wraps.
            itemRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onCheck(datas.get(position));
        }

    }
}
