/*
 * Callback that lets a caller add its where and order clauses to a greenDAO query builder.
 */
package com.app.greendaoadapter;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Adds the where and order clauses of a query to the builder.
 */
public interface QueryCondition {
    void setWhereOrOrder(QueryBuilder queryBuilder);
}
