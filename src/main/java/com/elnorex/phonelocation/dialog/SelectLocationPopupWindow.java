/*
 * Pops up a two-item menu anchored near a given view and reports which item was tapped. Callers
 * chain setOnItemClickListener and setClickView, then call show. show gets a position from
 * PopupWindowUtil and places the window at the top-right with an extra offset. Tapping an item
 * closes the popup first and then calls the matching callback.
 */
package com.elnorex.phonelocation.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.help.PopupWindowUtil;

public class SelectLocationPopupWindow extends PopupWindow implements View.OnClickListener {
    public interface OnItemClickListener {
        void onLocationClick();

        void onAddressClick();
    }

    private View contentView;
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * The anchor used both to compute the position and as the parent for showAtLocation; set it
     * before show.
     */
    private View clickView;

    public SelectLocationPopupWindow setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public SelectLocationPopupWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SelectLocationPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SelectLocationPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Every constructor ends here, so all three build the same menu layout and register this
     * object as the click handler for both items.
     */
    private void init() {
        this.contentView = LayoutInflater.from(context).inflate(R.layout.popup_dashang, null);
        setContentView(contentView);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup that ignores outside touches stays open until an item is tapped or it
        // is dismissed another way.
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());
        ((View) contentView.findViewById(R.id.menu_item1)).setOnClickListener(this);
        ((View) contentView.findViewById(R.id.menu_item2)).setOnClickListener(this);
    }

    public SelectLocationPopupWindow setClickView(View clickView) {
        this.clickView = clickView;
        return this;
    }

    public void show() {
        // pos holds the x and y offsets returned for this anchor and content.
        int[] pos = PopupWindowUtil.calculatePopWindowPos(clickView, contentView);
        if (clickView != null) {
            // With RIGHT gravity the x offset counts from the right edge, so adding 50 moves the
            // popup 50 px further in from that edge than the computed position.
            showAtLocation(clickView, Gravity.TOP | Gravity.RIGHT, pos[0] + 50, pos[1]);
        } else {
            // Without an anchor, the popup's own content view serves as the parent for
            // showAtLocation.
            showAtLocation(getContentView(), Gravity.TOP | Gravity.RIGHT, pos[0] + 50, pos[1]);
        }
    }


    @Override
    public void onClick(View v) {
        // Dismissing before the callback means a listener that opens another popup or screen
        // starts with this menu already closed.
        dismiss();
        switch (v.getId()) {
            case R.id.menu_item1:
                if (onItemClickListener != null) {
                    onItemClickListener.onLocationClick();
                }
                break;
            case R.id.menu_item2:
                if (onItemClickListener != null) {
                    onItemClickListener.onAddressClick();
                }
                break;
        }
    }
}
