/*
 * Runs one configured data transfer and shows its progress in a table with one row per
 * transformation, plus a progress bar scaled 0 to 10000. Creating the dialog runs jbInit, which
 * does the following in order: reads the source, destination and transformation list from the
 * parent MainFrame; orders the transformations by foreign-key dependency for XML imports and SQL
 * script exports; fills the table; starts a strategy-specific task; and starts a Swing timer. Each
 * tick of the timer does one of two things. For a database-to-database run with at least one
 * transformation, it polls the transformations through setStatusInfos. Otherwise it reads the
 * task's row counters and sub-task flags and writes status and time into columns 1 and 5. The
 * Finish, Redo and window-close handlers record the dialog position and an operation code, and
 * Redo hands the failed transformations back to the parent.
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
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * <p>Title: subclass of JDialog</p>
 *
 * <p>Description:
 * a java dialog, to display transfer results. </p>
 *
 */
public final class DoAndShowResultDialog extends JDialog {
  JeiDatabase  sourceDb;
  JeiDatabase  destinationDb;
  File[] sourceFiles;
  File detinationfile;
  /**
   * Transformations to run. jbInit points this at the parent's own Vector, and sorttrans may
   * repoint it at sortedtransVector; table row i shows element i.
   */
  Vector transVector = new Vector(0);
  /**
   * Output of the dependency sort: each transformation is appended only after the transformations
   * whose destination tables it references.
   */
  Vector sortedtransVector = new Vector(0);
  /**
   * Transformations already entered by addAfterReferencedTables. It is never cleared, so a
   * reference cycle is not followed a second time.
   */
  Vector sortingtransVector = new Vector(0);
  /**
   * Transformations that ended unsuccessfully. setStatusInfos fills it for database-to-database
   * runs, and it is handed to most task constructors; it drives the failure message, the
   * save-report prompt and Redo.
   */
  Vector faildtransVector = new Vector(0);

  public static final int TIMESTAMP = 1;
  /**
   * Polls progress; its delay is TIMESTAMP milliseconds.
   */
  private Timer timer = null;
  int timerCount = 0;
  /**
   * Seeded with the constant TIMESTAMP, so the creeping pattern is the same on every run.
   */
  Random rand = new Random(TIMESTAMP);
  DefaultTableModel myTableModel = new DefaultTableModel();
  /**
   * The running job. The timer reads its rowNum, rowHaveCopied, subTaskDone, allTaskDone,
   * currentRow, status and times fields.
   */
  LongTask task = null;
  /**
   * Follow-up chosen when the dialog goes away: CLOSE_ALL, TABLEVIEW_DIALOG or DESTINATION_DIALOG,
   * set just before dispose.
   */
  int operation = 0;
  TxtTransformation txtTrans;

  int minUpdatedTaskNo = 0;
  /**
   * Count of transformations setStatusInfos has already reported. It only grows, and reaching the
   * list size marks the end of the run.
   */
  int finishedTaskNum = 0;
  /**
   * Progress position multiplied by the number of transformations; the bar shows curPos divided by
   * that number.
   */
  int curPos = 0;
  int MaxUpdatedTaskNo = 0;
  private static ImageIcon lineIcon = null;
  private static ImageIcon dbmapIcon = null;
  private static ImageIcon fromToIcon = null;
  /**
   * Dialog position captured on window events, Finish and Redo.
   */
  Point location = null;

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
  private JButton exitButton = new JButton();
  private BorderLayout borderLayout5 = new BorderLayout();
  private JPanel jPanel3 = new JPanel();
  private JPanel jPanel4 = new JPanel();
  private BorderLayout borderLayout6 = new BorderLayout();
  private BorderLayout borderLayout8 = new BorderLayout();
  private JPanel jPanel10 = new JPanel();
  private JPanel jPanel12 = new JPanel();
  private JPanel jPanel37 = new JPanel();
  private JPanel jPanel38 = new JPanel();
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
  private JPanel jPanel32 = new JPanel();
  private BorderLayout borderLayout17 = new BorderLayout();
  private BorderLayout borderLayout18 = new BorderLayout();
  private JScrollPane tableScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  private JPanel jPanel29 = new JPanel();
  private JPanel jPanel30 = new JPanel();
  private JPanel jPanel31 = new JPanel();
  /**
   * A range of 0 to 10000 lets every progress value be computed as a fraction times 10000 in
   * integer arithmetic.
   */
  private JProgressBar jProgressBar1 = new JProgressBar(0, 10000);
  private BorderLayout borderLayout19 = new BorderLayout();
  private BorderLayout borderLayout20 = new BorderLayout();
  private JLabel jLabel9 = new JLabel();
  private JPanel jPanel5 = new JPanel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private BorderLayout borderLayout7 = new BorderLayout();
  private JLabel jLabel10 = new JLabel();
  private FlowLayout flowLayout1 = new FlowLayout();
  private JButton redoButton = new JButton();
  private JPanel jPanel33 = new JPanel();
  private JButton stopButton = new JButton();

