/*
 * Shows the summary step of a transfer wizard: a read-only text listing of what is about to be
 * copied, with Back, Next, Cancel and Help buttons. Each time the dialog becomes visible,
 * this_componentShown reads the source and destination databases, destination file and
 * transformation list from the owning MainFrame. It appends text describing them, with a layout
 * chosen first by the frame's copyWhichObjects and then by the static TransInfos.strategy. The
 * buttons and the window close box never run the transfer themselves. They only store a JeiTypes
 * code in operation (and, for Back and Next, the current location) and hide the dialog, leaving
 * whoever reads those fields to pick the next step.
 */
package com.dm.dwh.jeximport;

import com.dm.help.DmHelp;
import com.dm.util.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * The owner must be a MainFrame, because jbInit, the button handlers and the show handler all cast
 * getParent() to it to read shared wizard state.
 */
public final class ShowSummaryDialog extends JDialog {

    /**
     * Set from the owner on every showing; only its getServerUrl() is used.
     */
    JeiDatabase sourceDb=null;
    /**
     * Read from the owner once in jbInit and again on every showing, so later changes in the frame
     * are picked up before the summary is built.
     */
    JeiDatabase destinationDb=null;
    /**
     * Stays 0 until Back, Next, Cancel or a confirmed window close sets it to a JeiTypes code; it
     * is the dialog's only record of which way the user left.
     */
    int operation=0;
    /**
     * Captured only by Back and Next, so after a cancel or close it keeps its previous value, or
     * null if neither button was ever pressed.
     */
    Point location=null;
    /**
     * Static, so all instances share the icons; every jbInit loads them again and overwrites the
     * previous references.
     */
    private static ImageIcon lineIcon=null;
    private static ImageIcon leftPageIcon=null;

