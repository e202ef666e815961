/*
 * Translates column type names from a source database's dialect to a destination's during an
 * import. The constructor first reads the destination's JDBC type catalogue into a code-to-name
 * table. It then fills a name-to-name table, choosing the mapping from the source and destination
 * codes held in TransInfos. getType(int, String) normalises a few source-specific spellings and
 * passes the result to getType(String), which looks up the upper-cased name or returns the name
 * unchanged.
 */
package com.dm.dwh.jeximport;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;

/**
 * <p>Description:
 * 保存数据库间数据类型的对应表
 * </p>
 */
public class DataTypeMapTable {
    /**
     * Keys are boxed java.sql.Types codes from the DATA_TYPE column of getTypeInfo, and values are
     * the TYPE_NAME strings. When several rows share a code, each put replaces the previous one,
     * so the last row read for that code wins.
     */
    private Hashtable typeHashT = new Hashtable();
    /**
     * Keys are upper-case source type names and values are the target names. Each XtoY method
     * below replaces the whole content; if no source/destination pair matches, the table stays
     * empty.
     */
    private Hashtable typeNameHashT = new Hashtable();
    /**
     * With a null destDb the constructor returns at once, so neither table is filled and every
     * getType call returns the name it was given.
     */
    DataTypeMapTable(JeiDatabase destDb) {
        if (destDb == null) return;
        typeHashT.clear();
        try {
            // Column 1 of a getTypeInfo row is TYPE_NAME and column 2 is DATA_TYPE, which is why
            // the put below reads them in that order.
            ResultSet rs = destDb.getJdbcConnection().getMetaData().getTypeInfo();
            
            while (rs.next()) {
                // A failure on one row drops only that row, so the loop goes on with the remaining
                // types.
                try {
                    typeHashT.put(new Integer(rs.getInt(2)), rs.getString(1));
                }
                catch (SQLException e) {
                }
            }
            rs.close();
        }
        catch (SQLException e) {
        }
        // This runs even when reading the type info failed, because the name table depends only on
        // the TransInfos codes. Those codes must therefore be set before the constructor runs.
        setTypeNameHash(TransInfos.getSourceDbType(), TransInfos.getDestDbType());
    }
    /**
     * A DM destination picks the table by source type; any other destination uses a DM-to-target
     * table. Codes not listed leave the map empty, so names pass through unchanged.
     */
    private void setTypeNameHash(int srcDbType, int destDbType) {
          // 目标库为DM时按源库类型选择映射
          if (destDbType == Const.DB_TYPE_DM) {
              // DM3toDM adds nothing, so a DM3-to-DM import keeps every type name as it is.
              if (srcDbType == Const.DB_TYPE_DM3)       DM3toDM();
              else if (srcDbType == Const.DB_TYPE_SQLSERVER)           SQLServertoDM();
              else if (srcDbType == Const.DB_TYPE_MYSQL)     MySQLtoDM();
             else  if (srcDbType == Const.DB_TYPE_MYSQL5)   MySQL5toDM();
              else if (srcDbType == Const.DB_TYPE_ORACLE)      OracletoDM();
              else if (srcDbType == Const.DB_TYPE_ACCESS)     ACCESStoDM();
              else if (srcDbType == Const.DB_TYPE_DB2)     DB2toDM();
              else if (srcDbType == Const.DB_TYPE_POSTGRESQL)     PostgreSQLtoDM();
          }
          else if (destDbType == Const.DB_TYPE_DM3)       DMtoDM3();
          else if (destDbType == Const.DB_TYPE_SQLSERVER)       DMtoSQLServer();
          else if (destDbType == Const.DB_TYPE_ORACLE)     DMtoOracle();
          else if (destDbType == Const.DB_TYPE_ACCESS)    DMtoACCESS();
          else if (destDbType == Const.DB_TYPE_DB2)      DMtoDB2();
          else if (destDbType == Const.DB_TYPE_POSTGRESQL)  DMtoPostgreSQL();
      }

    /**
     * For SQL Server sources the name is cut before IDENTITY, e.g. "int identity" gives index 4 and
     * substring(0, 3) = "int". IDENTITY must not start the name, or substring(0, -1) throws.
     * typeName must not be null here.
     */
    final String getType(int type, String typeName) {
        // The source type is read on every call rather than once at construction, so this branch
        // follows the current TransInfos value.
        if (TransInfos.getSourceDbType() == Const.DB_TYPE_SQLSERVER) {
            int index = typeName.toUpperCase().indexOf("IDENTITY");
            if (index != -1) {
                // This assumes one separator character before IDENTITY, and trim removes any extra
                // spaces. For example, "int identity(1,1)" becomes "int", and since SQLServertoDM
                // has no INT entry, "int" is returned.
                typeName = typeName.substring(0, index - 1).trim();
            }
        }else if((TransInfos.getSourceDbType() == Const.DB_TYPE_MYSQL ||  TransInfos.getSourceDbType()==Const.DB_TYPE_MYSQL5 )&& type == Types.LONGVARCHAR && "VARCHAR".equalsIgnoreCase(typeName) ) {
        	//MYSQL中JDBC类型为LONGVARCHAR的VARCHAR按LONGVARCHAR映射
        	typeName="LONGVARCHAR";
        }
        // For a MySQL source, a column reported as VARCHAR with code LONGVARCHAR becomes
        // "LONGVARCHAR" and, with a DM destination, maps to CLOB.
        return getType(typeName); 
    } 
     