  /**
   * constructor
   * @param   frame
   * @param   title
   * @param   modal
   */
  public DoAndShowResultDialog(Frame frame, String title, boolean modal) {
    // jbInit starts the transfer itself, so constructing the dialog begins the job. The frame must
    // be the MainFrame, because jbInit casts the parent to read its databases and transformations.
    super(frame, title, modal);
    try {
      jbInit();
      pack();
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public DoAndShowResultDialog() {
    this(null, "", false);
  }

  /**
   * init the this dialog
   * @throws Exception
   */
  private void jbInit() throws Exception {

    // Finish is the default button but stays disabled until the run is over.
    getRootPane().setDefaultButton(exitButton);
    this.setSize(new Dimension(570, 400));

    // Binds the help key of this dialog to the transfer-result help topic.
    DmHelp.enableHelpKey(getRootPane(), JeiTypes.JRB.getString("string.transfer.result"));

    panel1.setLayout(borderLayout1);
    panel1.setPreferredSize(new Dimension(570, 400));
    jPanel1.setLayout(borderLayout2);
    jPanel7.setLayout(borderLayout3);
    jPanel9.setLayout(borderLayout4);
    exitButton.setEnabled(false);
    exitButton.setText(JeiTypes.JRB.getString("Botton.finish"));
    exitButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        exitButton_actionPerformed(e);
      }
    });
    jPanel6.setLayout(borderLayout5);
    jPanel3.setLayout(borderLayout6);
    jPanel4.setLayout(borderLayout8);
    this.setResizable(false);
    this.addComponentListener(new ComponentAdapter() {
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
    jPanel18.setPreferredSize(new Dimension(115, 10));
    jPanel19.setPreferredSize(new Dimension(115, 10));
    jPanel13.setLayout(borderLayout12);
    jPanel21.setLayout(gridLayout1);
    jPanel22.setLayout(borderLayout14);
    jPanel23.setLayout(borderLayout15);
    jLabel8.setToolTipText("");
    jPanel20.setLayout(borderLayout16);
    jPanel32.setLayout(borderLayout17);
    jPanel28.setLayout(borderLayout18);
    jPanel30.setLayout(borderLayout19);
    jPanel29.setLayout(borderLayout20);
    jLabel9.setForeground(Color.black);
    jLabel9.setText(JeiTypes.JRB.getString("run_state") );
    jLabel2.setForeground(Color.black);
    jLabel2.setText("jLabel2");
    jLabel3.setForeground(Color.black);
    jLabel3.setText("jLabel3");
    jPanel31.setLayout(borderLayout7);
    jLabel10.setForeground(Color.black);
    jLabel10.setText(JeiTypes.JRB.getString("progress") );
    jProgressBar1.setMaximumSize(new Dimension(32767, 20));
    jProgressBar1.setPreferredSize(new Dimension(148, 20));
    redoButton.setText(JeiTypes.JRB.getString("Botton.redo"));
    redoButton.setEnabled(false);
    redoButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        redoButton_actionPerformed(e);
      }
    });
    stopButton.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        stopButton_mousePressed(e);
      }
    });
    stopButton.setText(JeiTypes.JRB.getString("Botton.stop"));

    this.getContentPane().add(panel1);
    panel1.add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jPanel6, BorderLayout.CENTER);
    jPanel6.add(jPanel4, BorderLayout.CENTER);
    jPanel6.add(jPanel3, BorderLayout.NORTH);
    jPanel4.add(jPanel10, BorderLayout.EAST);
    jPanel4.add(jPanel12, BorderLayout.WEST);
    jPanel4.add(jPanel37, BorderLayout.SOUTH);
    jPanel4.add(jPanel38, BorderLayout.NORTH);
    jPanel4.add(jPanel11, BorderLayout.CENTER);
    jPanel11.add(jPanel13, BorderLayout.CENTER);
    jPanel13.add(jPanel20,  BorderLayout.CENTER);
    jPanel20.add(jPanel28, BorderLayout.CENTER);
    jPanel28.add(tableScrollPane1, BorderLayout.CENTER);
    tableScrollPane1.getViewport().add(jTable1, null);
    jPanel20.add(jPanel32, BorderLayout.NORTH);
    jPanel32.add(jPanel29, BorderLayout.SOUTH);
    jPanel29.add(jLabel9, BorderLayout.WEST);
    jPanel29.add(jPanel5, BorderLayout.NORTH);
    jPanel32.add(jPanel30, BorderLayout.CENTER);
    jPanel30.add(jProgressBar1, BorderLayout.CENTER);
    jPanel32.add(jPanel31, BorderLayout.NORTH);
    jPanel31.add(jLabel10, BorderLayout.WEST);
    jPanel13.add(jPanel21, BorderLayout.NORTH);
    jPanel21.add(jPanel22, null);
    jPanel22.add(jPanel24, BorderLayout.CENTER);
    jPanel24.add(jLabel7, null);
    jPanel22.add(jPanel25, BorderLayout.NORTH);
    jPanel25.add(jLabel2, null);
    jPanel21.add(jPanel23, null);
    jPanel23.add(jPanel26, BorderLayout.CENTER);
    jPanel26.add(jLabel8, null);
    jPanel23.add(jPanel27, BorderLayout.NORTH);
    jPanel27.add(jLabel3, null);
    jPanel11.add(jPanel14, BorderLayout.NORTH);
    jPanel14.add(jPanel15,  BorderLayout.WEST);
    jPanel15.add(jLabel4,  BorderLayout.CENTER);
    jPanel15.add(jPanel18, BorderLayout.WEST);
    jPanel14.add(jPanel16, BorderLayout.CENTER);
    jPanel16.add(jLabel5, null);
    jPanel14.add(jPanel17,  BorderLayout.EAST);
    jPanel17.add(jLabel6,  BorderLayout.CENTER);
    jPanel17.add(jPanel19,  BorderLayout.EAST);
    jPanel1.add(jPanel7,  BorderLayout.SOUTH);
    jPanel7.add(jPanel8,  BorderLayout.CENTER);
    jPanel8.add(redoButton, null);
    jPanel8.add(jPanel33, null);
    jPanel8.add(exitButton, null);
    jPanel8.add(stopButton, null);
    jPanel7.add(jPanel9,  BorderLayout.NORTH);
    jPanel9.add(jLabel1, BorderLayout.CENTER);
    panel1.add(jPanel2, BorderLayout.SOUTH);

    jPanel8.setLayout(flowLayout1);
    lineIcon = ImageFactory.getIcon("line.gif");
    dbmapIcon = ImageFactory.getIcon("db.png");
    fromToIcon = ImageFactory.getIcon("fromto.png");
    jLabel1.setIcon(lineIcon);
    jLabel4.setIcon(dbmapIcon);
    jLabel6.setIcon(dbmapIcon);

    // The strategy decides what the two labels show: database URLs, the output file path, or the
    // input files.
    if(TransInfos.strategy == Const.DBtoDB){
    sourceDb = ((MainFrame)this.getParent()).sourceDb;
    jLabel2.setText(sourceDb.getServerUrl());
    destinationDb = ((MainFrame)this.getParent()).destinationDb;
    jLabel3.setText(destinationDb.getServerUrl());
  }else if(TransInfos.strategy == Const.DBtoXML || TransInfos.strategy == Const.DBtoExcel
      || TransInfos.strategy == Const.DBtoTXT || TransInfos.strategy == Const.DBtoSQL){
    sourceDb = ((MainFrame)this.getParent()).sourceDb;
    txtTrans =  ((MainFrame)this.getParent()).txtTrans;
    jLabel2.setText(sourceDb.getServerUrl());
    detinationfile = ((MainFrame)this.getParent()).detinationfile;
    jLabel3.setText(detinationfile.getAbsolutePath());
  }else if(TransInfos.strategy == Const.XMLtoDB || TransInfos.strategy == Const.TXTtoDB  || TransInfos.strategy == Const.ExceltoDB){
    sourceFiles = TransInfos.sourceFiles;
    // One input file shows its full path; several files show the folder holding the first one.
    jLabel2.setText(sourceFiles.length == 1 ? sourceFiles[0].getAbsolutePath() : sourceFiles[0].getParent());
    destinationDb = ((MainFrame)this.getParent()).destinationDb;
    jLabel3.setText(destinationDb.getServerUrl());
  }
    // Shares the parent's Vector object rather than a copy, so the parent clearing it on Redo also
    // empties this reference unless sorttrans has replaced it.
    transVector = ((MainFrame)this.getParent()).transVector;

    jProgressBar1.setStringPainted(true);

    // Swing runs this listener on the event dispatch thread, so every table, label and bar update
    // below happens there.
    timer = new Timer(TIMESTAMP,
                        new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Database-to-database runs are tracked per transformation. Every other case, including an
        // empty list, uses the task's own counters.
        if(transVector.size() > 0 && TransInfos.strategy == Const.DBtoDB)
          setStatusInfos();
        else{
          // Example: 250 of 1000 rows copied gives 250 * 10000 / 1000 = 2500, a quarter of the
          // bar.
          if(task.rowNum != 0)
            jProgressBar1.setValue(task.rowHaveCopied * 10000 / task.rowNum);
          else{
            // With no known total, the bar creeps and restarts only to show activity.
            jProgressBar1.setValue(timerCount);
            timerCount +=rand.nextInt(TIMESTAMP + 2);
            if (timerCount >= 10000)
              timerCount = 0;
          }
          // The label shows the progress text followed by the task's copied-row count.
          jLabel10.setText(JeiTypes.JRB.getString("progress") + task.rowHaveCopied);

          //repaint panel after each task.
          if (task.subTaskDone) {
            //Update the Status field for the finished task.
            myTableModel.setValueAt(task.status,
                                    task.currentRow - 1, 1);

            //Update the Times field for the finished task.
            myTableModel.setValueAt(task.times,
                                    task.currentRow - 1, 5);

            // currentRow counts finished rows, so row currentRow - 1 has just received its status
            // and currentRow is the next row to run. With three rows and currentRow 1, row 0 is
            // updated, row 1 is selected and the bar reads task 2.
            if (task.currentRow < jTable1.getRowCount()) {

              jTable1.addRowSelectionInterval(task.currentRow, task.currentRow);
              jProgressBar1.setString( JeiTypes.JRB.getString("execute_taskNum") +
                                      String.valueOf(task.currentRow + 1) + "...");
            }
            else {
              // After the last row, currentRow equals the row count, so the last row stays
              // selected and the count shown is the total.
              jTable1.addRowSelectionInterval(jTable1.getRowCount() - 1, jTable1.getRowCount() - 1);
              jProgressBar1.setString(JeiTypes.JRB.getString("execute_taskNum") +
                                        jTable1.getRowCount() + "...");
            }
            // Clearing the flag ensures each finished sub-task is written to the table once.
            task.subTaskDone = false;
          }

          if (task.allTaskDone) {
            // all done
            timer.stop();
            // The timer has just been stopped, so polling ends and the user can now retry or
            // close.
            redoButton.setEnabled(true);
            exitButton.setEnabled(true);
            if(faildtransVector.size() > 0){
              //return the EXCEPTION info failed tasks.
              JOptionPane.showMessageDialog(panel1,JeiTypes.JRB.getString("get_failed_info"),
                                            JeiTypes.JRB.getString("information"), JOptionPane.INFORMATION_MESSAGE);
              //let user click failed tasks.
              jTable1.setToolTipText(JeiTypes.JRB.getString("get_failed_info"));
              // Clicking a row then shows its status text when that text is a failure message.
              jTable1.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                  jTable1_mouseClicked(e);
                }
              });
              redoButton.requestFocus();
            }else{
                //show the successful info.
                jLabel10.setText(JeiTypes.JRB.getString("all_task_finish"));
                // Forces the bar to full, since the counters may not have reached the end exactly.
                jProgressBar1.setValue(10000);
                jProgressBar1.setString( JeiTypes.JRB.getString("Botton.finish"));
                exitButton.requestFocus();
            }
          }
        }
      }
    });

    // Single selection makes each addRowSelectionInterval call replace the current selection, so
    // the highlight follows the running row.
    jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    //Disallow the reordering of columns.
    jTable1.getTableHeader().setReorderingAllowed(false);

    // Sorting happens before the table and task are built, so both the rows and the execution
    // order follow the sorted list.
    if(TransInfos.strategy == Const.XMLtoDB || TransInfos.strategy == Const.DBtoSQL){
      sorttrans();
    }
    //Create a model of the data.
    setUpTables();

    // Highlights the first task as the one in progress.
    jTable1.addRowSelectionInterval(0, 0);


    stopButton.setEnabled(false);
    stopButton.setVisible(false);

    if (TransInfos.strategy == Const.DBtoDB)
        task = new com.dm.dwh.jeximport.DBtoDBTask(this, sourceDb, destinationDb, transVector, faildtransVector);
    else if (TransInfos.strategy == Const.DBtoXML)
      task = new com.dm.dwh.jeximport.DBtoXMLTask(sourceDb, detinationfile, transVector, faildtransVector);
    else if(TransInfos.strategy == Const.DBtoExcel)
      task = new com.dm.dwh.jeximport.DBtoExcelTask(sourceDb, detinationfile, transVector, faildtransVector);
    else if(TransInfos.strategy == Const.DBtoTXT)
      task = new com.dm.dwh.jeximport.DBtoTxtTask(sourceDb, detinationfile, txtTrans);
    else if (TransInfos.strategy == Const.XMLtoDB)
      task = new com.dm.dwh.jeximport.XMLtoDBTask(TransInfos.sourceFiles[0], destinationDb, transVector, faildtransVector);
    else if (TransInfos.strategy == Const.TXTtoDB)
      task = new com.dm.dwh.jeximport.TxttoDBTask(destinationDb, transVector, faildtransVector, ((MainFrame)this.getParent()).txtTrans);
    else if (TransInfos.strategy == Const.DBtoSQL)
      task = new com.dm.dwh.jeximport.DBtoSQLTask(sourceDb, detinationfile, transVector, faildtransVector);
    else if (TransInfos.strategy == Const.ExceltoDB)
      task = new com.dm.dwh.jeximport.ExceltoDBTask(TransInfos.sourceFiles[0], destinationDb, transVector, faildtransVector);
    // The task starts before the timer, because every tick reads the task's fields.
    task.go();
    timer.start();

  }

  /**
   * display tables
   */
  public  void setUpTables() {
    // Column 1 holds the status and column 5 the execution time; the timer and setStatusInfos
    // write to those indexes, so this order must stay.
    Vector columnNames = new Vector();

    columnNames.add(new String(JeiTypes.JRB.getString("seqNum")));
    columnNames.add(new String(JeiTypes.JRB.getString("state")));
    columnNames.add(new String(JeiTypes.JRB.getString("source")));
    columnNames.add(new String(JeiTypes.JRB.getString("destination")));
    columnNames.add(new String(JeiTypes.JRB.getString("tansfer_strategy")));
    columnNames.add(new String(JeiTypes.JRB.getString("execute_time") ));

    Vector columnData = new Vector();
      // A text export gets a single row built from txtTrans. Every other strategy gets one row per
      // transformation, numbered from 1 in list order.
      if(TransInfos.strategy != Const.DBtoTXT){
        Enumeration enu = transVector.elements();
        int i = 0;
        while(enu.hasMoreElements()){
          Transformation trans = (Transformation)enu.nextElement();
          Vector rowData = new Vector();
          i++;

          rowData.add(String.valueOf(i));
          rowData.add(new String("Ready"));
          // The source cell joins the table creator and table name with a dot.
          rowData.add(new String(trans.getSourceTableCreator()+"."+trans.getSourceTabName()));
          rowData.add(new String(trans.getDestTabName()));

          String strategy = null;
          // A strategy code outside these four leaves the cell null.
          if(trans.getTransforStrategy() == Const.CREATE_NEW_TABLE)
            strategy = JeiTypes.JRB.getString("create_strategy");
          else if(trans.getTransforStrategy() == Const.CREATE_NEW_TABLE_AND_DELETE)
            strategy = JeiTypes.JRB.getString("recreate_strategy");
          else if(trans.getTransforStrategy() == Const.DELETE_ROW)
            strategy = JeiTypes.JRB.getString("replace_strategy");
          else if(trans.getTransforStrategy() == Const.APPEND_ROW)
            strategy = JeiTypes.JRB.getString("add_strategy");
          rowData.add(strategy);
          // The execution time starts empty and is filled when the row finishes.
          rowData.add(new String(""));
          columnData.add(rowData);
        }
    }else{
      Vector rowData = new Vector();
      rowData.add(new String("1"));
      rowData.add(new String("Ready"));
      rowData.add(new String(txtTrans.TableName));
      rowData.add(new String(""));
      rowData.add(new String(""));
      rowData.add(new String(""));
      columnData.add(rowData);
    }
    myTableModel.setDataVector(columnData, columnNames);

    jTable1.setModel(myTableModel);
    initColumnSizes(jTable1, myTableModel);
  }

  /**
   * Make specified colums 25 pixels
   * @param table
   * @param model
   */
  private void initColumnSizes(JTable table, DefaultTableModel model) {
    // Only the sequence column is narrowed; the others keep their default widths.
    TableColumn column = null;
    //Set the sequence column width to 25
    column = table.getColumnModel().getColumn(0);
    column.setPreferredWidth(25);
  }

  @Override
  protected void processWindowEvent(WindowEvent e) {
    // Every window event records the position, not only closing.
    location = this.getLocation();
    // super.processWindowEvent is not called, so JDialog's default close action never runs. The
    // dialog goes away only through dispose below, and answering No keeps it open.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      // A finished run closes without asking; a run still in progress asks for confirmation first.
      if (task.allTaskDone) {
        //closes current dialog.
        operation = JeiTypes.CLOSE_ALL;
        dispose();
      }
      else {
        //confirms to close.
        String msg = JeiTypes.JRB.getString("confirm_quit_str");
        int confirm = JOptionPane.
            showConfirmDialog(this, msg, JeiTypes.JRB.getString("confirmtitle"),
                              JOptionPane.YES_NO_OPTION);
        if (confirm == JOptionPane.NO_OPTION)
          return;
        else {
          //closes current dialog
          operation = JeiTypes.CLOSE_ALL;
          dispose();
        }
      }
     }
   }

  /**
   * the action performed that this button clicked.
   * @param e
   */
  void exitButton_actionPerformed(ActionEvent e) {
  
    // The user is offered an XML report of the failures before closing only when at least one
    // transformation failed.
    if(faildtransVector.size() > 0){
      String msg = JeiTypes.JRB.getString("confirm_save_faild_task_str");
      int confirm = JOptionPane.
            showConfirmDialog(this, msg, JeiTypes.JRB.getString("confirmtitle"),
                              JOptionPane.YES_NO_OPTION);
      // OK_OPTION and YES_OPTION share the value 0, so this test is true when the user answers
      // Yes.
      if (confirm == JOptionPane.OK_OPTION){
         // The chooser opens in the working directory and offers an XML filter.
         JFileChooser fc = new JFileChooser(System.getProperty("user.dir"));
         XMLFileFilter xmlFilter = new XMLFileFilter();
         fc.addChoosableFileFilter(xmlFilter);
         int returnVal = fc.showSaveDialog(this);
         if (returnVal == JFileChooser.APPROVE_OPTION) {
             String filename = fc.getSelectedFile().getAbsolutePath();
             // Appends .xml unless the name already ends with it in any letter case. For example,
             // report becomes report.xml, data.XML stays as it is, and a name under five
             // characters such as a.x gets the suffix without a check.
             if(filename.length()<5){
                 filename += ".xml";
             }
             else{
                  String filesuffix = filename.substring(filename.length()-4,filename.length());
                  if(!filesuffix.equalsIgnoreCase(".xml"))
                    filename += ".xml";
              }
            // The report goes to the suffixed name; writeHead names the job's own target file, for
            // a file import its source file, and for a copy between databases no file.
            File reportFile = new File(filename);
            Report rp = new Report(reportFile);
            try{
              rp.writeHead(sourceDb, destinationDb, null, detinationfile != null || sourceFiles == null ? detinationfile : sourceFiles[0]);
              rp.writeFaildTaskReport(faildtransVector);
            }catch(IOException ex){
              // A write failure shows the message and returns, leaving the dialog open.
              JOptionPane.showMessageDialog(this, JeiTypes.JRB.getString("save_file_error") +
                ex.getMessage(), JeiTypes.JRB.getString("error"), JOptionPane.INFORMATION_MESSAGE);
              return;
            }
          }
    }
  }
 // Reached after a saved report, a cancelled chooser, a No answer or a run without failures; the
 // dialog then closes with CLOSE_ALL.
 location = this.getLocation();
 this.operation = JeiTypes.CLOSE_ALL;
   dispose();
  }

  void this_componentHidden(ComponentEvent e) {
  }

  void this_componentShown(ComponentEvent e) {
  }

  //click the faild tasks to show the faildmessage.
  void jTable1_mouseClicked(MouseEvent e) {
    // Reads the status column of the selected row. Text starting with the succeed string is
    // ignored; anything else, including Ready, is shown unchanged.
    int row = jTable1.getSelectedRow();
    String str = jTable1.getValueAt(row, 1).toString();
      if (str.startsWith(JeiTypes.JRB.getString("succeed")) == false) {
        String failedmessage = jTable1.getValueAt(row,1).toString();
        JOptionPane.showMessageDialog(this,failedmessage,
                                      JeiTypes.JRB.getString("information"),JOptionPane.INFORMATION_MESSAGE);
      }
  }

  /**
   * sort the tasks so that referenced tables come before the tables referring to them.
   */
  void sorttrans(){
    // For a SQL script, the keys of the tables whose mapping step was never opened are read
    // first; the task reads them again, and reports any error.
    for(int i=0;i<transVector.size();i++){
      Transformation trans = (Transformation)transVector.elementAt(i);
      if(TransInfos.strategy == Const.DBtoSQL && trans.objType == 0 && trans.getColumnInfos().getColCount() == 0){
        try{
          TransInfos.setTransInfo(sourceDb, null, trans, trans.copyWhichObjects);
        }catch(Exception ex){}
      }
    }
    // Every transformation is passed in list order. Those already placed by an earlier recursion
    // are re-entered but not added twice, thanks to hassorted.
    for(int i=0;i<transVector.size();i++){
      Transformation trans = (Transformation)transVector.elementAt(i);
      addAfterReferencedTables(trans);
    }
    // The field now points at the sorted list, while the parent's Vector object keeps its original
    // order.
    transVector = sortedtransVector;
  }

  /**
   * Depth-first ordering: every not-yet-sorted transformation whose destination table this one
   * references is placed first. hassorted keeps each transformation from being added twice through
   * different paths; sortingtransVector keeps tables that reference each other from recursing
   * without end.
   */
  private void addAfterReferencedTables(Transformation trans){
    // Marked as entered before recursing, so a chain that leads back here stops.
    sortingtransVector.add(trans);
    Vector foreignkey = TransInfos.getForeignKeyVector(trans, trans.getColumnInfos());
    // A transformation with no foreign keys needs nothing placed before it.
    if(foreignkey == null || foreignkey.size() == 0){
      //the trans that hasn't foreignkey can execute initially.
      if(!trans.hassorted){
        sortedtransVector.add(trans);
        trans.hassorted = true;
      }
      return;
    }
    for(int j=0;j<foreignkey.size();j++){
      String fk = foreignkey.elementAt(j).toString();
      // Each key text must contain a space and double quote, then later a double quote and opening
      // parenthesis. The referenced table name is the text between the two; for example, a key
      // containing "DEPT"(ID) after a space yields DEPT.
      int foreigntablestart = fk.indexOf(" \"");
      int foreigntablesend = fk.indexOf("\"(");
      String foreigntable = fk.substring(foreigntablestart + 2,foreigntablesend);
      // A self-reference needs no other table first; the table's other keys are still followed.
      if(foreigntable.equals(trans.getDestTabName())){
        continue;
      }
      // Every transformation that writes the referenced table is placed first, recursively. If A
      // references B and B references C, sorting A places C, then B, then A. If A and B reference
      // each other, B comes before A, because A is already in sortingtransVector when B's key to A
      // is checked.
      for(int k=0;k<transVector.size();k++){
        Transformation transbefor = (Transformation)transVector.elementAt(k);
        if(foreigntable.equals(transbefor.getDestTabName()) && !transbefor.hassorted && !sortingtransVector.contains(transbefor))
          addAfterReferencedTables(transbefor);
      }
    }
    // Needed because the loop in sorttrans calls this again for transformations that an earlier
    // recursion already placed.
    if(!trans.hassorted){
      sortedtransVector.add(trans);
      trans.hassorted = true;
    }
  }

  /**
   * retransfer the failed tasks: close this dialog, hand the failed tasks to the
   * main frame and clear its transVector.
   * @param e
   */
  void redoButton_actionPerformed(ActionEvent e) {
    location = this.getLocation();
    ((MainFrame)this.getParent()).isFistTrans = false;
    //the new tasks are faildtask.
    switch (TransInfos.strategy) {
      // Imports and database copies return to the table view, and exports return to the
      // destination choice. A strategy not listed leaves operation as it was.
      case Const.XMLtoDB: 
      case Const.TXTtoDB: 
      case Const.ExceltoDB: operation = JeiTypes.TABLEVIEW_DIALOG; break;
      case Const.DBtoDB: operation = JeiTypes.TABLEVIEW_DIALOG; break;
      case Const.DBtoXML: 
      case Const.DBtoExcel: 
      case Const.DBtoTXT: 
      case Const.DBtoSQL: operation = JeiTypes.DESTINATION_DIALOG; break;
    }
    // After dispose, the parent receives the failure list as its new work and its own transVector
    // is emptied; the failed Transformation objects live on in that list.
    dispose();
    ((MainFrame)this.getParent()).faildtransVector = faildtransVector;
    ((MainFrame)this.getParent()).transVector.clear();
}

  /**
   * set tables to display the status of the transfer tasks, one by one,if a
   * task done, set the task get the positions,color etc.
   */
  public synchronized void setStatusInfos(){
    // Recomputed on every call as the sum of rows copied by all transformations.
    int rowHaveCopied = 0;
    // The timer calls this only while the list is non-empty, so the divisions below have a
    // non-zero divisor.
    int tranNum= transVector.size();

    //calculate the percentage that is represented in the jProgressBar.
    if(jProgressBar1.getValue() < finishedTaskNum * 10000 / tranNum){
      curPos = finishedTaskNum * 10000;
      jProgressBar1.setValue(curPos / tranNum);
    } else if(curPos <  (finishedTaskNum + 1) * 10000 - 2000){
       curPos += 1;
       jProgressBar1.setValue(curPos/transVector.size());
    }

    for (int i = 0; i < tranNum; i++) {

      // a task is reported once: when it is over and not yet updated.
      Transformation curTran = (Transformation) transVector.elementAt(i);
      rowHaveCopied += curTran.rowHaveCopied;
      // isUpdated ensures each finished transformation is reported once, even though every call
      // scans the whole list.
      if (curTran.isUpdated == false &&  curTran.isTransforOver == Const.OBJ_TRANS_OVER) {

        if (curTran.isTransforSuccess == true){
          // The status text is staged in task.status and then written to column 1 of this row.
          task.status = JeiTypes.JRB.getString("succeed_task") + curTran.rowHaveCopied + ")";
        }else{
          // add the failed info into faildtransVector
          faildtransVector.add(curTran);
          task.status = curTran.failedReason;
        }
        myTableModel.setValueAt(task.status, i, 1);
        myTableModel.setValueAt(task.times, i, 5);

        jTable1.addRowSelectionInterval(i, i);

        // update status.
        curTran.isUpdated = true;
        // Each reported transformation adds exactly one here.
        finishedTaskNum += 1;
      }
    }
    jLabel10.setText(JeiTypes.JRB.getString("progress") + rowHaveCopied);
    // Equality ends the run. Because each transformation adds once to finishedTaskNum, this is
    // reached when every transformation has reported.
    if(finishedTaskNum == transVector.size()){
      //all jobs done
      stopButton.setVisible(false);
      timer.stop();
      exitButton.setEnabled(true);
      if(faildtransVector.size() > 0){
        //return the EXCEPTION info failed tasks.
        try{
          // An exception while showing the message is printed and ignored, so the click listener
          // and Redo are still set up.
          JOptionPane.showMessageDialog(panel1,JeiTypes.JRB.getString("get_failed_info"),
                                          JeiTypes.JRB.getString("information"),JOptionPane.INFORMATION_MESSAGE);
        }catch(Exception ex){System.out.println("error!");}
          //let user click failed tasks.
          jTable1.setToolTipText(JeiTypes.JRB.getString("get_failed_info"));
          jTable1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
              jTable1_mouseClicked(e);
            }
          });
          redoButton.setEnabled(true);
          redoButton.requestFocus();
      }else{
        //show the successful info.
          jLabel10.setText(JeiTypes.JRB.getString("all_task_finish"));
          jProgressBar1.setValue(10000);
          jProgressBar1.setString( JeiTypes.JRB.getString("Botton.finish"));
          // Redo is enabled here as well; with no failures it hands an empty failure list to the
          // parent.
          redoButton.setEnabled(true);
          exitButton.requestFocus();
      }
    }
   }

  /**
   * stop the jobs. when the user press stopbutton, the read/write threads will
   * be stop.
   * @param e
   */
  void stopButton_mousePressed(MouseEvent e) {

    // Only database-to-database tasks react to the press; for other tasks nothing happens.
    if(task instanceof DBtoDBTask){
      DBtoDBTask dbTask = (DBtoDBTask) task;
      // The single worker thread is stopped if still alive. In the loop below, each worker thread
      // is stopped and its connections are closed, and SQL errors on close are ignored so the
      // remaining workers are still handled.
      if (dbTask.rwtSingle != null)
         if(dbTask.rwtSingle.isAlive())
            dbTask.rwtSingle.stop();

      // A null worker array gives zero iterations.
      int threadNum = 0;
      if (dbTask.rwt != null)
         threadNum = dbTask.rwt.length;

      for (int i = 0; i < threadNum; i++) {
        //kill the threads
        if (dbTask.rwt[i].isAlive())
           dbTask.rwt[i].stop();
        //releases the connections.
        try {
          if (dbTask.rwt[i].sourceConnection != null)
            dbTask.rwt[i].sourceConnection.close();
          if (dbTask.rwt[i].destinationConnection != null)
            dbTask.rwt[i].destinationConnection.close();
        } catch (SQLException sqlEx) {}
      }
      // Finish is enabled so the dialog can be closed after stopping.
      exitButton.setEnabled(true);
    }
  }
}
