/*
 * Describes one database object by schema, name and an integer type, with mutable fields for the
 * outcome of copying it and its triggers. isequals treats two objects as equal when name, schema
 * and type all match, and toString gives schema.name. setHasForeignKey asks the connection's
 * metadata for the object's imported keys and latches a flag.
 */
package com.dm.dwh.jeximport;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class DMSource
{

	private int                type;

	private String             schema          = null;

	private String             name            = null;

	private String             createSQL       = null;

	boolean                     isTransforSuccess                 = false;

	boolean                    isTrigerSuccess = false;

	StringBuffer               trigerFailedReason = new StringBuffer("");

	int                        isTransforOver  = 0;

	boolean                    isUpdated       = false;

	private boolean                   hasForeignKey   = false;

	int                        rowHaveCopied   = 0;

	StringBuffer				failedReason          = new StringBuffer("");

	StringBuffer getFailedReason()
	{
		return failedReason;
	}

	void setFailedReason(StringBuffer failedReason)
	{
		this.failedReason = failedReason;
	}

	public DMSource()
	{

	}

	/**
	 * 构造一个 DMSource 类对象
	 */
	public DMSource(String schema, String name, int type)
	{
		this.schema = schema;
		this.name = name;
		this.type = type;
	}

	/**
	 * 返回对象的类型
	 * 
	 * @return 类型
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * 返回对象的模式
	 * 
	 * @return 模式
	 */
	public String getSchema()
	{
		return schema;
	}

	/**
	 * 返回对象的名称
	 * 
	 * @return 名称
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * 返回对象的字符串描述
	 * 
	 * @return 对象字符串
	 */
	public String toString()
	{
		// A null schema or name prints as null, e.g. null.T.
		return new StringBuffer().append(schema).append(".").append(name).toString();
	}

	/**
	 * 判断对象是否一样
	 * 
	 * @return 对象是否一样
	 */
	public boolean isequals(DMSource o)
	{

		// Compares by value with equals, so this object's name and schema must be non-null.
		if (name.equals(o.name) && schema.equals(o.schema) && type == o.getType())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void setcreateSQL(String createSQL)
	{
		this.createSQL = createSQL;
	}

	public String getcreateSQL()
	{
		return createSQL;
	}

	public void setHasForeignKey(Connection conn)
	{
		try
		{
			// Any imported-key row sets the flag. It is never cleared, and a SQLException leaves
			// it unchanged.
			DatabaseMetaData dbmd = conn.getMetaData();
			ResultSet foreignrs = dbmd.getImportedKeys(null, getSchema(), getName());
			while (foreignrs.next())
			{
				hasForeignKey = true;
			}
			foreignrs.close();
		}
		catch (SQLException e)
		{
		}
	}

	public boolean getHasForeignKey()
	{
		return hasForeignKey;
	}


}
