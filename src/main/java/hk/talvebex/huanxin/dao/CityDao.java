/*
 * Stores CityEntity rows from the database that CityDatabaseHelper.getHelper returns, and answers
 * the province, city and district lookups. saveAllData writes a whole list inside one manual
 * transaction, and clearAll runs the helper's drop step and then its create step. Each getter runs
 * a DISTINCT query over a single chosen column, optionally filtered by the parent level. SQL
 * errors are printed; the getters then return null instead of a list.
 */
package hk.talvebex.huanxin.dao;

import android.content.Context;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;

import hk.talvebex.huanxin.db.CityDatabaseHelper;
import hk.talvebex.huanxin.entities.CityEntity;

import java.sql.SQLException;
import java.util.ArrayList;

public class CityDao {
    private CityDatabaseHelper helper = null;
    private Dao<CityEntity, Integer> cityDaoOpe = null;
    private Context context = null;

    public CityDao(Context context) {
        this.context = context;
        try {
            helper = CityDatabaseHelper.getHelper(context);
            cityDaoOpe = helper.getDao(CityEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveAllData(ArrayList<CityEntity> cities) {
        // Wraps the helper's writable SQLite database in a read-write ORMLite connection, so the
        // commit and rollback below apply to the same database the Dao writes to.
        AndroidDatabaseConnection con = new AndroidDatabaseConnection(helper.getWritableDatabase(), true);
        try {
            // Turning auto-commit off opens the transaction, so all rows are stored or none are.
            // An empty list commits an empty transaction.
            con.setAutoCommit(false);
            for (CityEntity city : cities) {
                cityDaoOpe.createOrUpdate(city);
            }
            // If any createOrUpdate throws, this commit is skipped, the exception is printed and
            // the transaction is rolled back.
            con.commit(null);
        } catch (SQLException e) {
            e.printStackTrace();
            try {
                // Rolls back only while still in manual mode, which means setAutoCommit(false)
                // succeeded before the failure.
                if (!con.isAutoCommit())
                    con.rollback(null);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Drop must come before create; in the reverse order, the create would run against the table
     * that still exists.
     */
    public void clearAll() {
        helper.dropUserTable();
        helper.createUserTable();
    }

    public ArrayList<CityEntity> getAllData() {
        ArrayList<CityEntity> cities = null;
        try {
            // The List from queryForAll is cast to ArrayList. A SQL failure leaves the result
            // null.
            cities = ((ArrayList<CityEntity>) cityDaoOpe.queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cities;
    }

    public void add(CityEntity city) {
        try {
            cityDaoOpe.create(city);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<CityEntity> getAllProvince() {
        ArrayList<CityEntity> cities = null;
        try {
            // Yields one entity per distinct province value, with the province column as the only
            // one selected.
            cities = ((ArrayList<CityEntity>) cityDaoOpe.queryBuilder().distinct().selectColumns("province").query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cities;
    }

    public ArrayList<CityEntity> getCityByProvince(String provinceName) {
        ArrayList<CityEntity> cities = null;
        try {
            // Example: rows (P, C1, D1), (P, C1, D2) and (P, C2, D3) with provinceName P give two
            // entities, C1 and C2.
            cities = ((ArrayList<CityEntity>) cityDaoOpe.queryBuilder().distinct().selectColumns("city").where().eq("province", provinceName).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cities;
    }

    public ArrayList<CityEntity> getDistrictByCity(String city_name) {
        ArrayList<CityEntity> cities = null;
        try {
            // Returns one entity per distinct district among the rows whose city column equals
            // city_name.
            cities = ((ArrayList<CityEntity>) cityDaoOpe.queryBuilder().distinct().selectColumns("district").where().eq("city", city_name).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cities;
    }

    public ArrayList<CityEntity> getAllSearchCity() {
        ArrayList<CityEntity> cities = null;
        try {
            // Unlike getDistrictByCity there is no filter, so each distinct district across all
            // provinces and cities comes back once.
            cities = ((ArrayList<CityEntity>) cityDaoOpe.queryBuilder().distinct().selectColumns("district").query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cities;
    }
}
