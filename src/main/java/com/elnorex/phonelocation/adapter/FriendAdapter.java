/*
 * Lists UserVO friends, showing each one's remark as the name, or a fixed placeholder when the
 * remark is empty, and the user name in bold on the phone line. Only the child view with id
 * tvLocation responds to taps. Its handler sends the phone text currently shown in that row to
 * FriendListener, so the callback receives a string rather than the UserVO. setDatas replaces the
 * list and redraws all rows.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.util.PublicUtil;

import java.util.List;

public class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<UserVO> datas;
    private FriendListener friendListener;

    public FriendAdapter(Context context,
                         FriendListener friendListener) {
        this.context = context;
        this.friendListener = friendListener;
    }

    public FriendAdapter setDatas(List<UserVO> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public List<UserVO> getDatas() {
        return datas;
    }

    public interface FriendListener {
        /**
         * Receives the trimmed user-name text of the row whose location view was tapped.
         */
        void onItemClick(String phone);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder _holder = (ViewHolder) holder;
        UserVO data = datas.get(position);
        // TextUtils.isEmpty is true for both null and "", so either case shows the placeholder
        // text instead of a blank name.
        _holder.tvName.setText(TextUtils.isEmpty(data.getFriendRemark()) ? "还未命名" : data.getFriendRemark());
        _holder.tvPhone.setText(data.getUserName());
        // Applied on every bind, so each row that is bound gets the bold style.
        PublicUtil.setTextViewBold(_holder.tvPhone);
    }

    @Override
    public int getItemCount() {
        // A null list, as before setDatas, yields zero rows.
        return datas == null ? 0 : datas.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvName;
        private TextView tvPhone;
        private View location;

        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvPhone = view.findViewById(R.id.tvPhone);
            location = view.findViewById(R.id.tvLocation);
            location.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The phone is read back from the bound TextView, so it is whatever onBindViewHolder
            // last wrote for this holder, with surrounding whitespace removed.
            friendListener.onItemClick(tvPhone.getText().toString().trim());
        }

    }
}
