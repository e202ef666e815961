/*
 * A Swing dialog that lets the user decide how one Transformation's data reaches its destination:
 * create a new table (optionally dropping an existing one first), replace rows, or append rows,
 * while also editing the column mapping and the generated CREATE SQL. The caller must call
 * setDataSource and setCurTransformation before showing it, because componentShown reads both.
 * When shown, the dialog copies the current strategy into the radio buttons, loads column info
 * from an XML, text, Excel or database source into the mapping table, and keeps a copy as
 * oldColInfos. Every mapping edit goes through myTableModel_tableChanged, which resets default
 * precision and scale and, unless the SQL was hand edited, rebuilds the SQL text. OK writes the
 * strategy, SQL and parsed destination name back and sets isClickOk, while Cancel restores the
 * edit flag and the column copy.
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
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public final class SetStrategyAndMappingDialog extends JDialog{
  /**
   * Set true only by OK and false by Cancel, both just before dispose, so the caller can read the
   * outcome after the dialog closes.
   */
  boolean isClickOk = false;
  Transformation curTransformation =null;
  JeiDatabase sourceDb=null;
  JeiDatabase destinationDb =null;
  /**
   * Filled only when an XML source is read in setUpTables, then handed to addXMLConstraints and
   * setViewDef; for other sources it stays null.
   */
  GetTableSummary handler = null;

  /**
   * Backs the mapping table; its listener is registered in jbInit, so every change to it
   * re-derives precision and SQL.
   */
  MappingTabModel myTableModel = new MappingTabModel();

  private String sqlString ="";
  /**
   * The transformation's hand-edit flag as it was when the dialog was shown, captured at the end
   * of this_componentShown and put back by Cancel.
   */
  boolean EditState = false;

  String destArea = null;
  TxtTransformation txtTrans = null;
  /**
   * Holds 2000 until setCurTransformation overwrites it with the caller's value.
   */
  int maxCharLen=2000;
  /**
   * Stays -1 until setCurTransformation sets it; setUpTables compares it with Const.COPY_TABLES to
   * decide whether constraint info is loaded.
   */
  int copyWhichObjects=-1;
  DataTypeMapTable dtmt;
  /**
   * Copy of the column list taken in setUpTables; it is the baseline for spotting type and primary
   * key changes and what Cancel restores.
   */
  ColumnInfos oldColInfos =null;

  /**
   * Static, so every instance shares the icons; each jbInit run loads them again.
   */
  private static ImageIcon lineIcon = null;
  private static ImageIcon mappingIcon = null;
  ButtonGroup buttonGrp = new ButtonGroup();

  Point location = null;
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
  private JButton jButtonOK = new JButton();
  private BorderLayout borderLayout5 = new BorderLayout();
  private JPanel jPanel3 = new JPanel();
  private BorderLayout borderLayout6 = new BorderLayout();
  private JLabel jLabel2 = new JLabel();
  private JPanel jPanel5 = new JPanel();
  private JLabel jLabel3 = new JLabel();
  private BorderLayout borderLayout7 = new BorderLayout();
  private JButton jButton5 = new JButton();
  private JPanel jPanel110 = new JPanel();
  private JPanel jPanel111 = new JPanel();
  private JPanel jPanel4 = new JPanel();
  private JPanel jPanel10 = new JPanel();
  private JPanel jPanel11 = new JPanel();
  private JPanel jPanel12 = new JPanel();
  private BorderLayout borderLayout9 = new BorderLayout();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private GridLayout gridLayout1 = new GridLayout();
  private BorderLayout borderLayout8 = new BorderLayout();
  private JLabel jLabel6 = new JLabel();
  private JLabel jLabel7 = new JLabel();
  private BorderLayout borderLayout10 = new BorderLayout();
  private JPanel jPanel13 = new JPanel();
  private JPanel jPanel14 = new JPanel();
  private JPanel jPanel15 = new JPanel();
  private JPanel jPanel16 = new JPanel();
  private JPanel jPanel17 = new JPanel();
  private JPanel jPanel18 = new JPanel();
  private JPanel jPanel19 = new JPanel();
  private BorderLayout borderLayout11 = new BorderLayout();
  private BorderLayout borderLayout12 = new BorderLayout();
  private JPanel jPanel20 = new JPanel();
  private JPanel jPanel21 = new JPanel();
  private JLabel jLabel8 = new JLabel();
  private BorderLayout borderLayout13 = new BorderLayout();
  private BorderLayout borderLayout14 = new BorderLayout();
  private JPanel jPanel22 = new JPanel();
  private JPanel jPanel23 = new JPanel();
  private GridLayout gridLayout2 = new GridLayout();
  private JRadioButton jRadioButtonReplaceStrategy = new JRadioButton();
  private JRadioButton jRadioButtonAddStrategy = new JRadioButton();
  private JPanel jPanel24 = new JPanel();
  private BorderLayout borderLayout15 = new BorderLayout();
  private BorderLayout borderLayout16 = new BorderLayout();
  private JPanel jPanel26 = new JPanel();
  private BorderLayout borderLayout18 = new BorderLayout();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private JScrollPane tableScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  private JPanel jPanel28 = new JPanel();
  private BorderLayout borderLayout19 = new BorderLayout();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JEditorPane jEditorPane1 = new JEditorPane();
  private JPanel jPanel27 = new JPanel();
  private JPanel jPanel29 = new JPanel();
  private JRadioButton jRadioButtonCreateStrategy = new JRadioButton();
  private BorderLayout borderLayout17 = new BorderLayout();
  private JPanel jPanel30 = new JPanel();
  private BorderLayout borderLayout20 = new BorderLayout();
  private JPanel jPanel32 = new JPanel();
  private BorderLayout borderLayout21 = new BorderLayout();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JEditorPane jEditorPane2 = new JEditorPane();
  private JPanel jPanel25 = new JPanel();
  private JPanel jPanel33 = new JPanel();
  private JCheckBox jCheckBox1 = new JCheckBox();
  private JPanel jPanel34 = new JPanel();
  private BorderLayout borderLayout34 = new BorderLayout();
  private JButton jButtonEditorText = new JButton();
  JButton jButtonEditorTextRefresh = new JButton();
  XYLayout xYLayout1 = new XYLayout();
  private JPanel jPanel200 = new JPanel();
  private JPanel jPanel201 = new JPanel();
  private JPanel jPanel202 = new JPanel();
  private JPanel jPanel203 = new JPanel();
  BorderLayout borderLayout22 = new BorderLayout();
  BorderLayout borderLayout23 = new BorderLayout();
  BorderLayout borderLayout24 = new BorderLayout();
  BorderLayout borderLayout25 = new BorderLayout();

  /**
   * Construct the dialog
   */
  public SetStrategyAndMappingDialog(Frame frame, String title, boolean modal) {
    // The owner, title and modality go straight to JDialog before any component is built.
    super(frame, title, modal);
    try {
      // Any exception from building the layout is printed and swallowed, so the dialog can still
      // be returned half built.
      jbInit();
      pack();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Builds a dialog with no owner, an empty title and modality off.
   */
  public SetStrategyAndMappingDialog() {
    this(null, "", false);
  }
  /**
   * Component initialization
   */
  private void jbInit() throws Exception  {
    // Enter in any field fires OK, which applies the selected strategy and closes.
    this.getRootPane().setDefaultButton( jButtonOK );
    this.setSize(new Dimension(510, 430));
    panel1.setLayout(borderLayout1);
    // The help key and the Help button both open the same transfer-strategy topic.
    DmHelp.enableHelpKey(this.getRootPane(), JeiTypes.JRB.getString("string.select.transferTactic"));
    DmHelp.enableHelpOnButton(jButton5, JeiTypes.JRB.getString("string.select.transferTactic"));
    panel1.setPreferredSize(new Dimension(510, 430));
    jPanel1.setLayout(borderLayout2);
    jPanel7.setLayout(borderLayout3);
    jPanel9.setLayout(borderLayout4);
    jButtonCancel.setText(JeiTypes.JRB.getString("Botton.cancel"));
    jButtonCancel.addActionListener(new java.awt.event.ActionListener()
     {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    jButtonOK.setText(JeiTypes.JRB.getString("Botton.OK"));
    jButtonOK.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        jButtonOK_actionPerformed(e);
      }
    });
    jPanel6.setLayout(borderLayout5);
    jPanel3.setLayout(borderLayout6);
    jPanel5.setLayout(borderLayout7);
    jButton5.setText(JeiTypes.JRB.getString("Botton.help"));
    jPanel110.setPreferredSize(new Dimension(30, 20));
    jPanel111.setPreferredSize(new Dimension(30, 20));
    // Fixed size; the nested BorderLayouts and the XYLayout panel are sized for the 510 by 430
    // frame.
    this.setResizable(false);
    // Loading happens when the dialog becomes visible rather than at construction, because the
    // transformation is supplied later through setCurTransformation.
    this.addComponentListener(new java.awt.event.ComponentAdapter()
    {
      public void componentShown(ComponentEvent e) {
        this_componentShown(e);
      }
    });
    jPanel10.setLayout(gridLayout1);
    jPanel10.setBackground(Color.white);
    jPanel11.setLayout(borderLayout9);
    jLabel4.setMaximumSize(new Dimension(120, 18));
    jLabel4.setMinimumSize(new Dimension(120, 18));
    jLabel4.setPreferredSize(new Dimension(120, 18));
    jLabel4.setForeground(Color.black);
    jLabel4.setText("        "+JeiTypes.JRB.getString("source")+": ");
    gridLayout1.setColumns(1);
    gridLayout1.setRows(2);
    jPanel12.setLayout(borderLayout8);
    jLabel6.setMaximumSize(new Dimension(120, 18));
    jLabel6.setMinimumSize(new Dimension(120, 18));
    jLabel6.setPreferredSize(new Dimension(120, 18));
    jLabel6.setForeground(Color.black);
    jLabel6.setText("        "+JeiTypes.JRB.getString("destination")+": ");
    jPanel11.setBackground(Color.white);
    jPanel12.setBackground(Color.white);
    jPanel4.setLayout(borderLayout10);
    jPanel13.setLayout(borderLayout11);
    jPanel18.setLayout(borderLayout12);
    jLabel8.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
    jLabel8.setForeground(Color.black);
    jLabel8.setText(JeiTypes.JRB.getString("select_tansfer_strategy"));
    jPanel21.setLayout(borderLayout13);
    jPanel20.setLayout(borderLayout14);
    jPanel23.setLayout(gridLayout2);
    gridLayout2.setColumns(1);
    // Four rows, in the order added below: create, the drop-first checkbox, add, replace.
    gridLayout2.setRows(4);
    jRadioButtonReplaceStrategy.setText(JeiTypes.JRB.getString("replace"));
    jRadioButtonReplaceStrategy.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        jRadioButtonReplaceStrategy_actionPerformed(e);
      }
    });
    jRadioButtonAddStrategy.setText(JeiTypes.JRB.getString("add"));
    jRadioButtonAddStrategy.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jRadioButtonAddStrategy_actionPerformed(e);
      }
    });
    jPanel24.setLayout(borderLayout15);
    jPanel22.setPreferredSize(new Dimension(20, 10));
    jPanel19.setLayout(borderLayout16);
    jPanel26.setLayout(borderLayout18);
    jPanel28.setLayout(borderLayout19);
    jPanel14.setMinimumSize(new Dimension(10, 5));
    jPanel14.setPreferredSize(new Dimension(10, 5));
    // Each table model change passes through myTableModel_tableChanged, which keeps the precision
    // cells and the SQL text in step with the mapping.
    myTableModel.addTableModelListener( new TableModelListener() {
      public void tableChanged( TableModelEvent e ) {
        myTableModel_tableChanged( e );
      }
    } );
    jRadioButtonCreateStrategy.setPreferredSize(new Dimension(50, 21));
    jRadioButtonCreateStrategy.setText(JeiTypes.JRB.getString("create_table"));
    jRadioButtonCreateStrategy.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jRadioButtonCreateStrategy_actionPerformed(e);
      }
    });
    jPanel29.setLayout(borderLayout17);
    jPanel30.setLayout(borderLayout20);
    jPanel32.setLayout(borderLayout21);
    jEditorPane2.setEditable(false);
    jEditorPane2.setText(JeiTypes.JRB.getString("no_information"));
    jCheckBox1.setOpaque(true);
    jCheckBox1.setPreferredSize(new Dimension(21, 20));
    jCheckBox1.setText(JeiTypes.JRB.getString("exist_drop_first"));
    jPanel33.setMinimumSize(new Dimension(30, 26));
    jPanel33.setPreferredSize(new Dimension(30, 26));
    jPanel25.setLayout(xYLayout1);
    jPanel18.setMinimumSize(new Dimension(221, 100));
    jPanel18.setPreferredSize(new Dimension(231, 100));
    jPanel34.setPreferredSize(new Dimension(100, 10));
    jPanel34.setLayout(borderLayout34);
    jButtonEditorText.setText(JeiTypes.JRB.getString("Botton.editSQL"));
    jButtonEditorText.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        jButtonEditorText_actionPerformed(e);
      }
    });
    jButtonEditorText.setPreferredSize(new Dimension(80, 25));
    jButtonEditorTextRefresh.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        jButtonEditorTextRefresh_actionPerformed(e);
      }
    });
    jButtonEditorTextRefresh.setPreferredSize(new Dimension(80, 25));
    jButtonEditorTextRefresh.setText(JeiTypes.JRB.getString("Botton.freshsql"));
    jPanel30.setPreferredSize(new Dimension(250, 21));
    jPanel200.setLayout(borderLayout22);
    jPanel201.setLayout(borderLayout23);
    jPanel202.setMinimumSize(new Dimension(100, 10));
    jPanel202.setPreferredSize(new Dimension(220, 0));
    jPanel202.setLayout(borderLayout24);
    jPanel203.setLayout(borderLayout25);
    jPanel203.setPreferredSize(new Dimension(220, 0));
    jPanel20.setPreferredSize(new Dimension(421, 104));
    this.getContentPane().add(panel1);
    panel1.add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jPanel6, BorderLayout.CENTER);
    jPanel6.add(jPanel3,  BorderLayout.NORTH);
    jPanel3.add(jLabel2,  BorderLayout.EAST);
    jPanel3.add(jPanel5, BorderLayout.SOUTH);
    jPanel5.add(jLabel3, BorderLayout.CENTER);
    jPanel3.add(jPanel10, BorderLayout.CENTER);
    jPanel10.add(jPanel11, null);
    jPanel11.add(jLabel4, BorderLayout.WEST);
    jPanel11.add(jLabel5,  BorderLayout.CENTER);
    jPanel10.add(jPanel12, null);
    jPanel12.add(jLabel6, BorderLayout.WEST);
    jPanel12.add(jLabel7, BorderLayout.CENTER);
    jPanel6.add(jPanel4, BorderLayout.CENTER);
    jPanel4.add(jPanel13, BorderLayout.CENTER);
    jPanel13.add(jPanel18, BorderLayout.NORTH);
    jPanel18.add(jPanel20, BorderLayout.CENTER);
    jPanel20.add(jPanel22,  BorderLayout.WEST);
    jPanel20.add(jPanel23,  BorderLayout.CENTER);
    jPanel23.add(jPanel29,null);
    jPanel29.add(jRadioButtonCreateStrategy, BorderLayout.CENTER);
    jPanel29.add(jPanel30,  BorderLayout.EAST);
    jPanel23.add(jPanel24,null);
    jPanel24.add(jPanel25, BorderLayout.CENTER);
    // The checkbox sits 11 pixels in so it lines up under the create radio text; a width of 211
    // with height -1 lets its preferred height apply.
    jPanel25.add(jCheckBox1,  new XYConstraints(11, 0, 211, -1));
    jPanel24.add(jPanel33, BorderLayout.WEST);
    jPanel23.add(jPanel200,null);
    jPanel200.add(jPanel202, BorderLayout.EAST);
    jPanel200.add(jRadioButtonAddStrategy, BorderLayout.WEST);
    jPanel23.add(jPanel201,null);
    jPanel201.add(jRadioButtonReplaceStrategy, BorderLayout.CENTER);
    jPanel201.add(jPanel203, BorderLayout.EAST);
    jPanel20.add(jPanel34, BorderLayout.EAST);
    jPanel34.add(jButtonEditorText,  BorderLayout.NORTH);
    jPanel34.add(jButtonEditorTextRefresh, BorderLayout.SOUTH);
    jPanel18.add(jPanel21, BorderLayout.NORTH);
    jPanel21.add(jLabel8, BorderLayout.CENTER);
    jPanel13.add(jPanel19, BorderLayout.CENTER);
    jPanel19.add(jPanel26, BorderLayout.CENTER);
    jPanel26.add(jTabbedPane1,  BorderLayout.CENTER);
    // The tabs are added as mapping, other information, then SQL, giving indices 0, 1 and 2;
    // setUpRelativeCompStatus selects tabs by those numbers, so reordering these calls changes
    // which tab it shows.
    jTabbedPane1.add(tableScrollPane1, JeiTypes.JRB.getString("mapping"));
    jPanel28.add(jScrollPane1, BorderLayout.CENTER);
    jTabbedPane1.add(jPanel32,JeiTypes.JRB.getString("other_information"));
    jTabbedPane1.add(jPanel28,JeiTypes.JRB.getString("Botton.editSQL"));
    jPanel32.add(jScrollPane2,  BorderLayout.CENTER);
    jScrollPane2.getViewport().add(jEditorPane2, null);
    jPanel19.add(jPanel27, BorderLayout.NORTH);
    jScrollPane1.getViewport().add(jEditorPane1, null);
    tableScrollPane1.getViewport().add(jTable1, null);
    jPanel4.add(jPanel14,  BorderLayout.SOUTH);
    jPanel4.add(jPanel15,  BorderLayout.WEST);
    jPanel4.add(jPanel16, BorderLayout.EAST);
    jPanel4.add(jPanel17,  BorderLayout.NORTH);
    jPanel1.add(jPanel7, BorderLayout.SOUTH);
    jPanel7.add(jPanel8,BorderLayout.CENTER);
    jPanel8.add(jButtonOK, null);
    jPanel8.add(jButtonCancel, null);
    jPanel8.add(jPanel110, null);
    jPanel8.add(jButton5, null);
    jPanel8.add(jPanel111, null);
    jPanel7.add(jPanel9, BorderLayout.NORTH);
    jPanel9.add(jLabel1,  BorderLayout.CENTER);
    panel1.add(jPanel2, BorderLayout.SOUTH);
    // Grouping makes the three strategy radios mutually exclusive.
    buttonGrp.add(this.jRadioButtonCreateStrategy);
    buttonGrp.add(this.jRadioButtonReplaceStrategy);
    buttonGrp.add(this.jRadioButtonAddStrategy);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    jPanel8.setLayout(flowLayout1);
    // Reassigns the shared static icons each time a dialog is built.
    lineIcon=ImageFactory.getIcon("line.gif");
    mappingIcon=ImageFactory.getIcon("mapping.png");
    jLabel1.setIcon(lineIcon);
    jLabel2.setIcon(mappingIcon);
    jLabel3.setIcon(lineIcon);
  }

  void jButtonOK_actionPerformed(ActionEvent e) {


    // Maps the selected radio onto a strategy constant; create with the checkbox ticked becomes
    // CREATE_NEW_TABLE_AND_DELETE. If no radio is selected the transformation keeps its previous
    // strategy.
    if (jRadioButtonCreateStrategy.isSelected() == true) {
      if (jCheckBox1.isSelected() == false) {
        // create table immediately
        curTransformation.setTransforStrategy(Const.CREATE_NEW_TABLE);
      }else {
        curTransformation.setTransforStrategy(Const.CREATE_NEW_TABLE_AND_DELETE);
      }
    }
    else if (jRadioButtonReplaceStrategy.isSelected() == true) {
      // replace strategy
      curTransformation.setTransforStrategy(Const.DELETE_ROW);
    }
    else if (jRadioButtonAddStrategy.isSelected() == true) {
      //add strategy
      curTransformation.setTransforStrategy(Const.APPEND_ROW);
    }

    // The editor text is stored as the create SQL whichever strategy is chosen.
    String sqlString= jEditorPane1.getText();
    curTransformation.setCreateTabSQL(sqlString);
    try {
      // Takes the destination table name from the SQL text: the name after TABLE or VIEW, quoted
      // or bare, up to a space or "(". CREATE TABLE "ORDERS"(ID INT) gives ORDERS, and a quoted
      // "S"."T" gives S"."T, which the quoting callers turn back into "S"."T". When no name is
      // found, group throws and the catch keeps the previous destination name.
      java.util.regex.Matcher m=java.util.regex.Pattern.compile("(?i)\\b(?:TABLE|VIEW)\\s+(\"(?:[^\"]|\"\\.\")*\"|[^\\s(]+)").matcher(sqlString);
      // The boolean from find is not checked; when nothing matched, group throws and the catch
      // below ignores it.
      m.find();
      String destTab=m.group(1);
      // Drops only the outer pair of quotes, so a quoted name like "ORDERS" is stored as ORDERS.
      if (destTab.startsWith("\""))
        destTab=destTab.substring(1,destTab.length()-1);
      curTransformation.setDestTabName(destTab);
    }catch (Exception excep) {}

    // The flag is set before dispose so it is already true when a caller waiting on the dialog
    // resumes.
    isClickOk = true;
    dispose();
  }
  //Close the dialog
  void jButtonCancel_actionPerformed(ActionEvent e) {
    // Cancel puts back the hand-edit flag captured when the dialog was shown and the column list
    // captured as oldColInfos in setUpTables; after a failed file read there is none to put back.
    curTransformation.editCreateTabSQL =EditState;
    isClickOk = false;
    // oldColInfos is null when setUpTables returned early after a failed file read.
    if (oldColInfos != null)
      curTransformation.setColumnInfos(oldColInfos);
    dispose();
  }

  /**
   * Both connections are needed before showing: setUpTables reads database column info from them,
   * and with a null destinationDb the type column gets no combo box editor.
   */
  void setDataSource(JeiDatabase sourceDb, JeiDatabase destinationDb) {
    this.sourceDb = sourceDb;
    this.destinationDb = destinationDb;
  }

   /**
    * Must run before the dialog is shown, since this_componentShown dereferences
    * curTransformation. The same type map is also written into curTransformation.dtmt.
    */
   void setCurTransformation(Transformation curTransformation, String destArea,
	                          TxtTransformation txtTrans, int maxCharLen,
	                          int copyWhichObjects, DataTypeMapTable typeMapHash) {
		                            this.curTransformation = curTransformation;
		                            this.destArea = destArea;
		                            this.txtTrans = txtTrans;
		                            this.maxCharLen = maxCharLen;
		                            this.copyWhichObjects = copyWhichObjects;
		                            this.dtmt = typeMapHash;
		                            curTransformation.dtmt = dtmt;
  }

  Transformation getCurTransformation() {
    return this.curTransformation;
  }

  /**
   * Invoked when component have been made visible.
   */
  void this_componentShown(ComponentEvent e) {
    // The source label is filled for file sources (the absolute file path) and for database
    // sources (creator.table); for XML sources it is left untouched.
    if (TransInfos.strategy != Const.XMLtoDB) {
      if ( (TransInfos.strategy == Const.TXTtoDB) ||
           (TransInfos.strategy == Const.ExceltoDB)) {
        this.jLabel5.setForeground(Color.black);
        this.jLabel5.setText(this.curTransformation.sourcefile.
                             getAbsolutePath());
      }
      else if (TransInfos.strategy == Const.DBtoDB ||
               TransInfos.strategy == Const.DBtoExcel ||
               TransInfos.strategy == Const.DBtoXML ||
               TransInfos.strategy == Const.DBtoSQL)
	   {
        this.jLabel5.setForeground(Color.black);
        this.jLabel5.setText(this.curTransformation.getSourceTableCreator() +
                             "." + this.curTransformation.getSourceTabName());
      }
    }
    this.jLabel7.setForeground(Color.black);
    this.jLabel7.setText(this.curTransformation.getDestTabName());

    // For output to Excel, XML or a SQL script, create is the only strategy, so the other radios
    // and the drop-first checkbox are disabled.
    if (this.curTransformation.getTransforStrategy() == Const.CREATE_NEW_TABLE) {
      if ( TransInfos.strategy == Const.DBtoExcel || TransInfos.strategy == Const.DBtoXML || TransInfos.strategy == Const.DBtoSQL) {
        this.jRadioButtonCreateStrategy.setSelected(true);
        this.jCheckBox1.setEnabled(false);
        this.jRadioButtonReplaceStrategy.setEnabled(false);
        this.jRadioButtonAddStrategy.setEnabled(false);
      }
      else {
           this.jRadioButtonCreateStrategy.setSelected(true);
           this.jCheckBox1.setSelected(false);
      }
    }
    else if (this.curTransformation.getTransforStrategy() == Const.CREATE_NEW_TABLE_AND_DELETE) {
      this.jRadioButtonCreateStrategy.setSelected(true);
      this.jCheckBox1.setSelected(true);
   }

    else if (this.curTransformation.getTransforStrategy() == Const.DELETE_ROW) {
      this.jRadioButtonReplaceStrategy.setSelected(true);
    }
    else if (this.curTransformation.getTransforStrategy() == Const.APPEND_ROW) {
      this.jRadioButtonAddStrategy.setSelected(true);
    }

    // setUpRelativeCompStatus runs before setUpTables, so the table's enabled state is already
    // decided when the mapping is loaded.
    setUpRelativeCompStatus();
    setUpTables();
    // With a hand-edited SQL, the editor shows the stored text from the transformation.
    if (this.curTransformation.editCreateTabSQL == true) {
         this.jEditorPane1.setText(this.curTransformation.getCreateTabSQL());
    }
    // Captured after the tables are set up, so Cancel can undo an Edit SQL confirmation made
    // during this showing.
    EditState = this.curTransformation.editCreateTabSQL;
   }

  public void setUpTables() {
    // Eight base headers. For copies whose copyWhichObjects is not 1, up to three identity columns
    // or one remark column may follow, so column indices past 7 depend on the source and
    // destination types.
    Vector columnNames = new Vector();
    columnNames.add(new String(JeiTypes.JRB.getString("source_col_name")));
    columnNames.add(new String(JeiTypes.JRB.getString("des_col_name")));
    columnNames.add(new String(JeiTypes.JRB.getString("type")));
    columnNames.add(new String(JeiTypes.JRB.getString("precision")));
    columnNames.add(new String(JeiTypes.JRB.getString("scale")));
    columnNames.add(new String(JeiTypes.JRB.getString("default")));
    columnNames.add(new String(JeiTypes.JRB.getString("null")));
    columnNames.add(new String(JeiTypes.JRB.getString("primary")));
    // Identity, seed and increment columns appear only when the source is DM, DM4, SQL Server,
    // MySQL, MySQL5 or PostgreSQL and the destination is SQL Server, DM or DM4, or the output is
    // SQL or XML. A MySQL destination gets a remark column instead.
    if (this.curTransformation.copyWhichObjects != 1) {
      if ( (TransInfos.getSourceDbType() == Const.DB_TYPE_DM ||
            TransInfos.getSourceDbType() == Const.DB_TYPE_DM4 ||
            TransInfos.getSourceDbType() == Const.DB_TYPE_SQLSERVER ||
            TransInfos.getSourceDbType() == Const.DB_TYPE_MYSQL ||
            TransInfos.getSourceDbType() == Const.DB_TYPE_MYSQL5 ||
            TransInfos.getSourceDbType() == Const.DB_TYPE_POSTGRESQL
            ) &&
          (TransInfos.getDestDbType() == Const.DB_TYPE_SQLSERVER ||
           TransInfos.getDestDbType() == Const.DB_TYPE_DM ||
           TransInfos.getDestDbType() == Const.DB_TYPE_DM4 ||
           TransInfos.strategy == Const.DBtoSQL ||
           TransInfos.strategy == Const.DBtoXML)) {
        columnNames.add(new String(JeiTypes.JRB.getString("isIdentity")));
        columnNames.add(new String(JeiTypes.JRB.getString("seed")));
        columnNames.add(new String(JeiTypes.JRB.getString("incre")));
      }
      else if (TransInfos.getDestDbType() == Const.DB_TYPE_MYSQL) {
          columnNames.add(new String(JeiTypes.JRB.getString("remark")));
      }
    }

    ColumnInfos colInfos = this.curTransformation.getColumnInfos();
    // Columns are reloaded only on a transformation's first showing or when it has none, so
    // mapping edits made in earlier showings are kept.
    if (this.curTransformation.isTransSeen == false ||
        curTransformation.getColumnInfos().getColCount() <= 0) {
      //read column information
      if (TransInfos.strategy == Const.XMLtoDB) {
        // The XML source file is parsed with a SAX handler that collects the named table's
        // columns. Parse failures are only printed, and columns are built from whatever the
        // handler gathered.
        handler = new GetTableSummary(curTransformation.srcTab.tableName, curTransformation.srcTab.tableCreator);
        try {
          javax.xml.parsers.SAXParserFactory.newInstance().newSAXParser().parse(curTransformation.sourcefile, handler);
        } catch (Throwable t) {
          t.printStackTrace();
        }
        colInfos = TransInfos.getXMLColumnInfo(handler.columnData);
      }
      else if (TransInfos.strategy == Const.TXTtoDB) {
        colInfos = TransInfos.getTxtColumnInfo(this.curTransformation.sourcefile,
                                               txtTrans);
        // A failed text read shows a message and returns before the model, the type editor and
        // oldColInfos are set up.
        if (colInfos == null) {
          JOptionPane.showMessageDialog(this,
                                        JeiTypes.JRB.getString("read_txt_error"),
                                        JeiTypes.JRB.getString("error"),
                                        JOptionPane.INFORMATION_MESSAGE);
          return;
        }
      }
      else if (TransInfos.strategy == Const.ExceltoDB) {
        colInfos = TransInfos.getExeclColumnInfo(this.curTransformation.
                                                 sourcefile,
                                                 this.curTransformation);
        if (colInfos == null) {
          JOptionPane.showMessageDialog(this,
                                        JeiTypes.JRB.getString("read_txt_error"),
                                        JeiTypes.JRB.getString("error"),
                                        JOptionPane.INFORMATION_MESSAGE);
          return;
        }
      }
      else {
        // A SQLException is ignored and colInfos keeps the transformation's current column list.
        try {
          colInfos = TransInfos.getDbColumnInfo( sourceDb, destinationDb, this.curTransformation);
        }catch (SQLException e) {}

        // Constraint information is added only for tables, for sources other than Access and Paradox,
        // and when this dialog's own copyWhichObjects is COPY_TABLES. That is the field set by
        // setCurTransformation, not the transformation's field tested above.
        if (curTransformation.objType == Transformation.OBJTABLE &&
            TransInfos.getSourceDbType() != Const.DB_TYPE_ACCESS  &&
            TransInfos.getSourceDbType() != Const.DB_TYPE_PARADOX &&
            this.copyWhichObjects == Const.COPY_TABLES) {
          TransInfos.getConstraintsInfo(sourceDb, this.curTransformation,
                                        0, colInfos);

        }
      }
      curTransformation.setColumnInfos(colInfos);
    }

    // The baseline copy is taken before the model is filled, so later edits are compared with the
    // freshly loaded values.
    oldColInfos = new ColumnInfos(colInfos);
    this.myTableModel.setDataVector(colInfos.getColumnInfos(), columnNames);
    jTable1.setModel(myTableModel);
    // Column 2 holds the data type, so it gets the combo box of destination type names.
    setUpDataTypeColumnEditor(jTable1.getColumnModel().getColumn(2));
    // Integer-typed cells, such as precision and scale if the model reports them as Integer, are
    // edited through a whole-number field.
    setUpIntegerEditor(jTable1);
	}

  //set up table unique index
  void setUpUniqueIndex() {
      // XML sources and result copies have no source index metadata to read here, so the method
      // returns at once.
      if (TransInfos.strategy == Const.XMLtoDB) {
        return;
      }
      else if (this.curTransformation.isResultCopy == true) {
        return;
      }
      // The method returns only when the source is not Access and the object is not a table;
      // Access objects of any kind continue.
      if (TransInfos.getSourceDbType() != Const.DB_TYPE_ACCESS &&
          this.curTransformation.objType != Transformation.OBJTABLE) {
        return;
      }

      try {
          DatabaseMetaData meta = sourceDb.getJdbcConnection().getMetaData();
          // getIndexInfo is asked only for unique indexes (true), with exact rather than
          // approximate statistics (false), for the source table under its creator schema.
          ResultSet rs = meta.getIndexInfo(null, curTransformation.getSourceTableCreator(),
                                           curTransformation.getSourceTabName(),
                                           true, false);

          while (rs.next()) {
              String indexColName = rs.getString("COLUMN_NAME");
              Object[] dataValue = myTableModel.getDataVector().
			   			                   toArray();

                  // Each index column is matched by exact, case-sensitive name against column 0 of
                  // every mapping row, and a matching row gets true in column 8.
                  for (int i = 0; i < dataValue.length; i++) {
                      Object[] rowValue = ( (Vector) dataValue[i]).toArray();
                      String colName = (String) rowValue[0];
                      if (colName.equals(indexColName)) {
                   		myTableModel.setValueAt(new Boolean(true), i, 8);
                      }
                 }
            }

          rs.close();

	  }catch(SQLException e) {
		    e.printStackTrace();
            // Any metadata error is printed and shown in a message box; rows marked before the
            // failure stay marked.
            JOptionPane.showMessageDialog(this, e.toString(), JeiTypes.JRB.getString("error"), JOptionPane.INFORMATION_MESSAGE);
      }
  }
	//set up other information
  void setUpOtherInfo() {
  }
	              
  public void setUpDataTypeColumnEditor(TableColumn dataTypeColumn) {
    //Create a combo box to show that it's editable.
    JComboBox comboBox = new JComboBox();
    // Editable, so a type name missing from the driver's list can still be typed in.
    comboBox.setEditable(true);
    if (this.destinationDb != null) {
      try {
        DatabaseMetaData md = destinationDb.getJdbcConnection().getMetaData();
        ResultSet rs = md.getTypeInfo();
        while (rs.next()) {
          // Column 1 of getTypeInfo is TYPE_NAME, so the list holds the destination driver's type
          // names in the order the driver returns them.
          comboBox.addItem(rs.getString(1));
        }
        rs.close();
      }catch (SQLException ex)  {}
      //Set up the editor for the Table cells.
      dataTypeColumn.setCellEditor(new DefaultCellEditor(comboBox));
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      renderer.setToolTipText(JeiTypes.JRB.getString("get_des_types_toolTip"));
      dataTypeColumn.setCellRenderer(renderer);
      // The header tooltip is set only when the column already carries its own
      // DefaultTableCellRenderer as header renderer; TableColumn starts with none.
      TableCellRenderer headerRenderer = dataTypeColumn.getHeaderRenderer();
      if (headerRenderer instanceof DefaultTableCellRenderer) {
        DefaultTableCellRenderer hr = (DefaultTableCellRenderer) headerRenderer;
        hr.setToolTipText(JeiTypes.JRB.getString("get_des_types"));
      }
    }
  }	              
	              	              
  private void setUpIntegerEditor(JTable table) {
      //Set up the editor for the integerField cells.
      WholeNumberField integerField = new WholeNumberField(0, 5);
      integerField.setHorizontalAlignment(WholeNumberField.RIGHT);
      // DefaultCellEditor would hand back the field's text; this override returns an Integer so
      // Integer-typed cells keep Integer values.
      DefaultCellEditor integerEditor = new DefaultCellEditor(integerField) {
          //Override DefaultCellEditor's getCellEditorValue method
          //to return an Integer, not a String:
          public Object getCellEditorValue() {
              return new Integer(integerField.getValue());
          }
      };

      // Registered per class rather than per column, so it applies to every column the model
      // reports as Integer.
      table.setDefaultEditor(Integer.class, integerEditor);
  }	              

  /**
   * Each strategy radio only re-evaluates which controls are enabled; the strategy itself is
   * written to the transformation only on OK.
   */
  void jRadioButtonCreateStrategy_actionPerformed(ActionEvent e) {
    setUpRelativeCompStatus();
  }

  void jRadioButtonAddStrategy_actionPerformed(ActionEvent e) {
    setUpRelativeCompStatus();
  }
	              

  void jRadioButtonReplaceStrategy_actionPerformed(ActionEvent e) {
    setUpRelativeCompStatus();
  }
	              
  private void setPrec(TableModelEvent e) {
    int col = e.getColumn();
    int row = e.getFirstRow();
    // A negative row or column marks a whole-table or structure event, such as a full data reset,
    // which has no single cell to inspect.
    if (row < 0 || col < 0) {
      return;
    }
    Vector dataVector = this.myTableModel.getDataVector();
    Vector rowData = (Vector) dataVector.get(row);

    // Column 2 of the row holds the type name.
    String type = (String) rowData.get(2);
    ColumnInfos colInfos = this.curTransformation.getColumnInfos();
    // The returned value is discarded.
    colInfos.getColumnInf(row);
    ColumnInfo oldColInfo = this.oldColInfos.getColumnInf(row);

    if (col == 2) {
      // The new type is compared case-insensitively with the type in the baseline copy, not with
      // the previous cell value. Loaded as INT, changed to VARCHAR: precision and scale are reset
      // to VARCHAR's defaults. Changed back to INT: it equals the baseline, so the VARCHAR
      // defaults stay.
      if (!oldColInfo.getColumnTypeName().equalsIgnoreCase(type)) {

        int prec = DataTypes.getTypeDefPrec(type);
        int scale = DataTypes.getTypeDefScale(type);
        myTableModel.setValueAt(new Integer(prec), row, 3);
        myTableModel.setValueAt(new Integer(scale), row, 4);
      }
    }
  }
	              	              
  void myTableModel_tableChanged(TableModelEvent e) {
    setPrec(e);
    // Once the SQL is hand edited, mapping changes no longer rebuild it; the editor below is still
    // refreshed from the transformation.
    if (this.curTransformation.editCreateTabSQL == false) {
        try {
          // A table, or any object from an Access source, is built as a table. A view is built
          // as a view, and anything else as a sequence.
          if (TransInfos.getSourceDbType() == Const.DB_TYPE_ACCESS || this.curTransformation.objType == Transformation.OBJTABLE) {

              ColumnInfos colInfos = this.curTransformation.getColumnInfos();
              // if any column's primary key flag changed, rebuild the primary key info
              boolean changedPK = false;
              ColumnInfo colInfo;
              // Compares each column's primary key flag with the baseline copy by index and stops
              // at the first difference. The loop reads the baseline at every index, so both lists
              // are expected to have the same column count.
              for (int i = 0; i < colInfos.getColCount(); i++) {
                  colInfo = colInfos.getColumnInf(i);
                  ColumnInfo oldColInfo = this.oldColInfos.getColumnInf(i);
                  if (colInfo.gethasPK() != oldColInfo.gethasPK()) {
                      changedPK = true;
                      break;
                    }
                }

              if (changedPK) {
                  // Collects the indices of flagged columns in order; with columns 0 and 2 flagged
                  // the list is [0, 2].
                  Vector colPk = new Vector(0);
                  for (int i = 0; i < colInfos.getColCount(); i++) {
                      colInfo = colInfos.getColumnInf(i);
                      if (colInfo.gethasPK()) {
                          colPk.add(new Integer(i));
                        }
                    }
                  colInfos.setPrimaryKeyColNo(colPk, false);
              }else {
                  // With no flag changed, the baseline's primary key column list is put back.
                  colInfos.setPrimaryKeyColNo(this.oldColInfos.getPrimaryKeyColNo(), true);
              }
              //set create table SQL
              TransInfos.setAllCreateTabInfo(this.sourceDb, this.destinationDb, this.curTransformation);
              // For XML sources the constraints gathered by the handler are added as well, and the
              // handler is replaced by the one returned.
              if (TransInfos.strategy == Const.XMLtoDB)
                  this.handler = TransInfos.addXMLConstraints(this.curTransformation, this.handler);
          }
           else if (this.curTransformation.objType == Transformation.OBJVIEW) {
                TransInfos.setViewDef(this.sourceDb, this.curTransformation, this.handler );
          }
          else {
              TransInfos.setSequenceDef(this.sourceDb, this.curTransformation);
          }
        } catch (SQLException ex) {
            // A failure is printed and shown, but the editor is still refreshed below with
            // whatever SQL the transformation holds.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, ex.toString(), JeiTypes.JRB.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        }
    }
    this.jEditorPane1.setText(this.curTransformation.getCreateTabSQL());
  }	
		              	  
  void jButtonEditorText_actionPerformed(ActionEvent e) {
    // The switch is refused while a cell editor is open; nothing changes until the user finishes
    // the column edit.
    if (this.jTable1.isEditing() == true) {
        JOptionPane.showMessageDialog(this,
                                      JeiTypes.JRB.getString("finish_col_edit"),
                                      JeiTypes.JRB.getString("information"),
                                      JOptionPane.INFORMATION_MESSAGE);
        return;
    }
    String s = JeiTypes.JRB.getString("confirm_not_mapping_str");
    if (JOptionPane.showConfirmDialog(this, s, JeiTypes.JRB.getString("information"),
                     JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
        return;
    }
    // From here on, table changes leave the SQL alone and the SQL tab becomes editable. Cancel
    // puts the flag back from EditState.
    this.curTransformation.editCreateTabSQL = true;
    setUpRelativeCompStatus();
  }

  /**
   * Sets which controls are usable from the selected radio, the hand-edit flag, the transfer
   * strategy and the object type. The blocks run in order and later ones override earlier ones, so
   * the view-or-sequence block at the end has the final say.
   */
  void setUpRelativeCompStatus() {
    if (this.jRadioButtonCreateStrategy.isSelected() == true) {

          this.jCheckBox1.setEnabled(true);
          // Hand editing locks the mapping table and opens the SQL tab (index 2) for typing;
          // otherwise the mapping tab (index 0) is shown with the SQL read-only.
          if (this.curTransformation.editCreateTabSQL == true) {
              this.jButtonEditorText.setEnabled(false);
              this.jTable1.setEnabled(false);
              this.jEditorPane1.setEditable(true);
              this.jTabbedPane1.setSelectedIndex(2);
          }
          else {
              this.jButtonEditorText.setEnabled(true);
              this.jTable1.setEnabled(true);
              this.jEditorPane1.setEditable(false);
              this.jTabbedPane1.setSelectedIndex(0);
          }
    }
    else if (this.jRadioButtonReplaceStrategy.isSelected() == true || this.jRadioButtonAddStrategy.isSelected() == true) {
           this.jButtonEditorText.setEnabled(false);
           this.jCheckBox1.setEnabled(false);
           this.jTable1.setEnabled(false);
           this.jEditorPane1.setEditable(false);
    }

     // For output to XML, Excel or a SQL script only create applies, so the other radios stay
     // disabled whatever the user clicked, and the edit-flag states are applied again.
     if (TransInfos.strategy == Const.DBtoXML ||
    	 TransInfos.strategy == Const.DBtoExcel ||
    	 TransInfos.strategy == Const.DBtoSQL) {
            this.jCheckBox1.setEnabled(false);
            this.jRadioButtonReplaceStrategy.setEnabled(false);
            this.jRadioButtonAddStrategy.setEnabled(false);
          if (this.curTransformation.editCreateTabSQL == true)
             {
               this.jButtonEditorText.setEnabled(false);
               this.jTable1.setEnabled(false);
               this.jEditorPane1.setEditable(true);
               this.jTabbedPane1.setSelectedIndex(2);
             }
           else
             {
               this.jButtonEditorText.setEnabled(true);
               this.jTable1.setEnabled(true);
               this.jEditorPane1.setEditable(false);
               this.jTabbedPane1.setSelectedIndex(0);
             }
     }
          // True for views and sequences from sources other than Access: create is forced and
          // relabelled as create view, replace and add are hidden, and the SQL tab is shown
          // whatever the edit flag.
          if (TransInfos.getSourceDbType() != Const.DB_TYPE_ACCESS && this.curTransformation.objType != Transformation.OBJTABLE) {
              this.jRadioButtonCreateStrategy.setSelected(true);
              this.jRadioButtonCreateStrategy.setText(JeiTypes.JRB.getString("create_view"));
              this.jCheckBox1.setText(JeiTypes.JRB.getString("exist_drop_first"));
              this.jRadioButtonReplaceStrategy.setVisible(false);
              this.jRadioButtonAddStrategy.setVisible(false);
              this.jTabbedPane1.setSelectedIndex(2);
              if (this.curTransformation.editCreateTabSQL == true) {
                  this.jButtonEditorText.setEnabled(false);
                  this.jEditorPane1.setEditable(true);
              }
              else {
                this.jButtonEditorText.setEnabled(true);
                this.jEditorPane1.setEditable(false);
              }
          }
  }

  void jButtonEditorTextRefresh_actionPerformed(ActionEvent e) {
    try {
          // Rebuilds the SQL from the current mapping whether or not it was hand edited. Unlike
          // myTableModel_tableChanged, it does not recompute primary keys and does not handle
          // sequences.
          if (TransInfos.getSourceDbType() == Const.DB_TYPE_ACCESS || this.curTransformation.objType == Transformation.OBJTABLE) {
                  TransInfos.setAllCreateTabInfo(this.sourceDb, this.destinationDb, this.curTransformation);
                  if (TransInfos.strategy == Const.XMLtoDB)
                      this.handler = TransInfos.addXMLConstraints(this.curTransformation, this.handler);
            }
          else if (this.curTransformation.objType == Transformation.OBJVIEW) {
              TransInfos.setViewDef(this.sourceDb, this.curTransformation, this.handler);
          }
    }catch (SQLException er) {
        // A failure is printed and shown, and the editor is still reloaded below.
        er.printStackTrace();
        JOptionPane.showMessageDialog(this, er.toString(), JeiTypes.JRB.getString("error"), JOptionPane.INFORMATION_MESSAGE);
    }
    // The editor shows whatever SQL the transformation holds after the rebuild attempt.
    this.jEditorPane1.setText(this.curTransformation.getCreateTabSQL());
  }

}
