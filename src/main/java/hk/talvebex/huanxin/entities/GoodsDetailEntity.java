/*
 * Serializable value object that describes one goods item: who owns it, what it is, where it is
 * and which files are attached. It also holds the exchange settings, the owner's contact details
 * and whether the item is marked as a favorite. It has no logic: every getter returns the field as
 * stored, and every setter overwrites it. Coordinates, valuation and issue time are all kept as
 * strings, so any numeric or date handling happens in the calling code.
 */
package hk.talvebex.huanxin.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsDetailEntity implements Serializable {

    /**
     * This class must stay Serializable because FileList is serialized together with the outer
     * object. A list holding an element that cannot be serialized makes Java serialization throw
     * NotSerializableException.
     */
    public static class Files implements Serializable {

        /**
         * Identifier, type and link of one attached file, all kept as unparsed strings.
         */
        private String FileID;
        private String FileType;
        private String FileLink;

        public String getFileID() {
            return FileID;
        }

        public void setFileID(String fileID) {
            FileID = fileID;
        }

        public String getFileType() {
            return FileType;
        }

        public void setFileType(String fileType) {
            FileType = fileType;
        }

        public String getFileLink() {
            return FileLink;
        }

        public void setFileLink(String fileLink) {
            FileLink = fileLink;
        }

    }

    private String Owner;       // 物品拥有者
    private String OwnerId;     // 物品拥有者ID
    private String OwnerLink;   //物品拥有者 图像

    private String GoodsId;
    private String GoodsName;
    private String GoodsType;          //物品类型
    private String GoodsLocation;   //物品地点
    private String Valuation;       //物品估值
    private String GoodsDetails;    //物品详情
    /**
     * Longitude and latitude are kept as text; they stay null until set and must be parsed before
     * any distance calculation.
     */
    private String LocLng;
    private String LocLat;

    /**
     * This list stays null until setFileList is called, so check it before iterating.
     */
    private ArrayList<Files> FileList;    //物品文件列表

    private String IssueTime;

    /**
     * Target, Range and ExchangeStatus are free-form strings, and this class checks none of their
     * values.
     */
    private String Target;
    private String Range;
    private String ExchangeStatus;
    private String UserPhone;
    private String UserHXId;
    private String province;
    private String city;
    private String district;

    /**
     * A new object starts with false; the setter is named setIsFavorite, while the getter is
     * isFavorite.
     */
    private boolean isFavorite; // 标记为收藏


    public String getLocLng() {
        return LocLng;
    }

    public void setLocLng(String locLng) {
        LocLng = locLng;
    }

    public String getLocLat() {
        return LocLat;
    }

    public void setLocLat(String locLat) {
        LocLat = locLat;
    }

    public String getGoodsType() {
        return GoodsType;
    }

    public void setGoodsType(String goodsType) {
        GoodsType = goodsType;
    }


    public String getOwnerLink() {
        return OwnerLink;
    }

    /**
     * Stores the given avatar path as the owner's image link.
     */
    public void setOwnerLink(String avatarPath) {
        OwnerLink = avatarPath;
    }



    public String getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(String goodsId) {
        GoodsId = goodsId;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getOwner() {
        return Owner;
    }

    public void setOwner(String owner) {
        Owner = owner;
    }

    public String getOwnerId() {
        return OwnerId;
    }

    public void setOwnerId(String ownerId) {
        OwnerId = ownerId;
    }

    public String getGoodsDetails() {
        return GoodsDetails;
    }

    public void setGoodsDetails(String goodsDetails) {
        GoodsDetails = goodsDetails;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getGoodsLocation() {
        return GoodsLocation;
    }

    public void setGoodsLocation(String goodsLocation) {
        GoodsLocation = goodsLocation;
    }

    public String getIssueTime() {
        return IssueTime;
    }

    public void setIssueTime(String issueTime) {
        IssueTime = issueTime;
    }

    public String getValuation() {
        return Valuation;
    }

    public void setValuation(String valuation) {
        Valuation = valuation;
    }

    public String getRange() {
        return Range;
    }

    public void setRange(String range) {
        Range = range;
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String target) {
        Target = target;
    }

    public String getExchangeStatus() {
        return ExchangeStatus;
    }

    public void setExchangeStatus(String exchangeStatus) {
        ExchangeStatus = exchangeStatus;
    }

    public String getUserPhone() {
        return UserPhone;
    }

    public void setUserPhone(String userPhone) {
        UserPhone = userPhone;
    }

    public String getUserHXId() {
        return UserHXId;
    }

    public void setUserHXId(String userHXId) {
        UserHXId = userHXId;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    /**
     * Returns the stored list itself, so adding or removing files through it changes this object.
     */
    public ArrayList<Files> getFileList() {
        return FileList;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes the caller makes to that list
     * show up here.
     */
    public void setFileList(ArrayList<Files> fileList) {
        FileList = fileList;
    }



}
