/*
 * Replacement for JBuilder's XYConstraints (com.borland.jbcl.layout), which can't be had:
 * the place and size of a component in an XYLayout; -1 width or height means preferred size.
 */
package com.borland.jbcl.layout;

public class XYConstraints implements Cloneable, java.io.Serializable {
    int x;
    int y;
    int width;
    int height;

    public XYConstraints(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
