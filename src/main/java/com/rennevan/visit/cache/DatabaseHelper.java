/*
 * Opens the app's SQLite database and keeps a fixed array of model classes, creating one table per
 * class when the database is first built. When DB_VERSION changes, onUpgrade drops every listed
 * table and rebuilds them through onCreate, so cached rows are discarded rather than migrated.
 * clearDataCache empties the same tables and keeps their schema. DataCacheManager holds one
 * instance and takes its DAOs and connection source from it.
 */
package com.rennevan.visit.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lannevo.zyzk.model.BodanCache;
import com.lannevo.zyzk.model.BrowseCache;
import com.lannevo.zyzk.model.KaoshiKindSelectModel;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.rennevan.visit.http.responseBean.MQTTConfigInfoInternalResponseBean;
import com.rennevan.visit.im.MqttMessageImageCacheModel;
import com.rennevan.visit.im.MqttMessageRecModel;
import com.rennevan.visit.im.MqttMessageSubscribeModel;
import com.rennevan.visit.im.MqttMessageVoiceCacheModel;
import com.rennevan.visit.model.UserInfo;

import java.sql.SQLException;

/**
 * 数据缓存库Helper
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    public static final String DB_NAME = "visit_db";
    /**
     * Raising this number makes onUpgrade run on devices that hold an older database, which wipes
     * all cached tables.
     */
    public static final int DB_VERSION = 5;

    /**
     * 所有配置的数据缓存表
     */
    private static final Class<?>[] CACHE_BEAN_CLASS = {
    		UserInfo.class,
    		MqttMessageRecModel.class,
    		MQTTConfigInfoInternalResponseBean.class,
    		MqttMessageImageCacheModel.class,
    		MqttMessageVoiceCacheModel.class,
    		MqttMessageSubscribeModel.class,
    		BrowseCache.class,
    		BodanCache.class,
    		KaoshiKindSelectModel.class
    };

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }


    /**
     * 清空所有缓存
     */
    public void clearDataCache() {
        // Each table is cleared in its own try, so a failure on one table is printed and the
        // remaining tables are still cleared.
        for (Class<?> clazz : CACHE_BEAN_CLASS) {
            try {
                TableUtils.clearTable(connectionSource, clazz);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
        try {
            for (Class<?> clazz : CACHE_BEAN_CLASS) {
                // Any failure stops table creation and is rethrown unchecked, so it propagates out
                // of the database open instead of leaving a partial schema unnoticed.
                TableUtils.createTable(connectionSource, clazz);
            }

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public void onUpgrade(final SQLiteDatabase db, final ConnectionSource cs,
                          int oldVersion, int newVersion) {
        try {
            for (Class<?> clazz : CACHE_BEAN_CLASS) {
                // The true argument ignores errors, so a table missing from the old database does
                // not stop the drop loop before onCreate rebuilds everything.
                TableUtils.dropTable(connectionSource, clazz, true);
            }
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
