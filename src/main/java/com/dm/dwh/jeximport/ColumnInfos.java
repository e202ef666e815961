/*
 * Collects one table's transfer settings: a Vector of raw column Vectors, plus the primary key,
 * unique column numbers, foreign keys, indices and an identity flag. Columns are added as
 * ColumnInfo objects but only their Vectors are stored. getColumnInf wraps a stored Vector again
 * without copying, so edits made through the returned ColumnInfo change this table's data. The
 * copy constructor copies every column Vector but hands the source's unique, foreign key and
 * indices objects over by reference.
 */
package com.dm.dwh.jeximport;

import java.util.Vector;

/**
  存储用户对一个表转换设置的类
*/
public class ColumnInfos {
	Vector colData = null;
	
	PrimaryKey pkInfo = new PrimaryKey();
	
	boolean hasIdentity = false;

	Vector uniqueColNo = new Vector(0);
	
	ForeignKeys fkInfos = new ForeignKeys();
	
	Indices indices = new Indices();
	
	public ColumnInfos() {
		colData = new Vector(0);
	}

	/**
		复制一个ColumnInfos colInfos的内容
    */
	public ColumnInfos(ColumnInfos colInfos) {
		colData = new Vector(0);
		
		for (int i = 0; i < colInfos.getColCount(); i++) {
			// copyNew true gives the new table its own column Vectors, so editing one table's
			// columns leaves the other's unchanged.
			ColumnInfo colInfo = new ColumnInfo( colInfos.getColumnInf(i).getColumnInfo(),
			                                     true);
			addColumnInfo(colInfo);
		}

		setPrimaryKeyColNo(colInfos.getPrimaryKeyColNo(), true);

	    setHasClusteredPK(colInfos.getHasClusteredPK());

		setUniqueColNo(colInfos.getUniqueColNo());

		setForeignKeys(colInfos.getForeignKeys());

		setIndices(colInfos.getIndices());
	}
	
	public int getColCount() {
		return colData.size();
	}

	void addColumnInfo(ColumnInfo col) {
		colData.add(col.getColumnInfo());
	}

	ColumnInfo getColumnInf(int i) {
		// An index at or past the count returns null instead of throwing; a negative index still
		// reaches Vector.get and throws.
		if (i >= this.getColCount()) {
			return null;
		}
		return new ColumnInfo((Vector)colData.get(i), false);
	}

	Vector getColumnInfos() {
		return colData;
	}

	String getDestColumnName(int i) {
		ColumnInfo colInfo = getColumnInf(i);
		// An out-of-range i makes getColumnInf return null, and this call then throws
		// NullPointerException.
		return colInfo.getDestColumnName();
	}

	String getPrimaryKeyName() {
		return pkInfo.pkName;
	}

	void setPrimaryKeyName(String name) {
		pkInfo.pkName = name;
	}

	Vector getPrimaryKeyColNo() {
		return pkInfo.getPrimaryKeyColNo();
	}

	void setHasClusteredPK(boolean hasClusteredPK) {
		pkInfo.setHasClusteredPK(hasClusteredPK);
	}

	boolean getHasClusteredPK( ) {
		return pkInfo.getHasClusteredPK();
	}

	void setHasIdentity(boolean hasIdentity) {
		this.hasIdentity = hasIdentity;
	}

	boolean getHasIdentity( ) {
		return hasIdentity;
	}

	void setPrimaryKeyColNo(Vector primaryKeyColNo, boolean copyNew) {
		pkInfo.setPrimaryKeyColNo(primaryKeyColNo, copyNew);
	}

	void setUniqueColNo(Vector unique) {
		uniqueColNo = unique;
	}

	Vector getUniqueColNo() {
		return uniqueColNo;
	}

	void setForeignKeys(ForeignKeys fks) {
		fkInfos = fks;
	}

	ForeignKeys getForeignKeys() {
		return fkInfos;
	}

	/**
	 * Compares source column names with case-sensitive equals and the first match wins. With
	 * columns [ID, NAME], "NAME" gives 1 and "name" gives -1.
	 */
	int getColNoByName(String colName) {
		int j = 0;
		boolean found = false;
		
		for (j = 0; j <getColCount(); j++) {
			ColumnInfo colInfo = getColumnInf(j);
			if (colInfo.getSourceColumnName().equals(colName) == true) {
				found = true;
				break;
			}
		}
		
		// After a loop with no match, j equals getColCount, so it must be reset to -1.
		if (!found) {
			j = -1;
		}
		return j;
	}

	void setIndices(Indices indices) {
		this.indices = indices;
	}

	Indices getIndices() {
		return indices;
	}
}
