/*
 * Implements one step of an import wizard as a dialog where the user picks the data source. The
 * source is either a database reached through a JDBC driver class, URL, user and password, or one
 * or more txt, xml or Excel files. The radio buttons switch which group of inputs is enabled, the
 * driver combo refills URL and user defaults, and the catalog combo rewrites the database part of
 * the URL. On Next the dialog either opens a JeiDatabase connection or checks that every listed
 * file exists, then writes a strategy into TransInfos and a result code into operation before
 * hiding. Each hide fires the component listener, which copies TransInfos.sourceFiles and the open
 * connection into the parent, which must be a MainFrame; the caller then reads operation and
 * location to choose the next step.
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
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * 可以从数据库或者文件导入项目的对话框
 */
public final class SelectSourceDataSourceDialog extends JDialog {
	/**
	 * Shared by all instances but reassigned in every jbInit call; holds the separator image shown
	 * above and below the content.
	 */
	private static ImageIcon lineIcon = null;

	/**
	 * Image shown to the right of the introduction text; it is also reloaded on each construction.
	 */
	private static ImageIcon brandIcon = null;

	/**
	 * Text of the driver entry last picked in jComboBox1, set by jComboBox1_actionPerformed. The
	 * URL rewriting in ChangeDB_actionPerformed and the class name loaded in
	 * jButton7_actionPerformed both branch on it, while dbComboBox_focusGained reads the combo
	 * directly instead.
	 */
	private String jdbcDriverString = "";

	/**
	 * True once a driver class has been loaded from a user-chosen file in
	 * jButton7_actionPerformed. Every new driver selection resets it to false, and the value is
	 * handed to each JeiDatabase and to TestConnDlg.
	 */
	private boolean isJdbcSpec = false;

	/**
	 * Filters added to the file chooser in jButton4_actionPerformed, one for each source file
	 * type.
	 */
	XMLFileFilter xmlFilter = new XMLFileFilter();
	TextFileFilter txtFilter = new TextFileFilter();
	ExcelFileFilter xlsFilter = new ExcelFileFilter();

	// operation返回的标志
	int operation = 0;

	/**
	 * Screen position saved just before Next or Back hides the dialog, so the caller can place the
	 * following step at the same spot. It stays null until one of those buttons is used.
	 */
	Point location = null;

	// 记录源文件的类型，用以确定它的处理方式
	String[] fileType = { "txt", "Excel", "xml" };

	/**
	 * Items of the editable driver combo. Most are driver class names matched exactly in
	 * jComboBox1_actionPerformed; the three entries sharing one prefix are display labels that
	 * jButton7_actionPerformed turns into a single class name before loading.
	 */
	String[] jdbcDrivers = { "dm.jdbc.driver.DmDriver",
			"dm4.jdbc.driver.Dm4Driver", "oracle (9i)", "oracle (8i)",
			"oracle (7)", "COM.ibm.db2.jdbc.net.DB2Driver",
			"com.microsoft.jdbc.sqlserver.SQLServerDriver",
			"org.postgresql.Driver", "org.gjt.mm.mysql.Driver",
			"com.mysql.jdbc.Driver", "com.informix.jdbc.IfxDriver",
			"sun.jdbc.odbc.JdbcOdbcDriver" };

	/**
	 * The four connection values here are the ones last submitted with Next. All four null means
	 * no attempt is on record, and any failed connection resets them to null so the next click is
	 * handled as a first attempt.
	 */
	String jdbcString = null;

	String serverUrl = null;

	String userName = null;

	String userPassword = null;

	/**
	 * Connection owned by this dialog: connectDB replaces it, closeDB closes and clears it, and
	 * the hide listener hands whatever is here to the parent as its source database.
	 */
	JeiDatabase jeiDb = null;

	/**
	 * Internal file type code, one of txt, xml or xls. It is set from jComboBox2, whose Excel item
	 * maps to xls, and it decides both the chooser filter and the strategy chosen on Next.
	 */
	String source_file_type = "txt";

	/**
	 * Recreated on every click of the test button.
	 */
	TestConnDlg testConnDlg = null;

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

	private JPanel jPanel11 = new JPanel();

	private JPanel jPanel10 = new JPanel();

	private JPanel jPanel12 = new JPanel();

	private BorderLayout borderLayout9 = new BorderLayout();

	private JPanel jPanel13 = new JPanel();

	private JPanel jPanel14 = new JPanel();

	private BorderLayout borderLayout10 = new BorderLayout();

	private JPanel jPanel15 = new JPanel();

	private JPanel jPanel16 = new JPanel();

	private JRadioButton jRadioButton1 = new JRadioButton();

	private BorderLayout borderLayout12 = new BorderLayout();

	private JPanel jPanel17 = new JPanel();

	private JPanel jPanel18 = new JPanel();

	private JPanel jPanel19 = new JPanel();

	private BorderLayout borderLayout13 = new BorderLayout();

	private JPanel jPanel20 = new JPanel();

	private JPanel jPanel21 = new JPanel();

	private BorderLayout borderLayout14 = new BorderLayout();

	private JLabel jLabel4 = new JLabel();

	/**
	 * Editable, so a driver class that is not in jdbcDrivers can be typed; such a value falls into
	 * the last branch of jComboBox1_actionPerformed.
	 */
	private JComboBox jComboBox1 = new JComboBox(jdbcDrivers);

	/**
	 * Shows the display names in fileType; jComboBox2_actionPerformed converts the pick into
	 * source_file_type.
	 */
	private JComboBox jComboBox2 = new JComboBox(fileType);

	private BorderLayout borderLayout15 = new BorderLayout();

	private JPanel jPanel22 = new JPanel();

	private JPanel jPanel23 = new JPanel();

	private BorderLayout borderLayout16 = new BorderLayout();

	private JLabel jLabel5 = new JLabel();

	private JTextField jTextField1 = new JTextField();

	private BorderLayout borderLayout17 = new BorderLayout();

	private JPanel jPanel24 = new JPanel();

	private JPanel jPanel25 = new JPanel();

	private BorderLayout borderLayout18 = new BorderLayout();

	private JLabel jLabel6 = new JLabel();

	private JTextField jTextField2 = new JTextField();

	private BorderLayout borderLayout19 = new BorderLayout();

	private BorderLayout borderLayout100 = new BorderLayout();

	private BorderLayout borderLayout101 = new BorderLayout();

	private JPanel jPanel26 = new JPanel();

	private JPanel jPanel27 = new JPanel();
	// 在其上放置测试按钮
	private JPanel jPanel270 = new JPanel();

	private JPanel dbPanel = new JPanel();

