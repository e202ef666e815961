/*
 * Plain holder for one index entry; -1 and the empty name mark fields not yet set.
 */
package com.dm.dwh.jeximport;


class Index {
  String indexName = "";
  int type = -1;
  int ordinalPos = -1;
  int colNo = -1;

  public Index() {
  }
}