     /**
      * Lookup is by upper-cased name, so every key must be upper case. A name with no entry is
      * returned as given, not upper-cased. typeName must not be null.
      */
     final String getType(String typeName) { 
        // With a SQL Server source, "nvarchar" is looked up as "NVARCHAR" and gives "VARCHAR". An
        // unknown name such as "Geometry" comes back with its case unchanged.
        if (typeNameHashT.get(typeName.toUpperCase()) == null)return typeName;
        else return (typeNameHashT.get(typeName.toUpperCase()).toString());
     } 
     
     
     
     /**
      * Putting nothing leaves the name table in its initial empty state.
      */
     private void DM3toDM() {

     } 
     
      
     
     private void ACCESStoDM() {
         // Clearing first means only this method's entries are present, whatever the table held
         // before.
         typeNameHashT.clear();
         typeNameHashT.put("COUNTER", "INT");
         typeNameHashT.put("LONGCHAR", "TEXT");
         typeNameHashT.put("LONGBINARY", "IMAGE");
         typeNameHashT.put("GUID", "BINARY");
         typeNameHashT.put("CURRENCY","MONEY");
         typeNameHashT.put("BYTE","SMALLINT");
     } 
     
         
     
     /**
      * The keys must match the reported name exactly after upper-casing. "LONG RAW" matches only
      * with a single space between the words.
      */
     private void OracletoDM() {
         typeNameHashT.clear();
     
         typeNameHashT.put("VARCHAR2", "VARCHAR");
         typeNameHashT.put("NCHAR", "CHAR");
         typeNameHashT.put("NVARCHAR2", "VARCHAR");
         typeNameHashT.put("LONG", "TEXT");
         typeNameHashT.put("NUMBER", "NUMERIC");
         typeNameHashT.put("RAW", "VARBINARY");
         typeNameHashT.put("LONG RAW", "IMAGE");
         typeNameHashT.put("NCLOB", "CLOB");
         typeNameHashT.put("BFILE", "IMAGE");
         typeNameHashT.put("NROWID", "VARBINARY");
         typeNameHashT.put("ROWID", "BINARY");
         // Oracle DATE values also carry a time of day, so they are mapped to TIMESTAMP to keep
         // that part.
         typeNameHashT.put("DATE","TIMESTAMP");
         typeNameHashT.put("UROWID","VARBINARY");
     } 
     
 
     
