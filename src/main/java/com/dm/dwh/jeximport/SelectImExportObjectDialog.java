/*
 * A three-step wizard page where the user picks how objects are copied: the objects of a source
 * schema, a user query, or a copy between two DM databases. Each time the dialog is shown it takes
 * the connections and destination file from the parent MainFrame, enables the options that fit
 * TransInfos.strategy and the database types, and fills the schema combo from the source metadata.
 * Back, Next, Cancel and window close each store a JeiTypes code in operation and hide the dialog.
 * Hiding fires this_componentHidden, which hands the chosen schema to the parent. Every handler
 * that casts getParent() needs the owner to be a MainFrame.
 */
package com.dm.dwh.jeximport;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dm.help.DmHelp;
import com.dm.util.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * <p>Title: SelectImExportObjectDialog</p>
 *
 * <p>Description: user select import type from :from source database;from user query;
 *      between dm databases. from source database and between dm databases
 *      use the selected source schema.</p>
 */
public final class SelectImExportObjectDialog extends JDialog
{
    /**
     * Copied from the parent in this_componentShown on every show, so they reflect the connections
     * set up by earlier steps; sourceDb feeds getSchemas and the source label.
     */
    JeiDatabase sourceDb = null;
    JeiDatabase destinationDb = null;

    //the operation by user inputting
    int operation = 0;

    //user select
    int selection = 0;
    /**
     * Screen position captured by Next and Back before hiding; Cancel and window close leave it
     * unchanged.
     */
    Point location = null;

    JeiDatabase jeiDb = null;
    /**
     * Copied from the parent on show; its absolute path is the destination label text for the XML,
     * Excel and text strategies.
     */
    File destinationfile = null;
    /**
     * Rebuilt by getSchemas: index 0 is always the localized all-schemas entry, followed by the
     * non-system schema names in metadata order.
     */
    Vector schemaVec = new Vector(0);
    /**
     * Schema text seen at the previous hide; null until the first hide with a non-empty combo.
     */
    String lastSchema = null;

    /**
     * Static fields shared by all instances, but each jbInit call reloads them from ImageFactory.
     */
    private static ImageIcon lineIcon = null;
    private static ImageIcon brandIcon = null;
    private static ImageIcon dbmapIcon = null;
    private static ImageIcon fromToIcon = null;
    FlowLayout flowLayout1 = new FlowLayout();
    ButtonGroup buttonGroup = new ButtonGroup();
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
    private BorderLayout borderLayout5 = new BorderLayout();
    private JPanel jPanel3 = new JPanel();
    private JPanel jPanel4 = new JPanel();
    private BorderLayout borderLayout6 = new BorderLayout();
    private JLabel jLabel2 = new JLabel();
    private JTextArea jTextArea1 = new JTextArea();
    private JPanel jPanel5 = new JPanel();
    private JLabel jLabel3 = new JLabel();
    private BorderLayout borderLayout7 = new BorderLayout();
    private BorderLayout borderLayout8 = new BorderLayout();
    private JPanel jPanel10 = new JPanel();
    private JPanel jPanel12 = new JPanel();
    private JPanel jPanel38 = new JPanel();
    private JButton jButton5 = new JButton();
    private JPanel jPanel110 = new JPanel();
    private JPanel jPanel111 = new JPanel();
    private JPanel jPanel11 = new JPanel();
    private BorderLayout borderLayout9 = new BorderLayout();
    private JPanel jPanel13 = new JPanel();
    private JPanel jPanel14 = new JPanel();
    private BorderLayout borderLayout10 = new BorderLayout();
    private JPanel jPanel15 = new JPanel();
    private JPanel jPanel16 = new JPanel();
    private JPanel jPanel17 = new JPanel();
    private BorderLayout borderLayout11 = new BorderLayout();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private BorderLayout borderLayout13 = new BorderLayout();
    private JLabel jLabel6 = new JLabel();
    private FlowLayout flowLayout2 = new FlowLayout();
    private JPanel jPanel18 = new JPanel();
    private JPanel jPanel19 = new JPanel();
    private BorderLayout borderLayout12 = new BorderLayout();
    private JPanel jPanel20 = new JPanel();
    private JPanel jPanel21 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JPanel jPanel22 = new JPanel();
    private JPanel jPanel23 = new JPanel();
    private BorderLayout borderLayout14 = new BorderLayout();
    private JPanel jPanel24 = new JPanel();
    private JPanel jPanel25 = new JPanel();
    private JLabel jLabel7 = new JLabel();
    private BorderLayout borderLayout15 = new BorderLayout();
    private JPanel jPanel26 = new JPanel();
    private JPanel jPanel27 = new JPanel();
    private JLabel jLabel8 = new JLabel();
    private BorderLayout borderLayout16 = new BorderLayout();
    private JPanel jPanel28 = new JPanel();
    private JPanel jPanel29 = new JPanel();
    private JPanel jPanel30 = new JPanel();
    private JRadioButton jRadioButton1 = new JRadioButton();
    private JRadioButton jRadioButton2 = new JRadioButton();
    private JRadioButton jRadioButton3 = new JRadioButton();
    private TitledBorder titledBorder1 = new TitledBorder("");
    private JPanel jPanel37 = new JPanel();
    private BorderLayout borderLayout17 = new BorderLayout();
    private JPanel jPanel31 = new JPanel();
    private JPanel jPanel32 = new JPanel();
    private BorderLayout borderLayout18 = new BorderLayout();
    private JPanel jPanel33 = new JPanel();
    private JLabel jLabel9 = new JLabel();
    private JPanel jPanel35 = new JPanel();
    private JPanel jPanel36 = new JPanel();

