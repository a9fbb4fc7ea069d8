// Stand-in for xUtils 2's Selector: a small working replacement.
package com.lidroid.xutils.db.sqlite;

/** A query on an entity's table: a WHERE clause with parameters and an order, run by DbUtils. */
public class Selector {

    private final Class<?> entityType;
    private WhereBuilder where;
    private String orderBy;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        where = WhereBuilder.b(column, op, value);
        return this;
    }

    public Selector and(WhereBuilder builder) {
        where.and(builder);
        return this;
    }

    public Selector orderBy(String column) {
        orderBy = '"' + column + '"';
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The WHERE clause with ? placeholders, or null for all rows. */
    public String getSelection() {
        return where == null ? null : where.sql.toString();
    }

    public String[] getSelectionArgs() {
        return where == null ? null : where.args.toArray(new String[0]);
    }

    public String getOrderBy() {
        return orderBy;
    }
}
