package com.dm.dwh.jeximport;

import java.util.Vector;

class PrimaryKey {
	String pkName = "";//PK name
	/**列号组成主键的自顶向下的列号*/
	Vector primaryKeyColNo = new Vector(0);//PK Column No.
	boolean hasClusteredPK = false;
	public PrimaryKey(){
		
	}
	/**
	 * 得到列号组成主键的自顶向下的列号
	 */
	Vector getPrimaryKeyColNo() {
	    return primaryKeyColNo;
	}
	/**
	 * 列号组成主键的自顶向下的列号
	 */
	void setPrimaryKeyColNo(Vector primaryKeyColNo,boolean copyNew) {
		// With copyNew, the elements go into a new Vector, so later changes to the caller's Vector
		// do not affect this key; otherwise the caller's instance is shared.
		this.primaryKeyColNo = new Vector(0);
		if(copyNew){
			for(int i=0;i<primaryKeyColNo.size();i++){
				this.primaryKeyColNo.add(primaryKeyColNo.get(i));
			}
		}
		else{
			this.primaryKeyColNo = primaryKeyColNo;
		}
	}
	/**
	 * true if has Clustered PK 
	 */
	void setHasClusteredPK(boolean hasClusteredPK) {
		this.hasClusteredPK = hasClusteredPK;
	}
	
	/**
	 * true if has Clustered PK 
	 */
	boolean getHasClusteredPK() {
		return hasClusteredPK;
	}
}
