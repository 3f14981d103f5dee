/*
 * Assembles SQL text for prepared statements: identifiers are wrapped in double quotes and each
 * value is a ? placeholder bound separately. Small append helpers write into a shared
 * StringBuilder and return it for chaining, and the build methods combine them into INSERT,
 * DELETE, UPDATE and INSERT OR REPLACE strings.
 */
package com.ss.ammmmmm.socialbase.downloader.util;

public class SqlBuilder {

    public static StringBuilder appendQuoted(StringBuilder builder, String str) {
        builder.append('"');
        builder.append(str);
        builder.append('"');

        return builder;
    }

    public static StringBuilder appendQualified(StringBuilder builder, String table, String column) {
        builder.append(table);
        builder.append(".");
        builder.append('"');
        builder.append(column);
        builder.append('"');

        return builder;
    }

    /**
     * For {a, b, c} this appends "a","b","c"; a comma follows every element but the last, and an
     * empty array appends nothing.
     */
    public static StringBuilder appendQuotedList(StringBuilder builder, String[] arr) {
        int len = arr.length;

        for (int i = 0; i < len; ++i) {
            builder.append('"');
            builder.append(arr[i]);
            builder.append('"');

            if (i < len - 1) {
                builder.append(',');
            }
        }
        return builder;
    }

    /**
     * For count 3 this appends ?,?,?; a count of zero or less appends nothing.
     */
    public static StringBuilder appendPlaceholders(StringBuilder builder, int count) {
        for (int i = 0; i < count; i++) {
            if (i < count - 1) {
                builder.append("?,");
            } else {
                builder.append('?');
            }
        }
        return builder;
    }

    /**
     * For {a, b} this appends "a"=?,"b"=?, the form of an UPDATE SET list.
     */
    public static StringBuilder appendAssignments(StringBuilder builder, String[] arr) {
        for (int i = 0; i < arr.length; ++i) {
            appendQuoted(builder, arr[i]).append("=?");

            if (i < arr.length - 1) {
                builder.append(',');
            }
        }
        return builder;
    }

    /**
     * The table is appended as given, so callers pass it already quoted.
     */
    public static StringBuilder appendQualifiedAssignments(StringBuilder builder, String table, String[] arr) {
        for (int i = 0; i < arr.length; ++i) {
            // Produces the WHERE conditions "t"."a"=? AND "t"."b"=? for columns a and b.
            appendQualified(builder, table, arr[i]).append("=?");

            if (i < arr.length - 1) {
                builder.append(" AND ");
            }
        }
        return builder;
    }

    /**
     * insertOr is the statement prefix used verbatim; with "INSERT INTO ", table t and columns {a,
     * b} the result is INSERT INTO "t" ("a","b") VALUES (?,?).
     */
    public static String buildInsert(String insertOr, String table, String[] columns) {
        StringBuilder builder = new StringBuilder(insertOr);

        builder.append('"');
        builder.append(table);
        builder.append('"');
        builder.append(" (");

        appendQuotedList(builder, columns);

        builder.append(") VALUES (");
        appendPlaceholders(builder, columns.length);
        builder.append(')');

        return builder.toString();
    }

    public static String buildDelete(String table, String[] where) {

        // The table is quoted once and the same quoted string qualifies each WHERE column.
        String t = '"' + table + '"';
        StringBuilder builder = new StringBuilder("DELETE FROM ");
        builder.append(t);

        // With null or empty where, no WHERE clause is added, so the statement deletes every row.
        if (where != null && where.length > 0) {
            builder.append(" WHERE ");
            appendQualifiedAssignments(builder, t, where);
        }
        return builder.toString();
    }

    public static String buildUpdate(String table, String[] columns, String[] where) {
        String t = '"' + table + '"';
        StringBuilder builder = new StringBuilder("UPDATE ");
        builder.append(t);
        builder.append(" SET ");

        // Bound values follow this order: SET values first, then WHERE values.
        appendAssignments(builder, columns);

        // As in buildDelete, a null or empty where leaves the update applying to every row.
        if (where != null && where.length > 0) {
            builder.append(" WHERE ");

            appendQualifiedAssignments(builder, t, where);
        }
        return builder.toString();
    }

    /**
     * Placeholder count equals columns.length; SQLite replaces any existing row that conflicts on
     * a unique key.
     */
    public static String buildInsertOrReplace(String table, String[] columns, String[] where) {
        StringBuilder builder = new StringBuilder("INSERT OR REPLACE INTO ");
        builder.append('"' + table + '"');
        builder.append(" (");

        appendQuotedList(builder, columns);

        builder.append(") VALUES (");
        appendPlaceholders(builder, columns.length);
        builder.append(')');

        return builder.toString();
    }
}
