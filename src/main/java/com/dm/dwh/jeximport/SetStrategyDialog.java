/*
 * Builds a modal dialog where the user picks how a batch of transformations loads rows into the
 * destination: create the table (optionally dropping an existing one first), append rows, or
 * replace rows. The constructor stores the transformation array and builds the layout through
 * jbInit. Each time the dialog is shown, and on every radio click, setUpRelativeCompStatus
 * recomputes which options are enabled. OK writes one Const strategy code into every array element
 * and sets isClickOk; Cancel only clears the flag. After the modal dialog returns, the caller
 * reads isClickOk and getCurTransformation.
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
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public final class SetStrategyDialog extends JDialog {
	/**
	 * Only the OK handler sets this true, so closing the window any other way leaves it at its
	 * last value; callers check it after the modal call returns.
	 */
	boolean isClickOk = false;
	/**
	 * The OK handler rewrites the strategy of every element in place, so it must be non-null when
	 * OK is pressed, because the loops read its length.
	 */
	Transformation[] curTransformation;
	/**
	 * Stored by setDataSource, but this class only ever reads destinationDb, in
	 * setUpDataTypeColumnEditor.
	 */
	JeiDatabase sourceDb = null;
	JeiDatabase destinationDb = null;
	private String sqlString = "";
	boolean EditState = false;
	String destArea = null;
	TxtTransformation txtTrans = null;
	int maxCharLen = 2000;
	int copyWhichObjects = -1;
	DataTypeMapTable dtmt;
	/**
	 * Static, so every new dialog reloads the icon in jbInit and all instances share whichever
	 * reference was loaded last.
	 */
	private static ImageIcon lineIcon = null;

	private static ImageIcon mappingIcon = null;
	/**
	 * Makes the three strategy radio buttons mutually exclusive; they are added to it near the end
	 * of jbInit.
	 */
	ButtonGroup buttonGrp = new ButtonGroup();

	Point location = null;

	/**
	 * The array is stored before jbInit runs, and pack() afterwards resizes the dialog to the
	 * components' preferred sizes. An exception from jbInit is printed and swallowed, which can
	 * leave a partly built dialog.
	 */
	public SetStrategyDialog(Frame frame, String title, boolean modal,
			Transformation[] curTransformation) {
		super(frame, title, modal);
		try {
			this.curTransformation = curTransformation;
			jbInit();
			pack();
		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}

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
	private BorderLayout borderLayout5 = new BorderLayout();
	private JPanel jPanel4 = new JPanel();
	private BorderLayout borderLayout10 = new BorderLayout();
	private JPanel jPanel13 = new JPanel();
	private JPanel jPanel14 = new JPanel();
	private JPanel jPanel15 = new JPanel();
	private JPanel jPanel16 = new JPanel();
	private JPanel jPanel17 = new JPanel();
	private JPanel jPanel18 = new JPanel();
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
	private JRadioButton jRadioButton2 = new JRadioButton();
	private JRadioButton jRadioButton3 = new JRadioButton();
	private JPanel jPanel24 = new JPanel();
	private BorderLayout borderLayout15 = new BorderLayout();
	private JPanel jPanel29 = new JPanel();
	private JRadioButton jRadioButton1 = new JRadioButton();
	private BorderLayout borderLayout17 = new BorderLayout();
	private JPanel jPanel30 = new JPanel();
	private BorderLayout borderLayout20 = new BorderLayout();
	private JPanel jPanel25 = new JPanel();
	private JPanel jPanel33 = new JPanel();
	private JCheckBox jCheckBox1 = new JCheckBox();
	XYLayout xYLayout1 = new XYLayout();
	private JPanel jPanel100 = new JPanel();
	private JPanel jPanel101 = new JPanel();
	private JPanel jPanel102 = new JPanel();
	private JPanel jPanel103 = new JPanel();
	XYLayout xYLayout2 = new XYLayout();
	XYLayout xYLayout3 = new XYLayout();
	BorderLayout borderLayout6 = new BorderLayout();
	BorderLayout borderLayout7 = new BorderLayout();
	// 初始化对象属性
	private void jbInit() throws Exception {
		// Makes OK the default button, so Enter confirms the current choice.
		getRootPane().setDefaultButton(jButton2);
		// The constructor calls pack() after jbInit, which recomputes the size from preferred
		// sizes and so replaces this value.
		setSize(new Dimension(510, 430));
		panel1.setLayout(borderLayout1);

		//将系统帮助映射到窗口显示框架
		DmHelp.enableHelpKey(getRootPane(), JeiTypes.JRB.getString("string.select.transferTactic"));
		panel1.setPreferredSize(new Dimension(510, 200));
		jPanel1.setLayout(borderLayout2);
		jPanel7.setLayout(borderLayout3);
		jPanel9.setLayout(borderLayout4);
		jButton1.setText(JeiTypes.JRB.getString("Botton.cancel"));
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton1_actionPerformed(e);
			}
		});
		jButton2.setText(JeiTypes.JRB.getString("Botton.OK"));
		jButton2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton2_actionPerformed(e);
			}
		});
		jPanel6.setLayout(borderLayout5);
		setResizable(false);
		// Re-applies the enable rules each time the dialog is shown, because TransInfos.strategy
		// is global and can differ between showings.
		this.addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				this_componentShown(e);
			}
		});
		jPanel4.setLayout(borderLayout10);
		jPanel13.setLayout(borderLayout11);
		jPanel18.setLayout(borderLayout12);
		jLabel8.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
		jLabel8.setForeground(Color.black);
		jLabel8.setText(JeiTypes.JRB.getString("select_tansfer_strategy"));
		jPanel21.setLayout(borderLayout13);
		jPanel20.setLayout(borderLayout14);
		// One column of four rows, filled in the order added below: create table, the drop-first
		// checkbox row, append, replace.
		jPanel23.setLayout(gridLayout2);
		gridLayout2.setColumns(1);
		gridLayout2.setRows(4);
		jRadioButton2.setText(JeiTypes.JRB.getString("replace"));
		jRadioButton2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jRadioButton2_actionPerformed(e);
			}
		});
		jRadioButton3.setText(JeiTypes.JRB.getString("add"));
		jRadioButton3.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jRadioButton3_actionPerformed(e);
			}
		});
		// Append is the initial choice; with the button group this means one strategy is always
		// selected, so the OK handler always takes one of its branches.
		jRadioButton3.setSelected(true);
		jPanel24.setLayout(borderLayout15);
		jPanel22.setPreferredSize(new Dimension(20, 10));
		jPanel14.setMinimumSize(new Dimension(10, 5));
		jPanel14.setPreferredSize(new Dimension(10, 5));
		jRadioButton1.setText(JeiTypes.JRB.getString("create_table"));
		jRadioButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jRadioButton1_actionPerformed(e);
			}
		});
		jPanel29.setLayout(borderLayout17);
		jPanel30.setLayout(borderLayout20);
		jCheckBox1.setText(JeiTypes.JRB.getString("exist_drop_first"));
		// Starts disabled to match the initial append choice, since the checkbox applies only to
		// the create-table option.
		jCheckBox1.setEnabled(false);
		jCheckBox1.setPreferredSize(new Dimension(21, 20));
		jPanel33.setMinimumSize(new Dimension(30, 26));
		jPanel33.setPreferredSize(new Dimension(30, 26));
		jPanel25.setLayout(xYLayout1);
		jPanel18.setMinimumSize(new Dimension(221, 100));
		jPanel18.setPreferredSize(new Dimension(231, 100));
		jPanel30.setPreferredSize(new Dimension(340, 0));
		jPanel100.setLayout(borderLayout6);
		jPanel101.setLayout(borderLayout7);
		jPanel102.setPreferredSize(new Dimension(330, 10));
		jPanel103.setPreferredSize(new Dimension(330, 10));
		getContentPane().add(panel1);
		panel1.add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jPanel6, BorderLayout.CENTER);
		jPanel6.add(jPanel4, BorderLayout.CENTER);
		jPanel4.add(jPanel13, BorderLayout.CENTER);
		jPanel13.add(jPanel18, BorderLayout.NORTH);
		jPanel18.add(jPanel20, BorderLayout.CENTER);
		jPanel20.add(jPanel22, BorderLayout.WEST);
		jPanel20.add(jPanel23, BorderLayout.CENTER);
		jPanel23.add(jPanel29, null);
		jPanel29.add(jRadioButton1, BorderLayout.CENTER);
		jPanel29.add(jPanel30, BorderLayout.EAST);
		jPanel23.add(jPanel24, null);
		jPanel24.add(jPanel25, BorderLayout.CENTER);
		jPanel25.add(jCheckBox1, new XYConstraints(0, 0, 211, -1));
		jPanel24.add(jPanel33, BorderLayout.WEST);
		jPanel23.add(jPanel100, null);
		jPanel100.add(jPanel102, BorderLayout.EAST);
		jPanel100.add(jRadioButton3, BorderLayout.CENTER);
		jPanel23.add(jPanel101, null);
		jPanel101.add(jPanel103, BorderLayout.EAST);
		jPanel101.add(jRadioButton2, BorderLayout.CENTER);
		jPanel18.add(jPanel21, BorderLayout.NORTH);
		jPanel21.add(jLabel8, BorderLayout.CENTER);
		jPanel4.add(jPanel14, BorderLayout.SOUTH);
		jPanel4.add(jPanel15, BorderLayout.WEST);
		jPanel4.add(jPanel16, BorderLayout.EAST);
		jPanel4.add(jPanel17, BorderLayout.NORTH);
		jPanel1.add(jPanel7, BorderLayout.SOUTH);
		jPanel7.add(jPanel8, BorderLayout.CENTER);
		jPanel8.add(jButton2, null);
		jPanel8.add(jButton1, null);
		jPanel7.add(jPanel9, BorderLayout.NORTH);
		jPanel9.add(jLabel1, BorderLayout.CENTER);
		panel1.add(jPanel2, BorderLayout.SOUTH);

		buttonGrp.add(jRadioButton1);
		buttonGrp.add(jRadioButton2);
		buttonGrp.add(jRadioButton3);
		// Right-aligns the button row; OK is added before Cancel, so it appears on the left.
		flowLayout1.setAlignment(FlowLayout.RIGHT);
		jPanel8.setLayout(flowLayout1);

		lineIcon = ImageFactory.getIcon("line.gif");
		mappingIcon = ImageFactory.getIcon("mapping.gif");
		jLabel1.setIcon(lineIcon);
	}

	// OK clicked: apply the selected strategy to every transformation
	void jButton2_actionPerformed(ActionEvent e) {

		// The checkbox is read only in the create branch, so a tick left over after switching to
		// append or replace is ignored. Example: create selected and checkbox ticked gives every
		// element CREATE_NEW_TABLE_AND_DELETE.
		if (jRadioButton1.isSelected()) {
			if (!jCheckBox1.isSelected()) {
				for (int i = 0; i < curTransformation.length; i++) {
					curTransformation[i]
							.setTransforStrategy(Const.CREATE_NEW_TABLE);
				}
			} else {
				for (int i = 0; i < curTransformation.length; i++) {
					curTransformation[i]
							.setTransforStrategy(Const.CREATE_NEW_TABLE_AND_DELETE);
				}
			}
		} else if (jRadioButton2.isSelected()) {
			for (int i = 0; i < curTransformation.length; i++) {
				curTransformation[i]
						.setTransforStrategy(Const.DELETE_ROW);
			}
		} else if (jRadioButton3.isSelected()) {
			for (int i = 0; i < curTransformation.length; i++) {
				curTransformation[i].setTransforStrategy(Const.APPEND_ROW);
			}
		}
		// Set only after all strategies are written, so a caller seeing true finds the array
		// already updated.
		isClickOk = true;
		this.dispose();
	}

	// Cancel Button clicked
	void jButton1_actionPerformed(ActionEvent e) {
		// The array is left untouched, so strategies keep whatever values they had before the
		// dialog opened.
		isClickOk = false;
		dispose();
	}

	void setDataSource(JeiDatabase sourceDb, JeiDatabase destinationDb) {
		this.sourceDb = sourceDb;
		this.destinationDb = destinationDb;
	}

	/**
	 * Replaces the array that OK later modifies. The remaining values are only stored here, and
	 * typeMapHash is kept as dtmt.
	 */
	void setCurTransformation(Transformation[] curTransformation,
			String destArea, TxtTransformation txtTrans, int maxCharLen,
			int copyWhichObjects, DataTypeMapTable typeMapHash) {
		this.curTransformation = curTransformation;
		this.destArea = destArea;
		this.txtTrans = txtTrans;
		this.maxCharLen = maxCharLen;
		this.copyWhichObjects = copyWhichObjects;
		dtmt = typeMapHash;
	}

	/**
	 * Returns the same array reference that the OK handler modified in place, not a copy.
	 */
	Transformation[] getCurTransformation() {
		return curTransformation;
	}

	/**
	 * Re-enables the dialog and the replace option before recomputing, because
	 * setUpRelativeCompStatus may disable the replace option again for file-type strategies.
	 */
	void this_componentShown(ComponentEvent e) {
		setEnabled(true);
		jRadioButton2.setEnabled(true);

		setUpRelativeCompStatus();
	}

	/**
	 * Does nothing when no destination database is set. Otherwise it fills an editable combo with
	 * the first column of the driver's getTypeInfo result, the JDBC type name, so users can pick
	 * or type a destination type.
	 */
	public void setUpDataTypeColumnEditor(TableColumn dataTypeColumn) {
		JComboBox comboBox = new JComboBox();
		comboBox.setEditable(true);
		if (destinationDb != null) {
			try {
				ResultSet rs = destinationDb.getJdbcConnection().getMetaData()
						.getTypeInfo();
				while (rs.next()) {
					comboBox.addItem(rs.getString(1));
				}
				rs.close();
			} catch (SQLException e) {
			}
			dataTypeColumn.setCellEditor(new DefaultCellEditor(comboBox));
			DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
			renderer.setToolTipText(JeiTypes.JRB
					.getString("get_des_types_toolTip"));
			dataTypeColumn.setCellRenderer(renderer);
			// TableColumn returns null here unless a header renderer was set explicitly, so the
			// header tooltip is applied only in that case.
			TableCellRenderer headerRenderer = dataTypeColumn
					.getHeaderRenderer();
			if (headerRenderer instanceof DefaultTableCellRenderer) {
				((DefaultTableCellRenderer) headerRenderer).setToolTipText(JeiTypes.JRB
						.getString("get_des_types"));
			}
		}
	}

	/**
	 * Each radio handler just recomputes the enable state, so the checkbox follows the current
	 * selection.
	 */
	void jRadioButton1_actionPerformed(ActionEvent e) {
		setUpRelativeCompStatus();
	}

	void jRadioButton3_actionPerformed(ActionEvent e) {
		setUpRelativeCompStatus();
	}

	void jRadioButton2_actionPerformed(ActionEvent e) {
		setUpRelativeCompStatus();
	}

	/**
	 * Enables or disables the options according to the selected strategy
	 * and the global transfer strategy.
	 */
	void setUpRelativeCompStatus() {
		// The checkbox is enabled only while create-table is selected.
		if (jRadioButton1.isSelected()) {
			jCheckBox1.setEnabled(true);

		} else {
			if (jRadioButton2.isSelected() || jRadioButton3.isSelected()) {
				jCheckBox1.setEnabled(false);
			}
		}
		// This check runs after the selection check, so for XML, Excel or SQL targets it overrides
		// it. Example: create selected with strategy DBtoExcel enables the checkbox, then disables
		// it here along with append and replace, leaving create as the only active choice.
		if ((TransInfos.strategy == Const.DBtoXML)
				|| (TransInfos.strategy == Const.DBtoExcel)
				|| (TransInfos.strategy == Const.DBtoSQL)) {
			jCheckBox1.setEnabled(false);
			jRadioButton2.setEnabled(false);
			jRadioButton3.setEnabled(false);
		}
	}
}
