/*
 * Holds the settings of a text import: row, column and text delimiters (CRLF, comma and double
 * quote by default), whether the first line names the columns, and the source. getQuery builds
 * SELECT * FROM TableName when isTable, and otherwise returns the set query.
 */
package com.dm.dwh.jeximport;

public final class TxtTransformation 
{

    String rowTag		= "\r\n";
    
	String columnTag	= ",";
		
	String textFlag		= "\"";
		
	boolean fistLine_is_column_Inf = true;
	
	boolean isTable = true;	


	String queryString = "";
	
	String TableName = "";
	
	String createsql = "";	
	
    String rowNum= "1";

	TxtTransformation(){}

	TxtTransformation(boolean isTable){
		this.isTable = isTable;
	}
	
	void setQuery(String queryString){
		this.queryString = queryString;	
	}
	
	String getQuery(){
	if (this.isTable) 	
		return "SELECT * FROM " + TableName;
	else
		return this.queryString;
	}


	void setCreatesql(String sql){
		createsql = sql;
	}
	
	String getCreatesql(){
		return createsql;
	}

}
