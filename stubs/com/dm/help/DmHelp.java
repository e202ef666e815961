/*
 * Replacement for the DM help library (com.dm.help), which can't be had here.
 * Only the members the program calls. The help set (doc/dm_dba.jar) does not exist,
 * so F1 and the Help buttons show the topic asked for, and where its help set would be,
 * in a plain message. Nothing here throws.
 */
package com.dm.help;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public final class DmHelp {
    private static String brokerName;
    private static Object helpSet;
    private static String defaultHelpID;

    private DmHelp() {
    }

    public static void loadHelpBroker(String className) {
        brokerName = className;
    }

    /** {helpSetURL, helpMapURL, helpSetName} */
    public static void setHelpInfo(Object[] info) {
        helpSet = info == null || info.length == 0 ? null : info[0];
    }

    public static void setDefaultHelpID(String id) {
        defaultHelpID = id;
    }

    /** F1 on the root pane shows the topic. */
    public static void enableHelpKey(Component rootPane, final String id) {
        if (!(rootPane instanceof JComponent)) {
            return;
        }
        JComponent c = (JComponent) rootPane;
        c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "dmhelp");
        c.getActionMap().put("dmhelp", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                showTopic((Component) e.getSource(), id);
            }
        });
    }

    /** The button shows the topic. */
    public static void enableHelpOnButton(final AbstractButton button, final String id) {
        if (button != null) {
            button.addActionListener(e -> showTopic(button, id));
        }
    }

    static void showTopic(Component parent, String id) {
        String topic = id == null ? defaultHelpID : id;
        JOptionPane.showMessageDialog(parent, "Help topic: " + topic + "\nHelp set: " + helpSet
                + " (not installed)", "Help", JOptionPane.INFORMATION_MESSAGE);
    }
}