    /**
     * Becomes the layout of the button row at the end of jbInit, with right alignment, so the
     * buttons and spacer panels line up against the right edge.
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
    private JButton jButtonCancel = new JButton();
    private JButton jButtonNext = new JButton();
    private JButton jButtonBack = new JButton();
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
    private BorderLayout borderLayout9 = new BorderLayout();
    private JPanel jPanel3 = new JPanel();
    private JButton jButton4 = new JButton();
    private JPanel jPanel4 = new JPanel();
    private JPanel jPanel13 = new JPanel();
    private JPanel jPanel14 = new JPanel();
    private BorderLayout borderLayout10 = new BorderLayout();
    private JPanel jPanel15 = new JPanel();
    private JTextArea jTextArea2 = new JTextArea();
    private JPanel jPanel16 = new JPanel();
    private JLabel jLabel4 = new JLabel();
    private BorderLayout borderLayout11 = new BorderLayout();
    private JPanel jPanel17 = new JPanel();
    private JPanel jPanel18 = new JPanel();
    private JPanel jPanel19 = new JPanel();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private BorderLayout borderLayout12 = new BorderLayout();
    private JTextArea jTextArea1 = new JTextArea();
    private JPanel jPanel20 = new JPanel();
    private JPanel jPanel21 = new JPanel();

    /**
     * Builds the component tree and then packs it; any exception thrown while building is printed
     * and swallowed, and pack() is skipped in that case.
     */
    public ShowSummaryDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
        } catch(Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Untitled, non-modal and created with no owner frame.
     */
    public ShowSummaryDialog() {
        this(null, "", false);
    }

    /**
     * Sets up all widgets, listeners and nesting, then loads the icons and reads destinationDb
     * from the owner, so the owner must already be a MainFrame when the constructor runs.
     */
    private void jbInit() throws Exception {
        // Making Next the default button means pressing Enter anywhere in the dialog acts like
        // clicking Next.
        this.getRootPane().setDefaultButton(jButtonNext);
        this.setSize(new Dimension(570, 400));
        // The F1-style help key on the root pane and the Help button open the same help topic,
        // keyed by the same resource string.
        DmHelp.enableHelpKey(this.getRootPane(), JeiTypes.JRB.getString("string.sum-up.info"));
        DmHelp.enableHelpOnButton(jButton4, JeiTypes.JRB.getString("string.sum-up.info"));
        panel1.setLayout(borderLayout1);
        // pack() sizes the dialog from preferred sizes, so this 570 by 400 on the root panel is
        // what fixes the final size; setSize above is replaced when pack() runs.
        panel1.setPreferredSize(new Dimension(570, 400));
        jPanel1.setLayout(borderLayout2);
        jPanel7.setLayout(borderLayout3);
        jPanel9.setLayout(borderLayout4);
        jButtonCancel.setText(JeiTypes.JRB.getString("Botton.cancel"));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        jButtonNext.setMinimumSize(new Dimension(69, 29));
        jButtonNext.setText(JeiTypes.JRB.getString("Botton.next"));
        jButtonNext.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonNext_actionPerformed(e);
            }
        });
        jButtonBack.setText(JeiTypes.JRB.getString("Botton.back"));
        jButtonBack.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonBack_actionPerformed(e);
            }
        });
        jPanel6.setLayout(borderLayout5);
        jPanel11.setLayout(borderLayout6);
        jPanel10.setLayout(borderLayout7);
        jPanel5.setLayout(borderLayout8);
        jLabel2.setAlignmentY(0.0F);
        jLabel3.setForeground(Color.red);
        // The leading spaces indent the red finishing notice away from the left edge of its panel.
        jLabel3.setText("    " + JeiTypes.JRB.getString("finish_wizards"));
        jPanel12.setLayout(borderLayout9);
        jPanel3.setPreferredSize(new Dimension(10, 20));
        jButton4.setText(JeiTypes.JRB.getString("Botton.help"));
        jPanel4.setPreferredSize(new Dimension(30, 20));
        jPanel13.setPreferredSize(new Dimension(30, 20));
        // The layout is built around the fixed 570 by 400 size, so resizing is turned off.
        setResizable(false);
        // Rebuilding the summary is tied to componentShown rather than to the constructor, so the
        // text reflects the owner's state each time the dialog is shown.
        this.addComponentListener(new java.awt.event.ComponentAdapter() {

            public void componentShown(ComponentEvent e) {
                this_componentShown(e);
            }

            public void componentHidden(ComponentEvent e) {
                this_componentHidden(e);
            }
        });
        jPanel14.setLayout(borderLayout10);
        jPanel15.setPreferredSize(new Dimension(10, 20));
        // Giving the read-only intro area the button background colour makes it read like a label
        // rather than an input field.
        jTextArea2.setBackground(UIManager.getColor("Button.background"));
        jTextArea2.setEditable(false);
        jTextArea2.setMargin(new Insets(14, 12, 0, 0));
        jTextArea2.setText(JeiTypes.JRB.getString("summary_introduction"));
        jLabel4.setFont(new Font("Dialog", Font.PLAIN, 14));
        jLabel4.setForeground(Color.black);
        jLabel4.setText("     " + JeiTypes.JRB.getString("summary"));
        jPanel16.setLayout(borderLayout11);
        jPanel19.setLayout(borderLayout12);
        jPanel17.setPreferredSize(new Dimension(20, 10));
        jPanel20.setPreferredSize(new Dimension(20, 10));
        jTextArea1.setEditable(false);
        // panel1 holds the body (jPanel6: icon on the west, text content in the centre) above the
        // button bar (jPanel7). Panels given only a preferred size and no content (jPanel3,
        // jPanel4, jPanel13, jPanel15, jPanel17, jPanel20) act as spacers.
        getContentPane().add(panel1);
        panel1.add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jPanel6, BorderLayout.CENTER);
        jPanel6.add(jPanel11, BorderLayout.WEST);
        jPanel11.add(jLabel2, BorderLayout.CENTER);
        jPanel6.add(jPanel10, BorderLayout.CENTER);
        jPanel10.add(jPanel5, BorderLayout.NORTH);
        jPanel5.add(jLabel3, BorderLayout.CENTER);
        jPanel5.add(jPanel3, java.awt.BorderLayout.NORTH);
        jPanel5.add(jPanel14, BorderLayout.SOUTH);
        jPanel14.add(jPanel15, BorderLayout.NORTH);
        jPanel14.add(jTextArea2, BorderLayout.CENTER);
        jPanel10.add(jPanel12, BorderLayout.CENTER);
        jPanel12.add(jPanel16, java.awt.BorderLayout.NORTH);
        jPanel16.add(jLabel4, BorderLayout.CENTER);
        jPanel16.add(jPanel18, java.awt.BorderLayout.NORTH);
        jPanel12.add(jPanel17, BorderLayout.WEST);
        jPanel12.add(jPanel19, java.awt.BorderLayout.CENTER);
        jPanel19.add(jScrollPane1, java.awt.BorderLayout.CENTER);
        jPanel12.add(jPanel20, java.awt.BorderLayout.EAST);
        jPanel12.add(jPanel21, java.awt.BorderLayout.SOUTH);
        // The summary area sits inside a scroll pane viewport, so a long list of transformations
        // scrolls instead of stretching the fixed-size dialog.
        jScrollPane1.getViewport().add(jTextArea1, null);
        jPanel1.add(jPanel7, BorderLayout.SOUTH);
        jPanel7.add(jPanel8, BorderLayout.CENTER);
        jPanel8.add(jButtonBack, null);
        jPanel8.add(jButtonNext, null);
        jPanel8.add(jButtonCancel, null);
        jPanel8.add(jPanel13, null);
        jPanel8.add(jButton4, null);
        jPanel8.add(jPanel4, null);
        jPanel7.add(jPanel9, BorderLayout.NORTH);
        jPanel9.add(jLabel1, BorderLayout.CENTER);
        panel1.add(jPanel2, BorderLayout.SOUTH);
        // FlowLayout keeps its own alignment, so setting it just before attaching the layout to
        // jPanel8 has the same effect as setting it earlier.
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        jPanel8.setLayout(flowLayout1);

        lineIcon = ImageFactory.getIcon("line.gif");
        leftPageIcon = ImageFactory.getIcon("leftpage.png");
        jLabel1.setIcon(lineIcon);
        jLabel2.setIcon(leftPageIcon);

        // Throws ClassCastException if the owner is not a MainFrame; the constructor's catch then
        // prints it.
        destinationDb=((MainFrame)this.getParent()).destinationDb;

    }

    /**
     * Intercepts the close box: a Yes answer records CLOSE_ALL and hides the dialog, while any
     * other answer returns at once. In both cases super is not called for WINDOW_CLOSING, so the
     * default close handling never runs. Every other window event is passed through unchanged.
     */
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            String message = JeiTypes.JRB.getString("confirm_quit_str");
            if (JOptionPane.showConfirmDialog(this, message, JeiTypes.JRB.getString("confirmtitle"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                operation=JeiTypes.CLOSE_ALL;
                this.hide();
            } else
                return;
        } else
            super.processWindowEvent(e);
    }

    /**
     * Only an explicit No keeps the dialog open. Dismissing the confirmation box returns
     * CLOSED_OPTION, which is not NO_OPTION, so it falls through to CLOSE_ALL just like Yes.
     */
    void jButtonCancel_actionPerformed(ActionEvent e) {
        String message = JeiTypes.JRB.getString("confirm_quit_str");
        if (JOptionPane.showConfirmDialog(this, message, JeiTypes.JRB.getString("confirmtitle"), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
            return;
        }

        operation=JeiTypes.CLOSE_ALL;
        this.hide();

    }

    /**
     * Records where the dialog was so the next step can reuse the position, then chooses the
     * result step. For example, copyWhichObjects 2 gives SIMPLE_RESULT_DIALOG and any other value
     * gives RESULT_DIALOG.
     */
    void jButtonNext_actionPerformed(ActionEvent e) {
        location=this.getLocation();
        // A static flag set on every Next press and never cleared in this class, so it stays true
        // for later code that reads it.
        JeiTypes.NoUseBulkInsert=true;
        if(((MainFrame)this.getParent()).copyWhichObjects==2)
        {
            operation=JeiTypes.SIMPLE_RESULT_DIALOG;
            this.hide();
        }
        else
        {
            operation=JeiTypes.RESULT_DIALOG;
            this.hide();
        }

    }

    /**
     * copyWhichObjects 2 is checked before the strategy. So with copyWhichObjects 2 and strategy
     * DBtoTXT, Back still goes to DM_DIALOG. Otherwise DBtoTXT returns to its own dialog and every
     * other strategy returns to the table view.
     */
    void jButtonBack_actionPerformed(ActionEvent e) {
        location=this.getLocation();
        if(((MainFrame)this.getParent()).copyWhichObjects==2)
            operation=JeiTypes.DM_DIALOG;
        else if(TransInfos.strategy==Const.DBtoTXT)
        {
            operation=JeiTypes.DBtoTxt_DIALOG;
        }
        else
            operation=JeiTypes.TABLEVIEW_DIALOG;
        this.hide();

    }



    /**
     * Runs after the dialog is already hidden, so this setVisible(false) leaves the visible state
     * unchanged.
     */
    void this_componentHidden(ComponentEvent e) {
        this.setVisible(false);
    }

    /**
     * Builds the summary with append, never setText, so each showing adds its text after whatever
     * the area already holds. The first matching branch decides the layout; a strategy that
     * matches none of the branches appends nothing.
     */
    void this_componentShown(ComponentEvent e) {
        StringBuffer sumText=new StringBuffer();
        sourceDb=((MainFrame)this.getParent()).sourceDb;
        destinationDb=((MainFrame)this.getParent()).destinationDb;


        // This branch lists only the two server URLs; the source URL is indented by six spaces and
        // the destination by eight.
        if(((MainFrame)this.getParent()).copyWhichObjects==2)
        {
            String sourceUrl=sourceDb.getServerUrl();

            sumText.append(JeiTypes.JRB.getString("source_url")+"\n      ");
            sumText.append(sourceUrl);
            sumText.append("\n");

            sumText.append(JeiTypes.JRB.getString("des_url"));
            sumText.append("\n        ");
            sumText.append(destinationDb.getServerUrl());
            sumText.append("\n\n");

            jTextArea1.append(sumText.toString());

        }
        else
        {
            // Database-to-database: both URLs, then one line per Transformation in the order held
            // by the owner's transVector.
            if(TransInfos.strategy==Const.DBtoDB)
            {
                String sourceUrl=sourceDb.getServerUrl();

                sumText.append(JeiTypes.JRB.getString("source_url"));
                sumText.append("\n        ");
                sumText.append(sourceUrl);
                sumText.append("\n");

                sumText.append(JeiTypes.JRB.getString("des_url"));
                sumText.append("\n        ");
                sumText.append(destinationDb.getServerUrl());
                sumText.append("\n\n");

                sumText.append(JeiTypes.JRB.getString("table_or_view"));
                sumText.append("\n");
                jTextArea1.append(sumText.toString());

                Vector transVec=((MainFrame)this.getParent()).transVector;
                Enumeration enu=transVec.elements();
                while(enu.hasMoreElements())
                {
                    Transformation trans=(Transformation)enu.nextElement();
                    String strategy=null;

                    // The strategy code is mapped to a localized word; a code outside these four
                    // leaves strategy null, and StringBuffer.append then writes the text "null".
                    if(trans.getTransforStrategy()==Const.CREATE_NEW_TABLE)
                        strategy=JeiTypes.JRB.getString("create_strategy");
                    else if(trans.getTransforStrategy()==Const.CREATE_NEW_TABLE_AND_DELETE)
                        strategy=JeiTypes.JRB.getString("recreate_strategy");
                    else if(trans.getTransforStrategy()==Const.DELETE_ROW)
                        strategy=JeiTypes.JRB.getString("replace_strategy");
                    else if(trans.getTransforStrategy()==Const.APPEND_ROW)
                        strategy=JeiTypes.JRB.getString("add_strategy");



                    // The buffer is reused: it is cleared before each line so only that line is
                    // appended. A transformation with creator OWNER, source T1, destination T2 and
                    // the create strategy yields the line: eight spaces, "OWNER"."T1"  ->  "T2"
                    // ......  followed by the create_strategy text.
                    sumText.setLength(0);
                    sumText.append("        \"");
                    sumText.append(trans.getSourceTableCreator());
                    sumText.append("\".\"");
                    sumText.append(trans.getSourceTabName());
                    sumText.append("\"  ->  \"");
                    sumText.append(trans.getDestTabName());
                    sumText.append("\"  ......  ");
                    sumText.append(strategy);
                    sumText.append("\n");
                    jTextArea1.append(sumText.toString());
                }

            }
            else if(TransInfos.strategy==Const.DBtoXML || TransInfos.strategy==Const.DBtoExcel || TransInfos.strategy==Const.DBtoSQL)
            {
                String sourceUrl=sourceDb.getServerUrl();

                sumText.setLength(0);
                sumText.append(JeiTypes.JRB.getString("source_url"));
                sumText.append("\n        ");
                sumText.append(sourceUrl);
                sumText.append("\n");

                // Reads the owner's detinationfile, so that file must be set before the dialog is
                // shown on these strategies.
                String destinationPath=((MainFrame)this.getParent()).detinationfile.getAbsolutePath();
                sumText.append(JeiTypes.JRB.getString("des_file"));
                sumText.append("\n         ");
                sumText.append(destinationPath);
                sumText.append("\n\n");

                sumText.append(JeiTypes.JRB.getString("table_or_view"));
                sumText.append("\n");
                jTextArea1.append(sumText.toString());

                Vector transVec=((MainFrame)this.getParent()).transVector;

                Enumeration enu=transVec.elements();
                while(enu.hasMoreElements())
                {
                    Transformation trans=(Transformation)enu.nextElement();



                    sumText.setLength(0);
                    sumText.append("\"");
                    sumText.append(trans.getSourceTableCreator());
                    sumText.append("\".\"");
                    sumText.append(trans.getSourceTabName());
                    sumText.append("\"\n");
                    jTextArea1.append(sumText.toString());
                }

            }
            else if(TransInfos.strategy==Const.DBtoTXT)
            {
                String sourceUrl=sourceDb.getServerUrl();

                sumText.setLength(0);
                sumText.append(JeiTypes.JRB.getString("source_url"));
                sumText.append("\n        ");
                sumText.append(sourceUrl);
                sumText.append("\n");

                String detinationfile=((MainFrame)this.getParent()).detinationfile.getAbsolutePath();

                sumText.append(JeiTypes.JRB.getString("des_file"));
                sumText.append("\n         ");
                sumText.append(detinationfile);
                sumText.append("\n\n");

                sumText.append(JeiTypes.JRB.getString("table_or_view"));
                sumText.append("\n\"");
                sumText.append(((MainFrame)this.getParent()).txtTrans.TableName);
                sumText.append("\"\n");
                jTextArea1.append(sumText.toString());

            }
            else if(TransInfos.strategy==Const.XMLtoDB || TransInfos.strategy==Const.TXTtoDB || TransInfos.strategy==Const.ExceltoDB)
            {
                sumText.setLength(0);
                sumText.append(JeiTypes.JRB.getString("source_file"));
                sumText.append("\n        ");
                // Every path line ends with a newline plus eight spaces, so the destination label
                // that follows carries that indent too. With two files the output reads: label,
                // path one, path two, then the indented destination label. An empty array puts the
                // indented destination label right under the source label.
                for(int i=0;i<TransInfos.sourceFiles.length;i++)
                {
                    sumText.append(TransInfos.sourceFiles[i].getAbsolutePath());
                    sumText.append("\n        ");
                }

                sumText.append(JeiTypes.JRB.getString("des_url"));
                sumText.append("\n        ");
                sumText.append(destinationDb.getServerUrl());
                sumText.append("\n\n");

                // The heading goes out before the loop so the per-transformation lines that follow
                // sit beneath it.
                sumText.append(JeiTypes.JRB.getString("table_or_view"));
                sumText.append("\n");
                jTextArea1.append(sumText.toString());

                Vector transVec=((MainFrame)this.getParent()).transVector;

                Enumeration enu=transVec.elements();
                while(enu.hasMoreElements())
                {
                    Transformation trans=(Transformation)enu.nextElement();
                    String strategy=null;

                    if(trans.getTransforStrategy()==Const.CREATE_NEW_TABLE)
                        strategy=JeiTypes.JRB.getString("create_strategy");
                    else if(trans.getTransforStrategy()==Const.CREATE_NEW_TABLE_AND_DELETE)
                        strategy=JeiTypes.JRB.getString("recreate_strategy");
                    else if(trans.getTransforStrategy()==Const.DELETE_ROW)
                        strategy=JeiTypes.JRB.getString("replace_strategy");
                    else if(trans.getTransforStrategy()==Const.APPEND_ROW)
                        strategy=JeiTypes.JRB.getString("add_strategy");


                    // Cleared here for the same reason as in the database branch; without it each
                    // line would repeat the heading and all earlier lines.
                    sumText.setLength(0);
                    sumText.append("        \"");
                    sumText.append(trans.getSourceTableCreator());
                    sumText.append("\".\"");
                    sumText.append(trans.getSourceTabName());
                    sumText.append("\"  ->  \"");
                    sumText.append(trans.getDestTabName());
                    sumText.append("\"  ......  ");
                    sumText.append(strategy);
                    sumText.append("\n");
                    jTextArea1.append(sumText.toString());
                }

            }

        }

    }

}
