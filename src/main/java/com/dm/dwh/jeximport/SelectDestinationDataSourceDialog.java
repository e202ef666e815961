/*
 * Runs the wizard step where the user picks where transferred data goes: either a database reached
 * through a JDBC driver, URL, user and password, or a local file of type txt, Excel, sql or xml.
 * Radio-button handlers switch which group of inputs is enabled, the driver combo fills in sample
 * URLs and users, and the database combo lists catalogs through a short-lived connection. Next,
 * Back and Cancel set operation (Next and Back also record location) and then hide the dialog; the
 * hide fires this_componentHidden, which hands the open JeiDatabase and chosen file to the parent
 * MainFrame. State shared with the other wizard steps flows through MainFrame fields and the
 * static TransInfos.strategy.
 */
package com.dm.dwh.jeximport;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dm.help.DmHelp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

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
 * Field initializers run after super(...) inside the constructor, so getParent() already returns
 * the frame passed in. sourceDb and isDmOnly are computed from it at that moment and are not
 * refreshed when the dialog is shown again.
 */
public final class SelectDestinationDataSourceDialog extends JDialog {
	/**
	 * Static, yet reassigned on every jbInit call, so each instance sets its labels from whatever
	 * ImageFactory returns at that moment.
	 */
	private static ImageIcon lineIcon = null;
	private static ImageIcon brandIcon = null;
	/**
	 * Text of the driver last picked in jComboBox1. It stays empty until that combo fires an
	 * action, and jButton7 uses it to name the class to load from a driver file.
	 */
	private String jdbcDriverString = "";
	
	/**
	 * Set to true when jButton7 finishes its load attempt without an exception and to false when
	 * one is thrown. It is passed to every JeiDatabase built here and to TestConnDlg.
	 */
	private boolean isJdbcSpec = false;
	XMLFileFilter xmlFilter = new XMLFileFilter();
	TextFileFilter txtFilter = new TextFileFilter();
	ExcelFileFilter xlsFilter = new ExcelFileFilter();
	SqlFileFilter sqlFilter = new SqlFileFilter();
	/**
	 * Extension key used by the Browse button. jComboBox2_actionPerformed keeps it in step with
	 * the file type combo, whose first entry "txt" matches this starting value.
	 */
	String desti_file_type = "txt";
	/**
	 * Result code naming the step that follows, set from JeiTypes constants before each hide(). It
	 * stays 0 if the dialog is hidden some other way.
	 */
	int operation = 0;
	/**
	 * Position of the dialog, recorded when Next or Back leaves it. Cancel and window closing
	 * leave it unchanged.
	 */
	Point location = null;

	/**
	 * Replaced by a new TestConnDlg on each Test Connection click.
	 */
	TestConnDlg testConnDlg = null;
	FlowLayout flowLayout1 = new FlowLayout();
	ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * Labels for jComboBox2. The Next handler appends .txt, .xls, .sql or .xml according to the
	 * label selected, with "Excel" mapped to .xls.
	 */
	String[] fileType = {"txt","Excel","sql","xml"};
	/**
	 * Entries starting with "oracle" are display labels, not class names.
	 * jComboBox1_actionPerformed matches them by prefix, and jButton7 swaps in a real class name
	 * for them.
	 */
	String[] jdbcDrivers = { "dm.jdbc.driver.DmDriver",
								"oracle (9i)",
								"oracle (8i)",
								"oracle (7)",
								"com.microsoft.jdbc.sqlserver.SQLServerDriver"};
	
	/**
	 * Single-entry list used instead of jdbcDrivers when isDmOnly is true.
	 */
	String[] jdbcDriversdb = { "dm.jdbc.driver.DmDriver"};	
	/**
	 * Source connection held by the parent; null means no source database was opened.
	 */
	JeiDatabase sourceDb = ((com.dm.dwh.jeximport.MainFrame)this.getParent()).sourceDb;

	/**
	 * True when there is no source database or its type is anything other than Const.DB_TYPE_DM.
	 * In that case the driver list is cut to one entry and this_componentShown locks the dialog to
	 * the database option.
	 */
	boolean isDmOnly = ((sourceDb == null) ? true :	(TransInfos.getSourceDbType() != Const.DB_TYPE_DM ) );
	/**
	 * jdbcString, serverUrl, userName and userPassword hold the values of the last connection
	 * attempt from Next. All four are null until one is made and are reset to null when it fails,
	 * which is how the Next handler tells a first attempt from a repeat.
	 */
	String jdbcString = null;
	String serverUrl = null;
	String userName = null;
	String userPassword = null;
	/**
	 * Destination file, set by Browse and again by Next, and handed to MainFrame.detinationfile
	 * when the dialog is hidden.
	 */
	File detinationfile = null;
	/**
	 * Destination connection opened by connectDB. closeDB closes and clears it, and
	 * this_componentHidden publishes it to MainFrame.destinationDb.
	 */
	JeiDatabase jeiDb = null;
	/**
	 * Kept across runs of this dialog so the Next handler can report whether the same file was
	 * chosen again.
	 */
	File previousDestinationFile = null;
	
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
	 * Built once from isDmOnly, so the choice of list is fixed for the dialog's lifetime.
	 */
	private JComboBox jComboBox1 = new JComboBox(isDmOnly? jdbcDriversdb : jdbcDrivers);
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
	private JPanel dbPanel = new JPanel();
	private JLabel dbLabel = new JLabel();
	/**
	 * Starts with a placeholder entry and two empty strings. Real catalog names replace them when
	 * the combo gains focus.
	 */
	private JComboBox dbComboBox = new JComboBox();	
	private JPanel jPanel270 = new JPanel();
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
	private JTextField jTextField3 = new JTextField();
	private JLabel jLabel8 = new JLabel();
	private BorderLayout borderLayout25 = new BorderLayout();
	private BorderLayout borderLayout24 = new BorderLayout();
	private BorderLayout borderLayout26 = new BorderLayout();
	private JPanel jPanel37 = new JPanel();
	private JPanel jPanel38 = new JPanel();
	private JButton jButton5 = new JButton();
	private JPanel jPanel110 = new JPanel();
	private JPanel jPanel111 = new JPanel();
	private JComboBox jComboBox2 = new JComboBox(fileType);
	private JPanel jPanel39 = new JPanel();
	private JLabel jLabel9 = new JLabel();
	private BorderLayout borderLayout29 = new BorderLayout();
	private BorderLayout borderLayout28 = new BorderLayout();
	private JPanel jPanel311 = new JPanel();
	private JPanel jPanel310 = new JPanel();
	private BorderLayout borderLayout210 = new BorderLayout();
	private JPanel jPanel34 = new JPanel();
	private JButton jButton4 = new JButton();
	private BorderLayout borderLayout27 = new BorderLayout();
	private JPanel jPanel36 = new JPanel();
	private JButton jButton6 = new JButton();
	private JButton jButton7 = new JButton();
	XYLayout xYLayout1 = new XYLayout();
	XYLayout xYLayout2 = new XYLayout();
	
