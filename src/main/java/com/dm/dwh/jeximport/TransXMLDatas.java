/*
 * Copies rows from an XML data export into a destination table as a SAX handler. startDocument
 * opens the destination connection with auto-commit off, reads the destination column types and
 * prepares a positional INSERT. startElement, characters and endElement form a small state
 * machine: it becomes active on a Table element whose first two attributes match the source table
 * name and creator, collects each Value element's text, splits it into columns and inserts one
 * row. endDocument commits the rest and turns identity insert off. Errors are recorded in
 * task.trans instead of thrown, and conn, pstm, destColumnType, batch and commitLim are shared by
 * every callback.
 */
package com.dm.dwh.jeximport;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class TransXMLDatas extends DefaultHandler {


    /**
     * Parser states: UNKNOWN ignores elements, TABLE means inside the matching table, and VALUE
     * means the text of a Value element is being collected.
     */
    private static final int	UNKNOWN = 0;
    private static final int	TABLE 	= 1;
    private static final int	VALUE = 2;
    String tablename;
    String creator;
    JeiDatabase destinationDb;

    String insertSQL,destinationTab;


    private StringBuffer buffer;
    private int          state = UNKNOWN;
    XMLtoDBTask task = null;

    Connection conn;
    /**
     * Replaced in startDocument by an array sized to the destination column count and indexed by
     * zero-based column position.
     */
    int[] destColumnType = new int[150];
    /**
     * Rows per commit; startDocument lowers it to 50 when any column holds large objects.
     */
    int commitLim = 5000;
    /**
     * Rows inserted since the last commit.
     */
    int batch = 0;
    PreparedStatement pstm = null;

    public TransXMLDatas(XMLtoDBTask task,JeiDatabase destinationDb) {
		super();
		this.task = task;
		tablename = task.trans.getSourceTabName();
		creator = task.trans.getSourceTableCreator();
		this.destinationDb = destinationDb;

		destinationTab = task.trans.getDestTabName();
    }

    public void startDocument() 
    {
    	Statement stmt = null,stm =null;
    	ResultSet rs  = null;
    	String sql;


		try
        {
    			conn = destinationDb.getJdbcConnection();
    			conn.setAutoCommit(false);
    			stm = conn.createStatement();
    			stmt = conn.createStatement();
    			// The condition 1 = 2 returns no rows, so the query yields only the column
    			// metadata.
    			sql = "SELECT * FROM \"" + destinationTab + "\" WHERE 1 = 2";
    			rs = stmt.executeQuery(sql);
    			ResultSetMetaData destRsMeta = rs.getMetaData();
    			int destColCount = destRsMeta.getColumnCount();
    			destColumnType = new int[destColCount];

    			int sourceColCount = task.trans.getColumnInfos().getColCount();   			
    			// Each row binds its parameters by position, so the source and destination column
    			// counts must match.
    			if(sourceColCount != destColCount)
    				throw new SQLException(JDTSResourceBundle.getString("column_num_not_equal"));

    			for(int i = 0; i < destColCount; i++)
    			{
    				int ColumnType = destRsMeta.getColumnType(i + 1);
    				destColumnType[i] = ColumnType;
    				// large object columns are committed in smaller batches
    				if(ColumnType == Types.LONGVARBINARY || ColumnType==Types.LONGVARCHAR 
    				|| ColumnType==Types.BLOB || ColumnType==Types.CLOB || ColumnType==Types.OTHER)
    					commitLim = 50;
    			}

    			insertSQL = "INSERT INTO \"" + destinationTab + "\"(";
    			// If SET IDENTITY_INSERT fails, the catch below falls back to an INSERT with no
    			// column list.
    			try{
    				String setOn = "SET IDENTITY_INSERT \"" + destinationTab + "\" ON";
    				stm.execute(setOn);

    				sql = "SELECT * FROM \"" + destinationTab + "\" WHERE 1 = 2";
    				destRsMeta = stm.executeQuery(sql).getMetaData();
    				for(int i = 0; i < destColCount; i++)
    				{
    					// The column names are quoted in order, e.g. columns A and B give INSERT
    					// INTO "T"("A","B") VALUES(.
    					if(i == 0)
    						insertSQL += "\"" + destRsMeta.getColumnName(1) + "\"";	
    					else
    						insertSQL += ",\"" + destRsMeta.getColumnName(i+1) + "\"";
    				}
    				insertSQL += ") VALUES(";
    			}
    			catch(Exception exx){
    				// identity insert not supported: insert without a column list
    				insertSQL = "INSERT INTO \"" + destinationTab + "\" Values(";
    			}	


    			// One placeholder per destination column, e.g. three columns give ?,?,?.
    			for(int i = 0; i < destColCount; i++)
    			{
    				if(i == 0)
    				{
    					insertSQL += "?";
    					continue;
    				}
    				insertSQL += ",?";
    			}

    			insertSQL += ")";
    			pstm = conn.prepareStatement(insertSQL);
        }
        catch (SQLException e) 
        {
			// The failure is recorded on the transformation and parsing goes on.
			task.trans.isTransforSuccess = false;
			task.trans.failedReason += "FAILED: " + e.getMessage();
		}
		finally
		{
			// Only the metadata statements are closed here; conn and pstm stay open for the later
			// callbacks.
			try {
				if (rs != null)   rs.close();
				if (stmt != null) stmt.close();
				if (stm != null) stm.close();
        	} catch (SQLException e) {
        	    ;
        	}
		}    	
    }

    public void startElement(String uri, String localName, 
    String qName, Attributes attributes) throws SAXException {
		// A Table element activates the handler only if attribute 0 equals the source table name
		// and attribute 1 equals the creator; otherwise the state is left as it was.
		if (qName.equals("Table")) {
		    if (attributes.getValue(0).equals(tablename) &&
		    	attributes.getValue(1).equals(creator)) 
			state = TABLE;
		} 
		else if (state != UNKNOWN) {
		    if (qName.equals("Value")) {
		        // Each Value element gets a new buffer, so text is collected per row.
		        buffer = new StringBuffer();
			state = VALUE;
		    }
		}
    }

    public void characters(char ch[], int start, int length) {
		if (state == VALUE) {
		    // The parser may deliver one element's text in several calls, so the chunks are
		    // appended.
		    buffer.append(ch, start, length);
		}
    }

    public void endElement(String uri, String localName, String qName) 
    {
        if (state != UNKNOWN) {
            // The end of DataInfo resets the state, so later Value elements are ignored until
            // another matching Table element.
            if (qName.equals("DataInfo")) {
                state = UNKNOWN;
            }
            else if(state == VALUE)
            {
                // The buffered row text is split into columns and bound by position.
                String value = buffer.toString();
                try{
                	Vector columns = getColumnDatas(value);

                	for (int i = 0; i < columns.size(); i++)
                	{

						String columnStr = columns.elementAt(i).toString();

						if(columnStr.equals("null"))
						{
							// The literal text null binds SQL NULL with the column's destination
							// type.
							pstm.setNull(i+1, destColumnType[i]);
						}
						else if(columnStr.startsWith("#"))
						{
							// in a large object column, a "#" prefix names a file holding the column data
							if (destColumnType[i] == Types.LONGVARBINARY || destColumnType[i] == Types.BLOB) 
							{
								FileInputStream lobFile =new FileInputStream(columnStr.substring(1, columnStr.length()));
								// The stream length passed to the driver is the file's available()
								// byte count.
								pstm.setBinaryStream(i+1,lobFile,lobFile.available());
							}
							else if (destColumnType[i] == Types.LONGVARCHAR || destColumnType[i] == Types.CLOB) 
							{
								FileInputStream lobFile =new FileInputStream(columnStr.substring(1, columnStr.length()));
								pstm.setAsciiStream(i+1,lobFile,lobFile.available());
							}
							else
								pstm.setObject(i+1,columnStr,destColumnType[i]);
						}
						else
						{
							pstm.setObject(i+1,columnStr,destColumnType[i]);
						}

               }

                // Every row executes at once; batch only counts rows toward the next commit, e.g.
                // with commitLim 5000 the 5000th row commits and resets the count to 0.
                batch += 1;
		    if(batch==commitLim)
		    {
			pstm.executeUpdate();
		    		pstm.clearParameters();
			conn.commit();
			batch = 0;
		    }
		    else
		    {
			pstm.executeUpdate();
		    		pstm.clearParameters();
		    }
		   
		// Counted only after a successful insert; a failing row is recorded in failedReason and
		// skipped.
		task.rowHaveCopied++;
                }
                catch(Exception e)
				{
        			task.trans.isTransforSuccess = false;
        			task.trans.failedReason += "FAILED: " + e.getMessage();					
				}
            }
        }
    }
    public void endDocument() {
		// Separates a failed commit, which is recorded, from a failed IDENTITY_INSERT OFF, which
		// is ignored.
		boolean committed = false;
		try
		{
			batch = 0;
			conn.commit();
			committed = true;
			String setOFF = "SET IDENTITY_INSERT \""
				+ task.trans.getDestTabName() + "\" OFF";
			Statement stm = conn.createStatement();
			stm.execute(setOFF);
			stm.close();
		}
		catch(Exception ex)
		{
			// the rows since the last commit are lost; identity insert may just not be supported
			if(!committed)
			{
				task.trans.isTransforSuccess = false;
				task.trans.failedReason += "FAILED: " + ex.getMessage();
			}
		}
    }
    
    // Splits a comma separated row into its columns, keeping quoted commas
    public Vector getColumnDatas(String rowStr)
    {
		// i marks the start of the current column and j the next comma.
		Vector ColumnVec = new Vector(0);
		int i = 0,j = 0;
		boolean endflag = false;
		while(j != -1)
		{
			j = rowStr.indexOf(",",i);
			// Adjacent commas give an empty column.
			if(j == i)
			{
				ColumnVec.add("");
			}
			else if(j != -1 && j != i)
			{
				String column = rowStr.substring(i,j);
				// An odd quote count means the comma lies inside a quoted value, so the column
				// grows to the next comma; with none left it runs to the end and endflag skips the
				// last-column step. Example: a,"b,c",d gives a, then "b grows to "b,c", which
				// becomes b,c, then d.
				while((TagNumInStr("\"",column))%2 != 0)
				{
					j = rowStr.indexOf(",",j+1);
					if(j<0)
					{
						column = rowStr.substring(i, rowStr.length());
						endflag = true;
					}
					else
						column = rowStr.substring(i,j);
				}

				// Surrounding quotes are removed, then doubled quotes inside collapse to one.
				if(column.startsWith("\"")&&column.endsWith("\""))
					column = column.substring(1, column.length()-1);

				ColumnVec.add(ReplaceFlagInStr(column));
				// i goes to the comma so the increment below steps past it.
				i = j;
			}

			i = i + 1;
		}

		if(!endflag)
		{
			// After the loop i is one past the start of the last column, so i-1 is that start; an
			// empty row gives one empty column.
			String column = rowStr.substring(i-1, rowStr.length());
			if(column.startsWith("\"")&&column.endsWith("\""))
				column = column.substring(1, column.length()-1);
			ColumnVec.add(ReplaceFlagInStr(column));
		}
		return ColumnVec;
    }
    
    // Replaces doubled quotes with a single quote
    private String ReplaceFlagInStr(String Str)
    {
		String flag = "\"";

		// An empty input is returned unchanged.
		if (Str.equals(""))
			return Str;

		if (flag.equals(""))
			return Str;

		flag = flag+flag;
		int from =0;
		// Each doubled quote is cut to one quote and the search resumes just after it, e.g. a""b
		// becomes a"b and four quotes become two.
		for (int i = Str.indexOf(flag,0); i >=0; i = Str.indexOf(flag,from))
		{
			Str = Str.substring(0,i + (flag.length()/2)) + Str.substring( i + flag.length(), Str.length());
			from = i + (flag.length()/2);
		}

		return Str;

    }
 
    /**
     * Counts occurrences of tag; the search restarts one past each match, and an empty tag gives
     * 0.
     */
    private int TagNumInStr(String tag,String Str)
    {
		int j = 0;
		if (tag.equals(""))
			return 0;

		for (int i = Str.indexOf(tag,0); i >=0; i = Str.indexOf(tag,i+1))
			j++;

		return j;

    }
}
