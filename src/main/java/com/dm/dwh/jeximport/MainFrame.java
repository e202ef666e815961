/*
 * Runs a step-by-step flow of modal dialogs owned by a small frame that cannot be resized.
 * scheduleDialog shows the dialog for a tag. Because each dialog is modal, show() blocks until it
 * is hidden; afterwards the dialog's operation field names the next tag and its location field
 * gives the screen point for the next dialog, and scheduleDialog calls itself with that tag. The
 * package-private fields (databases, files, strategies, transformation vectors) are reachable by
 * the same-package dialogs, each built with this frame as owner, and so carry state between steps.
 * CLOSE_ALL from any step, the close box or jButton1 ends in exitSystem, which releases
 * connections and dialogs and then stops the JVM.
 */
package com.dm.dwh.jeximport;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public final class MainFrame extends JFrame {
    private JPanel contentPane;
    private BorderLayout borderLayout1 = new BorderLayout();
    boolean isSameSourceDB = false, isSamesourcefile = false;
    boolean isSameDestinationDB = false, isSameDestinationfile = false;
    boolean isSameSourceSchema = false;
    int copyWhichObjects = 0;
    boolean isSameStrategySelected = false;
    boolean isSameQuery = false;
    /**
     * Screen point where the next dialog opens; null until the first dialog returns, then copied
     * from each dialog's location after it closes.
     */
    Point location = null;
    Vector transVector = new Vector(0), faildtransVector = new Vector(0);
    boolean isFistTrans = true;
    /**
     * Connections kept for the whole run; exitSystem closes each one only if it exists and is
     * still open.
     */
    JeiDatabase sourceDb, destinationDb;
    File[] sourceFiles = null;
    File detinationfile = null;
    /**
     * One instance per step; most are created on the first visit and then reused, so a step shown
     * again keeps the input entered before.
     */
    WelcomeDialog welDlg = null;
    SelectSourceDataSourceDialog sourceDlg = null;
    SelectDestinationDataSourceDialog destinationDlg = null;
    SelectImExportObjectDialog imexportObjDlg = null;
    SelectTableViewDialog tableViewDlg = null;
    ShowSummaryDialog summaryDlg = null;
    DoAndShowResultDialog resultDlg = null;
    InputQueryStatementDialog inputQueryDlg = null;
    SelectDMObjectDialog selectDMObjectDlg = null;
    SimpleDoandShowresultDialog SimpleDoandShowDlg = null;
    Vector DMTransVector = new Vector(0);
    int tableStrategy = -1;
    int ObjectStrategy = -1;
    int DataStrategy = -1;
    TxtTransformation txtTrans = null;
    DBtoTxtDialog DBtoTxtDlg = null;
    TxttoDBDialog TxttoDBDlg = null;
    String SourceSchema = null;
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private JPanel jPanel3 = new JPanel();
    private FlowLayout flowLayout1 = new FlowLayout();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JPanel jPanel4 = new JPanel();
    private JPanel jPanel5 = new JPanel();
    private JPanel jPanel6 = new JPanel();
    private BorderLayout borderLayout3 = new BorderLayout();
    private JPanel jPanel7 = new JPanel();
    private JButton jButton1 = new JButton();
    private JLabel jLabel1 = new JLabel();

    //Construct the frame
    public MainFrame() {
        // Window events are enabled without registering a listener, so processWindowEvent below
        // receives the close request.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            // A failure during setup is only printed; the frame is still constructed and returned.
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    //Component initialization
    private void jbInit() throws Exception  {
        contentPane = (JPanel) getContentPane();
        contentPane.setLayout(borderLayout1);
        this.getRootPane().setDefaultButton(jButton1);
        // The wait cursor is set once here and never reset in this class.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // The icon is resolved through ImageFactory's class loader, so the image must be on the
        // classpath under this absolute resource path.
        this.setIconImage(Toolkit.getDefaultToolkit().createImage( com.dm.util.ImageFactory.class.getResource("/com/dm/util/images/JDTS.png")));
        setResizable(false);
        // processWindowEvent asks before quitting, so closing must not hide the frame by itself.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setSize(new Dimension(200, 120));
        setTitle( JeiTypes.JRB.getString("title") );
    }
    //Overridden so we can exit when window is closed
    protected void processWindowEvent(WindowEvent e) {
        // Default handling runs first; with DO_NOTHING_ON_CLOSE it neither hides nor disposes the
        // frame, so answering No leaves the frame as it was.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            String message = JeiTypes.JRB.getString("confirm_quit_str");
            // Only an explicit No cancels; dismissing the confirmation box without answering
            // returns CLOSED_OPTION and still exits.
            if (JOptionPane.showConfirmDialog(this, message, JeiTypes.JRB.getString("confirmtitle"), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
                return;
            exitSystem();
        }
    }
    /**
     * Starts the flow at the welcome step; returns only when the chain of steps ends without
     * calling exitSystem.
     */
    void startExportImport() {
        scheduleDialog(JeiTypes.WELCOME_DIALOG);
    }
    void newAndShowWelcomeDlg() {
        welDlg = new WelcomeDialog(this, JeiTypes.JRB.getString("title"), true);
        Dimension dlgSize = welDlg.getSize();
        Dimension frmSize = this.getSize();
        Point loc = this.getLocation();
        
        // Centres the dialog over the frame because location is still null on the first call; e.g.
        // a 200x120 frame at (100,50) and a 400x300 dialog give x=(200-400)/2+100=0 and
        // y=(120-300)/2+50=-40.
        welDlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
                           (frmSize.height - dlgSize.height) / 2 + loc.y);
        // show() on a modal dialog blocks until the dialog is hidden, which lets scheduleDialog
        // read its operation as soon as this method returns.
        welDlg.show();
        welDlg.toFront();
    }
    void newAndShowSourceDlg() {
        sourceDlg = new SelectSourceDataSourceDialog(this, JeiTypes.JRB.getString("title"), true);
        // Placed where the previous step reported its position, so successive dialogs open in the
        // same spot.
        sourceDlg.setLocation(location);
        sourceDlg.show();
        sourceDlg.toFront();
    }
    void newAndShowDestinationDlg() {
        // Unlike the source step, the destination step is disposed and rebuilt on every visit, so
        // choices made there do not survive a return to it.
        if(destinationDlg!=null) {
            destinationDlg.dispose();
            destinationDlg = null;
        }
        destinationDlg = new SelectDestinationDataSourceDialog(this, JeiTypes.JRB.getString("title"), true);
        destinationDlg.setLocation(location);
        destinationDlg.show();
        destinationDlg.toFront();
    }
    void newAndShowImExportObjDlg() {
        imexportObjDlg = new SelectImExportObjectDialog(this, JeiTypes.JRB.getString("title"), true);
        imexportObjDlg.setLocation(location);
        imexportObjDlg.show();
        imexportObjDlg.toFront();
    }
    void newAndShowTableViewDlg() {
        // The frame is made visible before this step and before the DM step; the other steps leave
        // its visibility unchanged.
        this.setVisible(true);
        tableViewDlg = new SelectTableViewDialog(this, JeiTypes.JRB.getString("title"), true);
        tableViewDlg.setLocation(location);
        tableViewDlg.show();
        tableViewDlg.toFront();                         
    }
    void newAndShowDBtoTxtDlg(){
    	DBtoTxtDlg = new DBtoTxtDialog(this, JeiTypes.JRB.getString("title"), true);
    	DBtoTxtDlg.setLocation(location);
    	DBtoTxtDlg.show();
    	DBtoTxtDlg.toFront();                         
    }
    void newAndShowTxttoDBDlg(){
    	TxttoDBDlg = new TxttoDBDialog(this, JeiTypes.JRB.getString("title"), true);
    	TxttoDBDlg.setLocation(location);
    	TxttoDBDlg.show();
    	TxttoDBDlg.toFront();                         
    }
    void newAndShowSummaryDlg() {
        if(summaryDlg!=null)
            summaryDlg.dispose();
        summaryDlg = new ShowSummaryDialog(this, JeiTypes.JRB.getString("title"), true);
        summaryDlg.setLocation(location);
        summaryDlg.show();
        summaryDlg.toFront();
    }
    void newAndShowResultDlg() {
        if(resultDlg!=null)
            resultDlg.dispose();
        resultDlg = new DoAndShowResultDialog(this, JeiTypes.JRB.getString("title"), true);
        resultDlg.setLocation(location);
        resultDlg.show();
        resultDlg.toFront();        
    }
    void newAndShowInputQueryDlg() {
        inputQueryDlg = new InputQueryStatementDialog(this, JeiTypes.JRB.getString("title"), true);
        inputQueryDlg.setLocation(location);
        inputQueryDlg.show();
        inputQueryDlg.toFront();        
    }
    void newAndShowSelectDMObjectDlg() {
        this.setVisible(true);
        selectDMObjectDlg = new SelectDMObjectDialog(this, JeiTypes.JRB.getString("title"), true);
        selectDMObjectDlg.setLocation(location);
        selectDMObjectDlg.show();
        selectDMObjectDlg.toFront();        
    }
    void newAndShowSimpleDoandShowDlg() {
      if(SimpleDoandShowDlg!=null)
        SimpleDoandShowDlg.dispose();
      SimpleDoandShowDlg = new SimpleDoandShowresultDialog(this, JeiTypes.JRB.getString("title"), true);
      SimpleDoandShowDlg.setLocation(location);
      SimpleDoandShowDlg.show();
      SimpleDoandShowDlg.toFront();        
    }
    
    // Shows the dialog with the given tag, then follows its chosen operation; operation 0 means cancel
    void scheduleDialog(int currentDialog){

        // Every branch follows one pattern: show the step, exit on CLOSE_ALL, otherwise copy its
        // location and recurse with its operation. Each move adds a stack frame, and the stack
        // unwinds only when an operation matches no branch.
        if(currentDialog == JeiTypes.WELCOME_DIALOG){
            // On later visits the same instance is shown again at the current location instead of
            // being re-centred, so its earlier state remains.
            if(welDlg == null)
                newAndShowWelcomeDlg(); 
            else{
                welDlg.setLocation(location);
                welDlg.show();
                welDlg.toFront();
            }
            // Read after show() returns, so the value reflects how the user left this step.
            if(welDlg.operation == JeiTypes.CLOSE_ALL)
                exitSystem();
            else { 
                // Saved before recursing so the next step opens where this one was left.
                location = welDlg.location;          
                scheduleDialog(welDlg.operation);
            }
        }
        else if(currentDialog == JeiTypes.SOURCE_DIALOG){
            if(sourceDlg == null)
                newAndShowSourceDlg();
            else{
                sourceDlg.setLocation(location);
                sourceDlg.show();
                sourceDlg.toFront();
            }
            if(sourceDlg.operation == JeiTypes.CLOSE_ALL)
                exitSystem();
            else {
                location = sourceDlg.location;          
                scheduleDialog(sourceDlg.operation);
            }               
        }
        else if (currentDialog == JeiTypes.DESTINATION_DIALOG){
                // No reuse check here, because newAndShowDestinationDlg disposes any earlier
                // instance itself.
                newAndShowDestinationDlg();
                if(destinationDlg.operation == JeiTypes.CLOSE_ALL)
                    exitSystem();
                else {
                    location = destinationDlg.location;          
                    scheduleDialog(destinationDlg.operation);
                }   

        }
        else if(currentDialog == JeiTypes.IMEXPORTOBJECT_DIALOG){
            if(imexportObjDlg == null)
                newAndShowImExportObjDlg();
            else{
                imexportObjDlg.setLocation(location);
                imexportObjDlg.show();
                imexportObjDlg.toFront();
            }
            if(imexportObjDlg.operation == JeiTypes.CLOSE_ALL)
                exitSystem();
            else {
                location = imexportObjDlg.location;          
                scheduleDialog(imexportObjDlg.operation);
            }
                       
        } 
        else if(currentDialog == JeiTypes.TABLEVIEW_DIALOG) {
            if(tableViewDlg == null)
                newAndShowTableViewDlg();
            else{
                tableViewDlg.setLocation(location);
                tableViewDlg.show();
                tableViewDlg.toFront();         
            }
                            
            if(tableViewDlg.operation == JeiTypes.CLOSE_ALL)
                exitSystem();
            else {          
                location = tableViewDlg.location;          
                scheduleDialog(tableViewDlg.operation);                 
            }
        }
        else if(currentDialog == JeiTypes.SUMMARY_DIALOG){
            // Summary, result (7) and the simple result step (13) are created anew on every visit,
            // the previous one disposed, so they never carry over input from an earlier pass.
            newAndShowSummaryDlg();
            if(summaryDlg.operation == JeiTypes.CLOSE_ALL)
                exitSystem();
            else {
                location = summaryDlg.location;          
                scheduleDialog(summaryDlg.operation);
            }
              
        }
        else if(currentDialog == JeiTypes.RESULT_DIALOG) {
            newAndShowResultDlg();
            if(resultDlg.operation == JeiTypes.CLOSE_ALL)
                exitSystem();
            else {
                location = resultDlg.location;          
                scheduleDialog(resultDlg.operation);
            }
        }            
         else if(currentDialog == JeiTypes.QUERY_DIALOG) {
             if(inputQueryDlg == null)
                 newAndShowInputQueryDlg();
             else{
                 inputQueryDlg.setLocation(location);
                 inputQueryDlg.show();
                 inputQueryDlg.toFront();         
             }
             if(inputQueryDlg.operation == JeiTypes.CLOSE_ALL)
                 exitSystem();
             else {
                 location = inputQueryDlg.location;          
                 scheduleDialog(inputQueryDlg.operation);                 
             }            
        }
   else if(currentDialog == JeiTypes.DM_DIALOG) {
            if(selectDMObjectDlg == null)
                newAndShowSelectDMObjectDlg();
            else{
                selectDMObjectDlg.setLocation(location);
                selectDMObjectDlg.show();
                selectDMObjectDlg.toFront();         
            }
            if(selectDMObjectDlg.operation == JeiTypes.CLOSE_ALL)
                exitSystem();
            else {
                location = selectDMObjectDlg.location;          
                scheduleDialog(selectDMObjectDlg.operation);                 
            }            
        }
        else if(currentDialog == JeiTypes.SIMPLE_RESULT_DIALOG) {
          newAndShowSimpleDoandShowDlg();
          if(SimpleDoandShowDlg.operation == JeiTypes.CLOSE_ALL)
              exitSystem();
          else {
              location = SimpleDoandShowDlg.location;          
              scheduleDialog(SimpleDoandShowDlg.operation);                 
          }            
        }
        else if(currentDialog == JeiTypes.DBtoTxt_DIALOG){
        	// The two text-file steps reuse their instances in the same way as the source step.
        	if(DBtoTxtDlg == null)
        		newAndShowDBtoTxtDlg();
        	else{
        		DBtoTxtDlg.setLocation(location);
        		DBtoTxtDlg.show();
        		DBtoTxtDlg.toFront();
        	}
            if(DBtoTxtDlg.operation == JeiTypes.CLOSE_ALL)
                exitSystem();
            else {
                location = DBtoTxtDlg.location;          
                scheduleDialog(DBtoTxtDlg.operation);                 
            }            
        }
        else if(currentDialog == JeiTypes.TxttoDB_DIALOG){
        	if(TxttoDBDlg == null)
        		newAndShowTxttoDBDlg();
        	else{
        		TxttoDBDlg.setLocation(location);
        		TxttoDBDlg.show();
        		TxttoDBDlg.toFront();
        	}
            if(TxttoDBDlg.operation == JeiTypes.CLOSE_ALL)
                exitSystem();
            else {
                location = TxttoDBDlg.location;          
                scheduleDialog(TxttoDBDlg.operation);                 
            }            
        }
    }
    void exitSystem() {
        try { 
        	// Connections are closed first and only when present and open, so leaving before any
        	// database was chosen skips them.
        	if(sourceDb!=null && sourceDb.getJdbcConnection() != null && sourceDb.getJdbcConnection().isClosed() == false)
        		sourceDb.closeConnection();
        	if(destinationDb!=null && destinationDb.getJdbcConnection() != null && destinationDb.getJdbcConnection().isClosed() == false)
        		destinationDb.closeConnection();
            // Each dialog is disposed and its field cleared; the null checks let this run from any
            // step, whichever dialogs were created.
            if (welDlg != null){
                welDlg.dispose();
                welDlg = null;
            }               	
            if(sourceDlg != null){
                sourceDlg.dispose();
                sourceDlg = null;
            }
            if (destinationDlg != null){
                destinationDlg.dispose();
                destinationDlg = null;
            }
            if (imexportObjDlg != null){
                imexportObjDlg.dispose();
                imexportObjDlg = null;
            }
            if(tableViewDlg != null){
                tableViewDlg.dispose();
                tableViewDlg = null;
            }               
            if (summaryDlg != null){
                summaryDlg.dispose();
                summaryDlg = null;
            }            
            if (resultDlg != null){
                resultDlg.dispose();
                resultDlg = null;
            }
            if (inputQueryDlg != null){
                inputQueryDlg.dispose();
                inputQueryDlg = null;
            }
            if (selectDMObjectDlg != null){
                selectDMObjectDlg.dispose();
                selectDMObjectDlg = null;
            }
            if (SimpleDoandShowDlg != null){
              SimpleDoandShowDlg.dispose();
              SimpleDoandShowDlg = null;
            }
            if (DBtoTxtDlg != null){
            	DBtoTxtDlg.dispose();
            	DBtoTxtDlg  = null;
            }
            if (TxttoDBDlg != null){
            	TxttoDBDlg.dispose();
            	TxttoDBDlg  = null;
            }
        }catch(Exception e) {
            // A failure above skips the remaining cleanup and is shown in a dialog; System.exit
            // still runs because it sits outside the try.
            String message = e.toString();
            JOptionPane.showMessageDialog(this, message, JeiTypes.JRB.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        }       
        // Exit code 0 is used on every path, including after a cleanup error.
        System.exit(0);
    }

    /**
     * Asks the same question as the window close box, so both ways out share one confirmation.
     */
    void jButton1_actionPerformed(ActionEvent e) {
     String message = JeiTypes.JRB.getString("confirm_quit_str");
     if (JOptionPane.showConfirmDialog(this, message, JeiTypes.JRB.getString("confirmtitle"), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
         return;
     exitSystem();
    }
}
