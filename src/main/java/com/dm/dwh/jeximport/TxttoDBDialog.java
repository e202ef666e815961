/*
 * Wizard step between source and destination selection for importing delimited text files: the
 * user picks a row separator, a column separator and a text qualifier, ticks whether the first
 * line holds column names, and can preview any listed source file in a table. The combo listeners
 * turn each display label into the literal separator and store it in the shared txtTrans settings,
 * which the preview, the row-separator check and Next all read. Each show refills the file list
 * from TransInfos.sourceFiles. Next parses every source file with those settings and hands
 * txtTrans to the owning MainFrame. Every exit path sets operation before hiding, and Next and
 * Back also record location, so the owner can read where the wizard goes next.
 */
package com.dm.dwh.jeximport;

import com.dm.help.DmHelp;
import com.dm.util.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.table.DefaultTableModel;

public final class TxttoDBDialog extends JDialog {
    /**
     * File being checked or parsed: set by choosing in the file combo, cleared on show, and
     * overwritten with each source file in turn while Next runs.
     */
    File source_txt = null;
    /**
     * Outcome read after the dialog hides: Cancel or a confirmed close leave CLOSE_ALL, Next sets
     * DESTINATION_DIALOG, and Back sets SOURCE_DIALOG.
     */
    int operation = JeiTypes.CLOSE_ALL;
    int selection = 0;

    /**
     * Screen position captured on Next and Back just before hiding; it stays null until one of
     * them runs.
     */
    Point location = null;

    /**
     * Parse settings shared by all listeners: rowTag, columnTag, textFlag and
     * fistLine_is_column_Inf. Next stores this same object on the MainFrame.
     */
    TxtTransformation txtTrans = new TxtTransformation();

    /**
     * Message left by rowTag_Is_Right when it returns false, telling its caller whether the
     * separator was missing or the file could not be read.
     */
    String readErr = "";

    /**
     * One model is reused for every preview; each path replaces its data vector rather than
     * building a new model.
     */
    DefaultTableModel myTableModel = new DefaultTableModel();
    /**
     * Set when Preview is clicked and cleared on every show. While it is true, changing the
     * selected file or the header checkbox re-runs the preview; changing a separator combo does
     * not.
     */
    boolean previewUsed = false;

    /**
     * Static icons, reloaded on every jbInit call.
     */
    private static ImageIcon lineIcon = null;
    private static ImageIcon brandIcon = null;
    private static ImageIcon dbmapIcon = null;
    private static ImageIcon fromToIcon = null;

    FlowLayout flowLayout1 = new FlowLayout();
    ButtonGroup buttonGroup = new ButtonGroup();
    /**
     * Display labels for the row combo. jComboBox6_actionPerformed compares against exactly these
     * strings, so a label changed here must change there too. The three brace tokens stand for CR
     * LF, CR and LF.
     */
    String[] rowTags = {"{CR}{LF}", "{CR}", "{LF}", 
                        JeiTypes.JRB.getString("semicolon"), 
                        JeiTypes.JRB.getString("vertical"), 
                        JeiTypes.JRB.getString("comma")};

    /**
     * Column separator labels; unlike rowTags, there are no line-break options.
     */
    String[] columnTags = {JeiTypes.JRB.getString("comma"), 
                           JeiTypes.JRB.getString("semicolon"), 
                           JeiTypes.JRB.getString("vertical")};

    /**
     * Qualifier labels. The double-quote entry carries a literal {"} suffix, which
     * jComboBox5_actionPerformed matches verbatim.
     */
    String[] textFlag = {JeiTypes.JRB.getString("String.QuotationMarks.double") + "{\"}", 
                         JeiTypes.JRB.getString("String.QuotationMarks.single"), 
                         JeiTypes.JRB.getString("string.none.text")};

