/*
 * Holds one column's target definition and renders it, through getColumnStringExceptPriKey, as a
 * column clause for CREATE TABLE. The rendering maps the type name and adds a length or a
 * precision and scale. It then adds DEFAULT, identity, NOT NULL and UNIQUE parts and double-quotes
 * the name unless the target is MySQL or PostgreSQL. The target database type comes from static
 * TransInfos state. The clause uses the columnName field as stored, so the upper-case choice
 * applied in getColumnName does not reach it, and the primaryKey and check fields are not written
 * into it.
 */
package com.dm.dwh.jeximport;

public final class ColumnString {
    String columnName = "";
    String dataType = "";
    /**
     * -1 means unset; a numeric type whose precision is 0 or less keeps its bare name.
     */
    int precision = -1;
    int scale = -1;
    String defaultClause = "";
    boolean nullable = false;
    boolean primaryKey = false;
    boolean unique = false;
    String check = "";
    Boolean isIdentity = new Boolean(false);
    String identity = "";
    String seed = "";
    String increment ="";

    String getColumnName() {
        // The name is upper-cased only when TransInfos.getToUpperCase is true; the field itself is
        // not changed.
        if (TransInfos.getToUpperCase()) {
                return columnName.toUpperCase();
        } else {
            return columnName;
        }
    }

    String getDataType() {
        return dataType;
    }

    int getPrecision() {
        return precision;
    }

    int getScale() {
        return scale;
    }

    String getDefaultClause() {
        return defaultClause;
    }

    boolean getNullable() {
        return nullable;
    }

    boolean getPrimaryKey() {
        return primaryKey;
    }

    boolean getUnique() {
        return unique;
    }

    String getCheck() {
        return check;
    }

    String getSeed() {
        return seed;
    }

    String getIncr() {
        return increment;
    }