     /**
      * MySQL5toDM puts the same entries, so a change made here usually has to be made there too.
      */
     private void MySQLtoDM() {
         typeNameHashT.clear();
         typeNameHashT.put("SET", "CHAR");
         typeNameHashT.put("ENUM", "CHAR");
         typeNameHashT.put("MEDIUMINT","INT");
         typeNameHashT.put("DATATIME","TIMESTAMP");
         typeNameHashT.put("YEAR","CHAR");
         typeNameHashT.put("MEDIUMBLOB","BLOB");
         typeNameHashT.put("LONGBLOB","BLOB");
         typeNameHashT.put("TINYBLOB","BLOB");
         typeNameHashT.put("TINYTEXT","CLOB");
         typeNameHashT.put("MEDIUMTEXT","CLOB");
         typeNameHashT.put("LONGTEXT","CLOB");
         // This is the key that getType(int, String) produces when it rewrites a MySQL VARCHAR
         // reported as LONGVARCHAR.
         typeNameHashT.put("LONGVARCHAR", "CLOB");
         // The UNSIGNED keys match only when the driver reports the modifier inside the type name,
         // separated by one space.
         typeNameHashT.put("TINYINT UNSIGNED", "INT");
         typeNameHashT.put("SMALLINT UNSIGNED",  "INT");
         typeNameHashT.put("MEDIUMINT UNSIGNED",  "INT");
         typeNameHashT.put("INT UNSIGNED",  "INT");
         typeNameHashT.put("INTEGER UNSIGNED",  "INT");
         typeNameHashT.put("BIGINT UNSIGNED",   "BIGINT");
         
     } 
     /**
      * The entries are identical to MySQLtoDM. Only the source code passed to setTypeNameHash
      * decides which of the two methods runs.
      */
     private void MySQL5toDM() {
         typeNameHashT.clear();
         typeNameHashT.put("SET", "CHAR");
         typeNameHashT.put("ENUM", "CHAR");
         typeNameHashT.put("MEDIUMINT","INT");
         typeNameHashT.put("DATATIME","TIMESTAMP");
         typeNameHashT.put("YEAR","CHAR");
         typeNameHashT.put("MEDIUMBLOB","BLOB");
         typeNameHashT.put("LONGBLOB","BLOB");
         typeNameHashT.put("TINYBLOB","BLOB");
         typeNameHashT.put("TINYTEXT","CLOB");
         typeNameHashT.put("MEDIUMTEXT","CLOB");
         typeNameHashT.put("LONGTEXT","CLOB");
         typeNameHashT.put("LONGVARCHAR", "CLOB");
         typeNameHashT.put("TINYINT UNSIGNED", "INT");
         typeNameHashT.put("SMALLINT UNSIGNED",  "INT");
         typeNameHashT.put("MEDIUMINT UNSIGNED",  "INT");
         typeNameHashT.put("INT UNSIGNED",  "INT");
         typeNameHashT.put("INTEGER UNSIGNED",  "INT");
         typeNameHashT.put("BIGINT UNSIGNED",   "BIGINT");
         
     } 
     
     
     /**
      * Each key must be exactly the text the DB2 source reports, upper-cased, including the spaces
      * in multi-word names.
      */
     private void DB2toDM() {
         typeNameHashT.clear();
         typeNameHashT.put("DEC", "DECIMAL");
         typeNameHashT.put("DBCLOB", "CLOB");
         typeNameHashT.put("DBLINK", "VARBINARY");
         typeNameHashT.put("ROWID", "BINARY");
         typeNameHashT.put("LONG VARCHAR", "TEXT");
         typeNameHashT.put("GRAPHIC", "CHAR");
         typeNameHashT.put("VARGRAPHIC", "TEXT");
         typeNameHashT.put("DATALINK", "VARBINARY");
         typeNameHashT.put("LONG VARCHAR FOR BIT DATA", "VARBINARY");
         // This second put for LONG VARCHAR replaces the TEXT value set earlier, so LONG VARCHAR
         // ends up mapped to LONGVARCHAR.
         typeNameHashT.put("LONG VARCHAR" ,"LONGVARCHAR");
         // These keys match only names that literally contain "()" with a space before it. A name
         // carrying a length, such as "VARCHAR (10) FOR BIT DATA", passes through unchanged.
         typeNameHashT.put("VARCHAR () FOR BIT DATA", "VARBINARY");
         typeNameHashT.put("CHAR () FOR BIT DATA","VARBINARY");
         typeNameHashT.put("LONG VARGRAPHIC", "TEXT");
     } 
     
     /**
      * getType(int, String) has already cut off any IDENTITY suffix, so a name like "int identity"
      * arrives here as "int".
      */
     private void SQLServertoDM() {
         typeNameHashT.clear();
         typeNameHashT.put("NCHAR", "CHAR");
         typeNameHashT.put("NVARCHAR", "VARCHAR");
         typeNameHashT.put("NTEXT", "TEXT");
         typeNameHashT.put("TINYINT", "SMALLINT");
         typeNameHashT.put("UNIQUEIDENTIFIER", "VARCHAR");
         // A SQL Server TIMESTAMP is a binary row-version value rather than a date and time, hence
         // the mapping to BINARY.
         typeNameHashT.put("TIMESTAMP", "BINARY");
         typeNameHashT.put("SMALLDATETIME", "TIMESTAMP");
         typeNameHashT.put("DATETIME", "TIMESTAMP");
         typeNameHashT.put("SMALLMONEY", "MONEY");
         typeNameHashT.put("SQL_VARIANT", "TEXT");
     } 
     
 
     /**
      * This method and the other DMto methods are chosen only by the destination code, so their
      * keys are DM type names whatever the real source is.
      */
     private void DMtoACCESS() {
         typeNameHashT.clear();
         typeNameHashT.put("FLOAT", "REAL");
         typeNameHashT.put("TEXT", "LONGCHAR");
         typeNameHashT.put("CLOB", "LONGCHAR");
         typeNameHashT.put("LONGVARCHAR", "LONGCHAR");
         typeNameHashT.put("IMAGE", "LONGBINARY");
         typeNameHashT.put("BLOB", "LONGBINARY");
         typeNameHashT.put("LONGVARBINARY", "LONGBINARY");
         typeNameHashT.put("DECIMAL", "REAL");
         typeNameHashT.put("NUMERIC","CURRENCY");
         typeNameHashT.put("MONEY","CURRENCY");
         typeNameHashT.put("DOUBLE PRECISION","REAL");
         typeNameHashT.put("DATE","DATETIME");
         typeNameHashT.put("TIME","CHAR");
         typeNameHashT.put("TIMESTAMP","DATETIME");
         typeNameHashT.put("BYTE","SMALLINT");
     } 
     
 
     /**
      * Every integer-like DM type becomes Oracle NUMBER, and both LONGVARBINARY and LONGVARCHAR
      * map to LOB types.
      */
     private void DMtoOracle() {
         typeNameHashT.clear(); 
          typeNameHashT.put("BIGINT", "NUMBER");
          typeNameHashT.put("NUMERIC", "NUMBER");
          typeNameHashT.put("MONEY", "NUMBER");
          typeNameHashT.put("IMAGE", "LONG RAW");
          typeNameHashT.put("BYTE", "NUMBER");
          typeNameHashT.put("VARCHAR", "VARCHAR2");
          typeNameHashT.put("DOUBLE","FLOAT");
          typeNameHashT.put("TIME","CHAR");
          typeNameHashT.put("TEXT", "LONG");
          typeNameHashT.put("LONGCHAR", "LONG");
          typeNameHashT.put("LONGBINARY", "LONG RAW");
          typeNameHashT.put("BIT", "NUMBER");
          typeNameHashT.put("SMALLINT","NUMBER");
          typeNameHashT.put("TINYINT", "NUMBER");
          typeNameHashT.put("BINARY","RAW");
          typeNameHashT.put("VARBINARY", "RAW");
          typeNameHashT.put("DATETIME", "TIMESTAMP");
          typeNameHashT.put("LONGVARBINARY", "BLOB");
          typeNameHashT.put("LONGVARCHAR", "CLOB");
      }
      
      
     private void DMtoMySQL( ) {
     } 
     