	private JLabel dbLabel = new JLabel();

	/**
	 * Its first item is always the localized default text, which ChangeDB_actionPerformed ignores;
	 * the remaining items are catalog names loaded when the combo gains focus.
	 */
	private JComboBox dbComboBox = new JComboBox();

	private BorderLayout borderLayout20 = new BorderLayout();

	private JLabel jLabel7 = new JLabel();

	private JPasswordField jPasswordField1 = new JPasswordField();

	private BorderLayout borderLayout21 = new BorderLayout();

	private JPanel jPanel28 = new JPanel();

	private JPanel jPanel29 = new JPanel();

	private JRadioButton jRadioButton2 = new JRadioButton();

	private BorderLayout borderLayout23 = new BorderLayout();

	private JPanel jPanel30 = new JPanel();

	private JPanel jPanel32 = new JPanel();

	private JPanel jPanel35 = new JPanel();

	private JPanel jPanel33 = new JPanel();

	private JPanel jPanel31 = new JPanel();

	/**
	 * Browse button, enabled only while the file radio button is selected.
	 */
	private JButton jButton4 = new JButton();

	/**
	 * File name field. Browsing fills it with absolute paths joined by semicolons, and Next parses
	 * its current text again, so names typed by hand are used too.
	 */
	private JTextField jTextField3 = new JTextField();

	private JLabel jLabel8 = new JLabel();

	private BorderLayout borderLayout25 = new BorderLayout();

	private BorderLayout borderLayout24 = new BorderLayout();

	private JPanel jPanel34 = new JPanel();

	private BorderLayout borderLayout26 = new BorderLayout();

	private JPanel jPanel37 = new JPanel();

	private JPanel jPanel38 = new JPanel();

	private BorderLayout borderLayout27 = new BorderLayout();

	private JButton jButton5 = new JButton();

	private JPanel jPanel110 = new JPanel();

	private JPanel jPanel111 = new JPanel();

	private JLabel jLabel9 = new JLabel();

	private JPanel jPanel39 = new JPanel();

	private JPanel jPanel310 = new JPanel();

	private JPanel jPanel311 = new JPanel();

	private BorderLayout borderLayout28 = new BorderLayout();

	private BorderLayout borderLayout29 = new BorderLayout();

	private BorderLayout borderLayout210 = new BorderLayout();

	private JPanel jPanel36 = new JPanel();

	/**
	 * Opens TestConnDlg with the current connection fields.
	 */
	private JButton jButton6 = new JButton();

	/**
	 * Loads a driver class from a chosen jar or folder; it is enabled only for a driver typed
	 * outside the known list.
	 */
	private JButton jButton7 = new JButton();

	XYLayout xYLayout1 = new XYLayout();

	XYLayout xYLayout2 = new XYLayout();

