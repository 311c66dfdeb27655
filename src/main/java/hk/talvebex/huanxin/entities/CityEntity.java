/*
 * ORM-mapped row of table tb_city holding one province, city and district triple; the fields are
 * read through getters only.
 */
package hk.talvebex.huanxin.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 省市区数据，服务器CityInfoList的一项，也是CityDao的表（列名province、city、district）
 */
@DatabaseTable(tableName = "tb_city")
public class CityEntity {
    /**
     * The database assigns this on insert; it is 0 until the row is stored.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "province")
    private String Province;
    @DatabaseField(columnName = "city")
    private String City;
    @DatabaseField(columnName = "district")
    private String District;

    public String getProvince() {
        return Province;
    }

    public String getCity() {
        return City;
    }

    public String getDistrict() {
        return District;
    }
}
