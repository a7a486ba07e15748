/*
 * A product on offer as read from JSON: id, name, current and former price, and the ProductFeature
 * entries that describe what buying it grants. checked is the only field with a setter, so a
 * selection screen can mark a product while the rest stays as received. ExpireUnit supplies the
 * display word for each time unit.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import java.util.List;

/**
 * A VIP product: prices and the features it grants. checked is the screen's own selection.
 */
public class ProductVO {
    private long id;
    private String name;
    private double price;
    private double oldPrice;
    private List<ProductFeature> productFeatures;
    /**
     * checked is false unless the JSON or the screen sets it.
     */
    private boolean checked;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public List<ProductFeature> getProductFeatures() {
        return productFeatures;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * A feature granted by a product: limited in uses (amount), in time (expireLength units), or
     * neither (for ever).
     */
    public static class ProductFeature {
        private String feature;
        /**
         * limitAmount tells whether amount and amountDesc apply; when it is false, amount is 0
         * unless the JSON sets it.
         */
        private boolean limitAmount;
        private int amount;
        private String amountDesc;
        /**
         * limitExpireTime tells whether expireLength and expireUnit apply; expireLength 3 with
         * MONTH means three months.
         */
        private boolean limitExpireTime;
        private int expireLength;
        private ExpireUnit expireUnit;

        public String getFeature() {
            return feature;
        }

        public boolean isLimitAmount() {
            return limitAmount;
        }

        public int getAmount() {
            return amount;
        }

        public String getAmountDesc() {
            return amountDesc;
        }

        public boolean isLimitExpireTime() {
            return limitExpireTime;
        }

        public int getExpireLength() {
            return expireLength;
        }

        public ExpireUnit getExpireUnit() {
            return expireUnit;
        }
    }

    public enum ExpireUnit {
        /**
         * Gson maps the JSON strings "DAY", "MONTH" and "YEAR" by constant name; an unknown value
         * deserializes to null.
         */
        DAY("天"), MONTH("个月"), YEAR("年");

        /**
         * desc is the unit word shown after expireLength.
         */
        private final String desc;

        ExpireUnit(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }
}
