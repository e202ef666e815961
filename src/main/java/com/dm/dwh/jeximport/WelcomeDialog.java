/*
 * Shows the first, informational page of an import wizard as a dialog and records in operation
 * which way the user left it, hiding the dialog rather than disposing it. jbInit builds a
 * fixed-size layout: an image strip on the left, a red title and read-only introduction text, and
 * a right-aligned button row under a separator image, with every visible string read from
 * JeiTypes.JRB. Next stores SOURCE_DIALOG, while Cancel and a confirmed window close store
 * CLOSE_ALL, and Next and Back also save the dialog's screen position in location before hiding.
 * With modal true, show() blocks until one of these handlers hides the dialog, after which
 * operation and location can be read.
 */
package com.dm.dwh.jeximport;

import com.dm.help.DmHelp;
import com.dm.ui.DmAboutDialog;
import com.dm.util.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;

public final class WelcomeDialog
    extends JDialog
{
    // 0 = cancelled, 2 = continue with the wizard
    int operation = 0;

    /**
     * Stays null unless the user pressed Next or Back; a confirmed Cancel or window close leaves
     * any earlier value in place.
     */
    Point location = null;
    /**
     * Static, so all instances share these two icons; each jbInit reloads both from ImageFactory
     * and overwrites them.
     */
    private static ImageIcon lineIcon = null;
    private static ImageIcon leftPageIcon = null;
    /**
     * Set to right alignment and given to jPanel8 at the end of jbInit, so the button row hugs the
     * right edge.
     */
    FlowLayout flowLayout1 = new FlowLayout();
    private JPanel panel1 = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JPanel jPanel6 = new JPanel();
    private JPanel jPanel7 = new JPanel();
    private BorderLayout borderLayout3 = new BorderLayout();
    private JPanel jPanel8 = new JPanel();
    private JPanel jPanel9 = new JPanel();
    private BorderLayout borderLayout4 = new BorderLayout();
    private JLabel jLabel1 = new JLabel();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JPanel jPanel10 = new JPanel();
    private JPanel jPanel11 = new JPanel();
    private BorderLayout borderLayout5 = new BorderLayout();
    private JLabel jLabel2 = new JLabel();
    private BorderLayout borderLayout6 = new BorderLayout();
    private BorderLayout borderLayout7 = new BorderLayout();
    private JPanel jPanel5 = new JPanel();
    private JPanel jPanel12 = new JPanel();
    private BorderLayout borderLayout8 = new BorderLayout();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private BorderLayout borderLayout9 = new BorderLayout();
    private JTextArea jTextArea1 = new JTextArea();
    private JPanel jPanel3 = new JPanel();
    private JButton jButton4 = new JButton();
    private JButton jButton5 = new JButton();
    private JPanel jPanel4 = new JPanel();
    private JPanel jPanel13 = new JPanel();

    public WelcomeDialog(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        // A failure while building the layout is printed and swallowed, so the constructor still
        // returns a dialog, possibly partly built and not packed.
        try
        {
            jbInit();
            // pack() sizes the window to the content's preferred size, which panel1 fixes at 570
            // by 400, and replaces the setSize made in jbInit.
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public WelcomeDialog()
    {
        // Null owner, empty title and not modal, so show() on this instance returns at once and
        // operation has to be read later, not right after showing.
        this(null, "", false);
    }

    private void jbInit()
        throws Exception
    {
        // Pressing Enter anywhere in the dialog triggers Next.
        getRootPane().setDefaultButton(jButton2);
        this.setSize(new Dimension(570, 400));
        // F1 and the Help button open the same help topic, keyed by string.start.text.
        DmHelp.enableHelpKey(getRootPane(), JeiTypes.JRB.getString(
            "string.start.text"));
        DmHelp.enableHelpOnButton(jButton4,
                                  JeiTypes.JRB.getString("string.start.text"));
        jButton2.requestFocus();
        panel1.setLayout(borderLayout1);
        panel1.setPreferredSize(new Dimension(570, 400));
        jPanel1.setLayout(borderLayout2);
        jPanel7.setLayout(borderLayout3);
        jPanel9.setLayout(borderLayout4);
        jButton1.setText(JeiTypes.JRB.getString("Botton.cancel"));
        jButton1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton1_actionPerformed(e);
            }
        });
        jButton2.setText(JeiTypes.JRB.getString("Botton.next"));
        jButton2.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton2_actionPerformed(e);
            }
        });
        // Back is disabled on this first page; its handler stays wired and, if invoked, would end
        // the wizard with CLOSE_ALL just like Cancel.
        jButton3.setEnabled(false);
        jButton3.setText(JeiTypes.JRB.getString("Botton.back"));
        jButton3.addActionListener(new WelcomeDialog_jButton3_actionAdapter(this));
        jButton3.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton3_actionPerformed(e);
            }
        });
        jButton5.setText(JeiTypes.JRB.getString("Botton.about"));
        jButton5.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton5_actionPerformed(e);
            }
        });
        jPanel6.setLayout(borderLayout5);
        jPanel11.setLayout(borderLayout6);
        jPanel10.setLayout(borderLayout7);
        jPanel5.setLayout(borderLayout8);
        jLabel2.setAlignmentY((float) 0.0);
        jLabel3.setFont(new java.awt.Font("Dialog", Font.PLAIN, 24));
        jLabel3.setForeground(Color.red);
        // Leading spaces indent the title; the font is fixed at 24-point Dialog whatever the look
        // and feel.
        jLabel3.setText("      " + JeiTypes.JRB.getString("dts_title1"));
        jPanel12.setLayout(borderLayout9);
        // Taking the label's background and disabling editing makes the text area look like static
        // text.
        jTextArea1.setBackground(jLabel4.getBackground());
        jTextArea1.setEditable(false);
        // Each introduction line is indented by fifteen spaces, and the trailing newlines pad the
        // area vertically below the text.
        jTextArea1.
            setText("\n" + "               " +
                    JeiTypes.JRB.getString(
                        "introduction1") + "\n" + "               " +
                    JeiTypes.JRB.getString(
                        "introduction2") + "\n" + "               " +
                    JeiTypes.JRB.getString(
                        "introduction3") + "\n" + "\n" + "\n" + "\n" + "\n" +
                    "\n" + "\n" + "      ");
        // jPanel3 is empty; its 70-pixel preferred height pushes the title down from the top.
        jPanel3.setPreferredSize(new Dimension(10, 70));
        jButton4.setText(JeiTypes.JRB.getString("Botton.help"));
        // jPanel4 and jPanel13 are empty 30 by 20 spacers in the button row: one separates Help
        // and About from Cancel, the other keeps About off the right edge.
        jPanel4.setPreferredSize(new Dimension(30, 20));
        jPanel13.setPreferredSize(new Dimension(30, 20));
        // Not resizable, so the fixed preferred sizes set here hold.
        this.setResizable(false);
        this.addComponentListener(new ComponentAdapter()
        {
            public void componentHidden(ComponentEvent e)
            {
                this_componentHidden(e);
            }

            public void componentShown(ComponentEvent e)
            {
                this_componentShown(e);
            }
        });
        // In the nesting, panel1's CENTER holds the left image (WEST) and the title and text
        // (CENTER), the button row sits below the separator image jLabel1, and panel1's SOUTH gets
        // the empty jPanel2.
        getContentPane().add(panel1);
        panel1.add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jPanel6, BorderLayout.CENTER);
        jPanel6.add(jPanel11, BorderLayout.WEST);
        jPanel11.add(jLabel2, BorderLayout.CENTER);
        jPanel6.add(jPanel10, BorderLayout.CENTER);
        jPanel10.add(jPanel5, BorderLayout.NORTH);
        jPanel5.add(jLabel3, BorderLayout.CENTER);
        jPanel5.add(jLabel4, BorderLayout.SOUTH);
        jPanel5.add(jPanel3, BorderLayout.NORTH);
        jPanel10.add(jPanel12, BorderLayout.CENTER);
        jPanel12.add(jTextArea1, BorderLayout.CENTER);
        jPanel1.add(jPanel7, BorderLayout.SOUTH);
        jPanel7.add(jPanel8, BorderLayout.CENTER);
        jPanel8.add(jButton3, null);
        jPanel8.add(jButton2, null);
        jPanel8.add(jButton1, null);
        jPanel8.add(jPanel13, null);
        jPanel8.add(jButton4, null);
        jPanel8.add(jButton5, null);
        jPanel8.add(jPanel4, null);
        jPanel7.add(jPanel9, BorderLayout.NORTH);
        jPanel9.add(jLabel1, BorderLayout.CENTER);
        panel1.add(jPanel2, BorderLayout.SOUTH);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        jPanel8.setLayout(flowLayout1);

        // The icons are loaded by file name; jLabel1 is the separator above the buttons and
        // jLabel2 the left strip.
        lineIcon = ImageFactory.getIcon("line.gif");
        leftPageIcon = ImageFactory.getIcon("leftpage.png");
        jLabel1.setIcon(lineIcon);
        jLabel2.setIcon(leftPageIcon);
    }

    protected void processWindowEvent(WindowEvent e)
    {
        // For WINDOW_CLOSING the super call is skipped on both answers, so the default close
        // operation never runs; answering No leaves the dialog open and operation unchanged.
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            if (JOptionPane.showConfirmDialog(this,
                                              JeiTypes.JRB.getString(
                                                  "confirm_quit_str"),
                                              JeiTypes.JRB.getString(
                                                  "confirmtitle"),
                                              JOptionPane.YES_NO_OPTION) ==
                JOptionPane.YES_OPTION)
            {
                operation = JeiTypes.CLOSE_ALL;
                this.hide();
            }
            return;
        }
        super.processWindowEvent(e);
    }

    /**
     * Only an explicit No keeps the dialog open; dismissing the confirmation box returns
     * CLOSED_OPTION, which is not NO_OPTION, so that case quits like Yes.
     */
    void jButton1_actionPerformed(ActionEvent e)
    {
        if (JOptionPane.showConfirmDialog(this,
                                          JeiTypes.JRB.getString(
                                              "confirm_quit_str"),
                                          JeiTypes.JRB.getString("confirmtitle"),
                                          JOptionPane.YES_NO_OPTION) ==
            JOptionPane.NO_OPTION)
        {
            return;
        }
        operation = JeiTypes.CLOSE_ALL;
        this.hide();
    }

    /**
     * Saves the screen position first, then asks for the source step through SOURCE_DIALOG.
     */
    void jButton2_actionPerformed(ActionEvent e)
    {
        //set location
        location = getLocation();

        operation = JeiTypes.SOURCE_DIALOG;
        this.hide();
    }

    /**
     * Records location the same way as Next but ends with CLOSE_ALL.
     */
    void jButton3_actionPerformed(ActionEvent e)
    {
        //set location
        location = getLocation();

        operation = JeiTypes.CLOSE_ALL;
        this.hide();
    }

    void jButton5_actionPerformed(ActionEvent e)
    {
        // Owned by this dialog, so the about box stays above it.
        DmAboutDialog dlg = new DmAboutDialog(this, "JDTS");
        dlg.show();
    }

    void this_componentHidden(ComponentEvent e)
    {

    }

    void this_componentShown(ComponentEvent e)
    {

    }

    /**
     * Forwards each action event to jButton3_actionPerformed on the dialog passed to its
     * constructor.
     */
    class WelcomeDialog_jButton3_actionAdapter
        implements java.awt.event.ActionListener
    {
        WelcomeDialog adaptee;

        WelcomeDialog_jButton3_actionAdapter(WelcomeDialog adaptee)
        {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e)
        {
            adaptee.jButton3_actionPerformed(e);
        }
    }

}
