/*
 * Read-only holder for one nearby item's id, name and image path.
 */
package hk.talvebex.huanxin.entities;

/**
 * 首页附近物品，服务器NearbyGoodsList的一项
 */
public class HomeNearbyGoodsEntity {
    private String GoodsId;
    private String GoodsName;
    private String Path;    // 图片

    public String getGoodsId() {
        return GoodsId;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public String getPath() {
        return Path;
    }
}
