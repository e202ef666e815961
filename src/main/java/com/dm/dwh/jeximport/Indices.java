/*
 * Wraps a Vector of Index objects; setIndices stores the given Vector itself, and getIndex returns
 * null instead of throwing for a position at or past the end.
 */
package com.dm.dwh.jeximport;

import java.util.Vector;


class Indices {
  Vector indices;

  public Indices() {
    indices = new Vector(0);
  }

  public int getIndicesSize() {
    return indices.size();
  }

  public void setIndices(final Vector indices) {
    this.indices = indices;
  }

  public Index getIndex(final int i) {
    if (i >= indices.size()) {
      return null;
    }
    else {
      return (Index) indices.get(i);
    }
  }
}
