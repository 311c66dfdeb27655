/*
 * Holds one good that the user has published, as listed in the personal center: its id, name,
 * details, valuation, province, city, issue time, range, exchange status and attached files. Every
 * value except the file list is kept as a string. Only the name can change after creation, through
 * setGoodsName.
 */
package hk.talvebex.huanxin.entities;

import java.util.ArrayList;

/**
 * 个人中心发布的物品，服务器UserGoodsList的一项
 */
public class UserCenterPublishGoodEntity {
    private String GoodsID;
    private String GoodsName;
    private String GoodsDetails;
    private String Valuation;       // 估值
    private String Province;
    private String City;
    private String IssueTime;
    private String Range;
    private String ExchangeStatus;  // Y：交换中
    /**
     * Uses the nested Files type of GoodsDetailEntity instead of declaring its own.
     */
    private ArrayList<GoodsDetailEntity.Files> FileList;

    public String getGoodsID() {
        return GoodsID;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getGoodsDetails() {
        return GoodsDetails;
    }

    public String getValuation() {
        return Valuation;
    }

    public String getProvince() {
        return Province;
    }

    public String getCity() {
        return City;
    }

    public String getIssueTime() {
        return IssueTime;
    }

    public String getRange() {
        return Range;
    }

    public String getExchangeStatus() {
        return ExchangeStatus;
    }

    public ArrayList<GoodsDetailEntity.Files> getFileList() {
        return FileList;
    }
}
