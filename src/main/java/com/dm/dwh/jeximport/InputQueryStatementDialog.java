/*
 * Wizard step where the user types a SQL query or loads one from a file, to be used as the
 * transfer source. Each time it is shown it takes the source and destination connections from its
 * parent, which several handlers cast to MainFrame. Next test-runs the query on the source
 * connection. The dialog does not open the next step itself: each button and the window close set
 * operation to a JeiTypes code and hide the dialog, leaving operation and location for the caller
 * to read.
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
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;


final public class InputQueryStatementDialog extends JDialog {

  JeiDatabase sourceDb;
  JeiDatabase destinationDb;
  /**
   * Last query taken by Next, trimmed and with one trailing semicolon removed; it survives hiding,
   * so it can be restored and compared with new input.
   */
  String queryStatement = "";
  /**
   * Absolute path of the file last loaded with Browse; null until a load succeeds.
   */
  String absoluteFileName = null;
  TextFileFilter txtFilter = new TextFileFilter();
  SqlFileFilter sqlFilter = new SqlFileFilter();
  /**
   * Result code for the caller; stays 0 until a button or the window close sets a JeiTypes value.
   */
  int operation = 0;
  /**
   * Dialog position saved on Back or a successful Next; null until then.
   */
  Point location = null;
  /**
   * Static, so all instances share the icons; jbInit reloads them each time an instance is built.
   */
  private static ImageIcon lineIcon = null;
  private static ImageIcon brandIcon = null;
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
  private JPanel jPanel37 = new JPanel();
  private JPanel jPanel38 = new JPanel();
  private JButton jButton5 = new JButton();
  private JPanel jPanel110 = new JPanel();
  private JPanel jPanel111 = new JPanel();
  private JPanel jPanel11 = new JPanel();
  private BorderLayout borderLayout9 = new BorderLayout();
  private JPanel jPanel13 = new JPanel();
  private JPanel jPanel14 = new JPanel();
  private JButton jButton4 = new JButton();
  private BorderLayout borderLayout10 = new BorderLayout();
  private JPanel jPanel15 = new JPanel();
  private JLabel jLabel4 = new JLabel();
  private BorderLayout borderLayout11 = new BorderLayout();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTextArea jTextArea2 = new JTextArea();
  private FlowLayout flowLayout2 = new FlowLayout();
  private JPanel jPanel16 = new JPanel();
  private JPanel jPanel17 = new JPanel();

  public InputQueryStatementDialog(final Frame frame, final String title, final boolean modal) {
    super(frame, title, modal);
    // A failure while building components is only printed, and the constructor still returns the
    // dialog.
    try {
      jbInit();
      pack();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public InputQueryStatementDialog() {
    this(null, "", false);
  }

  private void jbInit() throws Exception {
    // Enter triggers Next, which starts disabled and is enabled only while the query area holds
    // non-blank text.
    this.getRootPane().setDefaultButton(this.jButton2);
    this.setSize(new Dimension(570, 400));
    // F1 and the Help button both open the help topic for the query statement step.
    DmHelp.enableHelpKey(this.getRootPane(), JDTSResourceBundle.getString("string.input.selectStmt"));
    DmHelp.enableHelpOnButton(jButton5, JDTSResourceBundle.getString("string.input.selectStmt"));
    panel1.setLayout(borderLayout1);
    panel1.setPreferredSize(new Dimension(570, 400));
    jPanel1.setLayout(borderLayout2);
    jPanel7.setLayout(borderLayout3);
    jPanel9.setLayout(borderLayout4);
    jButton1.setText(JDTSResourceBundle.getString("Botton.cancel"));
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jButton2.setEnabled(false);
    jButton2.setText(JDTSResourceBundle.getString("Botton.next"));
    jButton2.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    jButton3.setText(JDTSResourceBundle.getString("Botton.back"));
    jButton3.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        jButton3_actionPerformed(e);
      }
    });
    jPanel6.setLayout(borderLayout5);
    jPanel3.setLayout(borderLayout6);
    jTextArea1.setFont(new Font("Dialog", Font.PLAIN, 14));
    jTextArea1.setForeground(Color.red);
    jTextArea1.setEditable(false);
    jTextArea1.setMargin(new Insets(14, 12, 0, 0));
    jTextArea1.setText(JDTSResourceBundle.getString("input_query_statement_introduction"));
    jPanel5.setLayout(borderLayout7);
    jPanel4.setLayout(borderLayout8);
    jPanel10.setPreferredSize(new Dimension(20, 10));
    jButton5.setText(JDTSResourceBundle.getString("Botton.help"));
    jPanel110.setPreferredSize(new Dimension(30, 20));
    jPanel111.setPreferredSize(new Dimension(30, 20));
    this.setResizable(false);
    // Show events reload the connections and restore or clear the query text; see
    // this_componentShown.
    this.addComponentListener(new ComponentAdapter() {
      public void componentHidden(final ComponentEvent e) {
        this_componentHidden(e);
      }

      public void componentShown(final ComponentEvent e) {
        this_componentShown(e);
      }
    });
    jPanel11.setLayout(borderLayout9);
    jButton4.setText(JDTSResourceBundle.getString("Botton.browse"));
    jButton4.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        jButton4_actionPerformed(e);
      }
    });
    jPanel13.setLayout(borderLayout10);
    jLabel4.setForeground(Color.black);
    jLabel4.setText(JDTSResourceBundle.getString("queryStm"));
    jPanel15.setLayout(borderLayout11);
    // Each caret move rechecks whether Next may be enabled.
    jTextArea2.addCaretListener(new CaretListener() {
      public void caretUpdate(final CaretEvent e) {
        jTextArea2_caretUpdate(e);
      }
    });
    jTextArea2.setFont(new Font("Dialog", Font.PLAIN, 16));

    jPanel14.setLayout(flowLayout2);
    jPanel17.setPreferredSize(new Dimension(300, 20));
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
    jPanel13.add(jScrollPane1, BorderLayout.CENTER);
    // The query area sits in the scroll pane's viewport, so long statements scroll.
    jScrollPane1.getViewport().add(jTextArea2, null);
    jPanel11.add(jPanel14, BorderLayout.SOUTH);
    jPanel14.add(jPanel17, null);
    jPanel14.add(jButton4, null);
    jPanel14.add(jPanel16, null);
    jPanel11.add(jPanel15, BorderLayout.NORTH);
    jPanel15.add(jLabel4, BorderLayout.CENTER);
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
    // Right-aligns the button row, which in add order reads Back, Next, Cancel, spacer, Help,
    // spacer.
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    jPanel8.setLayout(flowLayout1);
    lineIcon = ImageFactory.getIcon("line.gif");
    brandIcon = ImageFactory.getIcon("logo.png");
    jLabel1.setIcon(lineIcon);
    jLabel2.setIcon(brandIcon);
    jLabel3.setIcon(lineIcon);
  }

  /**
   * Intercepts the close button: confirming quits the same way Cancel does, declining keeps the
   * dialog open, and in both cases the closing event is not passed to JDialog, so its default
   * close operation never runs.
   */
  protected void processWindowEvent(final WindowEvent e) {
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      if (JOptionPane
        .showConfirmDialog(this, JDTSResourceBundle.getString("confirm_quit_str"), JDTSResourceBundle
          .getString("confirmtitle"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        operation = JeiTypes.CLOSE_ALL;
        this.hide();
        return;
      }
      else {
        return;
      }
    }
    super.processWindowEvent(e);
  }

  void jButton1_actionPerformed(final ActionEvent e) {
    // Only NO_OPTION keeps the dialog open. Dismissing the confirm box returns -1 and falls
    // through to quitting.
    if (JOptionPane
      .showConfirmDialog(this, JDTSResourceBundle.getString("confirm_quit_str"), JDTSResourceBundle
        .getString("confirmtitle"), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
      return;
    }
    // Sets the same code as a confirmed window close.
    operation = JeiTypes.CLOSE_ALL;
    this.hide();
  }

  /**
   * Validates and stores the query. Example: the text "  select * from t; " trims to "select *
   * from t;" and is stored as "select * from t".
   */
  void jButton2_actionPerformed(final ActionEvent e) {
    // The parent's isSameQuery compares the trimmed text with the query stored by the previous
    // Next.
    if (queryStatement.equals(jTextArea2.getText().trim())) {
      ((MainFrame) this.getParent()).isSameQuery = true;
    }
    else {
      ((MainFrame) this.getParent()).isSameQuery = false;
    }
    // When the parent has no table view dialog yet, all four source and destination sameness flags
    // on the parent are cleared.
    if (((MainFrame) this.getParent()).tableViewDlg == null) {
      ((MainFrame) this.getParent()).isSameDestinationDB = false;
      ((MainFrame) this.getParent()).isSameDestinationfile = false;
      ((MainFrame) this.getParent()).isSameSourceDB = false;
      ((MainFrame) this.getParent()).isSamesourcefile = false;
    }
    // Only one trailing semicolon is removed, after trimming; "a;;" becomes "a;".
    if (jTextArea2.getText().trim().endsWith(";")) {
      queryStatement = jTextArea2.getText().trim().substring(0, jTextArea2.getText().trim().length() - 1);
    }
    else {
      queryStatement = jTextArea2.getText().trim();
    }
    try {
      // Running the query serves only as a check: the result set is closed without reading any
      // rows.
      final Statement stm = sourceDb.createStatement();
      final ResultSet rs = stm.executeQuery(queryStatement);
      location = this.getLocation();

      // The DBtoTXT strategy leads to the text export step; any other strategy leads to the table
      // view step.
      if (TransInfos.strategy == Const.DBtoTXT) {
        operation = JeiTypes.DBtoTxt_DIALOG;
      }
      else {
        operation = JeiTypes.TABLEVIEW_DIALOG;
      }
      rs.close();
      stm.close();
      this.hide();
    }
    catch (SQLException e1) {
      final String s = JDTSResourceBundle.getString("sql_error") + e1.getMessage();
      JOptionPane.showMessageDialog(this, s, JDTSResourceBundle.getString("error"), JOptionPane.INFORMATION_MESSAGE);
      return;
    }
  }

  /**
   * Back saves the position and requests the object selection step without checking or storing the
   * query text.
   */
  void jButton3_actionPerformed(final ActionEvent e) {

    location = this.getLocation();
    operation = JeiTypes.IMEXPORTOBJECT_DIALOG;
    this.hide();
  }

  void this_componentHidden(final ComponentEvent e) {
  }

  /**
   * Runs on every showing, so the connections are refreshed from the parent each time. The text is
   * restored from queryStatement only when the parent reports the same strategy; otherwise it is
   * cleared, but queryStatement itself is kept for the next comparison.
   */
  void this_componentShown(final ComponentEvent e) {
    sourceDb = ((MainFrame) this.getParent()).sourceDb;
    destinationDb = ((MainFrame) this.getParent()).destinationDb;
    if (((MainFrame) this.getParent()).isSameStrategySelected) {
      jTextArea2.setText(queryStatement);
    }
    else {
      jTextArea2.setText("");
    }
    jTextArea2.requestFocus();

  }

  void jTextArea2_caretUpdate(final CaretEvent e) {
    // Text made only of whitespace counts as empty.
    if (jTextArea2.getText().trim().equals("")) {
      jButton2.setEnabled(false);
    }
    else {
      jButton2.setEnabled(true);
    }
  }

  /**
   * Browse starts in the working directory, offers the text and SQL filters, and on approval
   * replaces the whole query area with the file's contents.
   */
  void jButton4_actionPerformed(final ActionEvent e) {
    final JFileChooser fc = new JFileChooser(System.getProperty("user.dir"));
    fc.addChoosableFileFilter(txtFilter);
    fc.addChoosableFileFilter(sqlFilter);
    final int returnVal = fc.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      try {
        final File file = fc.getSelectedFile();
        final FileInputStream in = new FileInputStream(file);
        // The length is cast to int for the array, and the bytes are decoded with the platform
        // default charset.
        final int fileLength = (int) file.length();
        byte[] fileContents = new byte[fileLength];
        in.read(fileContents);
        in.close();
        final String fileContentsString = new String(fileContents);
        fileContents = null;
        jTextArea2.setText(fileContentsString);
        // The path is recorded only after the text is set, so a failed read keeps the previous
        // path.
        absoluteFileName = file.getAbsolutePath();
      }
      catch (final Exception ex) {
        final String s = JDTSResourceBundle.getString("read_file_error") + ex.getMessage();
        JOptionPane.showMessageDialog(this, s, JDTSResourceBundle.getString("error"), JOptionPane.INFORMATION_MESSAGE);
      }
      catch (final OutOfMemoryError me) {
        JOptionPane.showMessageDialog(this, JDTSResourceBundle.getString("no_memorry"), JDTSResourceBundle
          .getString("error"), JOptionPane.INFORMATION_MESSAGE);
      }
    }

  }

}
