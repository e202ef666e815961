/*
 * Holds the settings and progress of one copy job: source table or free query, destination name,
 * object type, strategy, column infos, and the success flag and failure text. Other classes read
 * and write its package fields directly, e.g. TransXMLDatas sets isTransforSuccess and appends to
 * failedReason. isResultCopy chooses between the stored query and a query built from srcTab and
 * the source database type.
 */
package com.dm.dwh.jeximport;

import java.io.File;

public final class Transformation 
{

    SourceTables		srcTab;
	DataTypeMapTable 	dtmt;	
	File	sourcefile;	
    
    String destArea = null;
    String description = "";
    boolean isResultCopy = false;
    
    /**
     * Object kind codes stored in objType.
     */
    static final int OBJTABLE   	= 0;
    static final int OBJVIEW    	= 1;
    static final int OBJSEQUENCE  	= 2;
  
    int objType = OBJTABLE;
    String queryString = null;
    String destinationTab = null;
    int copyWhichObjects = Const.COPY_TABLES;
    int transforStrategy = Const.DELETE_ROW;
    String sqlString = "";
    boolean hassorted = false;
    
    boolean isTransClicked = false;
    boolean isTransSeen = false;
    
    boolean isTransforSuccess = false;
    int isTransforOver = 0;

    boolean isUpdated = false;
    /**
     * Accumulates one "FAILED: " message per error.
     */
    String failedReason = "";
    
    ColumnInfos colInfos = new ColumnInfos();
    
	boolean editCreateTabSQL = false;
	String rowNum = "0";    
	int rowHaveCopied = 0;
	
	void setTransforStrategy(int transforStrategy){
		this.transforStrategy = transforStrategy;
	}

	int getTransforStrategy(){
		return transforStrategy;
	}

	void setCreateTabSQL(String sqlString){
		this.sqlString = sqlString;
	}

	String getCreateTabSQL(){
		return sqlString;
	}
	
    public Transformation(){}

    public Transformation(String queryString,String destinationTab, boolean isResultCopy){
	this.queryString = queryString;
	this.destinationTab = destinationTab;
	this.isResultCopy = isResultCopy;
    }
    
    public Transformation(SourceTables srcTab,String destinationTab,int objType){
	this.srcTab = srcTab;
	this.destinationTab = destinationTab;
	this.objType = objType;
    }
    
    public Transformation(int objType){
    	this.objType = objType;
    }
    
   /**
    * The description is the button text shown by the table renderer.
    */
   public String toString(){
	return description;
   }
   
   void setColumnInfos(ColumnInfos colInfos){
	   this.colInfos = colInfos;
   } 
   
   ColumnInfos getColumnInfos(){
	   return colInfos;
   }

    /**
     * Result copies return the stored query; otherwise a set creator is double-quoted with the
     * table, e.g. creator S and table T give SELECT * FROM "S"."T", and without a creator the bare
     * name is used.
     */
    String getQuery(){
	if(isResultCopy){
	    return queryString;
	}else{
		if(srcTab.tableCreator != null && !srcTab.tableCreator.equals("")){
			return "SELECT * FROM \"" + srcTab.tableCreator + "\".\"" + srcTab.tableName + "\"";
		}
		else{
			return "SELECT * FROM " + srcTab.tableName;			
		}
	}
    }
    /**
     * Same as getQuery(), except that for Informix sources or the JDBC-ODBC bridge driver the
     * names stay unquoted, e.g. SELECT * FROM S.T.
     */
    String getQuery(JeiDatabase sourceDb){
	if(isResultCopy){
	    return queryString;
	}else{
		if(srcTab.tableCreator != null && !srcTab.tableCreator.equals("")){
			if(TransInfos.getSourceDbType() == Const.DB_TYPE_INFORMIX ||
			sourceDb.jdbcDriverString.equalsIgnoreCase("sun.jdbc.odbc.JdbcOdbcDriver"))
				return "SELECT * FROM " + srcTab.tableCreator + "." + srcTab.tableName;	
			else
				return "SELECT * FROM \"" + srcTab.tableCreator + "\".\"" + srcTab.tableName + "\"";
		}
		else{
			return "SELECT * FROM " + srcTab.tableName;			
		}
	}
    }
    
    /**
     * Same quoting rules, plus backticks for MySQL; where 1 = 2 is added so only the column
     * structure is fetched, and Paradox sources never get the creator prefix.
     */
    String getStructQuery(JeiDatabase sourceDb){
    	if(isResultCopy){
    		return queryString;
  	}else{
		if(srcTab.tableCreator != null && !srcTab.tableCreator.equals("") && TransInfos.sourceDbType != Const.DB_TYPE_PARADOX){
			if(TransInfos.getSourceDbType() == Const.DB_TYPE_INFORMIX ||
			sourceDb.jdbcDriverString.equalsIgnoreCase("sun.jdbc.odbc.JdbcOdbcDriver"))
				return "SELECT * FROM " + srcTab.tableCreator + "." + srcTab.tableName + " where 1 = 2";
			else if(TransInfos.getSourceDbType() == Const.DB_TYPE_MYSQL || TransInfos.getSourceDbType() == Const.DB_TYPE_MYSQL5)
				return "SELECT * FROM `" + srcTab.tableCreator + "`.`" + srcTab.tableName + "` where 1 = 2";				
			else
				return "SELECT * FROM \"" + srcTab.tableCreator + "\".\"" + srcTab.tableName + "\" where 1 = 2";
		}
		else{
			return "SELECT * FROM " + srcTab.tableName + " where 1 = 2";
		}
	}
    }
    String getSourceTabName(){
	return srcTab.tableName;
    }
    
    /**
     * Result copies report the fixed creator "User".
     */
    String getSourceTableCreator(){
    	if(isResultCopy){
    	    return "User";
    	}else
    		return srcTab.tableCreator;
     }

     void setDestTabName(String destTable){
	 this.destinationTab = destTable;
     }

     /**
      * TransXMLDatas builds its INSERT and IDENTITY_INSERT statements from this name, so the
      * upper-case setting applies there too.
      */
     String getDestTabName(){
		if (TransInfos.getToUpperCase()){
			return this.destinationTab.toUpperCase();
		}
		return this.destinationTab;
	}

}