    private JPanel panel1;
    private BorderLayout borderLayout1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private BorderLayout borderLayout2;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private BorderLayout borderLayout3;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private BorderLayout borderLayout4;
    private JLabel jLabel1;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private BorderLayout borderLayout5;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private BorderLayout borderLayout6;
    private JLabel jLabel2;
    private JTextArea jTextArea1;
    private JPanel jPanel5;
    private JLabel jLabel3;
    private BorderLayout borderLayout7;
    private BorderLayout borderLayout8;
    private JPanel jPanel10;
    private JPanel jPanel12;
    private JPanel jPanel37;
    private JPanel jPanel38;
    private JButton jButton5;
    private JPanel jPanel110;
    private JPanel jPanel111;
    private JPanel jPanel11;
    private BorderLayout borderLayout9;
    private JPanel jPanel113;
    private JPanel jPanel18;
    private JPanel jPanel112;
    private JLabel jLabel10;
    private JPanel jPanel15;
    private BorderLayout borderLayout19;
    private BorderLayout borderLayout17;
    private BorderLayout borderLayout16;
    private JPanel jPanel28;
    private JPanel jPanel27;
    private BorderLayout borderLayout12;
    private JCheckBox jCheckBox2;
    private JPanel jPanel26;
    private JPanel jPanel25;
    private BorderLayout borderLayout10;
    private JPanel jPanel24;
    private JPanel jPanel22;
    private JLabel jLabel9;
    private GridLayout gridLayout1;
    private JPanel jPanel21;
    private JLabel jLabel6;
    private JComboBox jComboBox6;
    private JComboBox jComboBox5;
    private JComboBox jComboBox4;
    private BorderLayout borderLayout22;
    private BorderLayout borderLayout21;
    private BorderLayout borderLayout20;
    private BorderLayout borderLayout110;
    private JPanel jPanel13;
    private BorderLayout borderLayout11;
    private JLabel jLabel4;
    private JScrollPane tableScrollPane1;
    private JPanel jPanel14;
    private JPanel jPanel16;
    private JToggleButton jToggleButton1;
    private BorderLayout borderLayout13;
    private JPanel jPanel17;
    private JPanel jPanel19;
    private JTable jTable1;

