/*
 * Holds one column's table-building settings as a positional Vector of 8, 9 or 11 slots. Each
 * typed setter and getter works on one fixed slot, from 0 (source name) to 10 (identity
 * increment). A constructor either fills a fresh Vector with empty strings or wraps or copies an
 * existing one. ColumnInfos keeps only the raw Vectors and builds a ColumnInfo around one again on
 * each lookup. The identity, seed and increment accessors check colCount, so on short layouts
 * their writes are ignored and their reads return "".
 */
package com.dm.dwh.jeximport;

import java.util.Vector;

public class ColumnInfo {
	/**
	 * When this object is built with copyNew false, this Vector is the caller's own, so every
	 * setter writes through to it.
	 */
	Vector colInfo = null;                  // 存储用于建表该字段的相关信息

	/**
	 * Fixed at construction; slot n exists only when colCount is greater than n, which is what the
	 * guards in the identity accessors test.
	 */
	int    colCount = 0;
/*
	表字段意义的存储顺序
		( 源字段名          目标字段名          目标字段类型          目标字段精度
		  目标字段小数点位数  目标字段默认值      是否可为null          是否有主键
		  是否有自增长字段    自增长字段种子值    自增长字段增率      )
*/
	/**
		构造函数：用默认长度为8的列构造colInfo
    */
	public ColumnInfo() {
		colCount = 8;
		initColInfo();
	}

	/**
		构造函数：按数据库类型和转换策略确定列数构造colInfo
    */
	public ColumnInfo(int dbType, int copyWhichObjects) {
		colCount = 8;
		// copyWhichObjects is checked first: a result copy keeps 8 slots for every database
		// type. Otherwise SQL Server, DM, or a static TransInfos.strategy of DBtoSQL or
		// DBtoXML gives 11 slots, MySQL 9, and anything else 8.
		if ((copyWhichObjects == Const.COPY_RESULTS)) {
			// do nothing
		} else if ( (dbType == Const.DB_TYPE_SQLSERVER) || (dbType == Const.DB_TYPE_DM)
			         || (TransInfos.strategy == Const.DBtoSQL)
					 || (TransInfos.strategy == Const.DBtoXML)
		           ) {
			colCount = 11;
		} else {
			if (dbType == Const.DB_TYPE_MYSQL) {
				colCount = 9;
			}
		}
		initColInfo();
	}

	/**
	 * Every slot starts as "", so getPrecision, getScale, getNullable and gethasPK throw
	 * ClassCastException until their setter has stored an Integer or Boolean there.
	 */
	void initColInfo() {
		colInfo = new Vector(colCount);
		for (int i = 0; i < colCount; i++) {
			colInfo.add("");
		}
	}

	/**
		构造函数：用指定的colInfo来初始化
    */
	public ColumnInfo(Vector colInfo, boolean copyNew) {
		// colCount follows the given Vector, so a 9-slot Vector keeps identity readable while seed
		// and increment read back as "".
		colCount = colInfo.size();
		// copyNew true copies the element references into a new Vector; false shares the caller's
		// Vector, so later set calls show up on both sides.
		if (copyNew) {
			this.colInfo = new Vector();
			for (int i = 0; i < colCount; i++) {
				this.colInfo.add(colInfo.get(i));
			}
		} else {
			this.colInfo = colInfo;
		}
	}

	public int getColCount() {
		return colCount;
	}
	
	public Vector getColumnInfo() {
		return colInfo;
	}
/*
	表字段意义的存储顺序
	( 源字段名          目标字段名          目标字段类型          目标字段精度
	  目标字段小数点位数  目标字段默认值      是否可为null          是否有主键
	  是否有自增长字段    自增长字段种子值    自增长字段增率      )
*/
	public void setSourceColumnName(String name) {
		colInfo.set(0, name);
	}

	public void setDestColumnName(String name) {
		colInfo.set(1, name);
	}

	public void setColumnTypeName(String name) {
		colInfo.set(2, name);
	}

	public void setPrecision(int prec) {
		colInfo.set(3, new Integer(prec));
	}

	public void setScale(int scale) {
		colInfo.set(4, new Integer(scale));
	}

	public void setDefault(String def) {
		colInfo.set(5, def);
	}
	public void setNullable(boolean nullable) {
		colInfo.set(6, new Boolean(nullable));
	}

	public void sethasPK(boolean hasPK) {
		colInfo.set(7, new Boolean(hasPK));
	}

	public void setIdentity(String identity) {
		// An 8-slot layout has no index 8; returning here keeps Vector.set from throwing. With the
		// 9 slots chosen for MySQL, identity is stored but seed and increment are dropped.
		if (colCount <= 8) {
			return;
		}
		colInfo.set(8, identity);
	}

	public void setSeed(String seed) {
		if (colCount <= 9){
			return;
		}
		colInfo.set(9, seed);
	}

	public void setIncrement(String increment) {
		if (colCount <= 10){
			return;
		}
		colInfo.set(10, increment);
	}
	
	public String getSourceColumnName() {
	 	return (String)colInfo.get(0);
	}

	public String getDestColumnName() {
		return (String)colInfo.get(1);
	}

	public String getColumnTypeName() {
		return (String)colInfo.get(2);
	}

	public int getPrecision() {
		return ((Integer)colInfo.get(3)).intValue();
	}

	public int getScale() {
		return ((Integer)colInfo.get(4)).intValue();
	}

	public String getDefault() {
		return (String)colInfo.get(5);
	}

	public boolean getNullable() {
		return ((Boolean)colInfo.get(6)).booleanValue();
	}

	public boolean gethasPK() {
		return (((Boolean)colInfo.get(7)).booleanValue());
	}

	public String getIdentity() {
		// The "" returned for short layouts matches the empty-string fill used by initColInfo.
		if (colCount <= 8) {
			return "";
		}

 		return ((String)colInfo.get(8));
	}

	public String getSeed() {
		if (colCount <= 9){
			return "";
		}
		return ((String)colInfo.get(9));
	}

	public String getIncrement() {
		if (colCount <= 10){
			return "";
		}
		return ((String)colInfo.get(10));
	}
}
