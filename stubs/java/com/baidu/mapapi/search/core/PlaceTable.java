// Stand-in only (no Baidu counterpart): the small table of real places that GeoCoder, PoiSearch and LocationClient answer from.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlaceTable {
    public static class Place {
        public final String name, province, city, district, street, address;
        public final LatLng location;

        Place(String name, String province, String city, String district, String street, String address, double lat, double lng) {
            this.name = name;
            this.province = province;
            this.city = city;
            this.district = district;
            this.street = street;
            this.address = address;
            this.location = new LatLng(lat, lng);
        }

        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.name = name;
            info.address = address;
            info.city = city;
            info.location = location;
            return info;
        }
    }

    private static final String HK = "香港特别行政区";

    public static final List<Place> PLACES = Arrays.asList(
            new Place("尖沙咀钟楼", HK, HK, "油尖旺区", "梳士巴利道", "梳士巴利道尖沙咀钟楼", 22.2936, 114.1694),
            new Place("朗豪坊", HK, HK, "油尖旺区", "亚皆老街", "亚皆老街8号", 22.3185, 114.1686),
            new Place("国际金融中心", HK, HK, "中西区", "金融街", "金融街8号", 22.2852, 114.1588),
            new Place("维多利亚公园", HK, HK, "湾仔区", "兴发街", "兴发街1号", 22.2820, 114.1883),
            new Place("九龙寨城公园", HK, HK, "九龙城区", "东头村道", "东头村道九龙寨城公园", 22.3323, 114.1905),
            new Place("创纪之城五期", HK, HK, "观塘区", "观塘道", "观塘道418号", 22.3122, 114.2252),
            new Place("新城市广场", HK, HK, "沙田区", "沙田正街", "沙田正街18号", 22.3817, 114.1886),
            new Place("荃湾广场", HK, HK, "荃湾区", "大坝街", "大坝街4-30号", 22.3709, 114.1119),
            new Place("香港国际机场", HK, HK, "离岛区", "翔天路", "翔天路1号", 22.3080, 113.9185),
            new Place("深圳市民中心", "广东省", "深圳市", "福田区", "福中三路", "福中三路深圳市民中心", 22.5431, 114.0579),
            new Place("广州塔", "广东省", "广州市", "海珠区", "阅江西路", "阅江西路222号", 23.1066, 113.3245),
            new Place("人民广场", "上海市", "上海市", "黄浦区", "人民大道", "人民大道人民广场", 31.2304, 121.4737),
            new Place("天安门广场", "北京市", "北京市", "东城区", "东长安街", "东长安街天安门广场", 39.9055, 116.3976),
            // 城市列表（stubs/server 种子的 Cities）里其余各区的中心
            new Place("西城区", "北京市", "北京市", "西城区", "", "西城区", 39.9123, 116.3660),
            new Place("朝阳区", "北京市", "北京市", "朝阳区", "", "朝阳区", 39.9215, 116.4434),
            new Place("海淀区", "北京市", "北京市", "海淀区", "", "海淀区", 39.9599, 116.2982),
            new Place("徐汇区", "上海市", "上海市", "徐汇区", "", "徐汇区", 31.1886, 121.4365),
            new Place("浦东新区", "上海市", "上海市", "浦东新区", "", "浦东新区", 31.2215, 121.5447),
            new Place("天河区", "广东省", "广州市", "天河区", "", "天河区", 23.1247, 113.3612),
            new Place("越秀区", "广东省", "广州市", "越秀区", "", "越秀区", 23.1290, 113.2668),
            new Place("番禺区", "广东省", "广州市", "番禺区", "", "番禺区", 22.9378, 113.3844),
            new Place("白云区", "广东省", "广州市", "白云区", "", "白云区", 23.1575, 113.2731),
            new Place("南山区", "广东省", "深圳市", "南山区", "", "南山区", 22.5332, 113.9305),
            new Place("罗湖区", "广东省", "深圳市", "罗湖区", "", "罗湖区", 22.5484, 114.1315),
            new Place("禅城区", "广东省", "佛山市", "禅城区", "", "禅城区", 23.0093, 113.1228),
            new Place("南海区", "广东省", "佛山市", "南海区", "", "南海区", 23.0288, 113.1432),
            new Place("西湖区", "浙江省", "杭州市", "西湖区", "", "西湖区", 30.2592, 120.1302),
            new Place("上城区", "浙江省", "杭州市", "上城区", "", "上城区", 30.2425, 120.1692),
            new Place("海曙区", "浙江省", "宁波市", "海曙区", "", "海曙区", 29.8594, 121.5506),
            new Place("玄武区", "江苏省", "南京市", "玄武区", "", "玄武区", 32.0480, 118.7973),
            new Place("鼓楼区", "江苏省", "南京市", "鼓楼区", "", "鼓楼区", 32.0663, 118.7698),
            new Place("姑苏区", "江苏省", "苏州市", "姑苏区", "", "姑苏区", 31.3117, 120.6177),
            new Place("锦江区", "四川省", "成都市", "锦江区", "", "锦江区", 30.6570, 104.0834),
            new Place("武侯区", "四川省", "成都市", "武侯区", "", "武侯区", 30.6426, 104.0430),
            new Place("江岸区", "湖北省", "武汉市", "江岸区", "", "江岸区", 30.5996, 114.3096),
            new Place("武昌区", "湖北省", "武汉市", "武昌区", "", "武昌区", 30.5541, 114.3160));

    /** 定位时报告的固定位置：广州塔，与 stubs/server 种子里的用户、物品同城 */
    public static final Place LOCATED = geocode("广州市", "广州塔");

    /** 地址里有其地名或地址的地点，其次区、城市对上的第一个地点；都没有时 null */
    public static Place geocode(String city, String address) {
        for (Place p : PLACES) {
            if (address != null && (address.contains(p.name) || address.contains(p.address))) {
                return p;
            }
        }
        for (Place p : PLACES) {
            if (matches(p.district, address) || matches(p.district, city)) {
                return p;
            }
        }
        for (Place p : PLACES) {
            if (matches(p.city, city) || matches(p.city, address)) {
                return p;
            }
        }
        return null;
    }

    /** 离该点最近的地点 */
    public static Place nearest(LatLng point) {
        return nearby(PLACES, point).get(0);
    }

    /** 与最近地点同城的地点，由近到远 */
    public static List<Place> sameCityNearby(LatLng point) {
        String city = nearest(point).city;
        List<Place> list = new ArrayList<Place>();
        for (Place p : PLACES) {
            if (p.city.equals(city)) {
                list.add(p);
            }
        }
        return nearby(list, point);
    }

    /** 城市内名称或地址含关键字的地点（城市为空时不限城市） */
    public static List<Place> search(String city, String keyword) {
        List<Place> list = new ArrayList<Place>();
        for (Place p : PLACES) {
            if ((city == null || city.isEmpty() || matches(p.city, city))
                    && (p.name.contains(keyword) || p.address.contains(keyword))) {
                list.add(p);
            }
        }
        return list;
    }

    private static boolean matches(String value, String input) {
        return input != null && !input.isEmpty() && (value.contains(input) || input.contains(value));
    }

    private static List<Place> nearby(List<Place> places, final LatLng point) {
        List<Place> list = new ArrayList<Place>(places);
        Collections.sort(list, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(a.location, point), distance(b.location, point));
            }
        });
        return list;
    }

    /** 近似距离（等距投影，度） */
    private static double distance(LatLng a, LatLng b) {
        double dx = (a.longitude - b.longitude) * Math.cos(Math.toRadians((a.latitude + b.latitude) / 2));
        double dy = a.latitude - b.latitude;
        return Math.sqrt(dx * dx + dy * dy);
    }
}
