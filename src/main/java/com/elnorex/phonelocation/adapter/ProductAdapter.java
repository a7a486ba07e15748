/*
 * Shows ProductVO options as selectable cards and tracks one chosen product. onBindViewHolder
 * writes the old and current prices and a feature text built from the product's features, then
 * colours the card by the product's own checked flag. Tapping a card clears every checked flag,
 * marks the tapped product, stores it as checkedProduct and redraws all rows, so after a tap the
 * card colours and getCheckedProduct agree. Styling reads ProductVO.isChecked rather than
 * checkedProduct.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.Linq;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ProductVO> datas;
    /**
     * Holds the product from the latest tap or from setCheckedProduct; it is null until one of
     * them runs.
     */
    private ProductVO checkedProduct;

    public ProductAdapter(Context context) {
        this.context = context;
    }

    public ProductVO getCheckedProduct() {
        return checkedProduct;
    }

    /**
     * Stores the reference only and neither sets a checked flag nor notifies, so card colours keep
     * following the flags already on the ProductVO objects.
     */
    public ProductAdapter setCheckedProduct(ProductVO checkedProduct) {
        this.checkedProduct = checkedProduct;
        return this;
    }

    public ProductAdapter setDatas(List<ProductVO> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public List<ProductVO> getDatas() {
        return datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder _holder = (ViewHolder) holder;
        ProductVO data = datas.get(position);
        _holder.oldPriceTextView.setText(String.valueOf(data.getOldPrice()));
        // STRIKE_THRU_TEXT_FLAG is OR-ed into the existing paint flags so other flags stay set; it
        // is added on every bind and never cleared, so the old price and its unit are always
        // struck through.
        _holder.oldPriceTextView.setPaintFlags(_holder.oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        _holder.tvUnit.setPaintFlags(_holder.tvUnit.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        _holder.currentPriceTextView.setText(String.valueOf(data.getPrice()));
        _holder.featuresTextView.setText(getProductFeatureStr(data));

        // Runs after setText so the visibility matches the new text; a feature string made only of
        // whitespace, for example, trims to length 0 and its view becomes GONE.
        visibleOrGone(_holder.featuresTextView);
        visibleOrGone(_holder.oldPriceTextView);
        // The checked flag picks the selected or default colour for each of the five texts, and
        // the card background below follows the same test.
        _holder.featuresTextView.setTextColor(data.isChecked() ? getSelectColor()
                : getdefaultColor());
        _holder.oldPriceTextView.setTextColor(data.isChecked() ? getSelectColor()
                : getdefaultColor());
        _holder.tvUnit.setTextColor(data.isChecked() ? getSelectColor()
                : getdefaultColor());
        _holder.currentPriceTextView.setTextColor(data.isChecked() ? getSelectColor()
                : getdefaultColor());
        _holder.tvCurrentPriceUnit.setTextColor(data.isChecked() ? getSelectColor()
                : getdefaultColor());
        _holder.ll_product_wrapper.setBackground(data.isChecked() ?
                ContextCompat.getDrawable(context, R.drawable.bg_common_product_item_checked) :
                ContextCompat.getDrawable(context, R.drawable.bg_common_product_item));
    }

    private int getSelectColor() {
        return Color.parseColor("#F9E125");
    }

    private int getdefaultColor() {
        return Color.parseColor("#653D16");
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout ll_product_wrapper;
        private TextView featuresTextView;
        private TextView oldPriceTextView;
        private TextView tvUnit;
        private TextView currentPriceTextView;
        private TextView tvCurrentPriceUnit;

        public ViewHolder(View view) {
            super(view);
            ll_product_wrapper = view.findViewById(R.id.ll_product_wrapper);
            featuresTextView = view.findViewById(R.id.tv_product_features);
            oldPriceTextView = view.findViewById(R.id.tv_old_price);
            tvUnit = view.findViewById(R.id.tv_unit);
            currentPriceTextView = view.findViewById(R.id.tv_current_price);
            tvCurrentPriceUnit = view.findViewById(R.id.tvCurrentPriceUnit);
            // The holder registers itself as the click handler only when the row view has no click
            // listener yet.
            if (!view.hasOnClickListeners()) {
                view.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            clearChecked();
            // getLayoutPosition reads the row's position at tap time instead of relying on an
            // index stored during binding.
            checkedProduct = datas.get(getLayoutPosition());
            checkedProduct.setChecked(true);
            // A full refresh rebinds both the previously checked card and the newly checked one.
            notifyDataSetChanged();
        }
    }


    private void visibleOrGone(TextView view) {
        if (view.getText().toString().trim().length() == 0) {
            view.setVisibility(View.GONE);
        }else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one line per feature and joins the lines with newlines. A use limit adds the amount
     * description plus a count suffix. A time limit adds the expire length, the unit's description
     * and a membership suffix, and both parts can appear in the same line. A feature with neither
     * limit shows a permanent-membership text.
     */
    private String getProductFeatureStr(ProductVO product) {
        return Linq.of(product.getProductFeatures())
                .map(feat -> {
                    StringBuilder str = new StringBuilder();
                    if (feat.isLimitAmount()) {
                        str.append(feat.getAmountDesc() + "次");
                    }
                    if (feat.isLimitExpireTime()) {
                        str.append(feat.getExpireLength() + feat.getExpireUnit().getDesc() + "会员");
                    }
                    if (!feat.isLimitAmount() && !feat.isLimitExpireTime()) {
                        str.append("永久会员");
                    }
                    return str.toString();
                })
                .join("\n");
    }

    /**
     * Does nothing on a null list; otherwise every product's flag is reset, so at most one product
     * is checked once onClick marks the tapped one.
     */
    private void clearChecked() {
        if (datas != null) {
            for (ProductVO product : datas) {
                product.setChecked(false);
            }
        }
    }
}
