/*
 * Mutable holder that gathers a place's administrative names, its label and address, and its
 * coordinates, each set separately.
 */
package hk.talvebex.huanxin.entities;

/**
 * 一个位置：定位、地理编码或周边POI的结果
 */
public class LocationEntity {
    private String province;
    private String city;
    private String district;
    private String locName;   // 地点名称
    private String addStr;    // 详细地址
    /**
     * Boxed Doubles, so null means no coordinate is known, unlike a primitive that would read as
     * 0.0.
     */
    private Double latitude;
    private Double longitude;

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

    public String getLocName() {
        return locName;
    }

    public void setLocName(String locName) {
        this.locName = locName;
    }

    public String getAddStr() {
        return addStr;
    }

    public void setAddStr(String addStr) {
        this.addStr = addStr;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
