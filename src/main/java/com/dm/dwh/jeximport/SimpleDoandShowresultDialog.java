/*
 * Runs a database-to-database transfer and shows its progress and result in a fixed-size dialog.
 * During setup the dialog reads the source and destination databases, the list of transfers and
 * three strategy values from its MainFrame owner. It then builds a one-row status table, starts a
 * DMtoDMTask and starts a Swing timer. Each timer tick reads fields of that task to update the
 * progress bar, labels and table; when the task reports completion, the timer stops itself and
 * shows success or failure. Finish and window closing set operation to JeiTypes.CLOSE_ALL, while
 * Redo sets JeiTypes.DM_DIALOG and only hides the dialog.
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
import java.awt.event.WindowEvent;
import java.io.File;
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
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public final class SimpleDoandShowresultDialog extends JDialog {
	/**
	 * Copied from the owner's sourceDb in jbInit and used for the header label and the report
	 * head.
	 */
	JeiDatabase sourceDb;

    JeiDatabase destinationDb;

    /**
     * File picked in the save dialog, before any ".xml" suffix is added; it is passed to
     * Report.writeHead as given.
     */
    File detinationfile;

    /**
     * Replaced in jbInit by the owner's DMTransVector, which is then handed to the DMtoDMTask; the
     * empty vector is never used by the task.
     */
    Vector transVector = new Vector(0);

    Vector successtransVector = new Vector(0);

    /**
     * Delay of the polling timer in milliseconds, so the task's fields are read as often as Swing
     * can fire the timer.
     */
    public static final int TIMESTAMP = 1;

    /**
     * Started last in jbInit and stopped either when the task reports allTaskDone or when the
     * window is closed during a run.
     */
    private Timer timer;

    DefaultTableModel myTableModel = new DefaultTableModel();

    /**
     * Created near the end of jbInit, after the timer listener is defined; the listener
     * dereferences it, so the timer must not start before this field is set.
     */
    DMtoDMTask dmtodmtask = null;

    /**
     * Set to 0 on every close path and to DM_DIALOG on redo.
     */
    int operation = 0;

    /**
     * The three strategy fields stay -1 until jbInit copies them from the owner, and are then
     * passed to DMtoDMTask.setParameter in this order: table, object, data.
     */
    int tableStrategy = -1;

    int ObjectStrategy = -1;

    int DataStrategy = -1;

    /**
     * Shared by all instances and reloaded by every jbInit call.
     */
    private static ImageIcon lineIcon = null;

    private static ImageIcon dbmapIcon = null;

    private static ImageIcon fromToIcon = null;

    /**
     * Last on-screen position of the dialog, recorded on every window event and again before
     * Finish or Redo closes it.
     */
    Point location = null;
    /**
     * jbInit casts the owner to MainFrame, so a dialog built this way has no MainFrame to read
     * from; the resulting exception is only printed by the other constructor.
     */
    public SimpleDoandShowresultDialog() {
        this(null, "", false);
    }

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

    private JButton jButtonFinish = new JButton();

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

    private JProgressBar jProgressBar1 = new JProgressBar(0, 100);

    private BorderLayout borderLayout19 = new BorderLayout();

    private BorderLayout borderLayout20 = new BorderLayout();

    private JLabel jLabel9 = new JLabel();

    private JPanel jPanel5 = new JPanel();

    private JLabel jLabel2 = new JLabel();

    private JLabel jLabel3 = new JLabel();

    private BorderLayout borderLayout7 = new BorderLayout();

    private JLabel jLabel10 = new JLabel();

    private FlowLayout flowLayout1 = new FlowLayout();


    private JButton jButton1 = new JButton();

    private JPanel jPanel33 = new JPanel();

    /**
     * Constructing the dialog already starts the transfer and the timer inside jbInit, before the
     * dialog is shown; pack runs only if jbInit returns normally.
     */
    public SimpleDoandShowresultDialog(Frame frame, String title, boolean modal) {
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
     * Builds the nested panel layout, then reads the transfer settings from the owner, defines the
     * polling timer, fills the status table and finally starts the task and the timer, in that
     * order.
     */
    private void jbInit() throws Exception {
    	// A disabled table ignores user edits and selection, so the state cell changes only
    	// through setValueAt from the timer.
    	jTable1.setEnabled(false);
    	jTable1.setCellSelectionEnabled(true);
    	// Enter triggers Finish, but Finish stays disabled until the timer sees the task finish.
    	this.getRootPane().setDefaultButton(jButtonFinish);
    	this.setSize(new Dimension(570, 400));
        DmHelp.enableHelpKey(this.getRootPane(),JeiTypes.JRB.getString("string.transfer.result"));
        panel1.setLayout(borderLayout1);
        panel1.setPreferredSize(new Dimension(570, 400));
        jPanel1.setLayout(borderLayout2);
        jPanel7.setLayout(borderLayout3);
        jPanel9.setLayout(borderLayout4);
        jButtonFinish.setEnabled(false);
        jButtonFinish.setText(JeiTypes.JRB.getString("Botton.finish"));
        jButtonFinish.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonFinish_actionPerformed(e);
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
        jLabel2.setForeground(Color.black);
        jLabel3.setForeground(Color.black);
        jPanel31.setLayout(borderLayout7);
        jLabel10.setForeground(Color.black);
        jProgressBar1.setMaximumSize(new Dimension(32767, 20));
        jProgressBar1.setPreferredSize(new Dimension(148, 20));
        jButton1.setText(JeiTypes.JRB.getString("Botton.redo"));
        jButton1.setVisible(false);
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        getContentPane().add(panel1);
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
        jPanel13.add(jPanel20, BorderLayout.CENTER);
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
        jPanel14.add(jPanel15, BorderLayout.WEST);
        jPanel15.add(jLabel4, BorderLayout.CENTER);
        jPanel15.add(jPanel18, BorderLayout.WEST);
        jPanel14.add(jPanel16, BorderLayout.CENTER);
        jPanel16.add(jLabel5, null);
        jPanel14.add(jPanel17, BorderLayout.EAST);
        jPanel17.add(jLabel6, BorderLayout.CENTER);
        jPanel17.add(jPanel19, BorderLayout.EAST);
        jPanel1.add(jPanel7, BorderLayout.SOUTH);
        jPanel7.add(jPanel8, BorderLayout.CENTER);
        jPanel8.add(jButton1, null);
        jPanel8.add(jPanel33, null);
        jPanel8.add(jButtonFinish, null);
        jPanel7.add(jPanel9, BorderLayout.NORTH);
        jPanel9.add(jLabel1, BorderLayout.CENTER);
        panel1.add(jPanel2, BorderLayout.SOUTH);
        jPanel8.setLayout(flowLayout1);

    
        lineIcon = ImageFactory.getIcon("line.gif");
        dbmapIcon = ImageFactory.getIcon("db.png");
        fromToIcon = ImageFactory.getIcon("fromto.png");

        jLabel1.setIcon(lineIcon);
        jLabel4.setIcon(dbmapIcon);
        jLabel6.setIcon(dbmapIcon);

        // Precondition: getParent() must be a MainFrame whose sourceDb and destinationDb are set,
        // or the cast or the getServerUrl calls throw.
        sourceDb = ((MainFrame) getParent()).sourceDb;
        jLabel2.setText(sourceDb.getServerUrl());

        destinationDb = ((MainFrame) getParent()).destinationDb;
        jLabel3.setText(destinationDb.getServerUrl());
        transVector = ((MainFrame) getParent()).DMTransVector;
        tableStrategy = ((MainFrame) getParent()).tableStrategy;
        ObjectStrategy = ((MainFrame) getParent()).ObjectStrategy;
        DataStrategy = ((MainFrame) getParent()).DataStrategy;

        jProgressBar1.setStringPainted(true);

        // polls the transfer task and mirrors its progress in the dialog
        timer = new Timer(TIMESTAMP, new ActionListener() {

            // Runs on the Swing event thread every tick and reads the task's public fields
            // directly while the task's own thread updates them.
            public void actionPerformed(ActionEvent evt) {

                // When TransInfos.strategy is anything but 0, a tick does nothing and the timer
                // keeps running.
                if (TransInfos.strategy == 0) {

                    int BarValue;
                    // With zero or one transfer, the bar shows a fixed 2% instead of a ratio,
                    // until completion sets it to 100.
                    if (dmtodmtask.sortedTransVec.size() < 2) { // at most one task
                        BarValue = 2;
                    } else {
                        // Integer percentage of finished transfers, rounded down: for example, 3
                        // completed out of 8 gives 300 / 8 = 37.
                        BarValue = dmtodmtask.completeTask * 100
                                / dmtodmtask.sortedTransVec.size();
                    }
                    jProgressBar1.setValue(BarValue);
                    jProgressBar1.setString(JeiTypes.JRB.getString(
                            "finish_percent")
                        + BarValue + "%");
                    // Row 0, column 1 is the state cell created by setUpTables, so setUpTables
                    // must run before the timer starts.
                    jTable1.setValueAt(JeiTypes.JRB.getString("running"), 0, 1);
                    jLabel9
                            .setText(JeiTypes.JRB.getString("run_state")
                                    + dmtodmtask.status);
                    // While the status text ends with the localized "data" word, the label shows
                    // the task's own copied-row count.
                    if (dmtodmtask.status.endsWith(JeiTypes.JRB
                            .getString("data"))) {
                        jLabel10.setText(JeiTypes.JRB.getString("progress")
                                + dmtodmtask.rowHaveCopied);
                    } else {
                        jLabel10.setText(JeiTypes.JRB.getString("run_progress"));
                    }
                    // setRowNumInfo then sets the same label to the row total summed over the
                    // table transfers, so that total is what remains displayed after each tick.
                    setRowNumInfo();
                    // Resets the task's subTaskDone flag on each tick that finds it set.
                    if (dmtodmtask.subTaskDone) {
                        dmtodmtask.subTaskDone = false;
                    }

                    if (dmtodmtask.allTaskDone) {
                        // The timer is stopped before any message box appears, because a modal box
                        // keeps dispatching events and further ticks would open more boxes.
                        timer.stop();
                        if (dmtodmtask.isSuccessTrans) {
                            jProgressBar1.setValue(100);
                            jProgressBar1.setString(JeiTypes.JRB
                                    .getString("Botton.finish"));
                            jLabel9.setText(JeiTypes.JRB
                                    .getString("all_state_finish"));
                            jLabel10.setText(JeiTypes.JRB
                                    .getString("all_task_finish"));
                            jTable1.setValueAt(JeiTypes.JRB
                                    .getString("succeed"), 0, 1);

                            // This modal box blocks the handler until it is dismissed, so Finish
                            // is enabled only after the user acknowledges success.
                            JOptionPane.showMessageDialog(panel1,
                                    JeiTypes.JRB.getString("success_str"),
                                    JeiTypes.JRB.getString("information"),
                                    JOptionPane.INFORMATION_MESSAGE);
                            jButtonFinish.setEnabled(true);
                            jButtonFinish.requestFocus();

                            jButtonFinish.setToolTipText(JeiTypes.JRB
                                    .getString("exit"));
                        } else { // all trans are finished, but there is an
                            // error
                            jTable1.setValueAt(
                                    JeiTypes.JRB.getString("failed"), 0, 1);

                            JOptionPane.showMessageDialog(panel1, JeiTypes.JRB
                                    .getString("wrongDialog"), JeiTypes.JRB
                                    .getString("information"),
                                    JOptionPane.INFORMATION_MESSAGE);
                            // The Redo button becomes visible only on this failure path.
                            jButton1.setVisible(true);
                            jButton1.setToolTipText(JeiTypes.JRB
                                    .getString("redo"));
                            jButtonFinish.setEnabled(true);
                            jButtonFinish.requestFocus();

                            jButtonFinish.setToolTipText(JeiTypes.JRB
                                    .getString("exit"));

                        }

                    }
                }

            }
        }); // end timer

        jTable1.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jTable1.getTableHeader().setReorderingAllowed(false);
        setUpTables();

        // The task gets the same transfer vector and strategies read from the owner above; go()
        // starts its thread, and the timer then polls it.
        dmtodmtask = new DMtoDMTask(sourceDb, destinationDb, transVector);
        dmtodmtask.setParameter(tableStrategy, ObjectStrategy, DataStrategy);
        dmtodmtask.go(); // start the thread
        timer.start();
    }

    /**
     * Sums rowHaveCopied over every DMSource in the task's tableTrans and shows the total. For
     * example, two tables with 100 and 250 copied rows show 350. It is synchronized on the dialog.
     */
    public synchronized void setRowNumInfo() {
        
        int rowHaveCopied = 0;
        Vector tableVector = dmtodmtask.tableTrans;
        int tranNum = tableVector.size();
        for (int i = 0; i < tranNum; i++) {
            DMSource dmsource = (DMSource) tableVector.get(i);
            rowHaveCopied = rowHaveCopied + dmsource.rowHaveCopied;
        }
        jLabel10.setText(JeiTypes.JRB.getString("progress")
                + rowHaveCopied);
    }
    
    /*
     * set up DataTables
     */

    public void setUpTables() {
        // Two columns: step name and state; the state cell is later updated by the timer.
        Vector columnNames = new Vector();
        columnNames.add(new String(JeiTypes.JRB.getString("stepname")));
        columnNames.add(new String(JeiTypes.JRB.getString("state")));

        Vector columnData = new Vector();
        Vector rowData = new Vector();
        // The single row starts with the literal state "Ready" until the first timer tick replaces
        // it with the localized running text.
        rowData.add(new String(JeiTypes.JRB.getString("copy_dm_obj")));
        rowData.add(new String("Ready"));
        columnData.add(rowData);
        
        // Replaces any earlier rows, so the model always holds exactly this one row.
        myTableModel.setDataVector(columnData, columnNames);
        jTable1.setModel(myTableModel);
        initColumnSizes(jTable1, myTableModel);
    }

    /**
     * initColumnSizes(): sets the preferred width of the first column.
     */
    private void initColumnSizes(JTable table, DefaultTableModel model) {
    	TableColumn column = null;
        // Only the step-name column gets a preferred width; the state column takes the remaining
        // space.
        column = table.getColumnModel().getColumn(0);
        column.setPreferredWidth(40);
    }

    protected void processWindowEvent(WindowEvent e) {
        // The position is saved for every window event, not only for closing.
        location = this.getLocation();
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            // The task is null only if jbInit failed before creating it; then the dialog closes
            // without asking.
            if (dmtodmtask != null) {
                // Once the task has finished, no confirmation is asked and the dialog closes
                // directly.
                if (dmtodmtask.allTaskDone == false) {
                    // While the task has not finished, answering No keeps the dialog open. Any
                    // other answer, including closing the confirm box, stops the timer, so no
                    // result box opens for the gone dialog, and goes on to dispose.
                    if (JOptionPane.showConfirmDialog(this,
                            JeiTypes.JRB.getString("confirm_quit_str"),
                            JeiTypes.JRB.getString("confirmtitle"),
                            JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                        return;
                    }
                    timer.stop();
                    operation = JeiTypes.CLOSE_ALL;
                    dispose();
                }
                operation = JeiTypes.CLOSE_ALL;
                dispose();
            }

            operation = JeiTypes.CLOSE_ALL;
            dispose();
        }

    }

    /*
     * optionally saves a report of the transfer, then closes the dialog
     */
    void jButtonFinish_actionPerformed(ActionEvent e) {

        // If the user answers No, or cancels the file chooser, the dialog closes without a report.
        if (JOptionPane.showConfirmDialog(this,
                                          JeiTypes.JRB.getString("confirm_save_history_str"),
                                          JeiTypes.JRB.getString("confirmtitle"),
                                          JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            // The chooser opens in the process's working directory and offers the XML filter as an
            // option.
            JFileChooser fc = new JFileChooser(System.getProperty("user.dir"));
            XMLFileFilter xmlFilter = new XMLFileFilter();
            fc.addChoosableFileFilter(xmlFilter);
            int returnVal = fc.showSaveDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                detinationfile = fc.getSelectedFile();
                String filename = detinationfile.getAbsolutePath();
                // Ensures the report name ends in ".xml", ignoring case. For example, "/tmp/out"
                // becomes "/tmp/out.xml", "/tmp/a.XML" is kept, and a path shorter than five
                // characters always gets the suffix.
                if (filename.length() < 5) {
                    filename += ".xml";
                } else {
                    String filesuffix = filename.substring(filename.length() - 4,
                            filename.length());
                    if (!filesuffix.equalsIgnoreCase(".xml")) {
                        filename += ".xml";
                    }
                }
                File reportFile = new File(filename);

                // The report is written to the suffixed file; the head and the task's results are
                // written in that order.
                Report rp = new Report(reportFile);
                try {
                    rp.writeHead(sourceDb, destinationDb, null, detinationfile);
                    rp.writeReport(dmtodmtask);
                } catch (Exception ex) {
                    String message = JeiTypes.JRB.getString("save_file_error") +
                               ex.getMessage();
                    JOptionPane.showMessageDialog(this, message,
                                                  JeiTypes.JRB.getString("error"),
                                                  JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
            }
          }
        // The position is saved before dispose, and operation is set after it.
        this.location = this.getLocation();
        this.dispose();
        operation = JeiTypes.CLOSE_ALL;

    }

    /**
     * Handlers for the component listener registered in jbInit; both currently do nothing.
     */
    void this_componentHidden(ComponentEvent e) {
    }

    void this_componentShown(ComponentEvent e) {
    }

    /**
     * Only this path sets operation to DM_DIALOG, and every close path sets 0. The dialog is
     * hidden here rather than disposed.
     */
    void jButton1_actionPerformed(ActionEvent e) {
        // Clears the owner's isFistTrans flag before hiding the dialog, so the owner sees that
        // flag when it reads operation as DM_DIALOG.
        this.location = this.getLocation();
        ((MainFrame) getParent()).isFistTrans = false;
        operation = JeiTypes.DM_DIALOG;
        this.hide();
    }

}