    private BorderLayout borderLayout19 = new BorderLayout();
    private JPanel jPanel39 = new JPanel();
    private JComboBox jComboBox1 = new JComboBox();

    private BorderLayout borderLayout20 = new BorderLayout();
    private JPanel jPanel34 = new JPanel();
    private BorderLayout borderLayout21 = new BorderLayout();
    private JLabel jLabel10 = new JLabel();
    /**
     * Absolute layout for jPanel28, so the radio buttons sit at fixed pixel positions and do not
     * follow the panel size.
     */
    XYLayout xYLayout1 = new XYLayout();

    /**
     * construct a dialog with specified parent frame, title and modality.
     * @param aFrame Frame
     * @param aTitle String
     * @param modal boolean
     */
    public SelectImExportObjectDialog(Frame aFrame, String aTitle, boolean modal)
    {
        // Any exception thrown while building the components is only printed, so the dialog can
        // still be returned with part of its layout missing.
        super(aFrame, aTitle, modal);
        try
        {
            jbInit();
            pack();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * constuct a modalless dialog without a title or parent. Use the method:show
     * to display.
     */
    public SelectImExportObjectDialog()
    {
        this(null, "", false);
    }

    private void jbInit() throws Exception{
        // Enter triggers Next, because jButton2 is the default button of the root pane.
        this.getRootPane().setDefaultButton(jButton2);

        //set help key.
        DmHelp.enableHelpKey(this.getRootPane(),
            JeiTypes.JRB.getString("string.select.import&export"));

        // The Help button and the help key open the same topic, because both use the same resource
        // key.
        DmHelp.enableHelpOnButton(jButton5,
            JeiTypes.JRB.getString("string.select.import&export"));

        // Fixed 570 by 400 size; together with setResizable(false) further down, this keeps the
        // absolute positions in jPanel28 in place.
        this.setSize(new Dimension(570, 400));
        panel1.setLayout(borderLayout1);
        panel1.setPreferredSize(new Dimension(570, 400));
        jPanel1.setLayout(borderLayout2);
        jPanel7.setLayout(borderLayout3);
        jPanel9.setLayout(borderLayout4);
        jButton1.setText(JeiTypes.JRB.getString("Botton.cancel"));
        jButton1.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent e){
                jButton1_actionPerformed(e);
            }
        });
        jButton2.setText(JeiTypes.JRB.getString("Botton.next"));
        jButton2.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent e){
                jButton2_actionPerformed(e);
            }
        });
        jButton3.setText(JeiTypes.JRB.getString("Botton.back"));
        jButton3.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent e){
                jButton3_actionPerformed(e);
            }
        });
        jPanel6.setLayout(borderLayout5);
        jPanel3.setLayout(borderLayout6);
        // The introduction is shown in a read-only red text area rather than a label, so long
        // localized text can wrap over several lines.
        jTextArea1.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
        jTextArea1.setForeground(Color.red);
        jTextArea1.setEditable(false);
        jTextArea1.setMargin(new Insets(14, 12, 0, 0));
        jTextArea1.setText(JeiTypes.JRB.getString("select_obj_introduction"));
        jPanel5.setLayout(borderLayout7);
        jPanel4.setLayout(borderLayout8);
        jPanel12.setPreferredSize(new Dimension(80, 10));
        jPanel10.setPreferredSize(new Dimension(80, 10));
        jButton5.setText(JeiTypes.JRB.getString("Botton.help"));
        jPanel110.setPreferredSize(new Dimension(30, 20));
        jPanel111.setPreferredSize(new Dimension(30, 20));
        this.setResizable(false);
        // The show and hide hooks drive this page: showing reloads state from the parent, and
        // hiding hands the chosen schema back to it.
        this.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(ComponentEvent e) {
                this_componentHidden(e);
            }
            public void componentShown(ComponentEvent e) {
                this_componentShown(e);
            }
        });
        jPanel11.setLayout(borderLayout9);
        jPanel14.setLayout(borderLayout10);
        jPanel15.setLayout(borderLayout11);
        jPanel16.setLayout(flowLayout2);
        jPanel17.setLayout(borderLayout13);
        jPanel18.setPreferredSize(new Dimension(80, 10));
        jPanel19.setPreferredSize(new Dimension(80, 10));
        jPanel13.setLayout(borderLayout12);
        jPanel21.setLayout(gridLayout1);
        jPanel22.setLayout(borderLayout14);
        jPanel23.setLayout(borderLayout15);
        jLabel8.setToolTipText("");
        jPanel20.setLayout(borderLayout16);
        jPanel30.setPreferredSize(new Dimension(50, 10));
        jPanel29.setPreferredSize(new Dimension(30, 10));
        jRadioButton1.setText(JeiTypes.JRB.getString("from_source_copy"));
        jRadioButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jRadioButton1_actionPerformed(e);
            }
        });
        jRadioButton1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                jRadioButton1_keyPressed(e);
            }
        });

        jRadioButton2.setText(JeiTypes.JRB.getString("from_query_copy"));
        jRadioButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jRadioButton2_actionPerformed(e);
            }
        });
        jRadioButton2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                jRadioButton2_keyPressed(e);
            }
        });
        // The DM-to-DM option starts out disabled; this_componentShown turns it on only for DBtoDB
        // when both source and destination are DM.
        jRadioButton3.setEnabled(false);
        jRadioButton3.setText(JeiTypes.JRB.getString("between_dm_copy"));
        jRadioButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jRadioButton3_actionPerformed(e);
            }
        });
        jRadioButton3.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                jRadioButton3_keyPressed(e);
            }
        });

        // jPanel28 gets the same fixed size as its minimum, maximum and preferred size, so
        // BorderLayout in jPanel20 cannot stretch or shrink the absolute layout.
        jPanel28.setLayout(xYLayout1);
        jPanel28.setMaximumSize(new Dimension(90, 60));
        jPanel28.setMinimumSize(new Dimension(90, 60));
        jPanel28.setPreferredSize(new Dimension(90, 60));
        jPanel20.setMinimumSize(new Dimension(90, 64));
        jPanel20.setPreferredSize(new Dimension(150, 64));
        jPanel37.setPreferredSize(new Dimension(200, 80));
        jPanel37.setLayout(borderLayout17);
        jPanel31.setLayout(borderLayout18);
        jPanel32.setPreferredSize(new Dimension(70, 10));
        jLabel9.setText(JeiTypes.JRB.getString("select_schema_stm"));
        jLabel9.setForeground(Color.black);
        jLabel9.setMaximumSize(new Dimension(100, 26));
        jLabel9.setMinimumSize(new Dimension(100, 26));
        jLabel9.setPreferredSize(new Dimension(150, 26));
        jLabel9.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
        jPanel31.setMinimumSize(new Dimension(100, 30));
        jPanel31.setPreferredSize(new Dimension(100, 45));

        jPanel36.setLayout(borderLayout19);
        jPanel36.setMinimumSize(new Dimension(60, 15));
        jComboBox1.setPreferredSize(new Dimension(60, 20));
        jComboBox1.setMinimumSize(new Dimension(60, 20));
        // A maximum width of 32767 lets the combo grow across its panel, while the height stays at
        // 20 pixels.
        jComboBox1.setMaximumSize(new Dimension(32767, 20));
        jComboBox1.setBackground(Color.white);
        jPanel39.setLayout(borderLayout20);
        jPanel39.setPreferredSize(new Dimension(100, 20));

        jPanel35.setPreferredSize(new Dimension(10, 25));
        jPanel21.setPreferredSize(new Dimension(20, 30));
        jPanel34.setPreferredSize(new Dimension(10, 40));
        jPanel34.setLayout(borderLayout21);

        jLabel10.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
        jLabel10.setText(JeiTypes.JRB.getString("select_trans_type"));
        jPanel33.setFont(new java.awt.Font("Dialog", Font.PLAIN, 15));

        // Component tree: the introduction and brand icon sit at the top; in the centre are the
        // source and destination icons and labels (jLabel7 and jLabel8), the option buttons and
        // the schema combo; the button bar is at the bottom.
        this.getContentPane().add(panel1);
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
        jPanel4.add(jPanel38, BorderLayout.NORTH);
        jPanel4.add(jPanel11, BorderLayout.CENTER);
        jPanel11.add(jPanel13, BorderLayout.CENTER);
        jPanel13.add(jPanel20, BorderLayout.CENTER);
        jPanel20.add(jPanel28, BorderLayout.CENTER);
        // Rows are 32 pixels apart: the options sit at y 0, 32 and 64, and the last one is 29 high
        // and 10 wider.
        jPanel28.add(jRadioButton1, new XYConstraints(0, 0, 188, 32));
        jPanel28.add(jRadioButton2, new XYConstraints(0, 32, 188, 32));
        jPanel28.add(jRadioButton3, new XYConstraints(0, 64, 198, 29));
        jPanel20.add(jPanel29, BorderLayout.EAST);
        jPanel20.add(jPanel30, BorderLayout.WEST);
        jPanel20.add(jPanel34, BorderLayout.NORTH);
        jPanel34.add(jLabel10, BorderLayout.SOUTH);
        jPanel13.add(jPanel21, BorderLayout.NORTH);
        jPanel21.add(jPanel22, null);
        jPanel22.add(jPanel24, BorderLayout.CENTER);
        jPanel24.add(jLabel7, null);
        jPanel22.add(jPanel25, BorderLayout.NORTH);
        jPanel21.add(jPanel23, null);
        jPanel23.add(jPanel26, BorderLayout.CENTER);
        jPanel26.add(jLabel8, null);
        jPanel23.add(jPanel27, BorderLayout.NORTH);
        jPanel13.add(jPanel37, BorderLayout.SOUTH);
        jPanel37.add(jPanel31, BorderLayout.CENTER);
        jPanel31.add(jPanel32, BorderLayout.WEST);
        jPanel31.add(jLabel9, BorderLayout.NORTH);
        jPanel31.add(jPanel35, BorderLayout.SOUTH);
        jPanel31.add(jPanel36, BorderLayout.CENTER);

        jPanel36.add(jPanel39, BorderLayout.WEST);
        jPanel39.add(jComboBox1, BorderLayout.CENTER);
        jPanel37.add(jPanel33, BorderLayout.NORTH);
        jPanel11.add(jPanel14, BorderLayout.NORTH);
        jPanel14.add(jPanel15, BorderLayout.WEST);
        jPanel15.add(jLabel4, BorderLayout.CENTER);
        jPanel15.add(jPanel18, BorderLayout.WEST);
        jPanel14.add(jPanel16, BorderLayout.CENTER);
        jPanel16.add(jLabel5, null);
        jPanel14.add(jPanel17, BorderLayout.EAST);
        jPanel17.add(jLabel6, BorderLayout.CENTER);
        jPanel17.add(jPanel19, BorderLayout.EAST);
        // Button bar order is Back, Next, Cancel, spacer, Help, spacer; flowLayout1 aligns it to
        // the right once it is assigned below.
        jPanel1.add(jPanel7,BorderLayout.SOUTH);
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
        // The ButtonGroup keeps at most one option selected, so a setSelected(true) call clears
        // the other two.
        buttonGroup.add(jRadioButton1);
        buttonGroup.add(jRadioButton2);
        buttonGroup.add(jRadioButton3);
        // Matches the initial selection value of 0, so the button shown and the field agree before
        // any click.
        jRadioButton1.setSelected(true);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        jPanel8.setLayout(flowLayout1);

        // These icons are looked up by file name through ImageFactory on each construction; a
        // missing image makes the label show no icon.
        lineIcon = ImageFactory.getIcon("line.gif");
        brandIcon = ImageFactory.getIcon("logo.png");
        dbmapIcon = ImageFactory.getIcon("db.png");
        fromToIcon = ImageFactory.getIcon("fromto.png");

        // The same line image serves as a separator above the button bar and below the
        // introduction.
        jLabel1.setIcon(lineIcon);
        jLabel2.setIcon(brandIcon);
        jLabel3.setIcon(lineIcon);
        jLabel4.setIcon(dbmapIcon);

        jLabel6.setIcon(dbmapIcon);

    }

    /**
     * Closing the window asks for confirmation. A Yes sets CLOSE_ALL and hides the dialog. Any
     * other answer returns without calling super, so Swing's default close handling never runs and
     * the dialog stays open.
     */
    protected void processWindowEvent(WindowEvent e){
        if (e.getID() == WindowEvent.WINDOW_CLOSING){
            //Ensure if user really want to quit application
            if (JOptionPane.showConfirmDialog(this,
                                              JeiTypes.JRB.getString("confirm_quit_str")
                                              , JeiTypes.JRB.getString(
                                                      "confirmtitle"),
                                              JOptionPane.YES_NO_OPTION) ==
                JOptionPane.YES_OPTION){
                operation = JeiTypes.CLOSE_ALL;
                hide();
                return;
            }else{
                return;
            }
        }
        // Only non-closing window events, and a closing event never reach here without that early
        // return, go to the default handling.
        super.processWindowEvent(e);
    }

    /**
     * Cancel uses the same confirmation as closing the window. Here only an explicit No keeps the
     * dialog; a dismissed confirm box (CLOSED_OPTION) goes on to CLOSE_ALL, unlike
     * processWindowEvent, which needs YES.
     */
    void jButton1_actionPerformed(ActionEvent e){
        if (JOptionPane.showConfirmDialog(this,
                                          JeiTypes.JRB.getString(
                                                  "confirm_quit_str"),
                                          JeiTypes.JRB.getString(
                                                  "confirmtitle"),
                                          JOptionPane.YES_NO_OPTION) ==
            JOptionPane.NO_OPTION){
            return;
        }
        //set this operation
        operation = JeiTypes.CLOSE_ALL;
        hide();
    }

    /**
     * Next turns selection into the next page code. Selection 0 gives DBtoTxt_DIALOG under the
     * DBtoTXT strategy and TABLEVIEW_DIALOG otherwise, 1 gives QUERY_DIALOG, and any other value
     * gives DM_DIALOG.
     */
    void jButton2_actionPerformed(ActionEvent e){
        location = getLocation();
        // selection is 0 for source schema objects, 1 for a user query and 2 for the DM-to-DM
        // copy; the radio handlers and the arrow key handlers keep it in step with the buttons.
        if (selection == 0){
            if (TransInfos.strategy==Const.DBtoTXT)
                operation = JeiTypes.DBtoTxt_DIALOG;
            else
                operation = JeiTypes.TABLEVIEW_DIALOG;
        } else if(selection ==1){
            operation = JeiTypes.QUERY_DIALOG;
        } else{
            operation = JeiTypes.DM_DIALOG;
        }
        // The old copyWhichObjects must be compared before it is overwritten below, so
        // isSameStrategySelected is true only when the user picked the same radio button as on the
        // previous pass.
        if (((MainFrame)this.getParent()).copyWhichObjects == selection)
            ((MainFrame)this.getParent()).isSameStrategySelected = true;
        else
            ((MainFrame)this.getParent()).isSameStrategySelected = false;
        ((MainFrame)this.getParent()).copyWhichObjects = selection;
        // The nested ifs have no braces, so the four isSame flags are cleared only when the parent
        // has no tableViewDlg yet, the strategy is neither DBtoTXT nor DBtoXML, and selection is
        // not 2. Example: a first pass under DBtoDB with selection 1 clears all four flags.
        if (((MainFrame)this.getParent()).tableViewDlg == null)
            if (TransInfos.strategy != Const.DBtoTXT && TransInfos.strategy != Const.DBtoXML)
                if(selection != 2){
                    ((MainFrame)this.getParent()).isSameDestinationDB = false;
                    ((MainFrame)this.getParent()).isSameDestinationfile = false;
                    ((MainFrame)this.getParent()).isSameSourceDB = false;
                    ((MainFrame)this.getParent()).isSamesourcefile = false;
                }
        // Hiding fires this_componentHidden, so the schema hand-off to the parent happens after
        // operation is set.
        hide();
    }

    /**
     * Back sends the wizard to the destination page, clears the parent's isFistTrans flag and
     * closes the destination connection, so that page can open a new one.
     */
    void jButton3_actionPerformed(ActionEvent e) {
        location = getLocation();
        operation = JeiTypes.DESTINATION_DIALOG;
        ((MainFrame)this.getParent()).isFistTrans = false;
        // The null check covers file strategies, where no destination database may have been set
        // on the parent.
        if (destinationDb != null) {
            destinationDb.closeConnection();
        }
        hide();
    }

    /**
     * The schema source and the DM copy both read the schema combo, so they enable it; the query
     * option disables it.
     */
    void jRadioButton1_actionPerformed(ActionEvent e){
        selection = 0;
        jLabel9.setEnabled(true);
        jComboBox1.setEnabled(true);
    }

    /**
     * A query supplies its own objects, so the schema label and combo are greyed out.
     */
    void jRadioButton2_actionPerformed(ActionEvent e){
        selection = 1;
        jLabel9.setEnabled(false);
        jComboBox1.setEnabled(false);
    }

    /**
     * Same control state as the first option, since the DM-to-DM copy also uses the selected
     * source schema.
     */
    void jRadioButton3_actionPerformed(ActionEvent e){
        selection = 2;
        jLabel9.setEnabled(true);
        jComboBox1.setEnabled(true);
    }

    void this_componentHidden(ComponentEvent e) {
        // lastSchema holds the schema seen at the last hide, so isSameSourceSchema tells the
        // parent whether it changed since then. On the first hide lastSchema is null, which always
        // counts as a change. The combo box is still empty when no schema list was ever read, and
        // then there is no schema to pass on.
        if(jComboBox1.getSelectedItem()==null){
            ((MainFrame)this.getParent()).SourceSchema = null;
        }else if(!jComboBox1.getSelectedItem().toString().equals(lastSchema)){
            // On the first hide lastSchema is null, so equals returns false and this branch runs.
            lastSchema = jComboBox1.getSelectedItem().toString();
            ((MainFrame)this.getParent()).SourceSchema = jComboBox1.getSelectedItem().toString();
            ((MainFrame)this.getParent()).isSameSourceSchema = false;
        }else{
            ((MainFrame)this.getParent()).SourceSchema = jComboBox1.getSelectedItem().toString();
            ((MainFrame)this.getParent()).isSameSourceSchema = true;
        }
        this.setVisible(false);
    }

    /**
     * State is re-read from the parent on every show, not only once, so a connection or file
     * changed on an earlier page is picked up when the user comes back.
     */
    void this_componentShown(ComponentEvent e) {
        sourceDb = ((MainFrame)this.getParent()).sourceDb;
        destinationDb = ((MainFrame)this.getParent()).destinationDb;
        destinationfile = ((MainFrame)this.getParent()).detinationfile;

        // Reset to disabled first; only the DM-to-DM DBtoDB branch below turns it on again.
        jRadioButton3.setEnabled(false);

        // A selected third option is dropped whenever the destination is not DM, and the
        // choice goes back to the first option with it.
        if (TransInfos.getDestDbType() != Const.DB_TYPE_DM) {
            if (jRadioButton3.isSelected()) {
                jRadioButton1.setSelected(true);
                selection = 0;
            }
        }

        // Focus goes to the selected option, so the arrow keys reach that button's key handler at
        // once.
        if (jRadioButton1.isSelected())
            jRadioButton1.requestFocus();
        else if (jRadioButton2.isSelected())
            jRadioButton2.requestFocus();
        else if (jRadioButton3.isSelected())
            jRadioButton3.requestFocus();
        // For database-to-database copies, both labels show server URLs, and the choice is reset
        // to the first option on every show, so an earlier query choice is not kept.
        if (TransInfos.strategy == Const.DBtoDB) {
            jLabel7.setForeground(Color.black);
            jLabel7.setText(sourceDb.getServerUrl());

            jLabel8.setForeground(Color.black);
            jLabel8.setText(destinationDb.getServerUrl());
            // Both branches enable the first two options and select the first; the only difference
            // is whether the DM-to-DM option becomes available.
            if(TransInfos.getSourceDbType() == Const.DB_TYPE_DM && TransInfos.getDestDbType() == Const.DB_TYPE_DM){
                jRadioButton1.setEnabled(true);
                jRadioButton2.setEnabled(true);
                jRadioButton1.setSelected(true);
                selection = 0;
                jRadioButton3.setEnabled(true);
            }else{
                jRadioButton1.setEnabled(true);
                jRadioButton2.setEnabled(true);
                jRadioButton1.setSelected(true);
                selection = 0;
                jRadioButton3.setEnabled(false);
            }
        } else if (TransInfos.strategy == Const.DBtoXML
                   || TransInfos.strategy == Const.DBtoExcel
                   || TransInfos.strategy == Const.DBtoTXT) {
            // For file destinations, a path longer than 30 characters is cut to its first 30
            // followed by "..."; for example, a 45-character path shows 30 characters plus the
            // dots.
            jLabel7.setForeground(Color.black);
            jLabel7.setText(sourceDb.getServerUrl());

            jLabel8.setForeground(Color.black);
            if (destinationfile.getAbsolutePath().length() > 30){
                jLabel8.setText(destinationfile.getAbsolutePath().substring(0,30)+"...");
            } else{
                jLabel8.setText(destinationfile.getAbsolutePath());
            }
            // Query and DM copies are not offered for file destinations, so only the schema option
            // stays enabled.
            jRadioButton2.setEnabled(false);
            jRadioButton3.setEnabled(false);
            // A query or DM objects choice from an earlier pass is not offered here, so the first
            // option is taken.
            jRadioButton1.setSelected(true);
            selection = 0;
        }
        // For DBtoSQL only this block runs; the labels and buttons keep whatever state the earlier
        // code left them in.
        if (TransInfos.strategy == Const.DBtoDB ||
            TransInfos.strategy == Const.DBtoExcel ||
            TransInfos.strategy == Const.DBtoXML ||
            TransInfos.strategy == Const.DBtoTXT ||
            TransInfos.strategy == Const.DBtoSQL){
            // The schema list is reloaded from the database on each show unless the query option
            // is selected, so new schemas appear without reopening the dialog.
            if (!jRadioButton2.isSelected()) {
                jLabel9.setEnabled(true);
                getSchemas();
                // Emptying the combo before the refill avoids duplicate entries. With the default
                // combo model, the first item added becomes the selection, so after each reload
                // the all-schemas entry is selected again and the previous pick is not kept.
                jComboBox1.removeAllItems();
                for (int k = 0; k < schemaVec.size(); k++) {
                    jComboBox1.addItem(schemaVec.elementAt(k).toString());
                }
                jComboBox1.setEnabled(true);
            } else {
                jLabel9.setEnabled(false);
                jComboBox1.setEnabled(false);
            }
        }else{
            // Strategies not listed above get no schema choice, so the combo keeps its old items
            // but is disabled.
            jLabel9.setEnabled(false);
            jComboBox1.setEnabled(false);
        }
    }

    /**
     * Builds schemaVec from JDBC DatabaseMetaData.getSchemas, reading the TABLE_SCHEM column and
     * placing the localized all-schemas entry first. Four system schema names are skipped,
     * compared without regard to case.
     */
    void getSchemas() {
        schemaVec.clear();
        schemaVec.addElement(JeiTypes.JRB.getString("all_schema"));
        ResultSet rs = null;
        try {
            // Any exception in this block, including a null sourceDb, ends the scan silently;
            // schemaVec then keeps the all-schemas entry plus whatever names were read before the
            // failure.
            rs = sourceDb.getMetaData().getSchemas();
            // skip system schemas
            while (rs.next()) {
                if ( ! (rs.getString("TABLE_SCHEM").equalsIgnoreCase("INFORMATION_SCHEMA"))&&
                     !(rs.getString("TABLE_SCHEM").equalsIgnoreCase("INFO_SCHEM"))&&
                     !(rs.getString("TABLE_SCHEM").equalsIgnoreCase("SYSAUDITOR"))&&
                     !(rs.getString("TABLE_SCHEM").equalsIgnoreCase("SYSSSO")))
                    schemaVec.addElement(rs.getString("TABLE_SCHEM"));
            }
            // Closes the result set only when the loop finishes without an exception.
            rs.close();
        }catch (Exception ex){}
    }

    /**
     * setSelected does not fire actionPerformed, so each arrow handler repeats what the matching
     * jRadioButtonN_actionPerformed does: it sets selection, sets the schema label and combo
     * state, and moves focus. Change both together. A disabled target button is skipped.
     */
    void jRadioButton1_keyPressed(KeyEvent e) {
        // Down moves to the query option only if it is enabled; for file strategies it is
        // disabled, so the key does nothing there.
        if (e.getKeyCode()==KeyEvent.VK_DOWN && jRadioButton2.isEnabled()){
            jRadioButton1.setSelected(false);
            jRadioButton2.setSelected(true);
            selection = 1;
            jLabel9.setEnabled(false);
            jComboBox1.setEnabled(false);
            jRadioButton2.requestFocus();
        }
    }

    void jRadioButton2_keyPressed(KeyEvent e) {
        // Down to the DM option also needs it enabled; Up to the first option has no such check,
        // because the first option is enabled in every branch of this_componentShown.
        if (e.getKeyCode()==KeyEvent.VK_DOWN && jRadioButton3.isEnabled()){
            jRadioButton2.setSelected(false);
            jRadioButton3.setSelected(true);
            selection = 2;
            jLabel9.setEnabled(true);
            jComboBox1.setEnabled(true);
            jRadioButton3.requestFocus();
        }else if(e.getKeyCode()==KeyEvent.VK_UP){
            // Up from the query option selects the first option and re-enables the schema
            // controls, as jRadioButton1_actionPerformed does.
            jRadioButton2.setSelected(false);
            jRadioButton1.setSelected(true);
            selection = 0;
            jLabel9.setEnabled(true);
            jComboBox1.setEnabled(true);
            jRadioButton1.requestFocus();
        }
    }

    void jRadioButton3_keyPressed(KeyEvent e) {
        // Up has no enabled check because, in this_componentShown, the DM option is enabled only
        // in the branch that also enables the query option.
        if (e.getKeyCode()==KeyEvent.VK_UP){
            jRadioButton3.setSelected(false);
            jRadioButton2.setSelected(true);
            // Selecting the query option disables the schema controls, as
            // jRadioButton2_actionPerformed does.
            selection = 1;
            jLabel9.setEnabled(false);
            jComboBox1.setEnabled(false);
            jRadioButton2.requestFocus();
        }
    }

}
