/*
 * Active-record base for greenDAO entities: the subclass supplies dao(), and each entity passes
 * itself to it to insert, update or delete. Each single-row write first asks a before hook, where
 * true cancels the write. Any exception is logged and returned as false, and on success the after
 * hook runs. Create and delete also keep ModelCache in step when isUseCache is true. Queries build
 * a QueryBuilder that a QueryCondition fills with where and order clauses, and a null condition
 * means no filter. The list variants use greenDAO's transactional *InTx calls.
 */
package com.app.greendaoadapter;

import com.app.util.MLog;
import com.app.util.ModelCache;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

public abstract class BaseDao<T> implements Queryable<T> {


    /**
     * 添加对象到数据库
     */
    public boolean create() {
        boolean result = false;
        // A true from beforeCreate skips the insert and returns false, the same result as a
        // failure.
        if (!beforeCreate()) {
            long index;
            try {
                index = dao().insert(this);
            } catch (Exception e) {
                MLog.e("", e.getMessage());
                return false;
            }
            // insert returns the new row id; a value below 1 counts as failure, so there is no
            // cache entry and no afterCreate.
            if (index >= 1) {
                result = true;
                if (this.isUseCache()) {
                    ModelCache.instance().addCache(this);
                }
                afterCreate();
            }
        }
        return result;
    }

    /**
     * 子类可以直接调用该方法
     * 不需要关心参数
     */
    public boolean update() {
        return update(true);
    }

    /**
     * @param is_exec_after 为true，系统会自动执行afterUpdate()方法
     *                      为false，不执行，避免，在批量更新的时候，当前方法回调了批量里面的afterUpdate方法
     */
    public boolean update(boolean is_exec_after) {
        boolean result = false;
        if (!beforeUpdate()) {
            try {
                // Success here means only that no exception was thrown.
                dao().update(this);
            } catch (Exception e) {
                MLog.e("", e.getMessage());
                return false;
            }
            result = true;
            if (is_exec_after) {
                afterUpdate();
            }
        }
        return result;
    }

    /**
     * 从数据库删除当前对象
     */
    public boolean delete() {
        boolean result = false;
        if (!beforeDelete()) {
            try {
                dao().delete(this);
                // The cache entry is removed only after the row delete returns.
                if (this.isUseCache()) {
                    ModelCache.instance().remove(this);
                }
            } catch (Exception e) {
                MLog.e("", e.getMessage());
                return false;
            }
            result = true;
            afterDelete();
        }
        return result;
    }


    /**
     * 指定id删除
     */
    public boolean deleteByKey(long id_p, long... ids) {
        boolean result = false;
        try {
            // Example: deleteByKey(5, 7, 9) builds keys [5, 7, 9] and deletes them in one
            // transaction; any exception gives false.
            Long[] keys = new Long[ids.length + 1];
            keys[0] = id_p;
            for (int i = 0; i < ids.length; i++) {
                keys[i + 1] = ids[i];
            }
            // The cast hands the array over as the varargs array itself.
            dao().deleteByKeyInTx((Object[]) keys);
            result = true;
        } catch (Exception e) {
            MLog.e("", e.getMessage());
        }
        return result;
    }

    /**
     * 删除 符合条件的数据
     */
    @Override
    public boolean deleteBy(QueryCondition condition) {
        QueryBuilder<T> queryBuilder = dao().queryBuilder();
        if (condition != null) {
            condition.setWhereOrOrder(queryBuilder);
        }
        // Entities already loaded stay attached, ModelCache is not touched, and exceptions are not
        // caught here; true is returned whenever the delete does not throw.
        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        return true;
    }

    public boolean deleteAll() {
        boolean result = false;
        try {
            dao().deleteAll();
            result = true;
            if (this.isUseCache()) {
                // Clears every cached entry of this entity's runtime class.
                ModelCache.instance().removeAll(getClass());
            }
        } catch (Exception e) {
            MLog.e("", e.getMessage());
        }
        return result;
    }


