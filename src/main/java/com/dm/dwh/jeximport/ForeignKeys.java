/*
 * Wraps a vector of ForeignKey entries with size, replace and indexed lookup operations.
 */
package com.dm.dwh.jeximport;

import java.util.Vector;

class ForeignKeys {
   Vector fkKeys ;

   public ForeignKeys() {
      fkKeys = new Vector(0);
   }

   public int getForeignKeySize() {
      return fkKeys.size();
   }

   public void setForeignKeys(Vector fkKeys) {
      this.fkKeys = fkKeys;
   }

   /**
    * Returns null for an index at or past the end; a negative index still throws from Vector.get.
    */
   public ForeignKey getForeignKey(int i) {
      if (i >= fkKeys.size())
         return null;
      return (ForeignKey)fkKeys.get(i);
   }
}
