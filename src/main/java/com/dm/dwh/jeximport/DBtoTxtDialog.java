/*
 * A wizard step that lets the user pick a source table, or the single "Query" entry for a query,
 * choose row separator, column separator and text qualifier, and preview the data before it is
 * exported to a text file. Each time the dialog becomes visible it reads state from its MainFrame
 * owner and rebuilds its choices through setupComp only when one of the owner's isSame flags
 * reports a change. The combo listeners turn each visible choice into the literal string stored on
 * the shared TxtTransformation. Next validates the separators, counts the rows to export, hands
 * txtTrans to the owner and hides; Back and Cancel also only set operation and hide, leaving the
 * owner to read operation and location afterwards. The owner must be a MainFrame, because nearly
 * every handler casts getParent() to it.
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
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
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
import javax.swing.JTextArea;

public final class DBtoTxtDialog extends JDialog
{
	//~ Instance/static variables .............................................................
	//Database operation
	JeiDatabase sourceDb = null;

	//used to message caller the operation occurs
	int operation = 0;
	int selection = 0;
	/**
	 * Position of the dialog when Next or Back was pressed; it stays null until one of them runs.
	 */
	Point location = null;
	/**
	 * Export settings being built; setupComp replaces it with a new instance, so the combo and
	 * check box listeners always write into the current one, and it is null until setupComp has
	 * run once.
	 */
	TxtTransformation txtTrans = null;
	boolean firstShow = true;

	//used to store skin for logo etc.
	private static ImageIcon lineIcon = null;
	private static ImageIcon brandIcon = null;
	private static ImageIcon dbmapIcon = null;
	private static ImageIcon fromToIcon = null;

	/**
	 * Right-aligned layout for the row of Back, Next, Cancel and Help buttons.
	 */
	FlowLayout flowLayout1 = new FlowLayout();
	ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * The first three entries are literal labels matched by position in
	 * jComboBox3_actionPerformed; the last three are localized names matched by text. The combo
	 * boxes further down are built from these arrays, which works only because Java runs field
	 * initializers in declaration order and these arrays come first.
	 */
	String rowTags[] = {"{CR}{LF}", "{CR}", "{LF}", JeiTypes.JRB.getString("semicolon"), JeiTypes.JRB.getString("vertical"), JeiTypes.JRB.getString("comma")};
	/**
	 * Comma comes first, so it is the column separator chosen when setupComp selects index 0.
	 */
	String columnTags[] = {JeiTypes.JRB.getString("comma"), JeiTypes.JRB.getString("semicolon"), JeiTypes.JRB.getString("vertical")};
	/**
	 * The first entry appends the literal {"} to the localized label; jComboBox5_actionPerformed
	 * rebuilds the same concatenation to recognise it.
	 */
	String textFlag[] = {JeiTypes.JRB.getString("String.QuotationMarks.double") + "{\"}", JeiTypes.JRB.getString("String.QuotationMarks.single"),
		JeiTypes.JRB.getString("string.none.text")};
	//~ Instance/static variables .............................................................

	//~ Methods ...............................................................................
	public DBtoTxtDialog(Frame frame, String title, boolean modal)
	{
		super(frame, title, modal);

		// An exception while building the layout is only printed, so a constructed dialog may be
		// incomplete.
		try
		{
			jbInit();
			pack();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * No owner, empty title, non-modal; the handlers read fields of a MainFrame owner, so they
	 * expect the three-argument form.
	 */
	public DBtoTxtDialog(){this(null, "", false);}

	private void jbInit() throws Exception
	{
		// Enter triggers Next because jButton2 is the root pane's default button.
		this.getRootPane().setDefaultButton(jButton2);
		this.setSize(new Dimension(570, 400));
		// The help key and the Help button both open the same help topic.
		DmHelp.enableHelpKey(this.getRootPane(), JeiTypes.JRB.getString("string.select.targetFileProperties"));
		DmHelp.enableHelpOnButton(jButton5, JeiTypes.JRB.getString("string.select.targetFileProperties"));
		panel1.setLayout(borderLayout1);
		panel1.setPreferredSize(new Dimension(570, 400));
		jPanel1.setLayout(borderLayout2);
		jPanel7.setLayout(borderLayout3);
		jPanel9.setLayout(borderLayout4);
		jButton1.setText(JeiTypes.JRB.getString("Botton.cancel"));
		jButton1.addActionListener(new java.awt.event.ActionListener(){
				public void actionPerformed(ActionEvent e)
				{jButton1_actionPerformed(e);}
			});

		jButton2.setText(JeiTypes.JRB.getString("Botton.next"));
		jButton2.addActionListener(new java.awt.event.ActionListener(){
				public void actionPerformed(ActionEvent e)
				{jButton2_actionPerformed(e);}
			});

		jButton3.setText(JeiTypes.JRB.getString("Botton.back"));
		jButton3.addActionListener(new java.awt.event.ActionListener(){
				public void actionPerformed(ActionEvent e)
				{jButton3_actionPerformed(e);}
			});

		jPanel6.setLayout(borderLayout5);
		jPanel3.setLayout(borderLayout6);
		// Read-only introduction text at the top of the dialog, drawn in red.
		jTextArea1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
		jTextArea1.setForeground(Color.red);
		jTextArea1.setEditable(false);
		jTextArea1.setMargin(new Insets(14, 12, 0, 0));
		jTextArea1.setText(JeiTypes.JRB.getString("DBtoTxt_introduction"));

		jPanel5.setLayout(borderLayout7);
		jPanel4.setLayout(borderLayout8);
		jPanel12.setPreferredSize(new Dimension(80, 10));
		jPanel10.setPreferredSize(new Dimension(80, 10));
		jButton5.setText(JeiTypes.JRB.getString("Botton.help"));
		jPanel110.setPreferredSize(new Dimension(30, 20));
		jPanel111.setPreferredSize(new Dimension(30, 20));
		// The layout is built for one fixed size, so resizing is turned off.
		this.setResizable(false);
		// componentShown fires each time the dialog becomes visible again, which is how
		// this_componentShown refreshes state when the user returns from another step.
		this.addComponentListener(new ComponentAdapter(){
				public void componentHidden(ComponentEvent e)
				{this_componentHidden(e);}

				public void componentShown(ComponentEvent e)
				{this_componentShown(e);}
			});

		jPanel11.setLayout(borderLayout9);
		jPanel13.setLayout(borderLayout11);
		jPanel4.setMinimumSize(new Dimension(402, 230));
		jPanel4.setPreferredSize(new Dimension(586, 270));
		jPanel11.setMinimumSize(new Dimension(402, 230));
		jPanel11.setPreferredSize(new Dimension(402, 230));
		jPanel13.setMinimumSize(new Dimension(300, 120));
		jPanel13.setPreferredSize(new Dimension(300, 120));
		jPanel20.setLayout(borderLayout14);
		jLabel4.setMaximumSize(new Dimension(70, 18));
		jLabel4.setMinimumSize(new Dimension(70, 18));
		jLabel4.setPreferredSize(new Dimension(70, 18));
		jLabel4.setForeground(Color.black);
		jLabel4.setText(JeiTypes.JRB.getString("select_source"));
		jPanel33.setLayout(borderLayout23);
		jPanel33.setMinimumSize(new Dimension(400, 18));
		jPanel33.setPreferredSize(new Dimension(400, 18));
		jPanel14.setMinimumSize(new Dimension(10, 120));
		jPanel14.setPreferredSize(new Dimension(10, 120));
		jPanel14.setLayout(borderLayout10);
		jPanel19.setLayout(borderLayout15);
		jPanel113.setLayout(gridLayout1);
		jPanel113.setMinimumSize(new Dimension(200, 90));
		jPanel113.setPreferredSize(new Dimension(200, 90));
		jPanel18.setMinimumSize(new Dimension(10, 25));
		jPanel18.setPreferredSize(new Dimension(10, 25));
		jLabel10.setForeground(Color.black);
		jLabel10.setMaximumSize(new Dimension(80, 18));
		jLabel10.setMinimumSize(new Dimension(80, 18));
		jLabel10.setPreferredSize(new Dimension(80, 18));
		jLabel10.setText(JeiTypes.JRB.getString("text_qualification"));
		jPanel114.setBorder(BorderFactory.createEtchedBorder());
		jPanel114.setMinimumSize(new Dimension(214, 80));
		jPanel114.setPreferredSize(new Dimension(214, 80));
		jPanel114.setLayout(borderLayout111);
		jPanel25.setLayout(borderLayout20);
		// Starts checked, matching the state setupComp restores.
		jCheckBox1.setSelected(true);
		jCheckBox1.setText(JeiTypes.JRB.getString("first_is_colName"));
		jCheckBox1.addActionListener(new java.awt.event.ActionListener(){
				public void actionPerformed(ActionEvent e)
				{jCheckBox1_actionPerformed(e);}
			});

		jPanel24.setLayout(borderLayout19);
		jPanel23.setLayout(borderLayout18);
		jPanel22.setLayout(borderLayout17);
		jLabel9.setText(JeiTypes.JRB.getString("column_partition"));
		jLabel9.setForeground(Color.black);
		jLabel9.setMaximumSize(new Dimension(80, 18));
		jLabel9.setMinimumSize(new Dimension(80, 18));
		jLabel9.setPreferredSize(new Dimension(80, 18));
		// Three rows by two columns hold the row separator, column separator and text qualifier
		// panels.
		gridLayout1.setColumns(2);
		gridLayout1.setRows(3);
		jPanel21.setLayout(borderLayout16);
		jLabel7.setForeground(Color.black);
		jLabel7.setMaximumSize(new Dimension(80, 18));
		jLabel7.setMinimumSize(new Dimension(80, 18));
		jLabel7.setPreferredSize(new Dimension(80, 18));
		jLabel7.setText(JeiTypes.JRB.getString("row_partition"));

		// Besides user clicks, this listener also fires when setupComp calls setSelectedIndex,
		// which is how defaults reach a fresh txtTrans.
		jComboBox5.addActionListener(new java.awt.event.ActionListener(){
				public void actionPerformed(ActionEvent e)
				{jComboBox5_actionPerformed(e);}
			});

		// A width of Short.MAX_VALUE leaves the maximum width effectively unbounded.
		jComboBox5.setMaximumSize(new Dimension(Short.MAX_VALUE, 18));
		jComboBox5.setMinimumSize(new Dimension(150, 18));
		jComboBox5.setPreferredSize(new Dimension(150, 18));
		jComboBox5.setBackground(Color.white);

		jComboBox4.setBackground(Color.white);
		jComboBox3.setBackground(Color.white);

		jComboBox4.addActionListener(new java.awt.event.ActionListener(){
				public void actionPerformed(ActionEvent e)
				{jComboBox4_actionPerformed(e);}
			});

		jComboBox4.setMaximumSize(new Dimension(Short.MAX_VALUE, 18));
		jComboBox4.setMinimumSize(new Dimension(150, 18));
		jComboBox4.setPreferredSize(new Dimension(150, 18));
		jComboBox3.setPreferredSize(new Dimension(150, 18));
		jComboBox3.setMinimumSize(new Dimension(150, 18));
		jComboBox3.setMaximumSize(new Dimension(Short.MAX_VALUE, 18));
		jComboBox3.addActionListener(new java.awt.event.ActionListener(){
				public void actionPerformed(ActionEvent e)
				{jComboBox3_actionPerformed(e);}
			});

		jPanel16.setMinimumSize(new Dimension(70, 10));
		jPanel16.setPreferredSize(new Dimension(70, 40));
		jPanel16.setLayout(borderLayout13);
		jPanel15.setMinimumSize(new Dimension(200, 54));
		jPanel15.setPreferredSize(new Dimension(200, 54));
		jPanel15.setLayout(borderLayout12);
		jPanel29.setMinimumSize(new Dimension(10, 30));
		jPanel29.setPreferredSize(new Dimension(10, 30));
		jPanel29.setLayout(borderLayout24);
		jLabel8.setMaximumSize(new Dimension(70, 18));
		jLabel8.setMinimumSize(new Dimension(70, 18));
		jLabel8.setPreferredSize(new Dimension(70, 18));
		jLabel8.setForeground(Color.black);
		jLabel8.setText(JeiTypes.JRB.getString("des_file"));
		jLabel5.setForeground(Color.black);
		jLabel5.setText("jLabel5");
		jPanel38.setMinimumSize(new Dimension(10, 30));
		jPanel38.setPreferredSize(new Dimension(10, 30));
		borderLayout111.setHgap(3);
		borderLayout111.setVgap(2);
		jLabel6.setForeground(Color.black);
		jLabel6.setText(JeiTypes.JRB.getString("designate_file_format"));
		jComboBox1.setBackground(Color.white);
		jComboBox1.setMinimumSize(new Dimension(122, 18));
		jComboBox1.setPreferredSize(new Dimension(260, 18));
		jComboBox1.setToolTipText("");
		jPanel17.setLayout(borderLayout21);
		jButton4.setText(JeiTypes.JRB.getString("Botton.preview"));
		jButton4.addActionListener(new java.awt.event.ActionListener(){
				public void actionPerformed(ActionEvent e)
				{jButton4_actionPerformed(e);}
			});

		jPanel17.setMinimumSize(new Dimension(211, 28));
		jPanel17.setPreferredSize(new Dimension(289, 28));
		jPanel26.setLayout(borderLayout22);
		// Building the component tree starts here: a header with text and logo, the selection area
		// in the centre, and the button row at the bottom.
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
		jPanel4.add(jPanel37, BorderLayout.SOUTH);
		jPanel4.add(jPanel38, BorderLayout.NORTH);
		jPanel4.add(jPanel11, BorderLayout.CENTER);
		jPanel11.add(jPanel13, BorderLayout.CENTER);
		jPanel13.add(jPanel20, BorderLayout.NORTH);
		jPanel20.add(jLabel4, BorderLayout.WEST);
		jPanel20.add(jPanel17, BorderLayout.CENTER);
		jPanel17.add(jComboBox1, BorderLayout.WEST);
		jPanel17.add(jPanel26, BorderLayout.CENTER);
		jPanel26.add(jButton4, BorderLayout.EAST);
		jPanel13.add(jPanel33, BorderLayout.CENTER);
		jPanel33.add(jPanel15, BorderLayout.CENTER);
		jPanel15.add(jPanel16, BorderLayout.SOUTH);
		jPanel16.add(jLabel6, BorderLayout.CENTER);
		jPanel33.add(jPanel29, BorderLayout.NORTH);
		jPanel29.add(jLabel8, BorderLayout.WEST);
		jPanel29.add(jLabel5, BorderLayout.CENTER);
		jPanel11.add(jPanel14, BorderLayout.SOUTH);
		jPanel14.add(jPanel114, BorderLayout.NORTH);
		jPanel114.add(jPanel18, BorderLayout.WEST);
		jPanel114.add(jPanel113, BorderLayout.CENTER);
		jPanel19.add(jLabel7, BorderLayout.WEST);
		jPanel19.add(jPanel23, BorderLayout.CENTER);
		jPanel23.add(jComboBox3, BorderLayout.WEST);
		jPanel23.add(jCheckBox1, BorderLayout.EAST);
		jPanel113.add(jPanel19, null);
		jPanel113.add(jPanel21, null);
		jPanel21.add(jLabel9, BorderLayout.WEST);
		jPanel21.add(jPanel24, BorderLayout.CENTER);
		jPanel24.add(jComboBox4, BorderLayout.WEST);
		jPanel113.add(jPanel22, null);
		jPanel22.add(jLabel10, BorderLayout.WEST);
		jPanel22.add(jPanel25, BorderLayout.CENTER);
		jPanel25.add(jComboBox5, BorderLayout.WEST);
		// Buttons appear in the order Back, Next, Cancel, spacer, Help, spacer, pushed to the
		// right by flowLayout1.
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

		//load logo
		lineIcon = ImageFactory.getIcon("line.gif");
		brandIcon = ImageFactory.getIcon("logo.png");
		dbmapIcon = ImageFactory.getIcon("db.png");
		fromToIcon = ImageFactory.getIcon("fromto.png");

		// The icons are static, so every instance shares them, and each construction loads them
		// again.
		jLabel1.setIcon(lineIcon);
		jLabel2.setIcon(brandIcon);
		jLabel3.setIcon(lineIcon);
	}

	/**
	 * Intercepts the close box and asks for confirmation. On Yes it reports CLOSE_ALL and hides;
	 * on any other answer the dialog stays open. The closing event is never passed to super, so
	 * the default close operation is never applied.
	 */
	protected void processWindowEvent(WindowEvent e)
	{
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			int _answer = JOptionPane.showConfirmDialog(this, JeiTypes.JRB.getString("confirm_quit_str"), JeiTypes.JRB.getString("confirmtitle"),
				JOptionPane.YES_NO_OPTION);

			if (_answer == JOptionPane.YES_OPTION)
			{
				operation = JeiTypes.CLOSE_ALL;
				this.hide();
			}

			return;
		}

		super.processWindowEvent(e);
	}

	/**
	 * Cancel. Only an explicit No keeps the dialog open; dismissing the confirmation any other way
	 * falls through to CLOSE_ALL.
	 */
	void jButton1_actionPerformed(ActionEvent e)
	{
		int _answer = JOptionPane.showConfirmDialog(this, JeiTypes.JRB.getString("confirm_quit_str"), JeiTypes.JRB.getString("confirmtitle"),
			JOptionPane.YES_NO_OPTION);

		if (_answer == JOptionPane.NO_OPTION)
		{
			return;
		}

		operation = JeiTypes.CLOSE_ALL;
		this.hide();
	}

	/**
	 * Next. It validates the choices, stores a row count on txtTrans, passes txtTrans to the
	 * owner, marks the owner's flags as unchanged and moves on to the summary step.
	 */
	void jButton2_actionPerformed(ActionEvent e)
	{
		// Empty only when setupComp found no table or failed, and in that case Next is normally
		// already disabled.
		if (jComboBox1.getSelectedItem() == null)
		{
			JOptionPane.showMessageDialog(this, JeiTypes.JRB.getString("on_table_selected"), JeiTypes.JRB.getString("information"),
				JOptionPane.INFORMATION_MESSAGE);

			return;
		}

		// No two of the three separators may be equal; for example, choosing semicolon for both
		// rows and columns makes rowTag and columnTag both ";" and stops here. The qualifier
		// "none" maps to "", which never equals a non-empty separator.
		if (txtTrans.rowTag.equals(txtTrans.columnTag) || txtTrans.rowTag.equals(txtTrans.textFlag) || txtTrans.columnTag.equals(txtTrans.textFlag))
		{
			JOptionPane.showMessageDialog(this, JeiTypes.JRB.getString("row_col_partition_same"), JeiTypes.JRB.getString("information"),
				JOptionPane.INFORMATION_MESSAGE);

			return;
		}

		//\u9009\u62e9\u7684\u662f\u8868\u540d
		txtTrans.TableName = jComboBox1.getSelectedItem().toString();

		// Kept outside the try so the finally block can close it.
		Statement stm = null;

		try
		{
			// Uses JeiDatabase's own statement factory; the preview uses the raw JDBC connection
			// instead.
			stm = sourceDb.createStatement();

			// \u5982\u679c\u6e90\u6570\u636e\u5e93\u4e3a\u8868\uff0c\u5219\u5148\u83b7\u5f97\u884c\u8bb0\u5f55\u6570
			if (txtTrans.isTable)
			{
				String _tableName = txtTrans.TableName;
				ResultSet _rs;
				int _index = _tableName.indexOf(".");
				// The listed name is already quoted as "owner"."table". MySQL sources split it at the
				// first dot; a name without a dot makes substring throw there. The empty catch below
				// then swallows that, and rowNum keeps its previous value.
				String _statement = "select count(*) from " + _tableName;

				// For MySQL and MySQL 5 sources, only the part after the first dot is used, without
				// extra quoting.
				if ((TransInfos.getSourceDbType() == Const.DB_TYPE_MYSQL) || (TransInfos.getSourceDbType() == Const.DB_TYPE_MYSQL5))
				{
					_statement = "SELECT count(*) FROM " + _tableName.substring(_index + 1, _tableName.length());
				}

				_rs = stm.executeQuery(_statement);

				// count(*) returns a single row, and its value is stored as text, for example
				// "1250".
				while (_rs.next())
				{
					txtTrans.rowNum = _rs.getString(1);
				}
			}
			// \u5426\u5219\u6839\u636e\u67e5\u8be2\u8bed\u53e5\u8ba1\u7b97\u884c\u6570
			else
			{
				// In query mode the row count comes from walking the whole result set; a query
				// returning 3 rows stores "3", and the cost grows with the size of the result.
				int _rowNum = 0;
				ResultSet _rs = stm.executeQuery(txtTrans.queryString);

				while (_rs.next())
				{
					_rowNum++;
				}

				txtTrans.rowNum = _rowNum + "";
			}
		}
		catch (Exception E)
		{
		}
		finally
		{
			// Closing the statement also closes any result set it produced, under the JDBC rules.
			try
			{
				if (stm != null)
				{
					stm.close();
				}
			}
			catch (SQLException e2)
			{
			}
		}

		((MainFrame)this.getParent()).txtTrans = txtTrans; //\u4fdd\u5b58\u6587\u672c\u4f20\u9001\u7684\u4fe1\u606f

		((MainFrame)this.getParent()).isSameSourceDB = true;
		((MainFrame)this.getParent()).isSameDestinationfile = true;
		((MainFrame)this.getParent()).isSameStrategySelected = true;
		((MainFrame)this.getParent()).isSameSourceSchema = true;

		// With every flag set to true, this_componentShown keeps the current choices when the user
		// comes back, unless another step sets a flag to false. A copyWhichObjects of 1 is the
		// query path, so only then is the query flag marked as well.
		if (((MainFrame)this.getParent()).copyWhichObjects == 1)
		{
			((MainFrame)this.getParent()).isSameQuery = true;
		}

		// The next step reads location so it can open at the same position. The summary step comes
		// next.
		location = this.getLocation();
		// The owner is expected to read this value after hide() returns control.
		operation = JeiTypes.SUMMARY_DIALOG;
		this.hide();
	}

	/**
	 * Back. It sets the same flags as Next except isSameSourceSchema, records the position and
	 * returns to the object selection step.
	 */
	void jButton3_actionPerformed(ActionEvent e)
	{
		((MainFrame)this.getParent()).isSameSourceDB = true;
		((MainFrame)this.getParent()).isSameDestinationfile = true;
		((MainFrame)this.getParent()).isSameStrategySelected = true;

		if (((MainFrame)this.getParent()).copyWhichObjects == 1)
		{
			((MainFrame)this.getParent()).isSameQuery = true;
		}

		// The previous step reads this value so it can open at the same place.
		location = this.getLocation();
		// Going back returns to the object selection step.
		operation = JeiTypes.IMEXPORTOBJECT_DIALOG;
		this.hide();
	}

	void this_componentHidden(ComponentEvent e)
	{
	}

	/**
	 * Runs on every show, and rebuilds the choices only when the owner reports that something
	 * changed since this step was last left.
	 */
	void this_componentShown(ComponentEvent e)
	{
		// Read again on each show, so preview and Next always use the owner's current source
		// database.
		sourceDb = ((MainFrame)this.getParent()).sourceDb;

		// Re-enabled first, because setupComp disables both buttons again when no tables can be
		// listed.
		jButton2.setEnabled(true);
		jButton4.setEnabled(true);

		//\u6e90\u6570\u636e\u5e93\u5bf9\u8c61\u662f\u5426\u90fd\u76f8\u540c\uff0c\u76ee\u6807\u6587\u4ef6\u76f8\u540c\uff0c\u5339\u914d\u65b9\u6cd5\u76f8\u540c
		if (((MainFrame)this.getParent()).copyWhichObjects == 0)
		{
			// Table mode also watches the source schema flag, since the table list depends on the
			// schema.
			if ((!((MainFrame)this.getParent()).isSameSourceDB) || (!((MainFrame)this.getParent()).isSameDestinationfile) ||
				  (!((MainFrame)this.getParent()).isSameStrategySelected) || (!((MainFrame)this.getParent()).isSameSourceSchema))
			{
				setupComp();
			}
		}
		else
		{
			// Query mode watches the query flag instead of the schema flag, because the only entry
			// is the query.
			if ((!((MainFrame)this.getParent()).isSameSourceDB) || (!((MainFrame)this.getParent()).isSameQuery) || (!((MainFrame)this.getParent()).isSameDestinationfile) ||
				  (!((MainFrame)this.getParent()).isSameStrategySelected))
			{
				setupComp();
			}
		}
	}

	/**
	 * Copies the check box state straight into txtTrans.
	 */
	void jCheckBox1_actionPerformed(ActionEvent e)
	{
		if (this.jCheckBox1.isSelected())
		{
			txtTrans.fistLine_is_column_Inf = true;
		}
		else
		{
			txtTrans.fistLine_is_column_Inf = false;
		}
	}

	/**
	 * Turns the visible qualifier label into the character used in the file: the double-quote
	 * label becomes ", the single-quote label becomes ' and the "none" label becomes the empty
	 * string.
	 */
	void jComboBox5_actionPerformed(ActionEvent e)
	{
		String _textFlag = jComboBox5.getSelectedItem().toString();

		if (_textFlag.equals(JeiTypes.JRB.getString("String.QuotationMarks.double") + "{\"}"))
		{
			_textFlag = "\"";
		}
		else if (_textFlag.equals(JeiTypes.JRB.getString("String.QuotationMarks.single")))
		{
			_textFlag = "'";
		}
		else if (_textFlag.equals(JeiTypes.JRB.getString("string.none.text")))
		{
			_textFlag = "";
		}

		txtTrans.textFlag = _textFlag;
	}

	/**
	 * Turns the localized name of the column separator into its character; for example the
	 * "vertical" entry becomes "|".
	 */
	void jComboBox4_actionPerformed(ActionEvent e)
	{
		String _columnTag = jComboBox4.getSelectedItem().toString();

		if (_columnTag.equals(JeiTypes.JRB.getString("semicolon")))
		{
			_columnTag = ";";
		}
		else if (_columnTag.equals(JeiTypes.JRB.getString("vertical")))
		{
			_columnTag = "|";
		}
		else if (_columnTag.equals(JeiTypes.JRB.getString("comma")))
		{
			_columnTag = ",";
		}

		txtTrans.columnTag = _columnTag;
	}

	/**
	 * The first three rowTags entries are matched by array position, so the {CR}{LF} label becomes
	 * "\r\n", {CR} becomes "\r" and {LF} becomes "\n". The rest are matched by their localized
	 * text.
	 */
	void jComboBox3_actionPerformed(ActionEvent e)
	{
		String _rowTag = jComboBox3.getSelectedItem().toString();
		if (_rowTag.equals(rowTags[0]))
		{
			_rowTag = "\r\n";
		}
		else if (_rowTag.equals(rowTags[1]))
		{
			_rowTag = "\r";
		}
		else if (_rowTag.equals(rowTags[2]))
		{
			_rowTag = "\n";
		}
		else if (_rowTag.equals(JeiTypes.JRB.getString("semicolon")))
		{
			_rowTag = ";";
		}
		else if (_rowTag.equals(JeiTypes.JRB.getString("vertical")))
		{
			_rowTag = "|";
		}
		else if (_rowTag.equals(JeiTypes.JRB.getString("comma")))
		{
			_rowTag = ",";
		}

		txtTrans.rowTag = _rowTag;
	}

	void jRadioButton1_actionPerformed(ActionEvent e)
	{
	}

	/**
	 * Get the source tables to a vector.
	 */
	private Vector getSourceTables()
	{
		// Builds the list of quoted owner.table names. After showing the error it returns null on
		// a metadata failure, and it returns an empty vector when no table matches.
		sourceDb = ((MainFrame)this.getParent()).sourceDb;

		Vector _tabVector = new Vector(0);

		try
		{
			Connection _sourceConnection = sourceDb.getJdbcConnection();

			// Only objects of JDBC type TABLE are listed, so views and other types do not appear.
			String _tableType[] = {"TABLE"};
			ResultSet _rs = null;

			// The "all schemas" choice passes a null schema pattern, which JDBC getTables treats
			// as no schema filter.
			if (((MainFrame)this.getParent()).SourceSchema.equals(JeiTypes.JRB.getString("all_schema")))
			{
				_rs = _sourceConnection.getMetaData().getTables(null, null, null, _tableType);
			}
			else
			{
				_rs = _sourceConnection.getMetaData().getTables(null, ((MainFrame)this.getParent()).SourceSchema, null, _tableType);
			}

			boolean _hasTable = true;

			while (_rs.next())
			{
				// JDBC getTables puts the catalog, schema and table name in columns 1, 2 and 3.
				String _tableName = _rs.getString(3);
				String _tableOwner = _rs.getString(2);
				String _tableCatalog = _rs.getString(1);

				// When the driver reports no schema, the catalog is used as the qualifier; catalog
				// shop and table orders give "shop"."orders".
				if (_tableOwner == null)
				{
					_tabVector.add("\"" + _tableCatalog + "\"" + "." + "\"" + _tableName + "\"");
				}
				else
				{
					_tabVector.add("\"" + _tableOwner + "\"" + "." + "\"" + _tableName + "\"");
				}
			}

			return _tabVector;
		}
		catch (SQLException E)
		{
			JOptionPane.showMessageDialog(this, E.toString(), JeiTypes.JRB.getString("error"), JOptionPane.INFORMATION_MESSAGE);

			return null;
		}
	}

	/**
	 * Resets the choices for the current source. Table mode lists the tables, query mode lists the
	 * single "Query" entry, and every separator goes back to its first item.
	 */
	void setupComp()
	{
		// Shows the owner's destination file path in place of the "jLabel5" placeholder text.
		jLabel5.setText(((MainFrame)this.getParent()).detinationfile.getAbsolutePath());

		if (((MainFrame)this.getParent()).copyWhichObjects == 0)
		{
			//\u63d0\u793a\u9009\u62e9\u8868\u5408\u8be2\u8bed\u53e5\u6765\u786e\u5b9a\u8868\u7684\u5408\u8be2\u6761\u4ef6\uff0c\u7ed9\u76ee\u6807\u6587\u4ef6\u53c2\u6570\u4ee5\u9ed8\u8ba4\u503c
			txtTrans = new TxtTransformation(true);
			// The old list is cleared first, so returning with a different source shows only the
			// new tables.
			jComboBox1.removeAllItems();

			// Both buttons stay disabled until a later show finds tables.
			Vector _tabVec = getSourceTables();
			// the error has already been reported by getSourceTables
			if (_tabVec == null)
			{
				jButton2.setEnabled(false);
				jButton4.setEnabled(false);

				return;
			}
			// An empty list also disables Next and Preview, so the user cannot continue without a
			// table.
			if (_tabVec.size() == 0)
			{
				String _errStr = "      " + JeiTypes.JRB.getString("no_table");
				JOptionPane.showMessageDialog(this, _errStr, JeiTypes.JRB.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				jButton2.setEnabled(false);
				jButton4.setEnabled(false);

				return;
			}
			// The combo box selects the first added item, so the first table is preselected.
			for (int i = 0; i < _tabVec.size(); i++)
			{
				jComboBox1.addItem(_tabVec.elementAt(i));
			}
		}
		else
		{
			// Query mode gets a TxtTransformation built with false, the fixed table name "Query"
			// and the owner's current query text.
			txtTrans = new TxtTransformation(false);
			txtTrans.TableName = "Query";
			txtTrans.setQuery(((MainFrame)this.getParent()).inputQueryDlg.queryStatement);

			jComboBox1.removeAllItems();
			jComboBox1.addItem("Query");
		}

		// Each setSelectedIndex call fires that combo's action listener, which writes the defaults
		// "\r\n", "," and " into the new txtTrans.
		jComboBox3.setSelectedIndex(0);
		jComboBox4.setSelectedIndex(0);
		jComboBox5.setSelectedIndex(0);
		// setSelected changes the box without firing its action listener, which runs only on user
		// clicks.
		jCheckBox1.setSelected(true);
	}

	/**
	 * Preview. It runs a query on the source and shows the rows in a modal DbDataDialog centred
	 * over this dialog.
	 */
	void jButton4_actionPerformed(ActionEvent e)
	{
		Statement stmt = null;
		ResultSet rs = null;

		try
		{
			// The preview reads from the item currently selected in jComboBox1, or in query mode
			// runs the user's query.
			String queryStatement = "SELECT * FROM " + jComboBox1.getSelectedItem().toString();

			// Here the query choice is read from the object selection dialog's selection rather
			// than from copyWhichObjects.
			if (((MainFrame)this.getParent()).imexportObjDlg.selection == 1)
			{
				queryStatement = ((MainFrame)this.getParent()).inputQueryDlg.queryStatement;
			}

			// Uses the JDBC connection directly, unlike Next, which goes through
			// sourceDb.createStatement.
			stmt = sourceDb.getJdbcConnection().createStatement();
			rs = stmt.executeQuery(queryStatement);

			// The preview is modal with no owner, so show() blocks until the user closes it, and
			// the result set stays open until then.
			DbDataDialog dbDataDlg = new DbDataDialog(null, JeiTypes.JRB.getString("Botton.preview") + txtTrans.TableName, true);
			dbDataDlg.setResultSet(rs);

			Dimension dlgSize = dbDataDlg.getPreferredSize();
			Dimension frmSize = this.getSize();
			Point loc = this.getLocation();

			// Centres the preview over this dialog: a 570x400 dialog at (100,100) and a 400x300
			// preview give (185,150).
			dbDataDlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
			dbDataDlg.show();

			Connection _sourceConnection = sourceDb.getJdbcConnection();
			// Commits only after the preview has closed.
			_sourceConnection.commit();
		}
		catch (SQLException ex2)
		{}
		finally
		{
			// Closes the result set before its statement, and both are closed even if the query
			// failed.
			try
			{
				if (rs != null)
				{
					rs.close();
				}

				if (stmt != null)
				{
					stmt.close();
				}
			}
			catch (SQLException ex)
			{
			}
		}
	}

	//~ Methods ...............................................................................

	//~ Instance/static variables .............................................................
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
	private JPanel jPanel37 = new JPanel();
	private JPanel jPanel38 = new JPanel();
	private JButton jButton5 = new JButton();
	private JPanel jPanel110 = new JPanel();
	private JPanel jPanel111 = new JPanel();
	private JPanel jPanel11 = new JPanel();
	private BorderLayout borderLayout9 = new BorderLayout();
	private JPanel jPanel13 = new JPanel();
	private BorderLayout borderLayout11 = new BorderLayout();
	private JPanel jPanel20 = new JPanel();
	private BorderLayout borderLayout14 = new BorderLayout();
	private JLabel jLabel4 = new JLabel();
	private JPanel jPanel33 = new JPanel();
	private BorderLayout borderLayout23 = new BorderLayout();
	private JPanel jPanel14 = new JPanel();
	private BorderLayout borderLayout10 = new BorderLayout();
	private JPanel jPanel19 = new JPanel();
	private JPanel jPanel113 = new JPanel();
	private JPanel jPanel18 = new JPanel();
	private JLabel jLabel10 = new JLabel();
	private JPanel jPanel114 = new JPanel();
	private BorderLayout borderLayout19 = new BorderLayout();
	private BorderLayout borderLayout18 = new BorderLayout();
	private BorderLayout borderLayout17 = new BorderLayout();
	private BorderLayout borderLayout16 = new BorderLayout();
	private BorderLayout borderLayout15 = new BorderLayout();
	private JPanel jPanel25 = new JPanel();
	private JCheckBox jCheckBox1 = new JCheckBox();
	private BorderLayout borderLayout111 = new BorderLayout();
	private JPanel jPanel24 = new JPanel();
	private JPanel jPanel23 = new JPanel();
	private JPanel jPanel22 = new JPanel();
	private JLabel jLabel9 = new JLabel();
	private GridLayout gridLayout1 = new GridLayout();
	private JPanel jPanel21 = new JPanel();
	private JLabel jLabel7 = new JLabel();
	/**
	 * Built from the arrays declared at the top, and those arrays must already be initialized at
	 * this point.
	 */
	private JComboBox jComboBox5 = new JComboBox(textFlag);
	private JComboBox jComboBox4 = new JComboBox(columnTags);
	private JComboBox jComboBox3 = new JComboBox(rowTags);
	private BorderLayout borderLayout20 = new BorderLayout();
	private JPanel jPanel16 = new JPanel();
	private JPanel jPanel15 = new JPanel();
	private BorderLayout borderLayout12 = new BorderLayout();
	private JPanel jPanel29 = new JPanel();
	private JLabel jLabel8 = new JLabel();
	private JLabel jLabel5 = new JLabel();
	private BorderLayout borderLayout24 = new BorderLayout();
	private JLabel jLabel6 = new JLabel();
	private BorderLayout borderLayout13 = new BorderLayout();
	private JPanel jPanel17 = new JPanel();
	/**
	 * Filled by setupComp with quoted table names, or with the single "Query" entry in query mode.
	 */
	private JComboBox jComboBox1 = new JComboBox();
	private BorderLayout borderLayout21 = new BorderLayout();
	private JPanel jPanel26 = new JPanel();
	private JButton jButton4 = new JButton();
	private BorderLayout borderLayout22 = new BorderLayout();
	//~ Instance/static variables .............................................................
}
