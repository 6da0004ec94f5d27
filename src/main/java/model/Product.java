/*
 * Goods record shown in grids and lists; selected holds the favourite star, toggled by
 * HotGoodsAdapter.
 */
package model;

public class Product {
    public String name;
    public String id;
    public String promotionId;
    public String url;
    public String thumbnailUrl;
    public String minGroupPrice;
    public String price;
    public String couponDiscount;
    public String salesTip;
    public boolean selected;
}