    public T findFirstByLocalId(long id_p) {
        T result = null;
        // Loads by primary key and gives null when no row has that key.
        T item = (T) dao().load(id_p);

        if (item != null) {
            result = item;
        }
        return result;
    }

    public boolean create(List<T> objs, boolean is_exec_after) {
        try {
            // The batch insert runs no before hook and adds nothing to ModelCache.
            dao().insertInTx(objs);
        } catch (Exception e) {
            MLog.e("", e.getMessage());
            return false;
        }
        if (is_exec_after) {
            afterCreate(objs);
        }
        return true;
    }

    public boolean create(List<T> objs) {
        return create(objs, true);
    }


    /**
     * 查询符合条件的第一条数据
     */
    public T findFirstBy(QueryCondition condition) {
        QueryBuilder<T> queryBuilder = dao().queryBuilder();
        if (condition != null) {
            condition.setWhereOrOrder(queryBuilder);
        }
        // 只取一条
        queryBuilder.limit(1);
        // limit(1) keeps unique() from failing on several matches; it gives null when none match.
        return queryBuilder.unique();
    }


    /**
     * 查询符合条件的所有数据
     * 未分页的数据
     */
    public List<T> findBy(QueryCondition condition) {
        QueryBuilder<T> queryBuilder = dao().queryBuilder();
        if (condition != null) {
            condition.setWhereOrOrder(queryBuilder);
        }
        return queryBuilder.list();
    }

    public List<T> findAllByOrder(Property property, boolean ascOrDesc) {
        QueryBuilder<T> queryBuilder = dao().queryBuilder();
        // true sorts ascending, false descending; no filter is applied.
        if (ascOrDesc) {
            queryBuilder.orderAsc(property);
        } else {
            queryBuilder.orderDesc(property);
        }
        return queryBuilder.list();
    }

    @Override
    public List<T> findAll(QueryCondition condition) {
        return findBy(condition);
    }

    public boolean isUseCache() {
        // Defaults to true; subclasses return false to keep their rows out of ModelCache.
        return true;
    }

    public boolean update(List<T> objs) {
        try {
            dao().updateInTx(objs);
        } catch (Exception e) {
            MLog.e("", e.getMessage());
            return false;
        }
        // Unlike the single-row update, there is no flag to skip the after hook.
        afterUpdate(objs);
        return true;
    }

    public long count(QueryCondition condition) {
        QueryBuilder<T> queryBuilder = dao().queryBuilder();
        if (condition != null) {
            condition.setWhereOrOrder(queryBuilder);
        }
        // With a null condition this counts every row.
        return queryBuilder.count();
    }

    public long count() {
        return count(null);
    }

    public abstract AbstractDao dao();


    public boolean executeSQL(String sql) {
        boolean result = false;
        try {
            // Runs raw SQL on the DAO's database; any exception is logged and gives false.
            dao().getDatabase().execSQL(sql);
            result = true;
        } catch (Exception e) {
            MLog.e("", e.getMessage());
        }
        return result;
    }

    /*——————————————————————————扩展方法————————————————————————————————————————*/

    /**
     * 返回true时不执行创建
     */
    public boolean beforeCreate() {
        // Every hook defaults to false so all writes proceed; the callers here ignore the after
        // hooks' return values.
        return false;
    }

    /**
     * 创建成功后回调
     */
    public boolean afterCreate() {
        return false;
    }

    public boolean afterCreate(List<T> objs) {
        return false;
    }


    /**
     * 返回true时不执行更新
     */
    public boolean beforeUpdate() {
        return false;
    }

    public boolean afterUpdate() {
        return false;
    }

    public boolean afterUpdate(List<T> objs) {
        return false;
    }

    public boolean beforeDelete() {
        return false;
    }

    public boolean afterDelete() {
        return false;
    }

    public Database dataBase() {
        return dao().getDatabase();
    }
}
