/*
 * Holds one column of a foreign key: its name, the referenced primary key's schema, table and
 * column, and its position.
 */
package com.dm.dwh.jeximport;

class ForeignKey {
  String fkName;      //外键名
  String pkSchema;    //所参照主键的SCHEMA_NAME
  String pkTable;     //所参照主键的表名
  int keySeq;         //序号
  int fkColNo;        //外键列的位置，例如第三列
  String pkColumn;    //主键列名

  ForeignKey(){
    fkName = "";
    pkSchema = "";
    pkTable = "";
    keySeq = 0;
    // -1 marks that no column position has been set; the other defaults are empty strings and
    // zero.
    fkColNo = -1;
    pkColumn = "";
  }
}
