/*
 * Lists ChannelBean titles in a RecyclerView using the item_fm_class row layout and reports a
 * tapped row's ChannelBean to the FmClassListener supplied at construction. The list is swapped
 * wholesale through setDatas, which triggers a full redraw. Binding records the row index in the
 * holder, and the holder's click handler later reads the item at that index from the adapter's
 * current list.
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

public class FmClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private FmClassListener listener;
    /**
     * This is the caller's list itself, so getDatas and the adapter share it, and outside edits
     * are drawn only once a notify call runs.
     */
    private List<ChannelBean> datas;

    public FmClassAdapter(Context context,
                          FmClassListener listener) {
        this.context = context;
        this.listener = listener;
    }
    /**
     * Chainable; passing null leaves getItemCount at zero.
     */
    public FmClassAdapter setDatas(List<ChannelBean> datas) {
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
        // The click handler relies on this stored index rather than asking the RecyclerView for
        // the holder's position.
        _holder.position = position;
        _holder.tvName.setText(data.getTitle());
    }

    @Override
    public int getItemCount() {
        // Treats a missing list as empty so no row is bound before data arrives.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Callback for the row the user taps, carrying that row's ChannelBean.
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
            // Only the itemRoot child receives the click listener, so taps outside it do not reach
            // onCheck.
            itemRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onCheck(datas.get(position));
        }

    }
}
