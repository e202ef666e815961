/*
 * Replacement for JBuilder's BoxLayout2 (com.borland.jbcl.layout), which can't be had:
 * a BoxLayout made without arguments that binds to the container it lays out
 * (vertical axis).
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import javax.swing.BoxLayout;

public class BoxLayout2 implements LayoutManager2, java.io.Serializable {
    private BoxLayout box;

    private BoxLayout box(Container target) {
        // Unlike Swing's BoxLayout, which throws AWTError when one instance serves a second
        // container, this builds a fresh vertical BoxLayout whenever the target changes.
        if (box == null || box.getTarget() != target) {
            box = new BoxLayout(target, BoxLayout.Y_AXIS);
        }
        return box;
    }

    public void addLayoutComponent(Component comp, Object constraints) {
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container target) {
        return box(target).preferredLayoutSize(target);
    }

    public Dimension minimumLayoutSize(Container target) {
        return box(target).minimumLayoutSize(target);
    }

    public Dimension maximumLayoutSize(Container target) {
        return box(target).maximumLayoutSize(target);
    }

    public void layoutContainer(Container target) {
        box(target).layoutContainer(target);
    }

    public float getLayoutAlignmentX(Container target) {
        return box(target).getLayoutAlignmentX(target);
    }

    public float getLayoutAlignmentY(Container target) {
        return box(target).getLayoutAlignmentY(target);
    }

    public void invalidateLayout(Container target) {
        box(target).invalidateLayout(target);
    }
}
