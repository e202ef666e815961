/*
 * Replacement for the DM UI library's about dialog: a modal dialog showing the product name
 * and the program's version (com.dm.jdts.version.Version), closed by its OK button.
 */
package com.dm.ui;

import com.dm.jdts.version.Version;
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DmAboutDialog extends JDialog {
    public DmAboutDialog(Dialog owner, String product) {
        super(owner, "About " + product, true);
        JLabel text = new JLabel("<html><b>" + product + "</b><br>Version " + Version.getVersion() + "</html>");
        text.setBorder(BorderFactory.createEmptyBorder(16, 24, 8, 24));
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout());
        buttons.add(ok);
        getContentPane().add(text, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }
}