	//Construct the dialog
	public SelectDestinationDataSourceDialog(Frame frame, String title, boolean modal) {
		// Any exception from jbInit is only printed, so the dialog still exists with whatever
		// layout was built. pack() then sizes it from panel1's 570x400 preferred size.
		super(frame, title,modal);
		try {
			jbInit(); 
			pack();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	//Construct the dialog
	public SelectDestinationDataSourceDialog() {
		this(null,"",false);
	}

	//Component initialization
	private void jbInit() throws Exception  {
		// Makes Enter trigger Next (jButton2) from anywhere in the dialog.
		this.getRootPane().setDefaultButton(jButton2);
		this.setSize(new Dimension(570, 400));
		// The same help topic is bound to the help key on the root pane and to the Help button.
		DmHelp.enableHelpKey(this.getRootPane(), JeiTypes.JRB.getString("string.select.targetDataSource"));
		DmHelp.enableHelpOnButton(jButton5,JeiTypes.JRB.getString("string.select.targetDataSource"));

		panel1.setLayout(borderLayout1);
		panel1.setPreferredSize(new Dimension(570, 400));
		jPanel1.setLayout(borderLayout2);
		jPanel7.setLayout(borderLayout3);
		jPanel9.setLayout(borderLayout4);
		jButton1.setText(JeiTypes.JRB.getString("Botton.cancel"));
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton1_actionPerformed(e);
			}
		});
		jButton2.setText(JeiTypes.JRB.getString("Botton.next"));
		jButton2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton2_actionPerformed(e);
			}
		});
		jButton3.setText(JeiTypes.JRB.getString("Botton.back"));
		jButton3.addActionListener(new java.awt.event.ActionListener() {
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
		jTextArea1.setText(JeiTypes.JRB.getString("select_des_introduction"));
		jPanel5.setLayout(borderLayout7);
		jPanel4.setLayout(borderLayout8);
		jPanel12.setPreferredSize(new Dimension(80, 10));
		jPanel10.setPreferredSize(new Dimension(80, 10));
		jPanel11.setLayout(borderLayout9);
		jPanel13.setLayout(borderLayout10);
		jRadioButton1.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
		jRadioButton1.setText(JeiTypes.JRB.getString("todatabase"));
		jRadioButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jRadioButton1_actionPerformed(e);
			}
		});
		jPanel15.setLayout(xYLayout1);
		jPanel16.setLayout(borderLayout12);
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
		jPanel27.setLayout(borderLayout100);
		jPanel26.setLayout(borderLayout20);
		dbPanel.setLayout(borderLayout101);
		jLabel7.setMaximumSize(new Dimension(70, 18));
		jLabel7.setMinimumSize(new Dimension(70, 18));
		jLabel7.setPreferredSize(new Dimension(70, 18));
		jLabel7.setForeground(Color.black);
		jLabel7.setText(JeiTypes.JRB.getString("password"));
		jPanel14.setLayout(borderLayout21);
		jPanel28.setLayout(xYLayout2);
		jRadioButton2.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
		jRadioButton2.setText(JeiTypes.JRB.getString("tofile"));
		jRadioButton2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jRadioButton2_actionPerformed(e);
			}
		});
		jPanel29.setLayout(borderLayout23);
		jPanel30.setPreferredSize(new Dimension(30, 10));
		jPanel32.setPreferredSize(new Dimension(30, 10));
		jPanel33.setLayout(borderLayout25);
		jPanel31.setLayout(borderLayout24);
		jLabel8.setMaximumSize(new Dimension(70, 18));
		jLabel8.setMinimumSize(new Dimension(70, 18));
		jLabel8.setPreferredSize(new Dimension(70, 18));
		jLabel8.setForeground(Color.black);
		jLabel8.setText(JeiTypes.JRB.getString("filename"));
		jPanel35.setLayout(borderLayout26);
		jPanel38.setPreferredSize(new Dimension(10, 10));
		jPanel38.setVerifyInputWhenFocusTarget(true);
		jPanel37.setPreferredSize(new Dimension(10, 30));
		jButton5.setText(JeiTypes.JRB.getString("Botton.help"));
		jPanel110.setPreferredSize(new Dimension(30, 20));
		jPanel111.setPreferredSize(new Dimension(30, 20));
		this.getContentPane().setBackground(SystemColor.control);
		setResizable(false);
		// The hidden callback is how results leave the dialog: every hide() in the handlers below
		// ends in this_componentHidden. The shown callback resets the inputs each time the wizard
		// returns here.
		this.addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				this_componentShown(e);
			}
			public void componentHidden(ComponentEvent e) {
				this_componentHidden(e);
			}
		});
		// File inputs start disabled to match the database radio button, which is selected at the
		// end of jbInit.
		jTextField3.setEnabled(false);
		jComboBox1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jComboBox1_actionPerformed(e);
			}
		});
		// Editable, so a typed driver class name can reach the branches of
		// jComboBox1_actionPerformed for names not in either list, including the final else branch
		// that offers a driver file.
		jComboBox1.setEditable(true);
		jComboBox1.setBackground(Color.white);
		// Placeholder plus two empty entries. ChangeDB_actionPerformed ignores both the empty ones
		// and the placeholder, so selecting them leaves the URL as it is.
		dbComboBox.addItem(JeiTypes.JRB.getString("string.default.text"));
		dbComboBox.addItem("");
		dbComboBox.addItem("");
		dbComboBox.setBackground(Color.white);
		dbComboBox.setPreferredSize(new Dimension(122, 21));
		dbComboBox.setMinimumSize(new Dimension(250, 22));
		dbComboBox.setPreferredSize(new Dimension(250, 22));
		// Each time the combo gains focus, a connection is opened with the current fields to list
		// catalogs; see dbComboBox_focusGained.
		dbComboBox.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(FocusEvent e) {
				dbComboBox_focusGained(e);
			}
		});
		dbComboBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ChangeDB_actionPerformed(e);
			}
		});
		jComboBox2.setEnabled(false);
		jComboBox2.setBackground(Color.white);
		jComboBox2.setPreferredSize(new Dimension(70, 22));
		jComboBox2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jComboBox2_actionPerformed(e);
			}
		});
		jPanel39.setLayout(borderLayout28);
		jLabel9.setText(JeiTypes.JRB.getString("filetype"));
		jLabel9.setForeground(Color.black);
		jLabel9.setPreferredSize(new Dimension(70, 18));
		jLabel9.setMinimumSize(new Dimension(70, 18));
		jLabel9.setMaximumSize(new Dimension(70, 18));
		jPanel311.setLayout(borderLayout210);
		jPanel310.setLayout(borderLayout29);
		jPanel34.setLayout(borderLayout27);
		// Browse is enabled only by the file radio button.
		jButton4.setEnabled(false);
		jButton4.setText(JeiTypes.JRB.getString("Botton.browse"));
		jButton4.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton4_actionPerformed(e);
			}
		});
		jPanel33.setMinimumSize(new Dimension(133, 22));
		jPanel33.setPreferredSize(new Dimension(133, 22));
		jPanel20.setMinimumSize(new Dimension(318, 22));
		jPanel20.setPreferredSize(new Dimension(322, 22));
		jButton6.setPreferredSize(new Dimension(100, 22));
		jButton6.setText(JeiTypes.JRB.getString("button.connection.test"));
		jButton6.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton6_actionPerformed(e);
			}
		});
		jButton7.setBounds(new Rectangle(1, 0, 60, 22));
		jButton7.setText(JeiTypes.JRB.getString("button.appoint.text"));
		jButton7.addActionListener(new java.awt.event.ActionListener() {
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
	
		// Builds the nested BorderLayout tree: header text and logo at the top, database inputs in
		// the middle, file inputs below them, and the Back, Next, Cancel and Help buttons
		// right-aligned at the bottom.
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
		jPanel15.add(jRadioButton1,  new XYConstraints(0, 0, 104, -1));
		jPanel16.add(jPanel17, BorderLayout.WEST);
		jPanel16.add(jPanel18, BorderLayout.CENTER);
		jPanel18.add(jPanel21, BorderLayout.CENTER);
		jPanel20.add(jButton7, BorderLayout.EAST);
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
		jPanel27.add(dbPanel, BorderLayout.NORTH);
		dbPanel.add(dbLabel, BorderLayout.WEST);
		dbPanel.add(dbComboBox, BorderLayout.CENTER);
		jPanel270.add(jButton6, BorderLayout.WEST);
		jPanel27.add(jPanel270,  BorderLayout.CENTER);
		jPanel16.add(jPanel19, BorderLayout.EAST);
		jPanel11.add(jPanel14, BorderLayout.SOUTH);
		jPanel14.add(jPanel28, BorderLayout.NORTH);
		jPanel28.add(jRadioButton2,  new XYConstraints(0, 0, 95, -1));
		jPanel14.add(jPanel29, BorderLayout.CENTER);
		jPanel29.add(jPanel30, BorderLayout.WEST);
		jPanel29.add(jPanel32, BorderLayout.EAST);
		jPanel29.add(jPanel35, BorderLayout.CENTER);
		jPanel35.add(jPanel31, BorderLayout.NORTH);
		jPanel33.add(jLabel8, BorderLayout.WEST);
		jPanel33.add(jTextField3, BorderLayout.CENTER);
		jPanel33.add(jPanel34,  BorderLayout.EAST);
		jPanel34.add(jButton4, BorderLayout.CENTER);
		jPanel34.add(jPanel36, BorderLayout.WEST);
		jPanel31.add(jPanel311,  BorderLayout.NORTH);
    	jPanel311.add(jPanel39,  BorderLayout.EAST);
    	jPanel311.add(jPanel310,  BorderLayout.CENTER);
    	jPanel310.add(jLabel9,  BorderLayout.WEST);
    	jPanel310.add(jComboBox2,  BorderLayout.CENTER);
		jPanel31.add(jPanel33, BorderLayout.CENTER);
		jPanel4.add(jPanel10, BorderLayout.EAST);
		jPanel4.add(jPanel12, BorderLayout.WEST);
		jPanel4.add(jPanel37, BorderLayout.SOUTH);
		jPanel4.add(jPanel38, BorderLayout.NORTH);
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
		lineIcon = com.dm.util.ImageFactory.getIcon("line.gif");
		brandIcon = com.dm.util.ImageFactory.getIcon("logo.png");
		jLabel1.setIcon(lineIcon);
		jLabel2.setIcon(brandIcon);
		jLabel3.setIcon(lineIcon);
		// Grouping makes the two destination choices mutually exclusive, so at most one branch of
		// the Next handler runs.
		buttonGroup.add(this.jRadioButton1);
		buttonGroup.add(this.jRadioButton2);
		jRadioButton1.setSelected(true);
		jRadioButton1.setEnabled(true);
		// Defaults match the first driver entry. The selection covers characters 10 to 19, which
		// is "localhost", so typing replaces just the host.
		jTextField1.setText("jdbc:dm://localhost/");
		jTextField2.setText("SYSDBA");
		jPasswordField1.setText("");
		jTextField1.select("jdbc:dm://".length(),"jdbc:dm://localhost".length());
		jTextField2.selectAll();
		jPasswordField1.selectAll();
		jTextField1.requestFocus();
		// The driver file button starts disabled; only the unknown-driver branch of
		// jComboBox1_actionPerformed enables it.
		this.jButton7.setEnabled(false);

		jRadioButton2.setEnabled(true);
		}
	
	//Overridden so we can exit when window is closed
	protected void processWindowEvent(WindowEvent e) {
		// Closing the window asks for confirmation: yes sets CLOSE_ALL and hides, and any other
		// answer just returns. Both paths return before super.processWindowEvent, so the JDialog
		// default close operation never acts on WINDOW_CLOSING.
		if(e.getID() == WindowEvent.WINDOW_CLOSING) {
			if( JOptionPane.showConfirmDialog(
				this,
				JeiTypes.JRB.getString("confirm_quit_str") ,
				JeiTypes.JRB.getString("confirmtitle") ,
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				operation = JeiTypes.CLOSE_ALL;
				this.hide();
				return;
			}else
				return;
		}
		super.processWindowEvent(e);
	}

	//Cancel
	void jButton1_actionPerformed(ActionEvent e) {
		// Only an explicit No keeps the dialog open. Dismissing the confirmation box returns
		// CLOSED_OPTION (-1), which is not NO_OPTION, so it cancels just like Yes.
		if( JOptionPane.showConfirmDialog(
			this,
			JeiTypes.JRB.getString("confirm_quit_str") ,
			JeiTypes.JRB.getString("confirmtitle") ,
			JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) 
			return;

		operation = JeiTypes.CLOSE_ALL;
		this.hide();
	}
	
	//Next
	void jButton2_actionPerformed(ActionEvent e) {
		// Database destination: connects with the entered values, then picks the next step from
		// TransInfos.strategy.
		if (this.jRadioButton1.isSelected()){
			// All four saved values null means there was no earlier attempt, or the last one
			// failed. The values are then stored and connected without setting
			// isSameDestinationDB.
			if((this.jdbcString == null)&&(this.serverUrl == null)&&(this.userName == null)&&(this.userPassword == null)){
			this.jdbcString = this.jComboBox1.getSelectedItem().toString().trim();
			this.serverUrl = this.jTextField1.getText().trim();
			this.userName = this.jTextField2.getText();
			this.userPassword = new String(this.jPasswordField1.getPassword());
			try{
				connectDB();
			}catch(Exception ex){
				String message = ex.getMessage();
				JOptionPane.showMessageDialog(this,message,JeiTypes.JRB.getString("error"),JOptionPane.INFORMATION_MESSAGE);
				this.jeiDb = null;
				jdbcString = null;
				serverUrl = null;
				userName = null;
				userPassword = null;
				return;
			}
			
		}
			else{
				// Later attempts compare the entered values with the saved ones. Driver text and
				// URL are trimmed, while user and password are compared exactly as typed.
				String enteredJdbc = this.jComboBox1.getSelectedItem().toString().trim();
				String enteredUrl= this.jTextField1.getText().trim();
				String enteredUser = this.jTextField2.getText();
				String enteredPassword = new String(this.jPasswordField1.getPassword());
				// Unchanged values reconnect (connectDB closes the old connection first) and tell
				// MainFrame the destination database is the same as before.
				if ((enteredJdbc.equals(this.jdbcString)) &&
				(enteredUrl.equals(this.serverUrl)) &&
				(enteredUser.equals(this.userName)) &&
				(enteredPassword.equals(this.userPassword))){
					try{
						connectDB();
						((MainFrame)getParent()).isSameDestinationDB = true;
					}catch(Exception ex){
					String message = ex.getMessage();
					JOptionPane.showMessageDialog(this,message,JeiTypes.JRB.getString("error"),JOptionPane.INFORMATION_MESSAGE);
					((MainFrame)getParent()).isSameDestinationDB = false;
					this.jeiDb = null;
					jdbcString = null;
					serverUrl = null;
					userName = null;
					userPassword = null;
					return;
				}
				} else{
					// Changed values become the new saved set before connecting, and MainFrame is
					// told the destination differs.
					this.jdbcString = enteredJdbc;
					this.serverUrl = enteredUrl;
					this.userName = enteredUser;
					this.userPassword = enteredPassword;
					try{
						connectDB();
						((MainFrame)getParent()).isSameDestinationDB = false;
					}catch(Exception ex){
					String message = ex.getMessage();
					JOptionPane.showMessageDialog(this,message,JeiTypes.JRB.getString("error"),JOptionPane.INFORMATION_MESSAGE);
					((MainFrame)getParent()).isSameDestinationDB = false;
					this.jeiDb = null;
					jdbcString = null;
					serverUrl = null;
					userName = null;
					userPassword = null;
					return;
				}
				}
			}

						// Strategy 0 leads to the object export dialog, and 2, 3 and 5 to the
						// table view dialog. Any other value leaves operation as it was, though
						// the dialog is still hidden.
						if(TransInfos.strategy==0)
							operation = JeiTypes.IMEXPORTOBJECT_DIALOG;
						else if((TransInfos.strategy==2)||(TransInfos.strategy==5)||(TransInfos.strategy==3)){
							operation = JeiTypes.TABLEVIEW_DIALOG;
						}						
						location = this.getLocation();
						this.hide();
					}
				
				// File destination: validates the name, normalises its extension, records the
				// strategy, creates the file and moves on.
				if (jRadioButton2.isSelected()) {
					// Only empty or whitespace-only names are rejected; the untrimmed text is what
					// gets used afterwards.
					if (this.jTextField3.getText().trim().length() == 0) {
						String s = "   " + JeiTypes.JRB.getString("input_right_filename");
						JOptionPane.showMessageDialog(this,s ,JeiTypes.JRB.getString("error"),JOptionPane.INFORMATION_MESSAGE);
								return;
					}

					try {
						String filename = jTextField3.getText();
						//根据列表框中选中的文件类型，得到目的文件的内容信息。
						if (jComboBox2.getSelectedItem().toString().equals("xml")) {
							if(filename.length()<5)
								filename = filename + ".xml";
							else{
								String filesuffix = filename.substring(filename.length()-4,filename.length());
								if(!filesuffix.equalsIgnoreCase(".xml"))
									filename = filename + ".xml";
							}
							// File types map to strategy codes here: xml 1, txt 4, Excel 6, sql 7.
							TransInfos.strategy = 1;
						}
						else if (jComboBox2.getSelectedItem().toString().equals("txt")) {
							if(filename.length()<5)
							filename = filename + ".txt";
							else{
								String filesuffix = filename.substring(filename.length()-4,filename.length());
								if(!filesuffix.equalsIgnoreCase(".txt"))
									filename = filename + ".txt";
							}
							TransInfos.strategy = 4;
							}
						else if (jComboBox2.getSelectedItem().toString().equals("Excel")) {
							if(filename.length()<5)
							filename = filename + ".xls";
							else{
								String filesuffix = filename.substring(filename.length()-4,filename.length());
								if(!filesuffix.equalsIgnoreCase(".xls"))
									filename = filename + ".xls";
							}
							TransInfos.strategy = 6;
						}
						else if (jComboBox2.getSelectedItem().toString().equals("sql")) {
							if(filename.length()<5)
							filename = filename + ".sql";
							else{
								String filesuffix = filename.substring(filename.length()-4,filename.length());
								if(!filesuffix.equalsIgnoreCase(".sql"))
									filename = filename + ".sql";
							}
							// For sql output, MainFrame is also set to take every schema, with
							// copyWhichObjects set to 0.
							TransInfos.strategy = 7;
							((MainFrame)getParent()).SourceSchema = JeiTypes.JRB.getString("all_schema");//set SourceSchema "All"
							((MainFrame)getParent()).copyWhichObjects = 0;						
						}
						// Relative names resolve against the working directory.
						detinationfile = new File(filename);
						// previousDestinationFile keeps the last destination so MainFrame can
						// tell a repeated target. On the first run isSameDestinationfile is left
						// untouched.
						if (previousDestinationFile == null){
							previousDestinationFile = detinationfile;
						}else if (previousDestinationFile.equals(detinationfile)){
							((MainFrame)getParent()).isSameDestinationfile = true;
						}else {
							previousDestinationFile = detinationfile;
							((MainFrame)getParent()).isSameDestinationfile = false;
						}
						// createNewFile creates an empty file only if none exists and returns
						// false otherwise. The result is ignored, so an existing file is kept and
						// Next still proceeds.
						detinationfile.createNewFile();	
						
					}catch (Exception ex) {		
						String message = ex.getMessage();
						JOptionPane.showMessageDialog(this,message,JeiTypes.JRB.getString("error"),JOptionPane.INFORMATION_MESSAGE);
								return;
					}
				// sql files go to the table view dialog, and every other type goes to the object
				// export dialog.
				if (jComboBox2.getSelectedItem().toString().equals("sql")){
						location = this.getLocation();
						operation = JeiTypes.TABLEVIEW_DIALOG;
						this.hide();
						}
					else {
						location = this.getLocation();
					operation = JeiTypes.IMEXPORTOBJECT_DIALOG;
					this.hide();
				}
		
		}
	}
	
	//previous
	void jButton3_actionPerformed(ActionEvent e) {
		// Back returns to the text-to-database dialog when strategy is 3 and to the source dialog
		// otherwise. The source connection is closed before hiding, so it is no longer open when
		// the earlier step is shown.
		location = this.getLocation();

		if(TransInfos.strategy==3)
			operation = JeiTypes.TxttoDB_DIALOG;
		else
			operation = JeiTypes.SOURCE_DIALOG;

		((MainFrame)getParent()).isFistTrans = false;
			if(((MainFrame)getParent()).sourceDb != null)
			((MainFrame)getParent()).sourceDb.closeConnection();
		this.hide();
	}
	
	/**
	 * Enables the database inputs and Next and disables the file inputs; jButton7 keeps whatever
	 * state jComboBox1 last gave it.
	 */
	void jRadioButton1_actionPerformed(ActionEvent e) {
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
		
	}
	
	/**
	 * Mirror of the database handler; jButton7 and Next keep their current state.
	 */
	void jRadioButton2_actionPerformed(ActionEvent e) {
		jComboBox1.setEnabled(false);
		jTextField1.setEnabled(false);
		jTextField2.setEnabled(false);
		jPasswordField1.setEnabled(false);
		dbComboBox.setEnabled(false);
		jComboBox2.setEnabled(true);
		jTextField3.setEnabled(true);
		jButton4.setEnabled(true);
	}
	
	/**
	 * Resets URL, user and password to sample values for the chosen driver and selects the host
	 * part so typing replaces it. It also resets the catalog list, since entries from another
	 * driver's server no longer apply.
	 */
	void jComboBox1_actionPerformed(ActionEvent e) {
		// Guards the event fired while the model is empty.
		if (jComboBox1.getModel().getSize() == 0)
			return;

		this.jdbcDriverString = this.jComboBox1.getSelectedItem().toString();

		this.dbComboBox.removeAllItems();
		this.dbComboBox.addItem(JeiTypes.JRB.getString("string.default.text"));

		// Each branch follows the same pattern: sample URL, host selected, default user, empty
		// password. Only the URL shape and whether catalog choice is offered differ.
		if(this.jdbcDriverString.equals("dm.jdbc.driver.DmDriver")){
			jTextField1.setText("jdbc:dm://localhost/");
			jTextField1.select("jdbc:dm://".length(),"jdbc:dm://localhost".length());
			jTextField2.setText("SYSDBA");
			jPasswordField1.setText("");
			this.dbComboBox.setEnabled(true);
			this.jButton7.setEnabled(false);
		}
		else if(this.jdbcDriverString.equals("dm4.jdbc.driver.Dm4Driver")){
			jTextField1.setText("jdbc:dm4://localhost/");
			jTextField1.select("jdbc:dm4://".length(),"jdbc:dm4://localhost".length());
			jTextField2.setText("SYSDBA");
			jPasswordField1.setText("");
			this.dbComboBox.setEnabled(true);
			this.jButton7.setEnabled(false);
		}
		else if(this.jdbcDriverString.equals("dmdb.jdbc.driver.DmdbDriver")){
			jTextField1.setText("jdbc:dmdb://localhost/");
			jTextField1.select("jdbc:dmdb://".length(),"jdbc:dmdb://localhost".length());
			jTextField2.setText("SYSDBA");
			jPasswordField1.setText("");
			this.dbComboBox.setEnabled(true);
			this.jButton7.setEnabled(false);
		}
		else if (this.jdbcDriverString.startsWith("oracle")){
			jTextField1.setText("jdbc:oracle:thin:@localhost:1521:ORCL");
			jTextField1.select("jdbc:oracle:thin:@".length(),"jdbc:oracle:thin:@localhost".length());
			jTextField2.setText("system");
			jPasswordField1.setText("");
			this.dbComboBox.setEnabled(false);
			this.jButton7.setEnabled(false);
		}
		else if (this.jdbcDriverString.equals("com.microsoft.jdbc.sqlserver.SQLServerDriver")){
			jTextField1.setText("jdbc:microsoft:sqlserver://localhost:1433;databasename=master");
			jTextField1.select("jdbc:microsoft:sqlserver://".length(),"jdbc:microsoft:sqlserver://localhost".length());
			jTextField2.setText("sa");
			jPasswordField1.setText("");
			this.dbComboBox.setEnabled(true);
			this.jButton7.setEnabled(false);
		}
		else if (this.jdbcDriverString.equals("org.gjt.mm.mysql.Driver")){
			jTextField1.setText("jdbc:mysql://localhost:3306/mysql");
			jTextField1.select("jdbc:mysql://".length(),"jdbc:mysql://localhost".length());
			jTextField2.setText("root");
			jPasswordField1.setText("");
			this.dbComboBox.setEnabled(true);
			this.jButton7.setEnabled(false);
		}
		else if (this.jdbcDriverString.equals("sun.jdbc.odbc.JdbcOdbcDriver")){
			jTextField1.setText("jdbc:odbc:Database");
			jTextField1.select("jdbc:odbc:".length(),"jdbc:odbc:Database".length());
			jTextField2.setText("");
			jPasswordField1.setText("");
			this.dbComboBox.setEnabled(false);
			this.jButton7.setEnabled(false);
		}
		else if (this.jdbcDriverString.equals("COM.ibm.db2.jdbc.net.DB2Driver")){
			jTextField1.setText("jdbc:db2:localhost:SAMPLE");
			jTextField1.select("jdbc:db2:localhost:".length(),"jdbc:db2:localhost:SAMPLE".length()+1);
			jTextField2.setText("db2admin");
			jPasswordField1.setText("");
			this.dbComboBox.setEnabled(false);
			this.jButton7.setEnabled(false);
		}
		else if (this.jdbcDriverString.equals("org.postgresql.Driver")){
			jTextField1.setText("jdbc:postgresql://localhost:5432/tpcw");
			jTextField1.select("jdbc:postgresql://localhost:5432/".length(),"jdbc:postgresql://localhost:5432/tpcw".length()+1);
			jTextField2.setText("Administrator");
			jPasswordField1.setText("");
			this.dbComboBox.setEnabled(true);
			this.jButton7.setEnabled(false);
		}
		else{
			jTextField1.setText("");
			jTextField1.selectAll();
			jTextField2.setText("");
			jPasswordField1.setText("");
			this.dbComboBox.setEnabled(false);
			// A driver outside the list may need its driver file loaded.
			this.jButton7.setEnabled(true);
			}
		// Selecting the user and password text lets the next keystroke replace it; focus goes back
		// to the URL field.
		jTextField2.selectAll();
		jPasswordField1.selectAll();
		jTextField1.requestFocus();
	}
	
	/**
	 * Closes any previous destination connection first, then builds one from the values saved by
	 * the Next handler, not the live fields. Connection errors propagate to the caller, which
	 * clears the saved values.
	 */
	public void connectDB() throws Exception{
		closeDB();
		jeiDb = new JeiDatabase(
						serverUrl,
						jdbcString,
						userName,
						userPassword,
						null,
						this.isJdbcSpec);
		jeiDb.connect(1);
	}

	/**
	 * Does nothing when no connection is held. Otherwise it closes the connection and clears the
	 * field, so connectDB and this_componentHidden see null.
	 */
	public void closeDB(){
		if(jeiDb != null){
			jeiDb.closeConnection();
			jeiDb = null;
		}
	}
	
	/**
	 * Runs after every hide() and passes the current connection and file to MainFrame, whatever
	 * they are at that moment; the connection is null after a failed attempt.
	 */
	void this_componentHidden(ComponentEvent e) {
		((MainFrame)getParent()).destinationDb = jeiDb;
		((MainFrame)getParent()).detinationfile = detinationfile;
		this.setVisible(false);
	}
	
	/**
	 * When isDmOnly is true, the dialog is locked to the database option each time it is shown.
	 * Otherwise both options are available and TransInfos.strategy is reset to 0, so Next on the
	 * database path leads to the object export dialog.
	 */
	void this_componentShown(ComponentEvent e) {
		if (this.isDmOnly) {
			jRadioButton1.setSelected(true);
			jComboBox1.setEnabled(true);
			jTextField1.setEnabled(true);
			jTextField2.setEnabled(true);
			jPasswordField1.setEnabled(true);
			jTextField1.requestFocus();
			jRadioButton2.setEnabled(false);
			jComboBox2.setEnabled(false);
			jTextField3.setEnabled(false);
			jButton4.setEnabled(false);
		}
		else{
		
			jRadioButton2.setEnabled(true);
			jTextField1.requestFocus();
			TransInfos.strategy = 0;
		}
	}

	/**
	 * The chooser starts in the working directory with the filter for desti_file_type added. On
	 * approval, the absolute path gets the same extension rule as Next and is written into the
	 * file name field.
	 */
	void jButton4_actionPerformed(ActionEvent e) {
		JFileChooser fc = new JFileChooser(System.getProperty("user.dir"));
		try {
			if(desti_file_type.equals("xml")){
				fc.addChoosableFileFilter(xmlFilter);
				int returnVal = fc.showSaveDialog(this);
				if (returnVal == JFileChooser.APPROVE_OPTION){
					detinationfile = fc.getSelectedFile();
					String filename = detinationfile.getAbsolutePath();
					if(filename.length()<5)
						filename = filename + ".xml";
					else{
						String filesuffix = filename.substring(filename.length()-4,filename.length());
						if(!filesuffix.equalsIgnoreCase(".xml"))
							filename = filename + ".xml";
					}					
					detinationfile = new File(filename);
					jTextField3.setText(filename);
				}
			}else if(desti_file_type.equals("txt")) {
				fc.addChoosableFileFilter(txtFilter);
				int returnVal = fc.showSaveDialog(this);
				if (returnVal == JFileChooser.APPROVE_OPTION){
					detinationfile = fc.getSelectedFile();
					String filename = detinationfile.getAbsolutePath();
					if(filename.length()<5)
						filename = filename + ".txt";
					else{
						String filesuffix = filename.substring(filename.length()-4,filename.length());
						if(!filesuffix.equalsIgnoreCase(".txt"))
							filename = filename + ".txt";
					}					
					detinationfile = new File(filename);
					jTextField3.setText(filename);
				}
			}else if(desti_file_type.equals("xls")) { 
				fc.addChoosableFileFilter(xlsFilter);
				int returnVal = fc.showSaveDialog(this);
				if (returnVal == JFileChooser.APPROVE_OPTION){
					detinationfile = fc.getSelectedFile();
					String filename = detinationfile.getAbsolutePath();
					if(filename.length()<5)
						filename = filename + ".xls";
					else{
						String filesuffix = filename.substring(filename.length()-4,filename.length());
						if(!filesuffix.equalsIgnoreCase(".xls"))
							filename = filename + ".xls";
					}					
					detinationfile = new File(filename);
					jTextField3.setText(filename);
				}
			}
			else if(desti_file_type.equals("sql")) { 
				fc.addChoosableFileFilter(sqlFilter);
				int returnVal = fc.showSaveDialog(this);
				if (returnVal == JFileChooser.APPROVE_OPTION){
					detinationfile = fc.getSelectedFile();
					String filename = detinationfile.getAbsolutePath();
					if(filename.length()<5)
						filename = filename + ".sql";
					else{
						String filesuffix = filename.substring(filename.length()-4,filename.length());
						if(!filesuffix.equalsIgnoreCase(".sql"))
							filename = filename + ".sql";
					}					
					detinationfile = new File(filename);
					jTextField3.setText(filename);
				}
			}			
			
		} catch (Exception ex) {
			String s = "  " + JeiTypes.JRB.getString("save_file_error") + ex.getMessage();
			JOptionPane.showMessageDialog(this,s,JeiTypes.JRB.getString("error"),JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * "Excel" maps to the key "xls"; the other labels map to themselves.
	 */
	void jComboBox2_actionPerformed(ActionEvent e) {
		if(jComboBox2.getSelectedItem().toString().equals("xml"))
			desti_file_type = "xml";
		else if(jComboBox2.getSelectedItem().toString().equals("txt"))
			desti_file_type = "txt";
		else if(jComboBox2.getSelectedItem().toString().equals("Excel"))
			desti_file_type = "xls";		
		else if(jComboBox2.getSelectedItem().toString().equals("sql"))
			desti_file_type = "sql";
	}

	/**
	 * Hands the live field values to a new TestConnDlg. Once show() returns with isconnected set,
	 * the URL, user and password it holds replace the fields.
	 */
	void jButton6_actionPerformed(ActionEvent e) {
		testConnDlg = new TestConnDlg(this);
		testConnDlg.setparameter(this.jComboBox1.getSelectedItem().toString(),isJdbcSpec,this.jTextField1.getText(),this.jTextField2.getText(),new String(this.jPasswordField1.getPassword()));
		WindowCenter.centerWindow(testConnDlg);
		testConnDlg.show();
		if (testConnDlg.isconnected ){
			this.jTextField1.setText(testConnDlg.getserverURL());
			this.jTextField2.setText(testConnDlg.getuser());
			this.jPasswordField1.setText(testConnDlg.getpwd());
			}
	}

	/**
	 * Loads a driver class from a file the user picks, starting in the working directory's lib
	 * folder, and registers it with DriverManager.
	 */
	void jButton7_actionPerformed(ActionEvent e) {
		JFileChooser fc = new JFileChooser(System.getProperty("user.dir") + File.separator +"lib");
		int returnVal = fc.showOpenDialog(this);
		// The class name is the trimmed combo text, except that "oracle" labels become
		// oracle.jdbc.driver.OracleDriver.
		String jdbcName =this.jdbcDriverString.trim();
		if(this.jdbcDriverString.startsWith("oracle")){
			jdbcName = "oracle.jdbc.driver.OracleDriver";
		}
		if (returnVal == JFileChooser.APPROVE_OPTION){
			try{
				File f = fc.getSelectedFile();
				if (f.exists() ){
					URL[] urls = new URL[1];
					urls[0] = f.toURL();
					// A separate class loader reads the picked file, so the driver class need not
					// be on the application class path.
					URLClassLoader classloader = new URLClassLoader(urls);
					Driver driver = (Driver)classloader.loadClass(jdbcName).newInstance();
					// The driver is registered wrapped in DriverAdapter, whose own class
					// DriverManager can resolve from this code's class loader, unlike the driver
					// loaded from the file.
					if (driver != null)
						DriverManager.registerDriver(new DriverAdapter(driver));
					}

				isJdbcSpec=true;
			}
			catch(Exception ex){
				// A load failure clears isJdbcSpec and reports the message.
				isJdbcSpec=false;
				StringBuffer buffer= new StringBuffer();
				String s = buffer.append(JeiTypes.JRB.getString("read_file_error")).append(ex.getMessage()).toString() ;
				JOptionPane.showMessageDialog(this, s, JeiTypes.JRB.getString("error"), JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	// Wraps a driver loaded by another class loader so DriverManager accepts it
	private static class DriverAdapter implements Driver{
		/**
		 * Every method below forwards to this driver unchanged.
		 */
		private Driver driver;
		public DriverAdapter(Driver Adriver){
			driver = Adriver;
		}

		public boolean acceptsURL(String url) throws SQLException{return driver.acceptsURL(url);}
		public java.sql.Connection connect(String url, java.util.Properties info) throws SQLException{return driver.connect(url,info);}
		public int getMajorVersion(){return driver.getMajorVersion();}
		public int getMinorVersion(){return driver.getMinorVersion();}
		public java.sql.DriverPropertyInfo[] getPropertyInfo(String url, java.util.Properties info) throws SQLException {return driver.getPropertyInfo(url,info);}
		public boolean jdbcCompliant(){return driver.jdbcCompliant();}
		public Logger getParentLogger() throws SQLFeatureNotSupportedException {return driver.getParentLogger();}
	}

	/**
	 * Rewrites the database part of the URL when a catalog is chosen. Null, empty and placeholder
	 * selections leave the URL alone.
	 */
	void ChangeDB_actionPerformed(ActionEvent e) 	{
		String  currentDB = (String)this.dbComboBox.getSelectedItem();
		if(currentDB == null || currentDB.equals("")){
			return;
		}else this.dbComboBox.setSelectedItem(currentDB);

		if (currentDB.equals(JeiTypes.JRB.getString("string.default.text")))	
			return;
		String urlString = jTextField1.getText().trim() ;
		int afterEquals = urlString.indexOf("=")+1 ;
		int lastSlash = urlString.lastIndexOf("/");	
		if (this.jdbcDriverString.equals("com.microsoft.jdbc.sqlserver.SQLServerDriver"))
			jTextField1.setText(urlString.substring(0, afterEquals) + dbComboBox.getSelectedItem()) ;
		else 	jTextField1.setText(urlString.substring(0, lastSlash) +"/" + dbComboBox.getSelectedItem()) ;	
	}	

	/**
	 * Fills the catalog list from a connection made with the live field values, not the saved
	 * ones. That connection goes into jeiDb and is closed at the end, so any earlier destination
	 * connection is closed too. Exceptions are caught and ignored, leaving the list as it was at
	 * that point.
	 */
	void dbComboBox_focusGained(FocusEvent e) 	{
		this.jComboBox1.getSelectedItem().toString();
		try {
			closeDB();
			jeiDb = new JeiDatabase(jTextField1.getText(), jComboBox1.getSelectedItem().toString(),
					jTextField2.getText(),jPasswordField1.getText(),null,this.isJdbcSpec);
			
			jeiDb.connect(1);
			// Column 1 of getCatalogs holds each catalog name. The placeholder is re-added first
			// so it stays at index 0.
			ResultSet rs =  jeiDb.getMetaData().getCatalogs() ; 
			dbComboBox.removeAllItems();
			this.dbComboBox.addItem(JeiTypes.JRB.getString("string.default.text"))	;
			while(rs.next()){
				dbComboBox.addItem(rs.getString(1)) ;
			}
	 	}catch(Exception ee){}
			// Runs whether or not listing succeeded, so jeiDb is null afterwards.
			closeDB();
	}
		
  
}
