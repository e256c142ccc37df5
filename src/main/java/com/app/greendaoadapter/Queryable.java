/*
 * Contract for deleting and listing rows matched by a QueryCondition.
 */
package com.app.greendaoadapter;

import java.util.List;

public interface Queryable<T> {
    boolean deleteBy(QueryCondition condition);

    List<T> findAll(QueryCondition condition);

}
