/*
 * Modal dialog that lets the user edit a URL, a user and a password, try a connection with them,
 * and hand back only the values of the last successful try. setparameter loads the fields and
 * clears any earlier result. The Test button is the default button, so Enter runs it too; it
 * connects and at once closes the connection again. OK only hides the dialog, so isconnected keeps
 * the outcome of the last test, while Cancel and closing the window both reset it to false before
 * the caller reads it.
 */
package com.dm.dwh.jeximport;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * 测试连接对话框（模态）。调用者先 setparameter，显示后读 isconnected：
 * 为 true 时 getserverURL、getuser、getpwd 返回最近一次测试成功的值。
 * 确定保留结果关闭，取消（或关闭窗口）放弃结果。
 */
final class TestConnDlg extends JDialog {
	/** 最近一次测试是否成功（取消时为 false） */
	boolean isconnected = false;

	private String driver = "";
	private boolean isJdbcSpec = false;
	private String serverURL = "";
	private String user = "";
	private String pwd = "";

	private JTextField jTextFieldURL = new JTextField(30);
	private JTextField jTextFieldUser = new JTextField(30);
	private JPasswordField jPasswordField = new JPasswordField(30);
	private JLabel jLabelResult = new JLabel(" ");
	private JButton jButtonTest = new JButton();
	private JButton jButtonOK = new JButton();
	private JButton jButtonCancel = new JButton();

	TestConnDlg(Dialog owner) {
		super(owner, JeiTypes.JRB.getString("button.connection.test"), true);
		try {
			jbInit();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		JPanel fields = new JPanel(new GridBagLayout());
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		addRow(fields, 0, JeiTypes.JRB.getString("url"), jTextFieldURL);
		addRow(fields, 1, JeiTypes.JRB.getString("user"), jTextFieldUser);
		addRow(fields, 2, JeiTypes.JRB.getString("password"), jPasswordField);
		// The result label goes in column 1 of row 3, under the three field rows 0 to 2, aligned
		// with the fields rather than the labels.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 3;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(6, 4, 0, 0);
		fields.add(jLabelResult, c);

		jButtonTest.setText(JeiTypes.JRB.getString("button.connection.test"));
		jButtonOK.setText(JeiTypes.JRB.getString("Botton.OK"));
		jButtonCancel.setText(JeiTypes.JRB.getString("Botton.cancel"));
		jButtonTest.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonTest_actionPerformed(e);
			}
		});
		jButtonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				isconnected = false;
				setVisible(false);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(jButtonTest);
		buttons.add(jButtonOK);
		buttons.add(jButtonCancel);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(jButtonTest);
	}

	/**
	 * Puts a right-aligned caption in column 0 and the field in column 1 of the given row. Only
	 * the field gets weightx and horizontal fill, so widening the dialog widens the fields and not
	 * the captions.
	 */
	private void addRow(JPanel panel, int row, String label, JTextField field) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.insets = new Insets(3, 0, 3, 4);
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(label), c);
		c.gridx = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		panel.add(field, c);
	}

	/**
	 * driver 是驱动下拉框中的文字（类名或 "oracle (9i)" 之类的名称），交给 JeiDatabase 解释。
	 */
	void setparameter(String driver, boolean isJdbcSpec, String url, String user, String pwd) {
		this.driver = driver;
		this.isJdbcSpec = isJdbcSpec;
		jTextFieldURL.setText(url);
		jTextFieldUser.setText(user);
		jPasswordField.setText(pwd);
		// New parameters clear any earlier success, so a caller cannot read old values as a
		// working connection until Test succeeds again.
		isconnected = false;
		jLabelResult.setText(" ");
	}

	/**
	 * 用当前输入连接一次后立即断开。connect 的参数用 2，既不是源(0)也不是目的(1)，
	 * 所以 TransInfos 中记录的数据库类型不变。
	 */
	void jButtonTest_actionPerformed(ActionEvent e) {
		// The URL is trimmed, but user and password are taken exactly as typed.
		String url = jTextFieldURL.getText().trim();
		String usr = jTextFieldUser.getText();
		String pass = new String(jPasswordField.getPassword());
		JeiDatabase db = new JeiDatabase(url, driver, usr, pass, null, isJdbcSpec);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			db.connect(2);
			// The stored values change only after connect returns. A failed try therefore keeps
			// the strings of the previous success, but isconnected turns false, so getters should
			// be read only when it is true.
			isconnected = true;
			serverURL = url;
			user = usr;
			pwd = pass;
			jLabelResult.setText(JeiTypes.JRB.getString("succeed"));
		} catch (Exception | LinkageError ex) {
			isconnected = false;
			jLabelResult.setText(JeiTypes.JRB.getString("failed"));
			// The cursor is reset before the modal message box, which blocks until it is
			// dismissed; the finally block resets it again afterwards.
			setCursor(Cursor.getDefaultCursor());
			JOptionPane.showMessageDialog(this, JeiTypes.JRB.getString("failed") + ": " + ex,
					JeiTypes.JRB.getString("error"), JOptionPane.ERROR_MESSAGE);
		} finally {
			// Runs after both success and failure, so a successful test keeps only the three
			// strings and not the connection.
			db.closeConnection();
			setCursor(Cursor.getDefaultCursor());
		}
	}

	String getserverURL() {
		return serverURL;
	}

	String getuser() {
		return user;
	}

	String getpwd() {
		return pwd;
	}

	/**
	 * 关闭窗口与取消相同。
	 */
	protected void processWindowEvent(WindowEvent e) {
		// Only WINDOW_CLOSING clears the flag. Every event still goes to the superclass, which
		// does the usual close handling.
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			isconnected = false;
		super.processWindowEvent(e);
	}
}