     /**
      * The BIT DATA targets are written without a length, so any length has to come from the
      * caller.
      */
     private void DMtoDB2() {
         typeNameHashT.clear();
          typeNameHashT.put("BYTE", "SMALLINT");
          typeNameHashT.put("BIT","SMALLINT" );
          typeNameHashT.put("TEXT","LONG VARCHAR"  );
          typeNameHashT.put("IMAGE","LONG VARCHAR FOR BIT DATA" );
          typeNameHashT.put("LONGVARBINARY","LONG VARCHAR FOR BIT DATA" );
          typeNameHashT.put("LONGVARCHAR","LONG VARCHAR");
          typeNameHashT.put("TINYINT", "SMALLINT");
          typeNameHashT.put("NUMERIC", "DECIMAL");
          typeNameHashT.put("MONEY", "DECIMAL");
          typeNameHashT.put("DEC", "DECIMAL");
          typeNameHashT.put("DATETIME", "TIMESTAMP");
          
          typeNameHashT.put("VARBINARY","VARCHAR FOR BIT DATA");
          typeNameHashT.put("BINARY", "CHAR FOR BIT DATA");
      }
     
     /**
      * With no entries, a DM-to-DM3 import keeps every name unchanged.
      */
     private void DMtoDM3() {
     } 
     
    
     /**
      * TIMESTAMP and DATE both become DATETIME, while TIME becomes CHAR.
      */
     private void DMtoSQLServer() {
    	 typeNameHashT.clear();
          typeNameHashT.put("BYTE", "SMALLINT");
          typeNameHashT.put("DOUBLE", "FLOAT");
          typeNameHashT.put("TIMESTAMP",  "DATETIME");
          typeNameHashT.put("DATE",  "DATETIME");
          typeNameHashT.put("TIME","CHAR");
          typeNameHashT.put("CLOB", "TEXT");
          typeNameHashT.put("BLOB", "IMAGE");
           typeNameHashT.put("LONGVARCHAR", "TEXT");
           typeNameHashT.put("LONGVARBINARY", "IMAGE"); 
     }
     
   
    /**
     * Only three names are rewritten here; every other DM name passes through unchanged.
     */
    private void DMtoPostgreSQL() {
        typeNameHashT.clear();       
        typeNameHashT.put("DOUBLE", "FLOAT");
        typeNameHashT.put("TINYINT", "INT2");
        typeNameHashT.put("MONEY", "NUMERIC");
    }
    
    /**
     * This maps PostgreSQL's internal names, such as INT4 and BPCHAR, to DM types. SERIAL and
     * BIGSERIAL keep only their integer width.
     */
    private void PostgreSQLtoDM() {
        typeNameHashT.clear();
        typeNameHashT.put("FLOAT4", "FLOAT");
        typeNameHashT.put("FLOAT8", "FLOAT");
        typeNameHashT.put("INT2","SMALLINT");
        typeNameHashT.put("INT4","INT");
        typeNameHashT.put("SERIAL","INT");
        typeNameHashT.put("BIGSERIAL","BIGINT");
        typeNameHashT.put("INT8","BIGINT");
        typeNameHashT.put("BPCHAR","CHAR");
    }
    
}
