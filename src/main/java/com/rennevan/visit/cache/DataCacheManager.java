/*
 * Provides one process-wide cache over the ORMLite database held by DatabaseHelper, with
 * synchronous insert, update, delete, query and clear calls keyed by the model class. Queued
 * select-all requests run on a small thread pool. Most write paths first create the class's table
 * if it is absent, then get a DAO from the helper and run one operation. Every method that touches
 * the database catches SQLException itself, so callers get either no result or null. After
 * shutdownThreadPool, restartThreadPool must be called before postSelectAllDataCacheRequest can
 * run requests again.
 */
package com.rennevan.visit.cache;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.model.UserInfo;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataCacheManager {

    /**
     * Created lazily by getInstance, so every caller in the process shares the same helper and
     * thread pool.
     */
    private static DataCacheManager mCacheManager;
    private DatabaseHelper mDatabaseHelper;

    private ExecutorService mThreadPool;

    /**
     * With two worker threads, at most two select-all requests run at once; further ones wait in
     * the pool's queue.
     */
    private static final int MAX_POOL_SIZE = 2;

    private DataCacheManager(Context context) {
        mThreadPool = Executors.newFixedThreadPool(MAX_POOL_SIZE);
        mDatabaseHelper = new DatabaseHelper(context);
    }

    /**
     * Synchronized so that two threads calling at once cannot build two helpers; only the Context
     * from the first call is kept, and later ones are ignored.
     */
    public synchronized static DataCacheManager getInstance(Context context) {
        if (mCacheManager == null) {
            mCacheManager = new DataCacheManager(context);
        }

        return mCacheManager;
    }

    /**
     * 清空缓存
     */
    public void clearDataCache() {
        mDatabaseHelper.clearDataCache();
    }

    /**
     * 清空单个缓存表
     * @param clazz
     */
    public void clearTableDataCache(Class<?> clazz) {
        try {
			TableUtils.clearTable(mDatabaseHelper.getConnectionSource(), clazz);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }

    /**
     * 单条删除
     * @param clazz
     * @param obj
     */
    public <T> void delete(Class<T> clazz, T obj) {
        // A null object is ignored; creating the table first means the delete runs against an
        // existing, possibly empty table instead of a missing one.
        if (obj == null)
            return;
        try {
            TableUtils
                    .createTableIfNotExists(mDatabaseHelper.getConnectionSource(), clazz);

            Dao<T, ?> dao = mDatabaseHelper.getDao(clazz);

            dao.delete(obj);
        } catch (SQLException e) {
        }
    }

    /**
     * Runs the SQL text as given through the class's DAO, without creating the table first; a
     * SQLException is printed and not rethrown.
     */
    public <T> void executeRaw(Class<T> clazz, String sql) {
        try {
            Dao<T, ?> dao = mDatabaseHelper.getDao(clazz);
            dao.executeRaw(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 多条数据插入
     *
     * @param objs
     * @param clazz
     */
    public <T> void insert(Class<T> clazz, List<T> objs, boolean isDeleteOld) {
        // Null or empty lists return before any table work, so isDeleteOld has no effect here:
        // passing an empty list does not clear the table.
        if (objs == null || objs.isEmpty())
            return;
        try {
            TableUtils
                    .createTableIfNotExists(mDatabaseHelper.getConnectionSource(), clazz);

            // With isDeleteOld the whole table is emptied before the new rows go in, so the cached
            // set is replaced rather than appended to.
            if (isDeleteOld) {
                TableUtils.clearTable(mDatabaseHelper.getConnectionSource(), clazz);
            }
            Dao<T, ?> dao = mDatabaseHelper.getDao(clazz);

            // Rows are created one at a time with no transaction; if create fails on the third of
            // five objects, the first two stay stored and the last three are skipped.
            for (T t : objs) {
                dao.create(t);
            }
        } catch (SQLException e) {
        }
    }

    /**
     * 查询所有数据
     *
     * @param catchListener
     */
    public void postSelectAllDataCacheRequest(Context context,
                                              DataCacheListener catchListener, Class<? extends Object> cls) {
        // If the pool was shut down and not restarted, mThreadPool is null, and the exception from
        // execute is caught here, so the request is dropped without notice.
        try {
            mThreadPool.execute(new SelectAllDataCacheRequest(context,
                    catchListener, cls));
        } catch (Exception e) {
        }
    }

    /**
     * 重启线程池
     */
    public void restartThreadPool() {
        // An existing pool is shut down first, so its threads end after finishing queued work;
        // then a fresh pool of MAX_POOL_SIZE threads replaces it.
        if (mThreadPool != null) {
            shutdownThreadPool();
        }

        mThreadPool = Executors.newFixedThreadPool(MAX_POOL_SIZE);
    }

    /**
     * 存对像
     *
     * @param obj
     */
    public <T> void save(Class<T> clazz, T obj) {
        // Integer.class only fixes the id type of the three-argument save; the write itself is a
        // createOrUpdate.
        save(clazz, obj, Integer.class);
    }

    public <T> void saveOrUpdate(Class<T> clazz, T obj) {
        if (obj == null)
            return;
        try {
            TableUtils
                    .createTableIfNotExists(mDatabaseHelper.getConnectionSource(), clazz);

            Dao<T, ?> dao = mDatabaseHelper.getDao(clazz);
            // createOrUpdate inserts when no row has the object's id and updates that row
            // otherwise; unlike save, a failure here is logged.
            dao.createOrUpdate(obj);
        } catch (SQLException e) {
            Log.e("DEMO", "insertObjs", e);
        }
    }

    /**
     * 保存用户信息
     *
     * @param info
     */
    public void saveUserInfo(UserInfo info) {
        save(UserInfo.class, info);
        // The in-memory current user is set after the save attempt whether or not the write
        // succeeded, because save does not report SQL errors.
        VisitApp.currentUser = info;
    }

    /**
     * 读取所有数据
     *
     * @return
     */
    public <T> List<T> selectAll(Class<T> clazz) {
        try {
            Dao<T, ?> dao = mDatabaseHelper.getDao(clazz);
            // Returns null on SQLException, so callers must check for null as well as for an empty
            // list.
            return dao.queryForAll();
        } catch (SQLException e) {
        }
        return null;
    }

    public <T> List<T> selectAllForEq(Class<T> clazz, String key, Object val) {
        try {
            Dao<T, ?> dao = mDatabaseHelper.getDao(clazz);
            // Matches rows whose column named key equals val; returns null on SQLException.
            return dao.queryForEq(key, val);
        } catch (SQLException e) {
        }
        return null;
    }

    /**
     * 通过id查询
     * @param clazz
     * @param id
     * @return
     */
    public <T> T selectByID(Class<T> clazz, int id) {
        // The int id is boxed to Integer, and Integer.class makes the DAO's id type match it.
        return selectByID(clazz, id, Integer.class);
    }

    /**
     * 关闭线程池
     */
    public void shutdownThreadPool() {
        if (mThreadPool != null) {
            // shutdown lets requests that are already queued finish; the field is then nulled, so
            // later posts are dropped until restartThreadPool.
            mThreadPool.shutdown();
            mThreadPool = null;
        }
    }

    /**
     * 修改
     *
     * @param obj
     */
    public <T> void update(Class<T> clazz, T obj) {
        try {
            Dao<T, ?> dao = mDatabaseHelper.getDao(clazz);
            // Updates the row that matches obj's id; there is no table creation or null check
            // first.
            dao.update(obj);
        } catch (SQLException e) {
        }
    }

    /**
     * 存对像
     * @param obj
     */
    public <T, K> void save(Class<T> clazz, T obj, Class<K> tid) {


        if (obj == null)
            return;
        try {
            TableUtils
                    .createTableIfNotExists(mDatabaseHelper.getConnectionSource(), clazz);

            Dao<T, ?> dao = mDatabaseHelper.getDao(clazz);
            dao.createOrUpdate(obj);
        } catch (SQLException e) {
        }
    }

    /**
     * 通过id查询
     * @param clazz
     * @param id
     * @return
     */
    public <T, K> T selectByID(Class<T> clazz, K id, Class<K> tid) {
        try {
            Dao<T, K> dao = mDatabaseHelper.getDao(clazz);
            // Typing the Dao with K lets queryForId take the id without a cast; the result is null
            // when no row has that id or when SQLException is thrown.
            return dao.queryForId(id);
        } catch (SQLException e) {
        }
        return null;
    }

    /**
     * 存对像
     * @param info
     */
    public <T> void insert(T info, Class<T> clazz, boolean isDeleteOld) {
        if (info == null)
            return;

        try {
            TableUtils.createTableIfNotExists(mDatabaseHelper
                    .getConnectionSource(), info.getClass());
            if (isDeleteOld) {
                TableUtils.clearTable(mDatabaseHelper.getConnectionSource(), clazz);
            }
            Dao<T, ?> dao = mDatabaseHelper.getDao(clazz);
            // createOrUpdate means an object whose id already exists replaces that row instead of
            // adding a duplicate.
            dao.createOrUpdate(info);
        } catch (SQLException e) {
        }
    }
}