    /**
     * Exceptions from building the UI are only printed, which leaves a partly built dialog. Next,
     * Back and showing all cast getParent() to MainFrame, so frame must be a MainFrame for those
     * paths to work.
     */
    public TxttoDBDialog(Frame frame, String title, 
                         boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Modeless, with an empty title and no owner given, so no MainFrame parent is supplied for the
     * casts made by Next, Back and showing.
     */
    public TxttoDBDialog() {
        this(null, "", false);
    }

    /**
     * Builds the whole widget tree. All components are created first, then configured and wired to
     * their handler methods, then nested into panels; icons are loaded last.
     */
    private void jbInit() throws Exception {
        panel1 = new JPanel();
        borderLayout1 = new BorderLayout();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        borderLayout2 = new BorderLayout();
        jPanel6 = new JPanel();
        jPanel7 = new JPanel();
        borderLayout3 = new BorderLayout();
        jPanel8 = new JPanel();
        jPanel9 = new JPanel();
        borderLayout4 = new BorderLayout();
        jLabel1 = new JLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();
        borderLayout5 = new BorderLayout();
        jPanel3 = new JPanel();
        jPanel4 = new JPanel();
        borderLayout6 = new BorderLayout();
        jLabel2 = new JLabel();
        jTextArea1 = new JTextArea();
        jPanel5 = new JPanel();
        jLabel3 = new JLabel();
        borderLayout7 = new BorderLayout();
        borderLayout8 = new BorderLayout();
        jPanel10 = new JPanel();
        jPanel12 = new JPanel();
        jPanel37 = new JPanel();
        jPanel38 = new JPanel();
        jButton5 = new JButton();
        jPanel110 = new JPanel();
        jPanel111 = new JPanel();
        jPanel11 = new JPanel();
        borderLayout9 = new BorderLayout();
        jPanel113 = new JPanel();
        jPanel18 = new JPanel();
        jPanel112 = new JPanel();
        jLabel10 = new JLabel();
        jPanel15 = new JPanel();
        borderLayout19 = new BorderLayout();
        borderLayout17 = new BorderLayout();
        borderLayout16 = new BorderLayout();
        jPanel28 = new JPanel();
        jPanel27 = new JPanel();
        borderLayout12 = new BorderLayout();
        jCheckBox2 = new JCheckBox();
        jPanel26 = new JPanel();
        jPanel25 = new JPanel();
        borderLayout10 = new BorderLayout();
        jPanel24 = new JPanel();
        jPanel22 = new JPanel();
        jLabel9 = new JLabel();
        gridLayout1 = new GridLayout();
        jPanel21 = new JPanel();
        jLabel6 = new JLabel();
        // The label arrays are field initialisers, which run before the constructor body, so they
        // are already filled when the combos are built here.
        jComboBox6 = new JComboBox(rowTags);
        jComboBox5 = new JComboBox(textFlag);
        jComboBox4 = new JComboBox(columnTags);
        borderLayout22 = new BorderLayout();
        borderLayout21 = new BorderLayout();
        borderLayout20 = new BorderLayout();
        borderLayout110 = new BorderLayout();
        jPanel13 = new JPanel();
        borderLayout11 = new BorderLayout();
        jLabel4 = new JLabel();
        tableScrollPane1 = new JScrollPane();
        jPanel14 = new JPanel();
        jPanel16 = new JPanel();
        jToggleButton1 = new JToggleButton();
        borderLayout13 = new BorderLayout();
        jPanel17 = new JPanel();
        jPanel19 = new JPanel();
        jTable1 = new JTable();
        // Lists the source files by name; its selected index is used directly as an index into
        // TransInfos.sourceFiles.
        jComboBox1 = new JComboBox();
        // Pressing Enter triggers Next.
        getRootPane().setDefaultButton(jButton2);
        // pack() in the constructor resizes the dialog afterwards, using panel1's preferred size
        // set below.
        setSize(new Dimension(570, 400));
        // F1 and the Help button both open the help topic for the source file properties page.
        DmHelp.enableHelpKey(getRootPane(),JeiTypes.JRB.getString("string.select.srcFileProperties"));
        DmHelp.enableHelpOnButton(jButton5,JeiTypes.JRB.getString("string.select.srcFileProperties"));
        panel1.setLayout(borderLayout1);
        panel1.setPreferredSize(new Dimension(570, 400));
        jPanel1.setLayout(borderLayout2);
        jPanel7.setLayout(borderLayout3);
        jPanel9.setLayout(borderLayout4);
        jButton1.setText(JeiTypes.JRB.getString("Botton.cancel"));
        jButton1.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jButton1_actionPerformed(e);
                    }
                });
        jButton2.setText(JeiTypes.JRB.getString("Botton.next"));
        jButton2.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jButton2_actionPerformed(e);
                    }
                });
        jButton3.setText(JeiTypes.JRB.getString("Botton.back"));
        jButton3.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jButton3_actionPerformed(e);
                    }
                });
        jPanel6.setLayout(borderLayout5);
        jPanel3.setLayout(borderLayout6);
        // The introduction is shown in red and cannot be edited; it sits above the options block.
        jTextArea1.setForeground(Color.red);
        jTextArea1.setEditable(false);
        jTextArea1.setMargin(new Insets(14, 12, 0, 0));
        jTextArea1.setText(JeiTypes.JRB.getString("TxttoDB_introduction"));
        jPanel5.setLayout(borderLayout7);
        jPanel4.setLayout(borderLayout8);
        jPanel10.setPreferredSize(new Dimension(30, 10));
        jButton5.setText(JeiTypes.JRB.getString("Botton.help"));
        jPanel110.setPreferredSize(new Dimension(30, 20));
        jPanel111.setPreferredSize(new Dimension(30, 20));
        this.setResizable(false);
        // Show and hide are routed to handlers. this_componentShown resets the file list each time
        // the wizard comes back to this step.
        this.addComponentListener(new ComponentAdapter() {

                    public void componentHidden(ComponentEvent e) {
                        this_componentHidden(e);
                    }

                    public void componentShown(ComponentEvent e) {
                        this_componentShown(e);
                    }
                });
        jPanel11.setLayout(borderLayout9);
        jPanel4.setMinimumSize(new Dimension(402, 230));
        jPanel4.setPreferredSize(new Dimension(586, 270));
        jPanel11.setMinimumSize(new Dimension(402, 230));
        jPanel11.setPreferredSize(new Dimension(402, 230));
        jPanel113.setLayout(gridLayout1);
        jPanel113.setMinimumSize(new Dimension(200, 80));
        jPanel113.setPreferredSize(new Dimension(200, 80));
        jPanel18.setMinimumSize(new Dimension(30, 25));
        jPanel18.setPreferredSize(new Dimension(30, 25));
        jPanel112.setLayout(borderLayout110);
        jLabel10.setForeground(Color.black);
        jLabel10.setMaximumSize(new Dimension(80, 18));
        jLabel10.setMinimumSize(new Dimension(80, 18));
        jLabel10.setPreferredSize(new Dimension(80, 18));
        jLabel10.setText(JeiTypes.JRB.getString("text_qualification"));
        jPanel15.setBorder(BorderFactory.createEtchedBorder());
        jPanel15.setMinimumSize(new Dimension(214, 80));
        jPanel15.setPreferredSize(new Dimension(214, 80));
        jPanel15.setLayout(borderLayout12);
        jPanel28.setLayout(borderLayout10);
        jPanel27.setLayout(borderLayout22);
        jCheckBox2.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jCheckBox2_actionPerformed(e);
                    }
                });
        jCheckBox2.setText(JeiTypes.JRB.getString("first_is_colName"));
        jCheckBox2.setSelected(true);
        jPanel26.setLayout(borderLayout21);
        jPanel25.setLayout(borderLayout20);
        jPanel24.setLayout(borderLayout19);
        jPanel22.setLayout(borderLayout17);
        jLabel9.setText(JeiTypes.JRB.getString("column_partition"));
        jLabel9.setForeground(Color.black);
        jLabel9.setMaximumSize(new Dimension(80, 18));
        jLabel9.setMinimumSize(new Dimension(80, 18));
        jLabel9.setPreferredSize(new Dimension(80, 18));
        // GridLayout ignores the column count when rows is non-zero, so the three option rows
        // added to jPanel113 stack as three rows of one column.
        gridLayout1.setColumns(2);
        gridLayout1.setRows(3);
        jPanel21.setLayout(borderLayout16);
        jLabel6.setText(JeiTypes.JRB.getString("row_partition"));
        jLabel6.setForeground(Color.black);
        jLabel6.setMaximumSize(new Dimension(80, 18));
        jLabel6.setMinimumSize(new Dimension(80, 18));
        jLabel6.setPreferredSize(new Dimension(80, 18));
        jComboBox6.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jComboBox6_actionPerformed(e);
                    }
                });
        jComboBox6.setMaximumSize(new Dimension(32767, 18));
        jComboBox6.setMinimumSize(new Dimension(150, 18));
        jComboBox6.setPreferredSize(new Dimension(150, 18));
        // Editable: typed text that matches no label is passed through unchanged as the separator;
        // for example, typing # makes rowTag "#".
        jComboBox6.setEditable(true);
        jComboBox6.setBackground(Color.white);
        jComboBox5.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jComboBox5_actionPerformed(e);
                    }
                });
        jComboBox5.setMaximumSize(new Dimension(32767, 18));
        jComboBox5.setMinimumSize(new Dimension(150, 18));
        jComboBox5.setPreferredSize(new Dimension(150, 18));
        jComboBox5.setEditable(true);
        jComboBox5.setBackground(Color.white);
        jComboBox4.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jComboBox4_actionPerformed(e);
                    }
                });
        jComboBox4.setMaximumSize(new Dimension(32767, 18));
        jComboBox4.setMinimumSize(new Dimension(150, 18));
        jComboBox4.setOpaque(true);
        jComboBox4.setPreferredSize(new Dimension(150, 18));
        jComboBox4.setEditable(true);
        jComboBox4.setBackground(Color.white);
        jPanel13.setLayout(borderLayout11);
        jLabel4.setForeground(Color.black);
        jLabel4.setText(JeiTypes.JRB.getString("Botton.preview"));
        jPanel12.setPreferredSize(new Dimension(30, 10));
        jPanel14.setMinimumSize(new Dimension(30, 10));
        jPanel14.setPreferredSize(new Dimension(30, 10));
        jToggleButton1.setText(JeiTypes.JRB.getString("Botton.preview"));
        // previewUsed is set before the preview runs, so later file or header changes refresh the
        // table automatically. The toggle's selected state itself is never read.
        jToggleButton1.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        previewUsed = true;
                        jToggleButton1_actionPerformed();
                    }
                });
        jPanel16.setLayout(borderLayout13);
        jPanel19.setPreferredSize(new Dimension(50, 10));
        jPanel17.setPreferredSize(new Dimension(50, 10));
        jComboBox1.setMaximumSize(new Dimension(300, 18));
        jComboBox1.setMinimumSize(new Dimension(100, 18));
        jComboBox1.setToolTipText("");
        jComboBox1.setBackground(Color.white);
        jComboBox1.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jComboBox1_actionPerformed(e);
                    }
                });
        // Assembly: the options block sits at the top of jPanel11 and the preview table fills its
        // centre. The Back, Next, Cancel and Help buttons are right-aligned at the bottom.
        getContentPane().add(panel1);
        panel1.add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jPanel6, BorderLayout.CENTER);
        jPanel6.add(jPanel4, BorderLayout.CENTER);
        jPanel6.add(jPanel3, BorderLayout.NORTH);
        jPanel3.add(jLabel2, BorderLayout.EAST);
        jPanel3.add(jTextArea1, BorderLayout.CENTER);
        jPanel3.add(jPanel5, BorderLayout.SOUTH);
        jPanel5.add(jLabel3, BorderLayout.CENTER);
        jPanel4.add(jPanel10, BorderLayout.EAST);
        jPanel4.add(jPanel12, BorderLayout.WEST);
        jPanel4.add(jPanel37, BorderLayout.SOUTH);
        jPanel4.add(jPanel38, BorderLayout.NORTH);
        jPanel4.add(jPanel11, BorderLayout.CENTER);
        jPanel11.add(jPanel15, BorderLayout.NORTH);
        jPanel15.add(jPanel18, BorderLayout.WEST);
        jPanel15.add(jPanel113, BorderLayout.CENTER);
        jPanel113.add(jPanel112, null);
        jPanel112.add(jLabel6, BorderLayout.WEST);
        jPanel112.add(jPanel26, BorderLayout.CENTER);
        jPanel26.add(jComboBox6, BorderLayout.WEST);
        jPanel26.add(jPanel27, BorderLayout.CENTER);
        jPanel27.add(jPanel28, BorderLayout.CENTER);
        jPanel27.add(jCheckBox2, BorderLayout.EAST);
        jPanel113.add(jPanel21, null);
        jPanel21.add(jLabel9, BorderLayout.WEST);
        jPanel21.add(jPanel24, BorderLayout.CENTER);
        jPanel24.add(jComboBox4, BorderLayout.WEST);
        jPanel24.add(jComboBox1, BorderLayout.EAST);
        jPanel113.add(jPanel22, null);
        jPanel22.add(jLabel10, BorderLayout.WEST);
        jPanel22.add(jPanel25, BorderLayout.CENTER);
        jPanel25.add(jComboBox5, BorderLayout.WEST);
        jPanel25.add(jPanel16, BorderLayout.CENTER);
        jPanel16.add(jToggleButton1, BorderLayout.EAST);
        jPanel16.add(jPanel17, BorderLayout.WEST);
        jPanel16.add(jPanel19, BorderLayout.CENTER);
        jPanel15.add(jPanel14, BorderLayout.EAST);
        jPanel11.add(jPanel13, BorderLayout.CENTER);
        jPanel13.add(jLabel4, BorderLayout.NORTH);
        jPanel13.add(tableScrollPane1, BorderLayout.CENTER);
        tableScrollPane1.getViewport().add(jTable1, null);
        jPanel1.add(jPanel7, BorderLayout.SOUTH);
        jPanel7.add(jPanel8, BorderLayout.CENTER);
        jPanel8.add(jButton3, null);
        jPanel8.add(jButton2, null);
        jPanel8.add(jButton1, null);
        jPanel8.add(jPanel110, null);
        jPanel8.add(jButton5, null);
        jPanel8.add(jPanel111, null);
        jPanel7.add(jPanel9, BorderLayout.NORTH);
        jPanel9.add(jLabel1, BorderLayout.CENTER);
        panel1.add(jPanel2, BorderLayout.SOUTH);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        jPanel8.setLayout(flowLayout1);
        // Only lineIcon and brandIcon are placed on labels here.
        lineIcon = ImageFactory.getIcon("line.gif");
        brandIcon = ImageFactory.getIcon("logo.png");
        dbmapIcon = ImageFactory.getIcon("db.png");
        fromToIcon = ImageFactory.getIcon("fromto.png");
        jLabel1.setIcon(lineIcon);
        jLabel2.setIcon(brandIcon);
        jLabel3.setIcon(lineIcon);
    }

    /**
     * Closing the window asks for confirmation. On Yes it ends the wizard like Cancel; otherwise
     * the closing event is swallowed and the dialog stays open. All other window events get the
     * default handling.
     */
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            int opt = JOptionPane.showConfirmDialog(this, JeiTypes.JRB.getString("confirm_quit_str"), 
                                                    JeiTypes.JRB.getString("confirmtitle"), 
                                                    JOptionPane.YES_NO_OPTION);
            if (opt == JOptionPane.YES_OPTION) {
                operation = JeiTypes.CLOSE_ALL;
                hide();
            }
        } else
            super.processWindowEvent(e);
    }

    /**
     * Only an explicit No keeps the dialog open. Closing the confirm box returns CLOSED_OPTION,
     * which is not NO_OPTION, so that also ends the wizard.
     */
    void jButton1_actionPerformed(ActionEvent e) {
        int opt = JOptionPane.showConfirmDialog(this, JeiTypes.JRB.getString("confirm_quit_str"), 
                                                JeiTypes.JRB.getString("confirmtitle"), 
                                                JOptionPane.YES_NO_OPTION);
        if (opt == JOptionPane.NO_OPTION)
            return;
        operation = JeiTypes.CLOSE_ALL;

        hide();
    }

    /**
     * Validates every source file with the current settings, not only the one chosen for preview.
     * It stops at the first failure, leaving the dialog open and operation unchanged.
     */
    void jButton2_actionPerformed(ActionEvent e) {
        ((MainFrame)getParent()).isSamesourcefile = true;
        // With an empty source list the loop is skipped and Next succeeds at once.
        for (int i = 0; i < TransInfos.sourceFiles.length; i++) {
            source_txt = TransInfos.sourceFiles[i];

            // Each file must contain the row separator in its first sample before it is parsed.
            if (!rowTag_Is_Right()) {
                JOptionPane.showMessageDialog(this, readErr, 
                                              JeiTypes.JRB.getString("error"), 
                                              JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            try {
                ParserTxt pt = new ParserTxt(source_txt);
                // The returned rows are discarded here; the call checks that each file parses with
                // these settings.
                pt.getTxtData(txtTrans);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, 
                                              JeiTypes.JRB.getString("row_col_partition_error"), 
                                              JeiTypes.JRB.getString("error"), 
                                              JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        }
        ((MainFrame)getParent()).txtTrans = txtTrans;
        // Only reached once every file has passed.
        location = this.getLocation();
        operation = JeiTypes.DESTINATION_DIALOG; //ret to main frame
        hide();
    }

    void jButton3_actionPerformed(ActionEvent e) {
        ((MainFrame)getParent()).isSamesourcefile = true;
        //retrieve location.
        location = this.getLocation();
        // Settings are kept for the next show, because isSamesourcefile was set true above.
        operation = JeiTypes.SOURCE_DIALOG;
        hide();
    }


    void this_componentHidden(ComponentEvent e) {
        this.setVisible(false);
    }

    /**
     * Every show rebuilds the file list from TransInfos.sourceFiles and clears the selection. It
     * also clears previewUsed, so choosing a file does not auto-preview until Preview is pressed again.
     * Separators and the table are reset only when isSamesourcefile is false. Next and Back both
     * set it true.
     */
    void this_componentShown(ComponentEvent e) {
        // Cleared first: adding the first file selects it, and that must not preview.
        this.previewUsed = false;
        // Items are added in sourceFiles order, so combo index i names sourceFiles[i].
        jComboBox1.removeAllItems();
        for (int i = 0; i < TransInfos.sourceFiles.length; i++)
            jComboBox1.addItem(TransInfos.sourceFiles[i].getName());

        // Deselects whatever the first addItem selected. This fires jComboBox1_actionPerformed
        // with index -1, which also clears source_txt and disables Preview.
        jComboBox1.setSelectedIndex(-1);
        this.source_txt = null;

        jToggleButton1.setEnabled(false);

        // When isSamesourcefile is false, the options go back to their defaults and the table is
        // emptied; otherwise the earlier settings and table stay.
        if (!((MainFrame)getParent()).isSamesourcefile) {
            setupComp();
            //clean table data;
            myTableModel.setDataVector(new Vector(0), new Vector(0));
            jTable1.setModel(myTableModel);
        }
    }

    /**
     * Translates the row label into the literal separator: {CR}{LF} becomes "\r\n", and the
     * localized semicolon label becomes ";". Any other text, such as text the user typed, is kept
     * as it is.
     */
    void jComboBox6_actionPerformed(ActionEvent e) {
        String rowTag = jComboBox6.getSelectedItem().toString();
        if (rowTag.equals("{CR}{LF}"))
            rowTag = "\r\n";
        else if (rowTag.equals("{CR}"))
            rowTag = "\r";
        else if (rowTag.equals("{LF}"))
            rowTag = "\n";
        else if (rowTag.equals(JeiTypes.JRB.getString("semicolon"))) 
            rowTag = ";";
        else if (rowTag.equals(JeiTypes.JRB.getString("vertical"))) 
            rowTag = "|";
        else if (rowTag.equals(JeiTypes.JRB.getString("comma"))) 
            rowTag = ",";
        txtTrans.rowTag = rowTag;
    }

    /**
     * The "none" label maps to an empty qualifier, so the preview's equality checks compare the
     * separators against "".
     */
    void jComboBox5_actionPerformed(ActionEvent e) {
        String textFlag = jComboBox5.getSelectedItem().toString();
        if (textFlag.equals(JeiTypes.JRB.getString("String.QuotationMarks.double") + "{\"}"))
            textFlag = "\"";
        else if (textFlag.equals(JeiTypes.JRB.getString("String.QuotationMarks.single"))) 
            textFlag = "\'";
        else if (textFlag.equals(JeiTypes.JRB.getString("string.none.text"))) 
            textFlag = "";
        txtTrans.textFlag = textFlag;
    }

    /**
     * Same label-to-literal mapping as the row combo, but without the line-break tokens.
     */
    void jComboBox4_actionPerformed(ActionEvent e) {
        String columnTag = jComboBox4.getSelectedItem().toString();
        if (columnTag.equals(JeiTypes.JRB.getString("semicolon"))) 
            columnTag = ";";
        else if (columnTag.equals(JeiTypes.JRB.getString("vertical"))) 
            columnTag = "|";
        else if (columnTag.equals(JeiTypes.JRB.getString("comma"))) 
            columnTag = ",";
        txtTrans.columnTag = columnTag;
    }

    /**
     * Stores the header choice. If Preview was used since the dialog was shown, it refreshes the
     * table so the first line moves between header and data.
     */
    void jCheckBox2_actionPerformed(ActionEvent e) {
        if (this.jCheckBox2.isSelected())
            txtTrans.fistLine_is_column_Inf = true;
        else
            txtTrans.fistLine_is_column_Inf = false;
        if (previewUsed)
            jToggleButton1_actionPerformed();
    }

    /**
     * Reads one sample of at most 8000 chars (a single read may return fewer) and checks that
     * rowTag occurs in it; the rest of the file is not checked. Example: the sample "a;b\r\nc;d"
     * with rowTag "\r\n" finds index 3 and returns true. Any exception, such as a missing file,
     * sets read_file_error and returns false.
     */
    boolean rowTag_Is_Right() {
        try (FileReader fr = new FileReader(source_txt)) {
            char[] tempchar = new char[8000];
            fr.read(tempchar, 0, 8000);
            String tempString = new String(tempchar);

            // A multi-char tag such as "\r\n" must appear whole within the sample to count.
            if (tempString.indexOf(txtTrans.rowTag) == -1) {
                readErr = JeiTypes.JRB.getString("no_row_partition_found");
                return false;
            }
        } catch (Exception e) {
            readErr = JeiTypes.JRB.getString("read_file_error");
            return false;
        }
        return true;
    }

    /**
     * Restores the defaults. Each setSelectedIndex fires that combo's action event, so the
     * listeners write the first label's values into txtTrans: comma columns, double-quote
     * qualifier and CR LF rows.
     */
    void setupComp() {
        //initial parameters;
        this.jComboBox4.setSelectedIndex(0);
        this.jComboBox5.setSelectedIndex(0);
        this.jComboBox6.setSelectedIndex(0);
        // setSelected fires no action event, so the setting is written here
        this.jCheckBox2.setSelected(true);
        txtTrans.fistLine_is_column_Inf = true;
    }

    /**
     * Rejects settings where any two of row separator, column separator and qualifier are equal,
     * for example row and column both ";"; in that case the table is left as it was. A failed row
     * check or a failed parse empties the table before the message, so stale rows are not shown.
     */
    void jToggleButton1_actionPerformed() {
        if (txtTrans.rowTag.equals(txtTrans.columnTag) || 
            txtTrans.rowTag.equals(txtTrans.textFlag) || 
            txtTrans.columnTag.equals(txtTrans.textFlag)) {
            JOptionPane.showMessageDialog(this, 
                                          JeiTypes.JRB.getString("row_col_partition_same"), 
                                          JeiTypes.JRB.getString("information"), 
                                          JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (!rowTag_Is_Right()) {
            myTableModel.setDataVector(new Vector(0), new Vector(0));
            jTable1.setModel(myTableModel);
            JOptionPane.showMessageDialog(this, readErr, 
                                          JeiTypes.JRB.getString("error"), 
                                          JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        try {
            // The file is opened twice: once here for the rows and once in getColumnName for the
            // headers.
            ParserTxt pt = new ParserTxt(source_txt);
            myTableModel.setDataVector(pt.getTxtData(txtTrans), 
                                       getColumnName());
            jTable1.setModel(myTableModel);
        } catch (Exception ex) {
            myTableModel.setDataVector(new Vector(0), new Vector(0));
            jTable1.setModel(myTableModel);
            JOptionPane.showMessageDialog(this, 
                                          JeiTypes.JRB.getString("row_col_partition_error"), 
                                          JeiTypes.JRB.getString("error"), 
                                          JOptionPane.INFORMATION_MESSAGE);
            return;
        }
    }

    /**
     * Header row: read from the file when the first line holds names, otherwise generated. For
     * example, 3 columns give COLUMN1, COLUMN2 and COLUMN3, and 0 columns give an empty vector.
     */
    private Vector getColumnName() throws Exception {
        ParserTxt pt = new ParserTxt(source_txt);
        Vector ColumnNames;
        if (this.txtTrans.fistLine_is_column_Inf)
            ColumnNames = pt.getColumnNames(txtTrans);
        else {
            int columnNum = pt.getColumnNum(txtTrans);
            ColumnNames = new Vector(0);
            for (int i = 1; i <= columnNum; i++)
                ColumnNames.add("COLUMN" + i);
        }
        return ColumnNames;
    }

    /**
     * Lists the source files by name; its indices match TransInfos.sourceFiles.
     */
    JComboBox jComboBox1;
    /**
     * Index -1 (nothing selected) clears the file and disables Preview. A real index picks the
     * matching file and re-runs the preview only if Preview was already used since the last show.
     */
    void jComboBox1_actionPerformed(ActionEvent e) {
        int selectIndex = jComboBox1.getSelectedIndex();
        if (selectIndex < 0) {
            this.source_txt = null;
            jToggleButton1.setEnabled(false);
        } else {
            this.source_txt = TransInfos.sourceFiles[selectIndex];
            jToggleButton1.setEnabled(true);
            if (this.previewUsed)
                jToggleButton1_actionPerformed();
        }
    }
}
