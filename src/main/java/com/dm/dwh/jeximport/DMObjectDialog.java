/*
 * Shows a modal-capable dialog that lists a source database's tables, views, procedures, sequences
 * and triggers in a table with one checkbox per row, lets the user hide or show each kind, and on
 * OK collects the ticked objects. The caller must call setDataSource before the dialog is first
 * shown, because the first componentShown event runs getDMSource, which reads from sourceDb and
 * SourceSchema. getDMSource fills five per-kind caches once; componentShown joins them into
 * columnData and setUpTables binds that to the table model. The filter checkboxes remove or
 * re-append rows of one kind by matching the type label in column 2. After the dialog hides, the
 * caller reads isClickOk and TransVector.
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
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public final class DMObjectDialog 
    extends JDialog 
{
    /**
     * Source connection used for both the JDBC metadata calls and the catalog queries in
     * getDMSource; set only through setDataSource.
     */
    JeiDatabase sourceDb;
    // 用于在对象隐藏时，再次打开连接调出多次取表及视图的过程
    boolean isfirstsetup=true;
    /**
     * Reset to 0 when the window is closed from its title bar; nothing else in this dialog reads
     * or writes it.
     */
    int operation = 0;

    int selection = 0;
    Point location = null;
    JeiDatabase jeiDb = null;
    /**
     * Model behind jTable1; it is rebound to columnData and columnNames on every setUpTables call.
     */
    DMSoucreModel myTableModel = new DMSoucreModel();
    /**
     * Rows now on display, each a Vector of [Boolean ticked, DMSource object, type label String].
     * Its entries are the same Vector objects held in the per-kind caches, so changing a row in
     * place is seen from both sides.
     */
    Vector columnData = new Vector();

    // 保留要显示表、视图、存储过程、序列、触发器的对象
    Vector TableVector = new Vector(0);
    /**
     * Per-kind caches of row Vectors, filled once by getDMSource and never cleared, so filters can
     * remove rows from columnData and later restore them.
     */
    Vector ViewVector = new Vector(0);
    Vector ProcedureVector = new Vector(0);
    Vector SequenceVector = new Vector(0);
    Vector TriggerVector = new Vector(0);
    // 跟踪确定返回还是取消返回
    boolean isClickOk = false;
    // 传送清单
    Vector TransVector = new Vector(0);
    // 源模式
    String SourceSchema = "";
    // 表格列标题
    Vector columnNames = new Vector(0);

    /**
     * Static, so all instances share them; each jbInit call loads them again.
     */
    private static ImageIcon lineIcon = null;
    private static ImageIcon procedureIcon = null;
    private static ImageIcon sequenceIcon = null;
    private static ImageIcon triggerIcon = null;
    private static ImageIcon tableIcon = null;
    private static ImageIcon viewIcon = null;
    private static ImageIcon userIcon = null;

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
    private JButton jButton3 = new JButton();
    private JButton jButton5 = new JButton();
    private JPanel jPanel110 = new JPanel();
    private JPanel jPanel111 = new JPanel();
    private BorderLayout borderLayout5 = new BorderLayout();
    private JPanel jPanel3 = new JPanel();
    private JPanel jPanel4 = new JPanel();
    private JPanel jPanel5 = new JPanel();
    private JPanel jPanel10 = new JPanel();
    private JPanel jPanel11 = new JPanel();
    private BorderLayout borderLayout6 = new BorderLayout();
    private JPanel jPanel12 = new JPanel();
    private JPanel jPanel45 = new JPanel();
    private JPanel jPanel13 = new JPanel();
    private BorderLayout borderLayout8 = new BorderLayout();
    private JPanel jPanel21 = new JPanel();
    private JPanel jPanel22 = new JPanel();
    private JLabel jLabel6 = new JLabel();
    private BorderLayout borderLayout13 = new BorderLayout();
    private BorderLayout borderLayout14 = new BorderLayout();
    private JScrollPane tableScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private GridLayout gridLayout1 = new GridLayout();
    private GridLayout gridLayout2 = new GridLayout();
    private JPanel jPanel14 = new JPanel();
    private JPanel jPanel15 = new JPanel();
    private JPanel jPanel44 = new JPanel();
    private JPanel jPanel46 = new JPanel();
    private JPanel jPanel47 = new JPanel();
    private JPanel jPanel16 = new JPanel();
    private BorderLayout borderLayout9 = new BorderLayout();
    private BorderLayout borderLayout10 = new BorderLayout();
    private BorderLayout borderLayout44 = new BorderLayout();
    private BorderLayout borderLayout46 = new BorderLayout();
    private JLabel jLabel2 = new JLabel();
    private JCheckBox jCheckBox1 = new JCheckBox();
    private JLabel jLabel3 = new JLabel();
    private JCheckBox jCheckBox2 = new JCheckBox();
    private JLabel jLabel4 = new JLabel();
    private JCheckBox jCheckBox3 = new JCheckBox();
    private JLabel jLabel14 = new JLabel();
    private JCheckBox jCheckBox4 = new JCheckBox();
    private JLabel jLabel15 = new JLabel();
    private JCheckBox jCheckBox5 = new JCheckBox();


    private BorderLayout borderLayout7 = new BorderLayout();
    private JPanel jPanel18 = new JPanel();
    private BorderLayout borderLayout11 = new BorderLayout();
    private BorderLayout borderLayout12 = new BorderLayout();
    private JPanel jPanel19 = new JPanel();
    private JPanel jPanel20 = new JPanel();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JPanel jPanel17 = new JPanel();
    private BorderLayout borderLayout15 = new BorderLayout();
    private JPanel jPanel23 = new JPanel();
    private JButton jButton2 = new JButton();
    private JButton jButton4 = new JButton();
    private JPanel jPanel24 = new JPanel();
    private JPanel jPanel25 = new JPanel();

    /**
     * Builds the components and sizes the window. Any exception from jbInit is only printed, so
     * the dialog can still be created half built.
     */
    public DMObjectDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parentless, untitled, non-modal dialog.
     */
    public DMObjectDialog() {
        this(null, "", false);
    }

    /**
     * Lays out the dialog: a red title with a divider, two rows of type filter checkboxes, the
     * object table, Select All and Clear buttons, and an OK, Cancel and Help bar. It also sets the
     * column titles the model uses.
     */
    private void jbInit() throws Exception {
        this.setSize(new Dimension(480, 500));
        // Pressing Enter anywhere in the dialog fires OK, which collects the ticked rows and hides
        // the dialog.
        this.getRootPane().setDefaultButton(jButton3);
        DmHelp.enableHelpKey(this.getRootPane(), 
            JeiTypes.JRB.getString("string.select.ObjectTransferTactic"));
        DmHelp.enableHelpOnButton(jButton5, 
            JeiTypes.JRB.getString("string.select.ObjectTransferTactic"));

        panel1.setLayout(borderLayout1);
        panel1.setPreferredSize(new Dimension(480, 500));
        jPanel1.setLayout(borderLayout2);
        jPanel7.setLayout(borderLayout3);
        jPanel9.setLayout(borderLayout4);
        jButton1.setText(JeiTypes.JRB.getString("Botton.cancel"));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jButton3.setText(JeiTypes.JRB.getString("Botton.OK"));
        jButton3.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton3_actionPerformed(e);
                }
            });
        jButton5.setText(JeiTypes.JRB.getString("Botton.help"));
        jPanel110.setPreferredSize(new Dimension(30, 20));
        jPanel111.setPreferredSize(new Dimension(30, 20));
        this.setResizable(false);
        // componentShown is what starts the database load, so no objects are fetched until the
        // dialog is first made visible.
        this.addComponentListener(new java.awt.event.ComponentAdapter() {
                public void componentHidden(ComponentEvent e) {
                    this_componentHidden(e);
                }

                public void componentShown(ComponentEvent e) {
                    this_componentShown(e);
                }
            });
        jPanel6.setLayout(borderLayout5);
        jPanel11.setLayout(borderLayout6);
        jPanel12.setMinimumSize(new Dimension(120, 30));
        jPanel12.setPreferredSize(new Dimension(400, 30));
        jPanel12.setLayout(gridLayout1);
        jPanel45.setMinimumSize(new Dimension(120, 30));
        jPanel45.setPreferredSize(new Dimension(400, 30));
        jPanel45.setLayout(gridLayout2);
        // The top filter row is a 1x3 grid for tables, views and procedures.
        gridLayout1.setColumns(3);
        gridLayout1.setRows(1);
        jPanel13.setLayout(borderLayout8);
        jPanel21.setMinimumSize(new Dimension(10, 20));
        jPanel21.setPreferredSize(new Dimension(10, 20));
        jPanel21.setLayout(borderLayout13);
        jLabel6.setText(JeiTypes.JRB.getString("object"));
        jLabel6.setForeground(Color.black);
        jPanel22.setLayout(borderLayout14);
        jPanel4.setMinimumSize(new Dimension(30, 10));
        jPanel4.setPreferredSize(new Dimension(30, 10));
        jPanel3.setMinimumSize(new Dimension(10, 40));
        jPanel3.setPreferredSize(new Dimension(10, 40));
        jPanel3.setLayout(borderLayout7);
        jPanel16.setLayout(borderLayout9);
        jPanel44.setLayout(borderLayout44);
        jPanel46.setLayout(borderLayout46);
        jPanel15.setLayout(borderLayout10);
        
        jLabel2.setIcon(tableIcon);
        jCheckBox1.setPreferredSize(new Dimension(75, 26));
        // All five filters start ticked, which matches componentShown putting every kind into
        // columnData on first load.
        jCheckBox1.setSelected(true);
        jCheckBox1.setText(JeiTypes.JRB.getString("show_all_tables"));
        jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jCheckBox1_actionPerformed(e);
                }
            });
        
        jLabel3.setIcon(viewIcon);
        jCheckBox2.setPreferredSize(new Dimension(90, 26));
        jCheckBox2.setSelected(true);
        jCheckBox2.setText(JeiTypes.JRB.getString("show_all_views"));
        jCheckBox2.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jCheckBox2_actionPerformed(e);
                }
            });
        
        jLabel4.setIcon(procedureIcon);
        jCheckBox3.setSelected(true);
        jCheckBox3.setText(JeiTypes.JRB.getString("show_all_procs"));
        jCheckBox3.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jCheckBox3_actionPerformed(e);
                }
            });
        
        jLabel14.setIcon(sequenceIcon);
        jCheckBox4.setSelected(true);
        jCheckBox4.setText(JeiTypes.JRB.getString("show_all_seqs"));
        jCheckBox4.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jCheckBox4_actionPerformed(e);
                }
            });
        
        jLabel15.setIcon(triggerIcon);
        jCheckBox5.setSelected(true);
        jCheckBox5.setText(JeiTypes.JRB.getString("show_all_trig"));
        jCheckBox5.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jCheckBox5_actionPerformed(e);
                }
            });

        jPanel14.setMinimumSize(new Dimension(90, 36));
        jPanel14.setPreferredSize(new Dimension(90, 36));
        jPanel14.setLayout(borderLayout11);
        jPanel16.setMinimumSize(new Dimension(90, 26));
        jPanel16.setPreferredSize(new Dimension(90, 26));
        jPanel15.setMinimumSize(new Dimension(90, 26));
        jPanel15.setPreferredSize(new Dimension(125, 26));
        jPanel18.setLayout(borderLayout12);

        jPanel18.setMinimumSize(new Dimension(10, 40));
        jPanel18.setPreferredSize(new Dimension(10, 40));
        jLabel7.setFont(new Font("Dialog", Font.PLAIN, 15));
        jLabel7.setText(JeiTypes.JRB.getString("select_obj"));
        jLabel7.setForeground(Color.red);
        jLabel5.setIcon(lineIcon);
        jPanel10.setMinimumSize(new Dimension(10, 40));
        jPanel10.setPreferredSize(new Dimension(10, 40));
        jPanel10.setLayout(borderLayout15);
        tableScrollPane1.setPreferredSize(new Dimension(410, 403));
        jPanel17.setMinimumSize(new Dimension(180, 10));
        jPanel17.setPreferredSize(new Dimension(180, 10));

        jButton2.setText(JeiTypes.JRB.getString("Botton.selectAll"));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
            });
        jButton4.setText(JeiTypes.JRB.getString("Botton.cancel_select"));
        jButton4.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton4_actionPerformed(e);
                }
            });
        jPanel11.setBorder(BorderFactory.createEtchedBorder());

        jPanel5.setMinimumSize(new Dimension(35, 10));
        jPanel5.setPreferredSize(new Dimension(35, 10));
        jPanel13.setPreferredSize(new Dimension(410, 300));
        this.getContentPane().add(panel1);
        panel1.add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jPanel6, BorderLayout.CENTER);
        jPanel6.add(jPanel3, BorderLayout.NORTH);
        jPanel3.add(jPanel18, BorderLayout.CENTER);
        jPanel18.add(jPanel19, BorderLayout.SOUTH);
        jPanel19.add(jLabel5, null);
        jPanel18.add(jPanel20, BorderLayout.CENTER);
        jPanel20.add(jLabel7, null);
        jPanel6.add(jPanel4, BorderLayout.WEST);
        jPanel6.add(jPanel5, BorderLayout.EAST);
        jPanel6.add(jPanel10, BorderLayout.SOUTH);
        jPanel10.add(jPanel17, BorderLayout.WEST);
        jPanel10.add(jPanel23, BorderLayout.CENTER);
        jPanel23.add(jPanel24, null);
        jPanel23.add(jButton2, null);
        jPanel23.add(jPanel25, null);
        jPanel23.add(jButton4, null);
        jPanel6.add(jPanel11, BorderLayout.CENTER);
        jPanel11.add(jPanel12, BorderLayout.NORTH);
        jPanel11.add(jPanel45, BorderLayout.CENTER);
        jPanel12.add(jPanel14, null);
        jPanel14.add(jLabel2, BorderLayout.WEST);
        jPanel14.add(jCheckBox1, BorderLayout.CENTER);
        jPanel12.add(jPanel16, null);
        jPanel16.add(jLabel3, BorderLayout.WEST);
        jPanel16.add(jCheckBox2, BorderLayout.CENTER);
        jPanel12.add(jPanel15, null);
        jPanel15.add(jLabel4, BorderLayout.WEST);
        jPanel15.add(jCheckBox3, BorderLayout.CENTER);
        jPanel44.add(jLabel14, BorderLayout.WEST);
        jPanel44.add(jCheckBox4, BorderLayout.CENTER);
        jPanel46.add(jLabel15, BorderLayout.WEST);
        jPanel46.add(jCheckBox5, BorderLayout.CENTER);
        // gridLayout2 keeps its default of one row with a column per component, so the empty
        // jPanel47 fills the third cell and lines the sequence and trigger boxes up under the
        // first row.
        jPanel45.add(jPanel44, null);
        jPanel45.add(jPanel46, null);
        jPanel45.add(jPanel47, null);

        

        jPanel11.add(jPanel13, BorderLayout.SOUTH);
        jPanel13.add(jPanel21, BorderLayout.NORTH);
        jPanel21.add(jLabel6, BorderLayout.CENTER);
        jPanel13.add(jPanel22, BorderLayout.CENTER);
        jPanel22.add(tableScrollPane1, BorderLayout.CENTER);
        tableScrollPane1.getViewport().add(jTable1, null);
        jPanel1.add(jPanel7, BorderLayout.SOUTH);
        jPanel7.add(jPanel8, BorderLayout.CENTER);
        jPanel8.add(jButton3, null);
        jPanel8.add(jButton1, null);
        jPanel8.add(jPanel110, null);
        jPanel8.add(jButton5, null);
        jPanel8.add(jPanel111, null);
        jPanel7.add(jPanel9, BorderLayout.NORTH);
        jPanel9.add(jLabel1, BorderLayout.CENTER);
        panel1.add(jPanel2, BorderLayout.SOUTH);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        jPanel8.setLayout(flowLayout1);

        // The filter label icons set earlier in jbInit read these static fields before this block
        // assigns them. On the first instance those fields are still null, so the labels get their
        // icons again just below.
        lineIcon = ImageFactory.getIcon("line.gif");
        tableIcon = ImageFactory.getIcon("servertable.png");
        viewIcon = ImageFactory.getIcon("serverview.png");
        procedureIcon = ImageFactory.getIcon("serverprocedure.png");
        sequenceIcon = ImageFactory.getIcon("serversequence.png");
        triggerIcon = ImageFactory.getIcon("servertrigger.png");
        jLabel1.setIcon(lineIcon);
        jLabel2.setIcon(tableIcon);
        jLabel3.setIcon(viewIcon);
        jLabel4.setIcon(procedureIcon);
        jLabel14.setIcon(sequenceIcon);
        jLabel15.setIcon(triggerIcon);

        jLabel5.setIcon(lineIcon);
        
        // 建立列标题
        columnNames.add(new String(""));
        columnNames.add(new String(JeiTypes.JRB.getString("obj_name")));
        columnNames.add(new String(JeiTypes.JRB.getString("type")));

    }
    /**
     * Must run before the first show. The schema is compared with the localized all-schemas label,
     * so a null schema would throw from componentShown, since getDMSource catches only
     * SQLException.
     */
    void setDataSource(JeiDatabase sourceDb, String SourceSchema) {
        this.sourceDb = sourceDb;
        this.SourceSchema = SourceSchema;
    }
    // 从数据方抓取表、视图、存储过程、序列等对象放到vector中
    private void getDMSource() {
        try {
            DatabaseMetaData md = sourceDb.getJdbcConnection().getMetaData();
            String[] types = {
                "TABLE"
            };
            ResultSet rs = null;
            // 取表
            if (SourceSchema.equals(JeiTypes.JRB.getString("all_schema"))) {
                // In the getTables result, column 2 is TABLE_SCHEM and column 3 is TABLE_NAME,
                // which become the DMSource schema and name.
                rs = md.getTables(null, null, null, types);
            }
            else
                rs = md.getTables(null, SourceSchema, null, types);
            // 临时行变量
            Vector rowData;
            rowData = null;
            while (rs.next()) {
                rowData = new Vector();
                // Every row starts unticked; the Boolean in column 0 is what OK reads.
                rowData.add(new Boolean(false));
                // 模式、表名、类型
                rowData.add(new DMSource(rs.getString(2), rs.getString(3), 
                    0));
                rowData.add(new String(JeiTypes.JRB.getString("table")));
                TableVector.add(rowData);
            }

            rs.close();
            // 取视图
            types = new String[] {
                "VIEW"
            };
            if (SourceSchema.equals(JeiTypes.JRB.getString("all_schema"))) {
                rs = md.getTables(null, null, null, types);
            }
            else
                rs = md.getTables(null, SourceSchema, null, types);
            // Views are read the same way as tables, except that the two system schemas are
            // skipped.
            while (rs.next()) {
                // 去掉以下两个系统模式
                String schema = rs.getString(2);
                if (schema.equalsIgnoreCase("INFORMATION_SCHEMA")
                    || schema.equalsIgnoreCase("INFO_SCHEM")) {
                    continue;
                }
                rowData = new Vector();
                rowData.add(new Boolean(false));
                // 模式、视图名、类型
                rowData.add(new DMSource(schema, rs.getString(3), 
                    2));
                rowData.add(new String(JeiTypes.JRB.getString("view")));
                ViewVector.add(rowData);
            }

            rs.close();
            // 取存储过程
            if (SourceSchema.equals(JeiTypes.JRB.getString("all_schema"))) {
                // In the getProcedures result, column 2 is PROCEDURE_SCHEM and column 3 is
                // PROCEDURE_NAME, the same positions as in getTables.
                rs = md.getProcedures(null, null, null);
            }
            else
                rs = md.getProcedures(null, SourceSchema, null);
            while (rs.next()) {
                rowData = new Vector();
                rowData.add(new Boolean(false));
                // 模式、过程、类型
                rowData.add(new 
                    DMSource(rs.getString(2), rs.getString(3).toString(), 
                    3));
                rowData.add(new String(JeiTypes.JRB.getString("procedure")));
                ProcedureVector.add(rowData);
            }
            rs.close();
            // 取序列
            Connection con = sourceDb.getJdbcConnection();
            Statement st;
            if (SourceSchema.equals(JeiTypes.JRB.getString("all_schema"))) {
                st = con.createStatement();
                rs = st.executeQuery(
                    "select seq.name, sch.NAME from sysdba.syssequences as seq join sysdba.sysschemas as sch on seq.schid = sch.schid");
            }
            else {
                // The schema is bound as a parameter rather than joined into the SQL text.
                PreparedStatement ps = con.prepareStatement(
                    "select seq.name, sch.NAME from sysdba.syssequences as seq join sysdba.sysschemas "
                            + "as sch on seq.schid = sch.schid "
                        + "where sch.NAME = ?");
                ps.setString(1, SourceSchema);
                // Keeping the prepared statement in st lets the single st.close below close
                // whichever statement ran in either branch.
                st = ps;
                rs = ps.executeQuery();
            }
            while (rs.next()) {
                rowData = new Vector();
                rowData.add(new Boolean(false));
                // 模式、seq名、类型
                rowData.add(new DMSource(rs.getString(2), rs.getString(1), 
                    4));
                rowData.add(new String(JeiTypes.JRB.getString("sequence")));
                SequenceVector.add(rowData);
            }
            rs.close();
            st.close();
            // 取触发器
            con = sourceDb.getJdbcConnection();
            if (SourceSchema.equals(JeiTypes.JRB.getString("all_schema"))) {
                st = con.createStatement();
                // Triggers have no schema of their own here; each is tied to its table through
                // tableid, and the table gives the schema.
                rs = st.executeQuery(
                    "select trig.name, sch.NAME from sysdba.systriggers as trig, sysdba.sysschemas "
                    + "as sch, sysdba.systables as tab "
                    + "where trig.tableid = tab.id and tab.schid = sch.schid");
            }
            else {
                PreparedStatement ps = con.prepareStatement(
                    "select trig.name, sch.NAME from sysdba.systriggers as trig, sysdba.sysschemas "
                        + "as sch, sysdba.systables as tab "
                        + "where trig.tableid = tab.id "
                        + "and tab.schid = sch.schid " 
                    + "and sch.NAME = ?");
                ps.setString(1, SourceSchema);
                st = ps;
                rs = ps.executeQuery();
            }
            while (rs.next()) {
                rowData = new Vector();
                rowData.add(new Boolean(false));
                // 模式、触发器名、类型
                rowData.add(new DMSource(rs.getString(2), rs.getString(1), 
                    5));
                rowData.add(new String(JeiTypes.JRB.getString("obj_trigger")));
                TriggerVector.add(rowData);
            }
            rs.close();
            st.close();
        }
        catch (SQLException e) {
            JOptionPane.showMessageDialog(this, e.toString(), 
                                           JeiTypes.JRB.getString("error"),
                                          JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * After the model is replaced, JTable rebuilds its columns from the model, which drops any
     * earlier width or per-column setup. That is why the checkbox width and the renderer are
     * applied again on each call.
     */
    public void setUpTables() {
        myTableModel.setDataVector(columnData, columnNames);
        jTable1.setModel(myTableModel);
        initColumnSizes(jTable1, myTableModel);
        setUpSourceRenderer(jTable1);
    }



    private void initColumnSizes(JTable table, DMSoucreModel model) {
        TableColumn column = null;

        // Locks the checkbox column at 18 pixels so it neither grows nor shrinks.
        column = table.getColumnModel().getColumn(0);
        //设置列宽
        column.setMaxWidth(18);
        column.setMinWidth(18);
        column.setPreferredWidth(18);
    }

    /**
     * The renderer is registered by cell class, so it draws any column the model reports as
     * DMSource, which in these rows is column 1.
     */
    void setUpSourceRenderer(JTable jtable1) {
        // 对象列使用自定义renderer
        jTable1.setDefaultRenderer(new DMSource().getClass(), 
                                   new SourceRenderer());
    }

    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        // Closing from the title bar hides the dialog like Cancel; isClickOk is left as it was.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            operation = 0;
            this.hide();
        }
    }

    /**
     * Cancel only hides the dialog; TransVector and isClickOk keep any values from an earlier OK.
     */
    void jButton1_actionPerformed(ActionEvent e) {
        this.hide();
    }

    /**
     * Ticks and selects only rows now in the table. Rows of hidden kinds are not in columnData and
     * stay as they were.
     */
    void jButton2_actionPerformed(ActionEvent e) {
        for (int i = 0; i < jTable1.getRowCount(); i++) {
            jTable1.addRowSelectionInterval(i, i);
            myTableModel.setValueAt(new Boolean(true), i, 0);
        }
    }

    /**
     * Reads the model's current rows, column 0 as the Boolean tick and column 1 as the DMSource.
     * Ticked rows of a kind hidden by its filter are not in the model and are not transferred. For
     * example, with three tables ticked and the table filter then cleared, TransVector ends up
     * empty.
     */
    void jButton3_actionPerformed(ActionEvent e) {
        // 把要传送的源放在一个Vector中
        TransVector.clear();
        Object[] dataValue = myTableModel.getDataVector().toArray();
        for (int i = 0; i < dataValue.length; i++) {
            Object[] rowValue = ((Vector) dataValue[i]).toArray();
            boolean curRowSelected = ((Boolean) rowValue[0]).booleanValue();
            DMSource dmsource = (DMSource) rowValue[1];
            // 选中
            if (curRowSelected) {
                TransVector.addElement(dmsource);
            }
        }
        // 以便返回要传送的数源对象
        isClickOk = true;
        this.hide();
    }

    void this_componentHidden(ComponentEvent e) {
    }

    /**
     * Loads and fills the table only on the first show. Later shows keep the cached rows, their
     * ticks, the filter state and the current order.
     */
    void this_componentShown(ComponentEvent e) {
        if(isfirstsetup){
            // 从数源－表中抓取数据源
            getDMSource();
            // Rows are joined in a fixed kind order: tables, views, procedures, sequences,
            // triggers.
            columnData.clear();
            for (int i = 0; i < TableVector.size(); i++) {
                columnData.add(TableVector.elementAt(i));
            }
            for (int i = 0; i < ViewVector.size(); i++) {
                columnData.add(ViewVector.elementAt(i));
            }
            for (int i = 0; i < ProcedureVector.size(); i++) {
                columnData.add(ProcedureVector.elementAt(i));
            }
            for (int i = 0; i < SequenceVector.size(); i++) {
                columnData.add(SequenceVector.elementAt(i));
            }
            for (int i = 0; i < TriggerVector.size(); i++) {
                columnData.add(TriggerVector.elementAt(i));
            }
            setUpTables();
            isfirstsetup = false;
        }
    }

    /**
     * Same loop as Select All, but it clears every displayed tick, and still adds each row to the
     * JTable selection.
     */
    void jButton4_actionPerformed(ActionEvent e) {
        for (int i = 0; i < jTable1.getRowCount(); i++) {
            jTable1.addRowSelectionInterval(i, i);
            myTableModel.setValueAt(new Boolean(false), i, 0);
        }
    }

    /**
     * When unticked, this removes every table row from columnData; when ticked, it appends the
     * cached table rows again. The loop moves i forward only when it keeps a row, because remove
     * shifts the next row into slot i. For example, rows [table, table, view] become [table, view]
     * and then [view] with i still 0, then i becomes 1 and the loop ends. Re-added rows go to the
     * end, so hiding and showing tables again puts them after the other kinds. Because they are
     * the same row objects, their ticks come back too.
     */
    void jCheckBox1_actionPerformed(ActionEvent e) {
        if (!jCheckBox1.isSelected()) {
            int i = 0;
            while (i < columnData.size()) {
                Object o = ((Vector) columnData.elementAt(i)).elementAt(2);
                // The match uses the same localized table label that getDMSource stored in column
                // 2, so both must come from the same resource key.
                if (o.equals(JeiTypes.JRB.getString("table"))) {
                    columnData.remove(i);
                }
                else
                    i++;
            }
        }
        else {
                for (int i = 0; i < TableVector.size(); i++) {
                    columnData.add(TableVector.elementAt(i));
                }
            }

        setUpTables();
    }

    /**
     * Same remove-or-append pattern for views, matched on the localized view label.
     */
    void jCheckBox2_actionPerformed(ActionEvent e) {
        if (!jCheckBox2.isSelected()) {
            int i = 0;
            while (i < columnData.size()) {
                Object o = ((Vector) columnData.elementAt(i)).elementAt(2);
                if (o.equals(JeiTypes.JRB.getString("view"))) {
                    columnData.remove(i);
                }
                else
                    i++;
            }
        }
        else {
                for (int i = 0; i < ViewVector.size(); i++) {
                    columnData.add(ViewVector.elementAt(i));
                }
            }

        setUpTables();
    }

    /**
     * Same pattern for procedures, matched on the procedure label.
     */
    void jCheckBox3_actionPerformed(ActionEvent e) {
        if (!jCheckBox3.isSelected()) {
            int i = 0;
            while (i < columnData.size()) {
                Object o = ((Vector) columnData.elementAt(i)).elementAt(2);
                if (o.equals(JeiTypes.JRB.getString("procedure"))) {
                    columnData.remove(i);
                }
                else
                    i++;
            }
        }
        else {
                for (int i = 0; i < ProcedureVector.size(); i++) {
                    columnData.add(ProcedureVector.elementAt(i));
                }
            }

        setUpTables();
    }

    /**
     * Same pattern for sequences, matched on the sequence label.
     */
    void jCheckBox4_actionPerformed(ActionEvent e) {
        if (!jCheckBox4.isSelected()) {
            int i = 0;
            while (i < columnData.size()) {
                Object o = ((Vector) columnData.elementAt(i)).elementAt(2);
                if (o.equals(JeiTypes.JRB.getString("sequence"))) {
                    columnData.remove(i);
                }
                else
                    i++;
            }
        }
        else {
                for (int i = 0; i < SequenceVector.size(); i++) {
                    columnData.add(SequenceVector.elementAt(i));
                }
            }

        setUpTables();
    }

    /**
     * Same pattern for triggers, matched on the obj_trigger label that getDMSource stores for
     * trigger rows.
     */
    void jCheckBox5_actionPerformed(ActionEvent e) {
        if (!jCheckBox5.isSelected()) {
            int i = 0;
            while (i < columnData.size()) {
                Object o = ((Vector) columnData.elementAt(i)).elementAt(2);
                if (o.equals(JeiTypes.JRB.getString("obj_trigger"))) {
                    columnData.remove(i);
                }
                else
                    i++;
            }
        }
        else {
                for (int i = 0; i < TriggerVector.size(); i++) {
                    columnData.add(TriggerVector.elementAt(i));
                }
            }

        setUpTables();
    }

}
