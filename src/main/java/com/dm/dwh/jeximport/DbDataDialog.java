/*
 * Shows the rows of a JDBC result set in a read-only table dialog with a single OK button. A
 * caller hands over the result set through setResultSet. When the dialog becomes visible, the
 * component listener calls setUpPreTable, which reads every remaining row, converts each value to
 * a displayable form, closes the result set and installs the rows in the table model. Closing the
 * window or pressing OK disposes the dialog.
 */
package com.dm.dwh.jeximport;

import com.borland.dbswing.JdbTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class DbDataDialog extends JDialog {


  private JPanel panel1 = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JPanel jPanel7 = new JPanel();
  private BorderLayout borderLayout3 = new BorderLayout();
  private JPanel jPanel8 = new JPanel();
  private JButton jButton2 = new JButton();
  private JPanel jPanel3 = new JPanel();
  private BorderLayout borderLayout4 = new BorderLayout();
  private TableDataPane dataPane = new TableDataPane();
  private JPanel jPanel6 = new JPanel();
  private JPanel jPanel9 = new JPanel();
  private JPanel jPanel10 = new JPanel();
  private FlowLayout flowLayout1 = new FlowLayout();
  private JScrollPane tableScrollPane1 = new JScrollPane();
  private PreTableModel preTableModel = new PreTableModel();
  private JdbTable preTable = new JdbTable();
  /**
   * Result set to display; it must be set before the dialog is shown, and setUpPreTable closes it
   * after reading it.
   */
  private ResultSet rs;

  /**
   * Failures in jbInit are printed and swallowed, so the dialog is still constructed and packed.
   */
  public DbDataDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  public DbDataDialog() {
    this(null,"",false);
  }
  /**
   * Builds the nested layout: the table sits in a scroll pane inside dataPane at the center, with
   * empty padding panels on three sides and the OK button at the bottom. OK is also the root
   * pane's default button, so pressing Enter disposes the dialog.
   */
  private void jbInit() throws Exception {
    this.getRootPane().setDefaultButton(jButton2);
    panel1.setLayout(borderLayout1);
    panel1.setPreferredSize(new Dimension(500, 300));
    jPanel1.setLayout(borderLayout2);
    jPanel7.setLayout(borderLayout3);
    jButton2.setText(JeiTypes.JRB.getString("Botton.OK"));
    jButton2.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton2_actionPerformed(e);
        }
      });
    this.addComponentListener(new java.awt.event.ComponentAdapter() {
        public void componentShown(ComponentEvent e) {
          this_componentShown(e);
        }
      });
    jPanel3.setLayout(borderLayout4);
    this.getContentPane().add(panel1);
    panel1.add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jPanel7, BorderLayout.SOUTH);
    jPanel7.add(jPanel8, BorderLayout.NORTH);
    jPanel8.add(jButton2, null);
    jPanel1.add(jPanel3, BorderLayout.CENTER);
    dataPane.add(tableScrollPane1);
    tableScrollPane1.getViewport().add(preTable, null);
    jPanel3.add(dataPane, BorderLayout.CENTER);
    jPanel3.add(jPanel6, BorderLayout.EAST);
    jPanel3.add(jPanel9, BorderLayout.WEST);
    jPanel3.add(jPanel10, BorderLayout.NORTH);
    panel1.add(jPanel2, BorderLayout.SOUTH);
    jPanel8.setLayout(flowLayout1);
}
  /**
   * Disposes rather than just hiding on close, which releases the dialog's window resources.
   */
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      dispose();
    }
  }

  void setResultSet(ResultSet rs){

      this.rs = rs;
  }
  void jButton2_actionPerformed(ActionEvent e) {
      this.dispose();
  }
  /**
   * Renders each byte as two uppercase hex digits, high nibble first. Masking with 0xf after the
   * shift drops the sign bits of negative bytes: for byte 0xA5 (value -91), -91 >> 4 is -6, which
   * masks to 10 and gives 'A', and -91 & 0xf is 5, so the result is "A5". A null array gives null
   * and an empty one gives "".
   */
  static final String bytesToHexString(byte[] b) {
    if (b == null)
      return null;
    if (b.length == 0)
      return "";
    else {
      final String dig = "0123456789ABCDEF";
      int s;
      String ret = "";
      for (int i = 0; i < b.length; i++) {
        s = (b[i] >> 4 & 0xf);
        ret += dig.charAt(s);
        s = (b[i] & 0xf);
        ret += dig.charAt(s);
      }
      return ret;
    }
  }
  /**
   * Reads the column names from the metadata, then every row, and picks a display form by JDBC
   * column type. SQL NULL always shows as "<NULL>", which is checked with wasNull after each read.
   * An SQLException shows a message box and returns without touching the table model.
   */
  public void setUpPreTable() {
    Vector columnNames = new Vector();
    Vector tableRows = new Vector();
    int i = 0;

    try {
      ResultSetMetaData metadata = rs.getMetaData();

      int colCount = metadata.getColumnCount();

      for (i = 0; i < colCount; i++) {
        columnNames.add(metadata.getColumnName(i + 1));
      }

      while (rs.next()) {
        Vector rowData = new Vector();
        for (i = 0; i < colCount; i++) {
          // JDBC column indexes are 1-based, hence i + 1.
          switch (metadata.getColumnType(i + 1)) {
            case java.sql.Types.NUMERIC:
            case java.sql.Types.DECIMAL:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.REAL:
            case Types.DATE:
            case Types.TIME:
            // Numeric, character and date/time values all display as the driver's string form.
            case Types.TIMESTAMP: {
              String val = rs.getString(i + 1);
              if (! rs.wasNull()) {
                rowData.add(val);
              }
              else {
                rowData.add("<NULL>");
              }
              break;
            }
            case Types.BOOLEAN: {
               boolean val = rs.getBoolean(i + 1);
               if (!rs.wasNull())
                  rowData.add(new Boolean(val));
               else rowData.add("<NULL>");
               break;
            }
            case Types.BIT:
            case Types.TINYINT: {
               byte val = rs.getByte(i + 1);
               if (!rs.wasNull())
                  rowData.add(new Byte(val));
               else rowData.add("<NULL>");
               break;
            }
            // Texts shorter than 5000 characters are read whole with getSubString, whose positions
            // start at 1. Longer texts show only a placeholder.
            case Types.CLOB:
            case Types.LONGVARCHAR: {
               Clob clob = rs.getClob(i+1);
               if(!rs.wasNull()){
                 if(clob.length() < 5000){
                   rowData.add(clob.getSubString(1,(int)clob.length()));
                 }else rowData.add(new String("<Long Text>"));
               }else rowData.add("<NULL>");
               break;
            }
            // Fixed and variable binary values show as hex, two characters per byte.
            case Types.BINARY:
            case Types.VARBINARY: {
               byte[] bs = rs.getBytes(i+1);
               if(!rs.wasNull()){
                 rowData.add(bytesToHexString(bs));
               }else rowData.add("<NULL>");
               break;
            }
            // Binary large objects under 10000 bytes show as hex, so a cell holds at most 19998
            // characters. Larger ones show a placeholder.
            case Types.BLOB:
            case Types.LONGVARBINARY: {
               Blob blob = rs.getBlob(i+1);
               if(!rs.wasNull()){
                 if(blob.length() < 10000){
                   byte[] blobbuf = blob.getBytes(1,(int)blob.length());
                   rowData.add(bytesToHexString(blobbuf));
                 }else rowData.add("<Binary>");
               }else rowData.add("<NULL>");
               break;
            }
            default: {
              String val = rs.getString(i + 1);
              if (!rs.wasNull()) {
                rowData.add(val);
              }
              else {
                rowData.add("<NULL>");
              }
              break;
            }
          }
        }
        tableRows.add(rowData);
      }
        metadata = null;
      rs.close();
    }
    catch (java.sql.SQLException e) {
      JOptionPane.showMessageDialog(this, e.toString(), JeiTypes.JRB.getString("error"),
                                    JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    // Replaces the model's data wholesale, so the table shows only the rows read in this call.
    preTableModel.setDataVector(tableRows, columnNames);
    preTable.setModel(preTableModel);
  }
  /**
   * Runs each time the dialog is shown, so the result set is read when the dialog appears rather
   * than when it is set.
   */
  void this_componentShown(ComponentEvent e) {
    setUpPreTable();
  }
}