	/**
	 * Builds the component tree, then packs. A failure inside jbInit is only printed, so the
	 * dialog object is still returned, possibly half built.
	 */
	public SelectSourceDataSourceDialog(Frame frame, String title,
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
	 * No owner, an empty title, and modeless.
	 */
	public SelectSourceDataSourceDialog() {
		this(null, "", false);
	}

	private void jbInit() throws Exception {
		// Makes Enter trigger Next from any focused field.
		this.getRootPane().setDefaultButton(jButton2);
		this.setSize(new Dimension(570, 400));
		// The help key and the Help button both point at the same help topic, so either one opens
		// the page for this step.
		DmHelp.enableHelpKey(this.getRootPane(), // 把帮助集hs和帮助键联系起来
				JeiTypes.JRB
						.getString("string.select.srcDataSource"));
		DmHelp.enableHelpOnButton(jButton5, // 为按钮添加帮助事件
				JeiTypes.JRB
						.getString("string.select.srcDataSource"));
		panel1.setLayout(borderLayout1);
		panel1.setPreferredSize(new Dimension(570, 400));
		jPanel1.setLayout(borderLayout2);
		jPanel7.setLayout(borderLayout3);
		jPanel9.setLayout(borderLayout4);
		jButton1.setText(JeiTypes.JRB
				.getString("Botton.cancel"));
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
		jTextArea1.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
		jTextArea1.setForeground(Color.red);
		jTextArea1.setEditable(false);
		jTextArea1.setMargin(new Insets(14, 12, 0, 0));
		jTextArea1.setText(JeiTypes.JRB
				.getString("select_source_introduction"));
		jPanel5.setLayout(borderLayout7);
		jPanel4.setLayout(borderLayout8);
		jPanel12.setPreferredSize(new Dimension(80, 10));
		jPanel10.setPreferredSize(new Dimension(80, 10));
		jPanel11.setLayout(borderLayout9);
		jPanel13.setLayout(borderLayout10);
		jRadioButton1.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
		jRadioButton1.setText(JeiTypes.JRB.getString("fromdatabase"));
		jRadioButton1.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jRadioButton1_actionPerformed(e);
			}
		});
		jPanel15.setLayout(xYLayout1);
		jPanel16.setLayout(borderLayout12);
		jPanel19.setDebugGraphicsOptions(0);
		jPanel19.setPreferredSize(new Dimension(60, 10));
		jPanel19.setLayout(null);
		jPanel17.setPreferredSize(new Dimension(30, 10));
		jPanel18.setLayout(borderLayout13);
		jPanel20.setLayout(borderLayout14);
		jLabel4.setMaximumSize(new Dimension(70, 18));
		jLabel4.setMinimumSize(new Dimension(70, 18));
		jLabel4.setPreferredSize(new Dimension(70, 18));
		jLabel4.setForeground(Color.black);
		jLabel4.setText(JeiTypes.JRB.getString("jdbcString"));
		dbLabel.setMaximumSize(new Dimension(70, 18));
		dbLabel.setMinimumSize(new Dimension(70, 18));
		dbLabel.setPreferredSize(new Dimension(70, 18));
		dbLabel.setForeground(Color.black);
		dbLabel.setText(JeiTypes.JRB.getString("changedb"));
		jPanel21.setLayout(borderLayout15);
		jPanel22.setLayout(borderLayout16);
		jLabel5.setMaximumSize(new Dimension(70, 18));
		jLabel5.setMinimumSize(new Dimension(70, 18));
		jLabel5.setPreferredSize(new Dimension(70, 18));
		jLabel5.setForeground(Color.black);
		jLabel5.setText(JeiTypes.JRB.getString("url"));
		jPanel23.setLayout(borderLayout17);
		jPanel24.setLayout(borderLayout18);
		jLabel6.setMaximumSize(new Dimension(70, 18));
		jLabel6.setMinimumSize(new Dimension(70, 18));
		jLabel6.setPreferredSize(new Dimension(70, 18));
		jLabel6.setForeground(Color.black);
		jLabel6.setText(JeiTypes.JRB.getString("user"));
		jPanel25.setLayout(borderLayout19);
		jPanel26.setLayout(borderLayout20);
		jPanel27.setLayout(borderLayout100);
		dbPanel.setLayout(borderLayout101);
		jLabel7.setMaximumSize(new Dimension(70, 18));
		jLabel7.setMinimumSize(new Dimension(70, 18));
		jLabel7.setPreferredSize(new Dimension(70, 18));
		jLabel7.setForeground(Color.black);
		jLabel7.setText(JeiTypes.JRB.getString("password"));
		jPanel14.setLayout(borderLayout21);
		jPanel28.setLayout(xYLayout2);
		jRadioButton2.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
		jRadioButton2.setText(JeiTypes.JRB
				.getString("fromfile"));
		jRadioButton2.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jRadioButton2_actionPerformed(e);
			}
		});
		jPanel29.setLayout(borderLayout23);
		jPanel30.setPreferredSize(new Dimension(30, 10));
		jPanel32.setPreferredSize(new Dimension(30, 10));
		jPanel33.setLayout(borderLayout25);
		jPanel31.setLayout(borderLayout24);
		// The dialog starts in database mode, so the file controls begin disabled;
		// jRadioButton2_actionPerformed enables them.
		jButton4.setEnabled(false);
		jButton4.setText(JeiTypes.JRB
				.getString("Botton.browse"));
		jButton4.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButton4_actionPerformed(e);
			}
		});
		jLabel8.setMaximumSize(new Dimension(70, 18));
		jLabel8.setMinimumSize(new Dimension(70, 18));
		jLabel8.setPreferredSize(new Dimension(70, 18));
		jLabel8.setForeground(Color.black);
		jLabel8.setText(JeiTypes.JRB.getString("filename"));
		jPanel35.setLayout(borderLayout26);
		jPanel37.setPreferredSize(new Dimension(10, 30));
		jPanel34.setLayout(borderLayout27);
		jButton5.setText(JeiTypes.JRB.getString("Botton.help"));
		jPanel110.setPreferredSize(new Dimension(30, 20));
		jPanel111.setPreferredSize(new Dimension(30, 20));
		this.setResizable(false);
		// The hide callback is how results reach the parent. Every path that ends this step calls
		// hide, and this listener then copies the chosen files and connection to MainFrame.
		this.addComponentListener(new ComponentAdapter() {

			public void componentHidden(ComponentEvent e) {
				this_componentHidden(e);
			}

			public void componentShown(ComponentEvent e) {
				this_componentShown(e);
			}
		});
		jTextField3.setEnabled(false);
		jComboBox1.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jComboBox1_actionPerformed(e);
			}
		});
		// Because the combo is editable, typing a name and pressing Enter fires the same handler
		// as picking an item from the list.
		jComboBox1.setEditable(true);
		jComboBox1.setBackground(Color.white);
		// Placeholder first item; ChangeDB_actionPerformed leaves the URL untouched while it is
		// selected.
		dbComboBox.addItem(JeiTypes.JRB
				.getString("string.default.text"));
		dbComboBox.setBackground(Color.white);
		dbComboBox.setPreferredSize(new Dimension(122, 21));
		dbComboBox.setRequestFocusEnabled(true);
		// Entering the catalog combo opens a connection with the current field values to list
		// catalogs; see dbComboBox_focusGained.
		dbComboBox.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				dbComboBox_focusGained(e);
			}
		});
		// Kept in a field so dbComboBox_focusGained can detach it while refilling the items, which
		// keeps the listing from rewriting the URL.
		dbComboBoxActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ChangeDB_actionPerformed(e);
			}
		};

		dbComboBox.addActionListener(dbComboBoxActionListener);
		jLabel9.setText(JeiTypes.JRB.getString("filetype"));
		jLabel9.setForeground(Color.black);
		jLabel9.setPreferredSize(new Dimension(70, 18));
		jLabel9.setMinimumSize(new Dimension(70, 18));
		jLabel9.setMaximumSize(new Dimension(70, 18));
		jPanel39.setLayout(borderLayout28);
		jPanel310.setLayout(borderLayout29);
		jPanel311.setLayout(borderLayout210);
		// The file type can be changed only in file mode.
		jComboBox2.setEnabled(false);
		jComboBox2.setBackground(Color.white);
		jComboBox2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jComboBox2_actionPerformed(e);
			}
		});
		jPanel31.setMinimumSize(new Dimension(133, 22));
		jPanel31.setPreferredSize(new Dimension(133, 22));
		jPanel14.setPreferredSize(new Dimension(201, 73));
		jPanel20.setMinimumSize(new Dimension(318, 22));
		jPanel20.setPreferredSize(new Dimension(322, 22));
		jButton6.setPreferredSize(new Dimension(100, 22));
		jButton6.setText(JeiTypes.JRB
				.getString("button.connection.test"));
		jButton6.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton6_actionPerformed(e);
			}
		});
		jButton7.setBounds(new Rectangle(1, 0, 60, 22));
		jButton7.setText(JeiTypes.JRB
				.getString("button.appoint.text"));
		jButton7.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton7_actionPerformed(e);
			}
		});
		jPanel38.setPreferredSize(new Dimension(10, 10));
		jPanel13.setPreferredSize(new Dimension(412, 154));
		jPanel16.setPreferredSize(new Dimension(412, 132));
		jPanel18.setPreferredSize(new Dimension(322, 132));
		jPanel21.setPreferredSize(new Dimension(171, 110));
		jPanel23.setPreferredSize(new Dimension(120, 88));
		jPanel25.setPreferredSize(new Dimension(110, 66));
		jPanel27.setPreferredSize(new Dimension(110, 44));
		jPanel270.setPreferredSize(new Dimension(110, 22));

		// From here the panels are nested. The introduction and logo go on top, the database group
		// and the file group in the middle, and the navigation buttons at the bottom.
		this.getContentPane().add(panel1);
		panel1.add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jPanel6, BorderLayout.CENTER);
		jPanel6.add(jPanel4, BorderLayout.CENTER);
		jPanel6.add(jPanel3, BorderLayout.NORTH);
		jPanel3.add(jLabel2, BorderLayout.EAST);
		jPanel3.add(jTextArea1, BorderLayout.CENTER);
		jPanel3.add(jPanel5, BorderLayout.SOUTH);
		jPanel5.add(jLabel3, BorderLayout.CENTER);
		jPanel4.add(jPanel11, BorderLayout.CENTER);
		jPanel11.add(jPanel13, BorderLayout.CENTER);
		jPanel13.add(jPanel16, BorderLayout.CENTER);
		jPanel13.add(jPanel15, BorderLayout.NORTH);
		jPanel15.add(jRadioButton1, new XYConstraints(0, 0, 100, -1));
		jPanel16.add(jPanel17, BorderLayout.WEST);
		jPanel16.add(jPanel18, BorderLayout.CENTER);
		jPanel18.add(jPanel21, BorderLayout.CENTER);
		jPanel18.add(jPanel20, BorderLayout.NORTH);
		jPanel20.add(jLabel4, BorderLayout.WEST);

		jPanel20.add(jComboBox1, BorderLayout.CENTER);
		jPanel21.add(jPanel22, BorderLayout.NORTH);
		jPanel22.add(jLabel5, BorderLayout.WEST);
		jPanel22.add(jTextField1, BorderLayout.CENTER);
		jPanel21.add(jPanel23, BorderLayout.CENTER);
		jPanel23.add(jPanel24, BorderLayout.NORTH);
		jPanel24.add(jLabel6, BorderLayout.WEST);
		jPanel24.add(jTextField2, BorderLayout.CENTER);
		jPanel23.add(jPanel25, BorderLayout.CENTER);
		jPanel25.add(jPanel26, BorderLayout.NORTH);
		jPanel26.add(jLabel7, BorderLayout.WEST);
		jPanel26.add(jPasswordField1, BorderLayout.CENTER);
		jPanel25.add(jPanel27, BorderLayout.CENTER);
		// The catalog row and the test button sit under the password row, inside the database
		// group.
		jPanel27.add(dbPanel, BorderLayout.NORTH);
		dbPanel.add(dbLabel, BorderLayout.WEST);
		dbPanel.add(dbComboBox, BorderLayout.CENTER);
		jPanel270.add(jButton6, BorderLayout.WEST);
		jPanel27.add(jPanel270, BorderLayout.CENTER);
		jPanel16.add(jPanel19, BorderLayout.EAST);
		// The driver-file button sits to the right of the driver combo.
		jPanel20.add(jButton7, BorderLayout.EAST);
		jPanel11.add(jPanel14, BorderLayout.SOUTH);
		jPanel14.add(jPanel28, BorderLayout.NORTH);
		jPanel28.add(jRadioButton2, new XYConstraints(0, 0, 87, -1));

		jPanel14.add(jPanel29, BorderLayout.CENTER);
		jPanel29.add(jPanel30, BorderLayout.WEST);
		jPanel29.add(jPanel32, BorderLayout.EAST);
		jPanel29.add(jPanel35, BorderLayout.CENTER);
		jPanel35.add(jPanel31, BorderLayout.SOUTH);
		jPanel33.add(jLabel8, BorderLayout.WEST);
		jPanel33.add(jTextField3, BorderLayout.CENTER);
		jPanel31.add(jPanel34, BorderLayout.EAST);
		jPanel34.add(jButton4, BorderLayout.CENTER);
		jPanel34.add(jPanel36, BorderLayout.WEST);

		jPanel35.add(jPanel311, BorderLayout.CENTER);
		jPanel311.add(jPanel39, BorderLayout.EAST);
		jPanel311.add(jPanel310, BorderLayout.CENTER);
		jPanel310.add(jLabel9, BorderLayout.WEST);
		jPanel310.add(jComboBox2, BorderLayout.CENTER);

		jPanel31.add(jPanel33, BorderLayout.CENTER);
		jPanel4.add(jPanel10, BorderLayout.EAST);

		jPanel4.add(jPanel37, BorderLayout.SOUTH);
		jPanel4.add(jPanel38, BorderLayout.NORTH);
		jPanel4.add(jPanel12, BorderLayout.WEST);
		this.jPanel1.add(jPanel7, BorderLayout.SOUTH);
		jPanel7.add(jPanel8, BorderLayout.CENTER);
		// The right-aligned FlowLayout set below keeps this order: Back, Next, Cancel, a spacer,
		// Help.
		jPanel8.add(jButton3, null);
		jPanel8.add(jButton2, null);
		jPanel8.add(jButton1, null);
		jPanel8.add(jPanel110, null);
		jPanel8.add(jButton5, null);
		jPanel8.add(jPanel111, null);
		jPanel7.add(jPanel9, BorderLayout.NORTH);
		jPanel9.add(jLabel1, BorderLayout.CENTER);

		this.getContentPane().add(jPanel2, BorderLayout.SOUTH);
		flowLayout1.setAlignment(FlowLayout.RIGHT);
		jPanel8.setLayout(flowLayout1);

		// Icons are loaded after the labels exist; lineIcon is shared by the separator labels
		// above and below the content.
		lineIcon = ImageFactory.getIcon("line.gif");
		brandIcon = ImageFactory.getIcon("logo.png");
		jLabel1.setIcon(lineIcon);
		jLabel2.setIcon(brandIcon);
		jLabel3.setIcon(lineIcon);
		// Grouping makes the two source choices exclusive, so only one of the two blocks in
		// jButton2_actionPerformed runs.
		buttonGroup.add(jRadioButton1);
		buttonGroup.add(jRadioButton2);

		// Initial field values repeat what jComboBox1_actionPerformed sets for the first driver
		// entry, since that handler has not run yet.
		jRadioButton1.setSelected(true);
		jTextField1.setText("jdbc:dm://localhost/");
		jTextField2.setText("SYSDBA");
		jPasswordField1.setText("");
		jTextField1.select("jdbc:dm://".length(), "jdbc:dm://localhost"
				.length());
		jTextField2.selectAll();
		jPasswordField1.selectAll();
		jTextField1.requestFocus();
		// The default driver is in the known list, so loading a driver file is not offered.
		jButton7.setEnabled(false);
	}

	/**
	 * 关闭窗口时先确认退出；确认后 operation = 0 并隐藏对话框。
	 */

	protected void processWindowEvent(WindowEvent e) {
		// Closing is intercepted. On Yes the result is CLOSE_ALL and the dialog hides; on any
		// other answer the method returns without passing the event on, so the default close
		// handling never runs and the dialog stays open.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			String message = JeiTypes.JRB
					.getString("confirm_quit_str");
			if (JOptionPane.showConfirmDialog(this, message, JeiTypes.JRB
					.getString("confirmtitle"),
					javax.swing.JOptionPane.YES_NO_OPTION) == javax.swing.JOptionPane.YES_OPTION) {
				operation = JeiTypes.CLOSE_ALL;
				// hide fires componentHidden, which still copies the current files and connection
				// to the parent.
				hide();
				return;
			} else
				return;
		}
		super.processWindowEvent(e);
	}

	/**
	 * 单击"取消"
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void jButton1_actionPerformed(ActionEvent e) {
		// Unlike the window close path, this tests for an explicit No, so dismissing the confirm
		// box without answering also counts as quitting.
		String message = JeiTypes.JRB.getString("confirm_quit_str");
		if (JOptionPane.showConfirmDialog(this, message, JeiTypes.JRB
				.getString("confirmtitle"),
				javax.swing.JOptionPane.YES_NO_OPTION) == javax.swing.JOptionPane.NO_OPTION) {
			return;
		} else {
			operation = JeiTypes.CLOSE_ALL;
			hide();
		}
	}

	/**
	 * 单击"下一步"，根据从文件导入还是从数据库导入不同导入数据的方式，其返回标志也不相同。
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void jButton2_actionPerformed(ActionEvent e) {
		// Database path, with three cases: no earlier submission, the same four values as the last
		// submission, or changed values. Each case connects through connectDB, which first closes
		// any connection still open.
		if (jRadioButton1.isSelected()) {
			if (jdbcString == null && serverUrl == null && userName == null
					&& userPassword == null) {
				// The driver text and URL are trimmed but the user name and password are kept as
				// typed, and the later comparison follows the same rule.
				jdbcString = jComboBox1.getSelectedItem().toString().trim();
				serverUrl = jTextField1.getText().trim();
				userName = jTextField2.getText();
				userPassword = new String(jPasswordField1.getPassword());

				try {
					// 连接源数据库
					connectDB();
				} catch (Exception ex) {
					// On failure the message is shown, and the cached values and connection are
					// cleared so the next click starts over as a first attempt.
					JOptionPane.showMessageDialog(this, ex.getMessage(),
							JeiTypes.JRB
									.getString("error"),
							javax.swing.JOptionPane.INFORMATION_MESSAGE);
					jeiDb = null;
					jdbcString = null;
					serverUrl = null;
					userName = null;
					userPassword = null;
					return;
				}
			} else {
				// The fields are read the same way as on a first attempt, so the comparison below
				// is like for like.
				String enteredJdbc = jComboBox1.getSelectedItem().toString()
						.trim();
				String enteredUrl = jTextField1.getText().trim();
				String enteredUser = jTextField2.getText();
				String enteredPassword = new String(jPasswordField1.getPassword());

				if (enteredJdbc.equals(jdbcString)
						&& enteredUrl.equals(serverUrl)
						&& enteredUser.equals(userName)
						&& enteredPassword.equals(userPassword)) {
					// Reconnecting is needed even with equal values, because switching to file
					// mode or focusing the catalog combo calls closeDB, so the earlier connection
					// may be gone.
					try {
						// 重新连接源数据库
						connectDB();
						((MainFrame) (this.getParent())).isSameSourceDB = true;
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(this, ex.getMessage(),
								JeiTypes.JRB
										.getString("error"),
								javax.swing.JOptionPane.INFORMATION_MESSAGE);
						((MainFrame) (this.getParent())).isSameSourceDB = false;
						jeiDb = null;
						jdbcString = null;
						serverUrl = null;
						userName = null;
						userPassword = null;
						return;
					}
				} else {
					// Changed values replace the cache before connecting, and MainFrame is told
					// the source differs from the last one.
					jdbcString = enteredJdbc;
					serverUrl = enteredUrl;
					userName = enteredUser;
					userPassword = enteredPassword;
					try {
						// 连接源数据库
						connectDB();
						((MainFrame) (this.getParent())).isSameSourceDB = false;
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(this, ex.getMessage(),
								JeiTypes.JRB
										.getString("error"),
								javax.swing.JOptionPane.INFORMATION_MESSAGE);
						((MainFrame) (this.getParent())).isSameSourceDB = false;
						jeiDb = null;
						jdbcString = null;
						serverUrl = null;
						userName = null;
						userPassword = null;
						return;
					}
				}
			}

			// Strategy 0 marks a database source; the next step is the destination dialog.
			TransInfos.strategy = 0;
			operation = JeiTypes.DESTINATION_DIALOG;
		}

		// File path. It runs instead of the database block because the two radio buttons are
		// grouped.
		if (jRadioButton2.isSelected()) {
			// Only blank or whitespace-only text is rejected here; every listed name is checked
			// for existence below.
			if (jTextField3.getText().trim().length() == 0) {
				String s = "   "
						+ JeiTypes.JRB.getString("input_right_filename");
				JOptionPane.showMessageDialog(this, s, JeiTypes.JRB
						.getString("error"),
						javax.swing.JOptionPane.INFORMATION_MESSAGE);
				return;
			} else {
				((MainFrame) (this.getParent())).isSamesourcefile = false;
				String filename = jTextField3.getText();
				// The field text is parsed again rather than reusing the files chosen in the
				// browser, so hand edits count. Each name becomes a File; the first missing one
				// clears TransInfos.sourceFiles, shows an error and keeps the dialog open.
				Vector files = TransInfos.parseTxtFile(filename);
				TransInfos.sourceFiles = new File[files.size()];
				for (int i = 0; i < files.size(); i++) {
					File file = new File((String) (files.get(i)));
					TransInfos.sourceFiles[i] = file;
					if (!file.exists()) {
						TransInfos.sourceFiles = null;
						String str = "    "
								+ JeiTypes.JRB
										.getString("file_not_exist");
						JOptionPane.showMessageDialog(this, str, JeiTypes.JRB
								.getString("error"),
								javax.swing.JOptionPane.INFORMATION_MESSAGE);
						return;
					}
				}

				// Maps the file type to a strategy and next step: txt gives 3 and the text mapping
				// dialog, while xml gives 2 and xls gives 5, both going to the destination dialog.
				if (source_file_type.equals("txt")) {
					TransInfos.strategy = 3;
					operation = JeiTypes.TxttoDB_DIALOG;
				} else if (source_file_type.equals("xml")) {
					TransInfos.strategy = 2;
					operation = JeiTypes.DESTINATION_DIALOG;
				} else if (source_file_type.equals("xls")) {
					TransInfos.strategy = 5;
					operation = JeiTypes.DESTINATION_DIALOG;
				}
			}
		}

		// Reached only after a successful branch, since every failure returns earlier; hiding then
		// publishes the results through componentHidden.
		location = this.getLocation();
		hide();
	}

	/**
	 * 单击"上一步"
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void jButton3_actionPerformed(ActionEvent e) {
		// Back needs no validation; the caller reads WELCOME_DIALOG and the saved location, and
		// any open connection is still handed over on hide.
		location = this.getLocation();
		operation = JeiTypes.WELCOME_DIALOG; // 后退一步
		hide();
	}

	/**
	 * 单击"从数据库导入源数据(单选)"
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void jRadioButton1_actionPerformed(ActionEvent e) {
		// Restores database mode. Clearing TransInfos.sourceFiles stops files picked earlier from
		// being passed to the parent on hide; the file field text itself is kept.
		jButton2.setEnabled(true);

		jComboBox1.setEnabled(true);
		jTextField1.setEnabled(true);
		jTextField2.setEnabled(true);
		jPasswordField1.setEnabled(true);
		jTextField1.requestFocus();
		dbComboBox.setEnabled(true);
		jComboBox2.setEnabled(false);
		jTextField3.setEnabled(false);
		jButton4.setEnabled(false);
		TransInfos.sourceFiles = null;

	}

	/**
	 * 单击"从固定格式文件导入源数据(单选)"
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void jRadioButton2_actionPerformed(ActionEvent e) {
		// Switches to file mode and closes any connection, so the hide listener hands the parent a
		// null database. Next stays enabled, and its file branch checks the name.
		jComboBox1.setEnabled(false);
		jTextField1.setEnabled(false);
		jTextField2.setEnabled(false);
		jPasswordField1.setEnabled(false);
		dbComboBox.setEnabled(false);
		jComboBox2.setEnabled(true);
		jTextField3.setEnabled(true);
		jButton4.setEnabled(true);
		closeDB();
	}

	/**
	 * jdbc driver选择操作产生的各种反应
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void jComboBox1_actionPerformed(ActionEvent e) {
		// Any new selection discards a driver loaded from a file. The empty-model guard skips
		// events fired while the list has no items.
		isJdbcSpec = false;
		if (jComboBox1.getModel().getSize() == 0) {
			return;
		}

		// Catalogs listed for the previous driver no longer apply, so the combo is reset to its
		// placeholder alone.
		jdbcDriverString = jComboBox1.getSelectedItem().toString();
		dbComboBox.removeAllItems();
		dbComboBox
				.addItem(JeiTypes.JRB
						.getString("string.default.text"));
		// Each known driver gets a URL template, a usual administrator user and an empty password,
		// and part of the URL is selected so typing replaces it. The catalog combo is enabled or
		// disabled per driver.
		if (jdbcDriverString.equals("dm.jdbc.driver.DmDriver")) {
			jTextField1.setText("jdbc:dm://localhost/");

			jTextField1.select("jdbc:dm://".length(), "jdbc:dm://localhost"
					.length());
			jTextField2.setText("SYSDBA");
			jPasswordField1.setText("");
			dbComboBox.setEnabled(true);
			jButton7.setEnabled(false);
		} else if (jdbcDriverString.equals("dm4.jdbc.driver.Dm4Driver")) {
			jTextField1.setText("jdbc:dm4://localhost/");
			jTextField1.select("jdbc:dm4://".length(), "jdbc:dm4://localhost"
					.length());
			jTextField2.setText("SYSDBA");
			jPasswordField1.setText("");
			dbComboBox.setEnabled(true);
			jButton7.setEnabled(false);
		} else if (jdbcDriverString.equals("dmdb.jdbc.driver.DmdbDriver")) {
			jTextField1.setText("jdbc:dmdb://localhost/");
			jTextField1.select("jdbc:dmdb://".length(), "jdbc:dmdb://localhost"
					.length());
			jTextField2.setText("SYSDBA");
			jPasswordField1.setText("");
			dbComboBox.setEnabled(true);
			jButton7.setEnabled(false);
		} else if (jdbcDriverString.startsWith("oracle")) {
			jTextField1.setText("jdbc:oracle:thin:@localhost:1521:ORCL");
			jTextField1.select("jdbc:oracle:thin:@".length(),
					"jdbc:oracle:thin:@localhost".length());
			jTextField2.setText("system");
			jPasswordField1.setText("");
			dbComboBox.setEnabled(false);
			jButton7.setEnabled(false);
		} else if (jdbcDriverString
				.equals("com.microsoft.jdbc.sqlserver.SQLServerDriver")) {
			// In this template the database name sits after the only '=', and
			// ChangeDB_actionPerformed relies on that when it swaps the catalog.
			jTextField1
					.setText("jdbc:microsoft:sqlserver://localhost:1433;databasename=master");
			jTextField1.select("jdbc:microsoft:sqlserver://".length(),
					"jdbc:microsoft:sqlserver://localhost".length());
			jTextField2.setText("sa");
			jPasswordField1.setText("");
			dbComboBox.setEnabled(true);
			jButton7.setEnabled(false);
		} else if (jdbcDriverString.equals("org.gjt.mm.mysql.Driver")) {
			jTextField1.setText("jdbc:mysql://localhost:3306/mysql");
			jTextField1.select("jdbc:mysql://".length(),
					"jdbc:mysql://localhost".length());
			jTextField2.setText("root");
			jPasswordField1.setText("");
			dbComboBox.setEnabled(true);
			jButton7.setEnabled(false);
		} else if (jdbcDriverString.equals("com.mysql.jdbc.Driver")) {
			jTextField1.setText("jdbc:mysql://localhost:3306/mysql");
			jTextField1.select("jdbc:mysql://".length(),
					"jdbc:mysql://localhost".length());
			jTextField2.setText("root");
			jPasswordField1.setText("");
			dbComboBox.setEnabled(true);
			jButton7.setEnabled(false);
		} else if (jdbcDriverString.equals("sun.jdbc.odbc.JdbcOdbcDriver")) {
			jTextField1.setText("jdbc:odbc:Database");
			jTextField1.select("jdbc:odbc:".length(), "jdbc:odbc:Database"
					.length());
			jTextField2.setText("");
			jPasswordField1.setText("");
			dbComboBox.setEnabled(false);
			jButton7.setEnabled(false);
		} else if (jdbcDriverString.equals("COM.ibm.db2.jdbc.net.DB2Driver")) {
			jTextField1.setText("jdbc:db2:localhost:SAMPLE");
			jTextField1.select("jdbc:db2:localhost:".length(),
					"jdbc:db2:localhost:SAMPLE".length() + 1);
			jTextField2.setText("db2admin");
			jPasswordField1.setText("");
			dbComboBox.setEnabled(false);
			jButton7.setEnabled(false);
		} else if (jdbcDriverString.equals("org.postgresql.Driver")) {
			// jdbc:postgresql://host:port/database
			jTextField1.setText("jdbc:postgresql://localhost:5432/tpcw");
			jTextField1.select("jdbc:postgresql://localhost:5432/".length(),
					"jdbc:postgresql://localhost:5432/tpcw".length() + 1);
			jTextField2.setText("Administrator");
			jPasswordField1.setText("");
			dbComboBox.setEnabled(true);
			jButton7.setEnabled(false);
		} else if (jdbcDriverString.equals("com.informix.jdbc.IfxDriver")) {
			jTextField1
					.setText("jdbc:informix-sqli://192.168.0.1:1533/sysmaster:INFORMIXSERVER=myserver");
			jTextField1.select(
					"jdbc:informix-sqli://192.168.0.1:1533/sysmaster:INFORMIXSERVER="
							.length(),
					"jdbc:informix-sqli://192.168.0.1:1533/sysmaster:INFORMIXSERVER=myserver"
							.length());
			jTextField2.setText("informix");
			jPasswordField1.setText("");
			dbComboBox.setEnabled(true);
			jButton7.setEnabled(false);
		} else {
			// An unknown driver gets empty fields and no catalog listing.
			jTextField1.setText("");
			jTextField1.selectAll();
			jTextField2.setText("");
			jPasswordField1.setText("");
			dbComboBox.setEnabled(false);
			// A driver outside the list may need its driver file loaded.
			jButton7.setEnabled(true);
		}

		// Common to every branch: user and password are fully selected so typing overwrites them,
		// and focus returns to the URL.
		jTextField2.selectAll();
		jPasswordField1.selectAll();
		jTextField1.requestFocus();
	}

	/**
	 * 尝试连接源数据库
	 * 
	 * @exception Exception
	 */
	public void connectDB() throws Exception {
		// Closing first keeps at most one connection open. The values come from the cached fields,
		// not the text fields, so jButton2_actionPerformed sets them before calling this. If
		// connect throws, jeiDb still refers to the new object and the caller clears it.
		closeDB();
		jeiDb = new JeiDatabase(serverUrl, jdbcString, userName, userPassword,
				null, isJdbcSpec);
		jeiDb.connect(0);
	}

	/**
	 * 断开数据库连接
	 */
	public void closeDB() {
		// A no-op when nothing is open, and clearing the field afterwards makes repeated calls do
		// nothing more.
		if (jeiDb != null) {
			jeiDb.closeConnection();
			jeiDb = null;
		}
	}

	/**
	 * 隐藏窗口时，进行的处理
	 * <p>(1) 源文件集合传递到主界面： sourceFiles = TransInfos.sourceFiles
	 * <p>(2) 源数据库传递到主界面： sourceDb = jeiDb;
	 * 
	 * @param e
	 *            ComponentEvent
	 */

	void this_componentHidden(ComponentEvent e) {
		((MainFrame) (this.getParent())).sourceFiles = TransInfos.sourceFiles;
		((MainFrame) (this.getParent())).sourceDb = jeiDb;
	}

	/**
	 * 在显示时进行的处理
	 * 
	 * @param e
	 *            ComponentEvent
	 */
	void this_componentShown(ComponentEvent e) {
		// Puts the caret in the URL field each time the step is shown.
		jTextField1.requestFocus();
	}

	/**
	 * 浏览文件
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void jButton4_actionPerformed(ActionEvent e) {
		// The chooser starts in the working directory. Only txt allows several files; the xml and
		// Excel branches leave the chooser in its single-selection default.
		JFileChooser fc = new JFileChooser(System.getProperty("user.dir"));
		boolean multiSelection = true;
		if (source_file_type.equals("xml")) {
			fc.addChoosableFileFilter(this.xmlFilter);
			multiSelection = false;
		} else if (source_file_type.equals("txt")) {
			fc.setMultiSelectionEnabled(true);
			fc.addChoosableFileFilter(this.txtFilter);
			multiSelection = true;
		} else if (source_file_type.equals("xls")) {
			fc.addChoosableFileFilter(this.xlsFilter);
			multiSelection = false;
		}

		int returnVal = fc.showOpenDialog(this);

		// Cancelling leaves the field and TransInfos.sourceFiles as they were.
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String txt = "";
			try {
				// Example: choosing /d/a.txt and /d/b.txt gives TransInfos.sourceFiles of length 2
				// and field text /d/a.txt;/d/b.txt, with no separator after the last path.
				if (multiSelection) {
					TransInfos.sourceFiles = fc.getSelectedFiles();
					// An approved chooser with nothing selected returns without touching the
					// field.
					if (TransInfos.sourceFiles == null
							|| TransInfos.sourceFiles.length == 0)
						return;
					for (int i = 0; i < TransInfos.sourceFiles.length; i++) {
						txt = txt + TransInfos.sourceFiles[i].getAbsolutePath();
						if (i < (TransInfos.sourceFiles.length - 1))
							txt = txt + ";";
					}
				} else {
					// Single-file types always store a one-element array.
					TransInfos.sourceFiles = new File[1];
					TransInfos.sourceFiles[0] = fc.getSelectedFile();
					txt = TransInfos.sourceFiles[0].getAbsolutePath();
				}
				jTextField3.setText(txt);
				jButton2.setEnabled(true);
			} catch (Exception ex) {
				String str = JeiTypes.JRB.getString("read_file_error")
						+ ex.getMessage();

				JOptionPane.showMessageDialog(this, str, JeiTypes.JRB
						.getString("error"),
						javax.swing.JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	/**
	 * 选择源数据的文件类型
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void jComboBox2_actionPerformed(ActionEvent e) {
		// Only the display text Excel differs from its code. Changing the type does not clear a
		// file name already entered.
		if (jComboBox2.getSelectedItem().toString().equals("xml")) {
			source_file_type = "xml";
		} else if (jComboBox2.getSelectedItem().toString().equals("txt")) {
			source_file_type = "txt";
		} else if (jComboBox2.getSelectedItem().toString().equals("Excel")) {
			source_file_type = "xls";
		}
	}

	/**
	 * 测试连接
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void jButton6_actionPerformed(ActionEvent e) {
		// The test dialog receives the live field values rather than the cached ones, so it can be
		// used before Next.
		testConnDlg = new TestConnDlg(this);
		String driver = jComboBox1.getSelectedItem().toString().trim();

		testConnDlg.setparameter(driver, isJdbcSpec,
				jTextField1.getText(), jTextField2.getText(),
				new String(jPasswordField1.getPassword()));

		WindowCenter.centerWindow(testConnDlg);
		testConnDlg.show();

		// When the test connected, its URL, user and password are copied back, so values edited in
		// the test dialog replace the ones here.
		if (testConnDlg.isconnected) {
			jTextField1.setText(testConnDlg.getserverURL());
			jTextField2.setText(testConnDlg.getuser());
			jPasswordField1.setText(testConnDlg.getpwd());
		}
	}

	/**
	 * choose jar dir or jar file location of jdbc driver
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void jButton7_actionPerformed(ActionEvent e) {
		// Starts in the lib folder under the working directory. The class to load is the combo
		// text, except that entries with the shared prefix load one fixed class name.
		JFileChooser fc = new JFileChooser(System.getProperty("user.dir")
				+ File.separator + "lib");
		int returnVal = fc.showOpenDialog(this);
		String jdbcName = jdbcDriverString.trim();
		if (jdbcDriverString.startsWith("oracle")) {
			jdbcName = "oracle.jdbc.driver.OracleDriver";
		}
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			try {
				File f = fc.getSelectedFile();
				if (f.exists()) {
					URL[] urls = new URL[1];
					urls[0] = f.toURL();
					// A new class loader over the chosen jar or folder loads and instantiates the
					// driver. DriverManager only hands out drivers whose class the caller's loader
					// can see, so the instance is registered inside DriverAdapter, whose class
					// comes from this class's own loader.
					URLClassLoader classloader = new URLClassLoader(urls);
					Driver driver = (Driver) classloader.loadClass(jdbcName)
							.newInstance();
					if (driver != null)
						DriverManager.registerDriver(new DriverAdapter(driver));
				}
				// Set once the try body finishes; any failure in loading, casting or registering
				// resets it and shows the error.
				isJdbcSpec = true;
			} catch (Exception ex) {
				isJdbcSpec = false;
				String str = JeiTypes.JRB.getString("read_file_error")
						+ ex.getMessage();
				JOptionPane.showMessageDialog(this, str, JeiTypes.JRB
						.getString("error"),
						javax.swing.JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	/**
	 * 用于不同数据库的切换
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void ChangeDB_actionPerformed(ActionEvent e) {
		// Runs on each selection in the catalog combo. Null, empty and placeholder selections
		// leave the URL alone; any other name replaces the database part of the URL by a
		// driver-specific rule.
		String currentDB = (String) dbComboBox.getSelectedItem();

		if (currentDB == null || currentDB.equals("")) {
			return;
		} else {
			dbComboBox.setSelectedItem(currentDB);
			if (!currentDB.equals(JeiTypes.JRB
					.getString("string.default.text"))) {

				String urlString = jTextField1.getText().trim();
				if (jdbcDriverString
						.equals("com.microsoft.jdbc.sqlserver.SQLServerDriver")) {
					// Example: ...;databasename=master with catalog sales keeps everything up to
					// and including '=' and becomes ...;databasename=sales. Text without '=' gives
					// index 0, so the URL becomes the bare name.
					int afterEquals = urlString.indexOf("=") + 1;
					jTextField1.setText(urlString.substring(0, afterEquals)
							+ dbComboBox.getSelectedItem());
				} else if (jdbcDriverString
						.equals("com.informix.jdbc.IfxDriver")) {
					try {
						int colon = urlString.lastIndexOf(":");
						int slash = urlString.indexOf("/", urlString
								.indexOf("//") + 3);
						if (slash == -1) {
							jTextField1.setText(urlString.substring(0, colon)
									+ "/" + dbComboBox.getSelectedItem()
									+ urlString.substring(colon));
						} else {
							jTextField1.setText(urlString.substring(0, slash)
									+ "/" + dbComboBox.getSelectedItem()
									+ urlString.substring(colon));
						}
					} catch (Exception ee) {

					}
				} else {
					int lastSlash = urlString.lastIndexOf("/");
					jTextField1.setText(urlString.substring(0, lastSlash) + "/"
							+ dbComboBox.getSelectedItem());
				}
			}
		}
	}

	void dbComboBox_focusGained(FocusEvent e) {
		// The local copy shadows the field, so the combo's current text is read directly.
		String jdbcDriverString = jComboBox1.getSelectedItem().toString()
				.trim();
		try {
			// Any connection from Next is closed before a listing connection is opened from the
			// field values as they are now; nothing is cached for later comparison.
			closeDB();
			dbComboBox.removeAllItems();
			dbComboBox.addItem(JeiTypes.JRB
					.getString("string.default.text"));
			jeiDb = new JeiDatabase(jTextField1.getText(), jdbcDriverString,
					jTextField2.getText(), jPasswordField1.getText(), null,
					isJdbcSpec);
			jeiDb.connect(0);
			// Catalog names are read from column 1 of the getCatalogs result.
			ResultSet rs = jeiDb.getMetaData().getCatalogs();
			try {
				// The selection listener is detached while items are added, so the listing cannot
				// rewrite the URL; the finally block puts it back even if reading the result set
				// fails.
				dbComboBox.removeActionListener(dbComboBoxActionListener);
				while (rs.next()) {
					dbComboBox.addItem(rs.getString(1));
				}
				// Hiding and reshowing the popup makes it open again with the new item list.
				dbComboBox.setPopupVisible(false);
				dbComboBox.setPopupVisible(true);
			} finally {
				dbComboBox.addActionListener(dbComboBoxActionListener);
			}
		} catch (Exception ex) {
		}
		// The connection is closed on both success and failure, so afterwards jeiDb is always null
		// and Next must connect again. A failure just leaves the placeholder as the only item.
		closeDB();
	}

	ActionListener dbComboBoxActionListener;

	/**
	 * Plain delegate: every Driver method forwards to the wrapped instance. Its own class comes
	 * from the application's loader, which lets DriverManager accept a driver loaded by a separate
	 * URLClassLoader.
	 */
	private static class DriverAdapter implements Driver {
		private Driver driver;

		public DriverAdapter(Driver Adriver) {
			this.driver = Adriver;
		}

		public boolean acceptsURL(String url) throws SQLException {
			return driver.acceptsURL(url);
		}

		public Connection connect(String url, Properties info)
				throws SQLException {
			return driver.connect(url, info);
		}

		public int getMajorVersion() {
			return driver.getMajorVersion();
		}

		public int getMinorVersion() {
			return driver.getMinorVersion();
		}

		public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
				throws SQLException {
			return driver.getPropertyInfo(url, info);
		}

		public boolean jdbcCompliant() {
			return driver.jdbcCompliant();
		}

		public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
			return driver.getParentLogger();
		}

	}
}
