// Replacement for LitePal: a query with an optional where clause (and its ? arguments) and order.
package org.litepal.crud;

import java.util.List;

/**
 * Unlike LitePal's ClusterQuery, this offers only find, so where and order cannot be chained.
 */
public class ClusterQuery {
    String[] conditions;
    String orderBy;

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.findAll(modelClass, conditions, orderBy);
    }
}