    // 生成不含主键约束的字段定义串
    String getColumnStringExceptPriKey(int maxCharLen) {

        // Changes fields as it runs: scale may be clamped to precision, defaultClause may lose its
        // quotes and gain a 0x prefix, and identity gets "(seed,increment)" appended. These
        // changes stay in the object after the call.
        String columnString = new String();
        String columnNames = columnName;
        String dataTypes = new String();

        // Types outside both groups below, such as INT or TEXT, keep dataType unchanged.
        dataTypes = dataType;

        // Matching ignores case; CHAR, VARCHAR and NVARCHAR match as prefixes, while NCHAR, RAW,
        // BINARY and VARBINARY must match exactly.
        if (dataType.toUpperCase().startsWith("CHAR") || 
            dataType.toUpperCase().equals("NCHAR") || 
            dataType.toUpperCase().startsWith("VARCHAR") ||
            dataType.toUpperCase().startsWith("NVARCHAR") ||
            dataType.toUpperCase().equals("RAW") ||
            dataType.toUpperCase().equals("BINARY") ||
            dataType.toUpperCase().equals("VARBINARY")) {
            // A DM3 target with precision at least maxCharLen becomes TEXT, and an Access target
            // with precision 256 or more becomes LONGCHAR. Any other case gets its length in
            // parentheses.
            if (TransInfos.getDestDbType() == Const.DB_TYPE_DM3
                    && precision >= maxCharLen) {
                assert (TransInfos.getSourceDbType() == Const.DB_TYPE_DM);
                dataTypes = "TEXT";
            } else if (TransInfos.getDestDbType() == Const.DB_TYPE_ACCESS
                       && precision >= 256) {
                dataTypes = "LONGCHAR";
            } else {
                // With a space after the first word, the length goes after that word: "VARCHAR
                // ABC" with precision 20 gives "VARCHAR(20) ABC". Because start must be above 0, a
                // leading space does not count.
                int start =  dataType.indexOf(" ");
                if (start>0) {
                    dataTypes = new StringBuffer().append(dataType.substring(0,start)).append("(").
                                              append(precision).append(")")
                                              .append(dataType.substring(start,dataType.length())).toString();
                } else {
                    dataTypes = new StringBuffer().append(dataType).append("(").
                                              append(precision).append(")").toString();
                }
              }
        } else
        if (dataType.toUpperCase().equals("NUMERIC") || dataType.toUpperCase().equals("DECIMAL") ||
            dataType.toUpperCase().equals("NUMBER")) {
            // Precision 10 with scale 2 gives DECIMAL(10,2), and scale 0 gives DECIMAL(10).
            // Precision 5 with scale 8 clamps the scale and gives NUMERIC(5,5).
            if (precision <= 0) {
                dataTypes = dataType;
            } else if (scale <= 0) {
                dataTypes = new StringBuffer().append(dataType ).
                                               append("(").
                                               append(precision).
                                               append(")").toString();
            } else {
                if (scale > precision) {
                    scale = precision;
                }
                dataTypes = new StringBuffer().append(dataType ).
                                               append("(").append(precision).append(",").
                                               append(scale).append(")").
                                               toString();
            }
        }
        String defaultClauses = new String();
        // An empty default leaves out the DEFAULT part entirely.
        if (defaultClause.equals("")) {
            defaultClauses = "";
        }
        else {
            if (dataType.toUpperCase().startsWith("VARBINARY") || dataType.toUpperCase().startsWith("BINARY")) {
                // For binary types the first and last characters of a quoted default are dropped,
                // so 'AB' becomes AB and then 0xAB. A default that contains "(" or already starts
                // with 0x gets no prefix.
                if (defaultClause.startsWith("'")) {
                    defaultClause = defaultClause.substring(1,defaultClause.length()-1);
                }
                if ( (defaultClause.indexOf("(") == -1) && !defaultClause.startsWith("0x")) {
                    defaultClause = new StringBuffer().append("0x").append(defaultClause).toString();
            }
            }
            defaultClauses = new StringBuffer().append("DEFAULT ").
                                                append(defaultClause).
                                                toString();
        }

        String notNulls = new String();
        // An IDENTITY in the type text suppresses NOT NULL, whatever nullable holds.
        if (nullable || (dataTypes.toUpperCase().indexOf("IDENTITY")!=-1)) {
            notNulls = "";
        } else {
            notNulls = "NOT NULL";
        }

        String uniques = new String();
        if (unique) {
            uniques = "UNIQUE";
        } else {
            uniques = "";
        }

        // A non-empty seed turns identity "IDENTITY" with seed 1 and increment 1 into
        // "IDENTITY(1,1)".
        if (!seed.equals("")) {
            identity = new StringBuffer().append(identity).append( "(").
                                          append(seed).append(",").
                                          append(increment).append(")").toString();
        }
        // DM3 TEXT and IMAGE columns get neither the identity nor the DEFAULT part, only NOT NULL
        // and UNIQUE.
        if (TransInfos.getDestDbType() == Const.DB_TYPE_DM3 && (
                dataTypes.toUpperCase().equals("TEXT") ||
                dataTypes.toUpperCase().equals("IMAGE"))) {
            columnString = new StringBuffer().append("\"").
                                              append(columnNames).
                                              append("\" ").
                                              append(dataTypes).
                                              append(" ").

                                              append(notNulls).
                                              append(" ").
                                              append(uniques).
                                              append(" ").
                                              toString();
        }
        else if (TransInfos.getDestDbType() != Const.DB_TYPE_MYSQL && TransInfos.getDestDbType() != Const.DB_TYPE_POSTGRESQL) {
            // Every target other than DM3 TEXT/IMAGE, MySQL and PostgreSQL gets the name in double
            // quotes.
            columnString = new StringBuffer().append("\"").
                                              append(columnNames).
                                              append("\" ").
                                              append(dataTypes).
                                                                                              append(" ").
                                              append(identity).
                                              append( " ").
                                              append(defaultClauses).
                                              append(" ").
                                              append(notNulls).
                                              append(" ").
                                              append(uniques).
                                              append(" ").
                                              toString();
            }
        else {
                // MySQL and PostgreSQL targets get the name unquoted.
                columnString = new StringBuffer().append(columnNames).
                                                  append(" ").
                                                  append(dataTypes).
                                                  append(" ").
                                                  append(identity).
                                                  append(" ").
                                                  append(defaultClauses).
                                                  append(" ").
                                                  append(notNulls).
                                                  append(" ").
                                                  append(uniques).
                                                  append(" ").
                                                  toString();
            }

        // trim removes only outer spaces, so empty parts leave inner runs. For example, "ID" INT
        // not null gives "\"ID\" INT   NOT NULL" with three spaces before NOT.
        return columnString.trim();
    }

    void setColumnName(String columnName) { this.columnName = columnName; }
    void setDataType(String dataType) { this.dataType = dataType; }
    void setPrecision(int precision) { this.precision = precision; }
    void setScale(int scale) { this.scale = scale; }
    void setDefaultClause(String defaultClause) {
        this.defaultClause = defaultClause;
    }
    void setNullable(boolean nullable) { this.nullable = nullable; }
    void setPrimaryKey(boolean primaryKey) { this.primaryKey = primaryKey; }
    void setUnique(boolean unique) { this.unique = unique; }
    void setCheck(String check) { this.check = check; }
    void setSeed(String seed) { this.seed = seed; }
    void setIncre(String incre) { this.increment = incre; }
    void setIdentity(String identity) { this.identity = identity; }
}
