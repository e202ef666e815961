/*
 * Lets the user choose which source objects a multi-step transfer copies, and how each one lands
 * at the destination. The objects can be database tables and views, a query result, Excel sheets,
 * XML objects or text files. Each time the dialog is shown, this_componentShown pulls the
 * databases and reuse flags from the parent MainFrame. From TransInfos.strategy and those flags it
 * decides whether setUpTables must rebuild the five-column table model. Checking a row goes
 * through myTableModel_tableChanged, which fills a default destination name, picks create-new or
 * append from the destination's table list, and keeps the checked-row count that enables Next.
 * Next and Back write the chosen Transformation objects and reuse flags back into MainFrame,
 * record the following step in operation and hide the dialog.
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
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jxl.Sheet;
import jxl.Workbook;


public final class SelectTableViewDialog extends JDialog
{
	
    /**
     * Owner frame passed to the constructor; the mapping dialog opened from the transformation
     * editor uses it as owner, while getParent() is cast to MainFrame elsewhere to read and write
     * shared transfer state.
     */
    Frame parent=null;
    /**
     * Source and destination connections, copied from MainFrame on every show. setUpTables sets
     * destinationDb to null for DB-to-XML, Excel or SQL transfers, so the mapping and strategy
     * dialogs then receive no destination.
     */
    JeiDatabase sourceDb=null,destinationDb=null;
    /**
     * Names of the tables found at the destination through JDBC metadata. setUpTables clears it
     * and refills it only for Excel, XML, text and DB-to-DB transfers, so for other strategies
     * every name lookup misses.
     */
    Vector destinationTabVec=new Vector(0); 
    /**
     * Transformations that failed in the previous run, taken from MainFrame on show; their rows
     * are checked again when MainFrame.isFistTrans is false.
     */
    Vector faildtransVector= new Vector(0);

    /**
     * Rows are Vectors with a fixed layout that every handler here indexes directly: 0 sequence
     * number, 1 Boolean checked flag, 2 SourceTables, 3 destination name String, 4 Transformation.
     */
    TableViewModel myTableModel = new TableViewModel() ;
    /**
     * 0 lists the source tables and views, 1 lists a single row for the query entered earlier;
     * refreshed from MainFrame on show and in setUpTables, then copied into each Transformation
     * and handed to the sub-dialogs.
     */
    int copyWhichObjects=0;
    /**
     * Step chosen when the dialog hides: SUMMARY_DIALOG after Next, CLOSE_ALL after quitting, or
     * one of the earlier dialogs after Back.
     */
    int operation=0;
    /**
     * Screen position captured on Next and Back just before hiding.
     */
    Point location = null;
    
    /**
     * Strategy the rows were last built for; a show with a different TransInfos.strategy forces
     * setUpTables.
     */
    int lastStrategy=0;
    
    SetStrategyAndMappingDialog mappingDlg=null;
    SetStrategyDialog strategyDlg=null;
    
    /**
     * One-shot flag: the case checkbox sets it before rewriting a destination cell, and the model
     * listener clears it and then leaves that row's Transformation name untouched.
     */
    boolean changeCase=false;
    
    /**
     * Maximum character length passed to the mapping and strategy dialogs; jComboBox2 accepts only
     * 1 to 4000, and its entry "2000" at index 3 matches this starting value.
     */
    int maxCharLen=2000;
    /**
     * Destination area picked in jComboBox1, or null when none was chosen or none is offered;
     * copied into every row's Transformation on Next.
     */
    String destArea=null;
    TxtTransformation txtTrans=null;
    /**
     * Choices for jComboBox2; index 3 is "2000", the entry selected again after bad input.
     */
    String maxCharLens[]={"500","1000","1500","2000","2500","3000","3500"};
    
    /**
     * Type mapping for the current destination, rebuilt on every show and handed to each
     * Transformation and sub-dialog.
     */
    DataTypeMapTable dtmt;

    /**
     * Builds an ownerless, non-modal dialog with an empty title.
     */
    public SelectTableViewDialog()
    {
        this(null,"",false);
    }
    
    FlowLayout flowLayout1=new FlowLayout();
    /**
     * Any failure while building the components is only printed, so the dialog is still created,
     * possibly incomplete.
     */
    public SelectTableViewDialog(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        parent=frame;
        try{
            jbInit();
            pack();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    
    /**
     * Creates and wires the components: texts come from JeiTypes.JRB, buttons, checkboxes and
     * combo boxes forward to their *_actionPerformed methods, and the panel tree places the
     * header, the table with its controls, and the Back, Next, Cancel and Help row. Nothing here
     * touches a database; the table stays empty until the first show runs setUpTables.
     */
    private void jbInit() throws Exception
    {
    	this.getRootPane().setDefaultButton(jButtonNext);
    	setSize(new Dimension(570,400));
    	// The help key and the Help button open the same topic.
    	DmHelp.enableHelpKey(this.getRootPane(),JeiTypes.JRB.getString("string.select.Table&View"));
    	DmHelp.enableHelpOnButton(jButton5,JeiTypes.JRB.getString("string.select.Table&View"));
        
        
        panel1.setLayout( borderLayout1 );
        panel1.setPreferredSize(new Dimension(570,400));
        jPanel1.setLayout( borderLayout2 );
        
        jPanel7.setLayout( borderLayout3 );
        jPanel9.setLayout( borderLayout4 );
        jButtonCancel.setText(JeiTypes.JRB.getString("Botton.cancel"));
        jButtonCancel.addActionListener( new java.awt.event.ActionListener()
        { public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });
        jButtonNext.setText(JeiTypes.JRB.getString("Botton.next"));
        jButtonNext.addActionListener( new java.awt.event.ActionListener()
        { public void actionPerformed(ActionEvent e)
            {
                jButtonNext_actionPerformed(e);
            }
        });
        jButtonBack.setText(JeiTypes.JRB.getString("Botton.back"));
        jButtonBack.addActionListener( new java.awt.event.ActionListener()
        { public void actionPerformed(ActionEvent e)
            {
                jButtonBack_actionPerformed(e);
            }
        });
        jPanel6.setLayout( borderLayout5 );
        jPanel3.setLayout( borderLayout6 );
        jTextArea1.setFont( new java.awt.Font("Dialog", Font.PLAIN, 14));
        jTextArea1.setForeground( Color.red );
        jTextArea1.setEditable( false );
        jTextArea1.setMargin( new Insets(14, 12, 0, 0));
        jTextArea1.setText(JeiTypes.JRB.getString("select_tv_introduction"));        
        jPanel5.setLayout( borderLayout7 );
        jPanel4.setLayout( borderLayout8 );
        jPanel10.setPreferredSize(new Dimension(20,10) );
      
        jButton5.setText(JeiTypes.JRB.getString("Botton.help"));
        jPanel110.setPreferredSize(new Dimension(30,20) );
        jPanel111.setPreferredSize(new Dimension(30,20) );
       
        this.setResizable( false );
        // Showing the dialog is what loads data: componentShown rereads MainFrame and rebuilds
        // rows as needed, so MainFrame's fields must be set before the dialog is shown.
        this.addComponentListener( new java.awt.event.ComponentAdapter()
        { public void componentHidden(ComponentEvent e)
            {
                this_componentHidden(e);
            }
            public void componentShown(ComponentEvent e)
            {
                this_componentShown(e);
            }
        });
      
        jPanel11.setLayout( borderLayout9 );
      
        // These stay disabled until at least one row is checked; the table listener and the last
        // loop of this_componentShown enable them.
        jButtonPreView.setEnabled( false );
        jButtonSetAllStrategy.setEnabled(false);
        jButtonPreView.setText(JeiTypes.JRB.getString("Botton.preview"));
        jButtonSetAllStrategy.setText(JeiTypes.JRB.getString("tansfer_strategy"));
        jButtonSetAllStrategy.addActionListener( new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButtonSetAllStrategy_actionPerformed(e); } });
        jButtonPreView.addActionListener( new java.awt.event.ActionListener()
        { public void actionPerformed(ActionEvent e)
            {
                jButtonPreView_actionPerformed(e);
            }
        });
        jButtonUnSelectAll.setText(JeiTypes.JRB.getString("Botton.cancel_select"));
        jButtonUnSelectAll.addActionListener( new java.awt.event.ActionListener()
        { public void actionPerformed(ActionEvent e)
            {
                jButtonUnSelectAll_actionPerformed(e);
            }
        });
        jPanel13.setLayout( borderLayout10 );
        jLabel4.setForeground( Color.black );
        jLabel4.setText(JeiTypes.JRB.getString("table_or_view"));
  
        jPanel15.setLayout( borderLayout11 );
        jPanel12.setPreferredSize(new Dimension(20,10) );
        // Two rows, so the range, select, preview, strategy and refresh controls all show.
        jPanel14.setPreferredSize(new Dimension(520,70) );
 
        myTableModel.addTableModelListener( new TableModelListener()
        { public void tableChanged(TableModelEvent e)
            {
                myTableModel_tableChanged(e);
            }
        });
        jCheckBoxUpperCase.setText(JeiTypes.JRB.getString("not_change_case"));
        jCheckBoxUpperCase.addActionListener( new java.awt.event.ActionListener()
        { public void actionPerformed(ActionEvent e)
            {
                jCheckBoxUpperCase_actionPerformed(e);
            }
        });
        jCheckBoxCluster.setText(JeiTypes.JRB.getString("cluster"));
        jCheckBoxCluster.addActionListener( new java.awt.event.ActionListener()
        { public void actionPerformed(ActionEvent e)
            {
                jCheckBoxCluster_actionPerformed(e);
            }
        });
        jLabel5.setForeground( Color.black );
        jLabel5.setText(JeiTypes.JRB.getString("select_region"));
        
        jTextField1.setPreferredSize(new Dimension(55,25) );
    
        jButtonSelect.setText(JeiTypes.JRB.getString("Botton.select"));
        jButtonSelect.addActionListener( new java.awt.event.ActionListener()
        { public void actionPerformed(ActionEvent e)
            {
                jButtonSelect_actionPerformed(e);
            }
        });
        jButtonRefresh.setText(JeiTypes.JRB.getString("Botton.fresh"));
        jButtonRefresh.addActionListener( new java.awt.event.ActionListener()
        { public void actionPerformed(ActionEvent e)
            {
                jButtonRefresh_actionPerformed(e);
            }
        });

        jComboBox1.setBackground( Color.white );
        jComboBox1.setMinimumSize(new Dimension(60,15) );
        jComboBox1.setPreferredSize(new Dimension(80,18) );
        // jComboBox1 lists destination areas; its selection becomes destArea.
        jComboBox1.addActionListener( new java.awt.event.ActionListener()
        { public void actionPerformed(ActionEvent e)
            {
                jComboBox1_actionPerformed(e);
            }
        });
        jLabel6.setForeground( Color.black );
        jLabel6.setText(JeiTypes.JRB.getString("des_area"));
        jPanel17.setPreferredSize(new Dimension(30,20) );
  
        jLabel7.setText("   "+JeiTypes.JRB.getString("max_strlen_str"));
        jLabel7.setForeground( Color.black );
        jLabel8.setText("   "+JeiTypes.JRB.getString("max_strlen_str"));
        jLabel8.setForeground( Color.black );
        jComboBox2.setBackground( Color.white );
        jComboBox2.setMinimumSize(new Dimension(30,25) );
        jComboBox2.setPreferredSize(new Dimension(50,25) );
        // Editable, so a typed value reaches jComboBox2_actionPerformed and is checked there.
        jComboBox2.setEditable( true);
        jComboBox2.addActionListener( new java.awt.event.ActionListener()
        { public void actionPerformed(ActionEvent e)
            {
                jComboBox2_actionPerformed(e);
            }
        });
        this.getContentPane().add(panel1);
        panel1.add(jPanel1,  BorderLayout.CENTER);
        jPanel1.add(jPanel6, BorderLayout.CENTER);
        jPanel6.add(jPanel4, BorderLayout.CENTER);
        jPanel6.add(jPanel3,  BorderLayout.NORTH);
        jPanel3.add(jLabel2,  BorderLayout.EAST);
        jPanel3.add(jTextArea1, BorderLayout.CENTER);
        jPanel3.add(jPanel5, BorderLayout.SOUTH);
        jPanel5.add(jLabel3, BorderLayout.CENTER);
        jPanel4.add(jPanel10,  BorderLayout.EAST);
    
        jPanel4.add(jPanel12,  BorderLayout.WEST);

        jPanel4.add(jPanel11,  BorderLayout.CENTER);
        jPanel11.add(jPanel13, BorderLayout.CENTER);
        jPanel13.add(tableScrollPane1, BorderLayout.CENTER);
        tableScrollPane1.getViewport().add(jTableModelTVs, null);
        jPanel11.add(jPanel14, BorderLayout.SOUTH);
        jPanel14.add(jLabel5, null);
        jPanel14.add(jTextField1, null);
        jPanel14.add(jButtonSelect, null);
        jPanel14.add(jButtonUnSelectAll, null);
        jPanel14.add(jButtonPreView, null);
        jPanel14.add(jButtonSetAllStrategy, null);
        jPanel14.add(jButtonRefresh, null);
        jPanel14.add(jLabel8,null);
        jPanel14.add(jComboBox2,null);
        jPanel11.add(jPanel15, BorderLayout.NORTH);
        jPanel18.add(jCheckBoxCluster);
        jPanel18.add(jCheckBoxUpperCase);
        jPanel15.add(jLabel4, BorderLayout.WEST);
        jPanel15.add(jPanel18, BorderLayout.EAST);

        jPanel15.add(jPanel16, BorderLayout.CENTER);
        jPanel16.add(jLabel6, null);
        jPanel16.add(jComboBox1, null);

        jPanel1.add(jPanel7,  BorderLayout.SOUTH);
        jPanel7.add(jPanel8,  BorderLayout.CENTER);
        jPanel8.add(jPanel17, null);
        jPanel8.add(jButtonBack, null);
        jPanel8.add(jButtonNext, null);
        jPanel8.add(jButtonCancel, null);
        jPanel8.add(jPanel110,null);

        jPanel8.add(jButton5,  null);
        jPanel8.add(jPanel111,null);
        jPanel7.add(jPanel9, BorderLayout.NORTH);
        jPanel9.add(jLabel1,  BorderLayout.NORTH);
        panel1.add(jPanel2,BorderLayout.SOUTH);
        flowLayout1.setAlignment( FlowLayout.RIGHT );
        jPanel8.setLayout( flowLayout1);
        // The icons are static fields but are loaded again for each new dialog.
        lineIcon = ImageFactory.getIcon( "line.gif" );
        brandIcon = ImageFactory.getIcon("logo.png" );
        jLabel1.setIcon( lineIcon );
        jLabel2.setIcon( brandIcon );
        jLabel3.setIcon( lineIcon );
  
        // Single selection keeps getSelectedRow meaningful for the table listener, the preview and
        // the transformation editor, which all act on one row.
        jTableModelTVs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column moves are blocked because code here passes fixed view indexes 1, 3 and 4 to the
        // table and its column model, for example getValueAt(i,1) in this_componentShown; a moved
        // column would shift what those indexes point at.
        jTableModelTVs.getTableHeader().setReorderingAllowed(false);
    }

    protected void processWindowEvent(WindowEvent e)
    {
        // Closing asks for confirmation first; on No the event
        // never reaches super, so the dialog stays open. On Yes operation becomes 0, as with
        // Cancel.
        if(e.getID() == WindowEvent.WINDOW_CLOSING) 
        {
           if( JOptionPane.showConfirmDialog(this, JeiTypes.JRB.getString("confirm_quit_str"), JeiTypes.JRB.getString("confirmtitle"),JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION ) 
           {
               operation = JeiTypes.CLOSE_ALL; 
    		   this.hide();
           }
           else return;
        }
        else
            super.processWindowEvent(e);
    }

    /**
     * Unlike the window close box, only an explicit No keeps the dialog open here; dismissing the
     * confirmation any other way goes on to quit.
     */
    void jButtonCancel_actionPerformed(ActionEvent e) {
        if( JOptionPane.showConfirmDialog(this, JeiTypes.JRB.getString("confirm_quit_str"), JeiTypes.JRB.getString("confirmtitle"),JOptionPane.YES_NO_OPTION ) 
	    					    == JOptionPane.NO_OPTION ) 
               return ;
        operation = JeiTypes.CLOSE_ALL;
		this.hide();
    }
    
    /**
     * Collects the Transformation of each checked row, choosing a strategy for those the user
     * never configured, stores the list in MainFrame.transVector and hides with the summary step
     * as next. Every row, checked or not, first receives the current destArea and type map.
     */
    void jButtonNext_actionPerformed(ActionEvent e) {
        Vector transVector=new Vector(0);
        Object[] dataValue=myTableModel.getDataVector().toArray();
        for(int i=0;i<dataValue.length;i++){
            Object[] rowValue=((Vector)dataValue[i]).toArray();
            boolean curRowSelected=((Boolean)(rowValue[1])).booleanValue();
            SourceTables sourceTab=(SourceTables)rowValue[2];
            Transformation transfor=(Transformation)rowValue[4];
            transfor.destArea=this.destArea;
            transfor.dtmt=this.dtmt;
            
            if(curRowSelected){
                transfor.hassorted=false;
                
                // A row confirmed with OK in the mapping or strategy dialog, or one with its own
                // create-table SQL, keeps the strategy it already has.
                if(transfor.isTransClicked || !transfor.getCreateTabSQL().equals("")){
                    transVector.addElement(transfor);
                }
                else {
                	// default strategy: plain create unless the table already exists at the destination
                	if(transfor.objType!=Transformation.OBJTABLE){
                		transfor.setTransforStrategy(Const.CREATE_NEW_TABLE);
                		
                		transVector.addElement(transfor);
                	}
                	else{
                		// Tables choose by name: with EMP in destinationTabVec the row appends to
                		// it, otherwise a new table is created. The match is case-sensitive, so
                		// emp would create.
                		if(!destTabisinDestDB(transfor.getDestTabName())){
                			transfor.setTransforStrategy(Const.CREATE_NEW_TABLE);
                			transVector.addElement(transfor);
                		}
                		else {
                			transfor.setTransforStrategy(Const.APPEND_ROW);
                			transVector.addElement(transfor);
                    	}
                	}
                }
            }
        }
        ((MainFrame)this.getParent()).transVector=transVector;
        location = this.getLocation();
        operation=JeiTypes.SUMMARY_DIALOG;
        
        // These MainFrame flags record that source, destination, strategy and schema are
        // unchanged, so the next show of this dialog keeps the current rows instead of rebuilding
        // them.
        if(TransInfos.strategy==Const.DBtoDB){
            ((MainFrame)this.getParent()).isSameSourceDB=true;
            ((MainFrame)this.getParent()).isSamesourcefile=false;
        }
        
        else if(TransInfos.strategy==Const.DBtoXML || TransInfos.strategy==Const.DBtoExcel|| TransInfos.strategy ==Const.DBtoSQL){
            ((MainFrame)this.getParent()).isSameSourceDB=true;
            ((MainFrame)this.getParent()).isSameDestinationfile=true;
            ((MainFrame)this.getParent()).isSamesourcefile=false;
        }
        
        else if(TransInfos.strategy==Const.XMLtoDB || TransInfos.strategy==Const.TXTtoDB || TransInfos.strategy==Const.ExceltoDB){
            ((MainFrame)this.getParent()).isSamesourcefile=true;
            ((MainFrame)this.getParent()).isSameSourceDB=false;
        }
        
        ((MainFrame)this.getParent()).isSameDestinationDB=true;
        ((MainFrame)this.getParent()).isSameStrategySelected=true;
        ((MainFrame)this.getParent()).isSameSourceSchema=true;
        // isSameQuery is set only for query copies, the only case in which this_componentShown
        // reads it.
        if(((MainFrame)this.getParent()).copyWhichObjects==1) ((MainFrame)this.getParent()).isSameQuery=true;
        this.hide();
    }

    void jButtonBack_actionPerformed(ActionEvent e) {
        location = this.getLocation();
        // File sources and DB-to-SQL go back to the destination step; other database transfers go
        // back to the object step, or to the query step when imexportObjDlg.selection is not 0.
        if(TransInfos.strategy==Const.XMLtoDB||TransInfos.strategy==Const.TXTtoDB || TransInfos.strategy==Const.ExceltoDB|| TransInfos.strategy==Const.DBtoSQL)
            operation=JeiTypes.DESTINATION_DIALOG;
        else{
            if( ((MainFrame)this.getParent()).imexportObjDlg.selection==0 )
                operation = JeiTypes.IMEXPORTOBJECT_DIALOG;
            else operation = JeiTypes.QUERY_DIALOG;
        }
        // Same flag settings as Next, so coming forward again keeps the checked rows and their
        // settings unless a flag has become false by then.
        if(TransInfos.strategy==Const.DBtoDB){
        	((MainFrame)this.getParent()).isSameSourceDB=true;
        	((MainFrame)this.getParent()).isSamesourcefile=false;
        }                      
        else if(TransInfos.strategy==Const.DBtoXML || TransInfos.strategy==Const.DBtoExcel|| TransInfos.strategy ==Const.DBtoSQL){
            ((MainFrame)this.getParent()).isSameSourceDB=true;
            ((MainFrame)this.getParent()).isSameDestinationfile=true;
            ((MainFrame)this.getParent()).isSamesourcefile=false;
        }
        
        else if(TransInfos.strategy==Const.XMLtoDB || TransInfos.strategy==Const.TXTtoDB||TransInfos.strategy==Const.ExceltoDB){
            ((MainFrame)this.getParent()).isSamesourcefile=true;
            ((MainFrame)this.getParent()).isSameSourceDB=false;
        }
        ((MainFrame)this.getParent()).isSameDestinationDB=true;
        
        ((MainFrame)this.getParent()).isSameSourceSchema=true;
        
        ((MainFrame)this.getParent()).isSameStrategySelected=true;
        
        if(((MainFrame)this.getParent()).copyWhichObjects==1) ((MainFrame)this.getParent()).isSameQuery=true;
        this.hide();
    }

    void this_componentHidden(ComponentEvent e) {
    	
    }

    /**
     * Runs on every show. It refreshes the databases, text settings and failed list from
     * MainFrame, disables Next, then either rebuilds the rows or keeps them, and finally enables
     * Next, preview and strategy if any kept row is still checked.
     */
    void this_componentShown(ComponentEvent e) {    	
    	sourceDb=((MainFrame)this.getParent()).sourceDb;
        destinationDb=((MainFrame)this.getParent()).destinationDb;
        txtTrans=((MainFrame)this.getParent()).txtTrans;
        
        faildtransVector=((MainFrame)this.getParent()).faildtransVector;
        
        	if(TransInfos.strategy==Const.DBtoSQL){
        		this.jTextArea1.setText( "      "+JeiTypes.JRB.getString("select_sql_introduction"));
        	}
        // A new type map on each show follows any change of destination database.
        dtmt=new DataTypeMapTable(destinationDb);
        jButtonNext.setEnabled(false);
        copyWhichObjects = ((MainFrame)getParent()).copyWhichObjects;
        // A changed strategy always rebuilds the rows. lastStrategy starts at 0, so a first show
        // with strategy 0 goes to the checks below. The return skips the final loop, since no row
        // is checked after a rebuild.
        if(lastStrategy != TransInfos.strategy)
        {   
            setUpTables();
            lastStrategy = TransInfos.strategy;
            return;
        }
        
        // A false isFistTrans means a run has just finished: the rows are rebuilt, each failed
        // transformation's row is checked again, and the flag is set back to true so later shows
        // take the normal path.
        if (!((MainFrame)this.getParent()).isFistTrans) {
        	// reselect the rows whose transfer failed last time
        	setUpTables();
            for (int j=0;j<faildtransVector.size();j++){
            	Transformation faildtrans=(Transformation)faildtransVector.elementAt(j);
            	for(int i=0;i<myTableModel.getRowCount();i++){
            		// Database and XML sources match on creator and name, e.g. a failed HR.EMP
            		// matches the row whose source cell reads HR.EMP; text and Excel sources below
            		// match on the bare name.
            		if(TransInfos.strategy==Const.DBtoDB||TransInfos.strategy==Const.DBtoXML||TransInfos.strategy==Const.DBtoExcel || TransInfos.strategy ==Const.DBtoSQL||TransInfos.strategy==Const.XMLtoDB){
            			if(myTableModel.getValueAt(i,2).toString().equals(faildtrans.getSourceTableCreator()+"."+faildtrans.getSourceTabName())){
            				// Clearing the previous state first makes the listener see an
            				// unchecked-to-checked change, so it fills the destination name and
            				// counts the row.
            				lastRowSelected[i]=false;
            				jTableModelTVs.addRowSelectionInterval(i,i);
            				myTableModel.setValueAt(new Boolean(true),i,1);
            			}
            		}
            		else if(TransInfos.strategy==Const.TXTtoDB || TransInfos.strategy==Const.ExceltoDB){
            			if(myTableModel.getValueAt(i,2).toString().equals(faildtrans.getSourceTabName())){
            				lastRowSelected[i]=false;
            				jTableModelTVs.addRowSelectionInterval(i,i);
            				myTableModel.setValueAt(new Boolean(true),i,1);
            			}
            		}
            	}
            }
            ((MainFrame)this.getParent()).isFistTrans=true;
        }
        else{
        	// DB-to-DB keeps the rows only when source, destination and strategy are unchanged
        	// and, for a query copy, the query, otherwise the source schema, is unchanged; any
        	// false flag rebuilds.
        	if(TransInfos.strategy==Const.DBtoDB){
        		if(((MainFrame)this.getParent()).isSameSourceDB &&((MainFrame)this.getParent()).isSameDestinationDB
						&&((MainFrame)this.getParent()).isSameStrategySelected){
        			if(copyWhichObjects==1){
        				if(!((MainFrame)this.getParent()).isSameQuery) setUpTables();
        			}
        			else if(!((MainFrame)this.getParent()).isSameSourceSchema) setUpTables();

        		}  
        		else setUpTables();
        	}
        	                
            else if(TransInfos.strategy==Const.DBtoXML || TransInfos.strategy==Const.DBtoExcel){
            	// DB-to-XML and DB-to-Excel use the same rule with the destination file flag in
            	// place of the destination database.
            	if(((MainFrame)this.getParent()).isSameSourceDB &&((MainFrame)this.getParent()).isSameDestinationfile
							&&((MainFrame)this.getParent()).isSameStrategySelected){
            		if(copyWhichObjects==1){ 
            			if(!((MainFrame)this.getParent()).isSameQuery) setUpTables();
            		}
            		else if(!((MainFrame)this.getParent()).isSameSourceSchema) setUpTables();

            	}  
            	else setUpTables();
            }
            else if(TransInfos.strategy==Const.DBtoSQL){

            	jTextArea1.setText("      "+JeiTypes.JRB.getString("select_sql_introduction"));  
            	// DB-to-SQL keeps the rows when source database, destination file and source
            	// schema are unchanged; the strategy flag is not checked here.
            	if(((MainFrame)this.getParent()).isSameSourceDB &&((MainFrame)this.getParent()).isSameDestinationfile&&((MainFrame)this.getParent()).isSameSourceSchema){
            	}
            	else setUpTables();
            }            
            else if(TransInfos.strategy==Const.XMLtoDB ||TransInfos.strategy==Const.TXTtoDB|| TransInfos.strategy==Const.ExceltoDB){
            	// File sources keep their rows while the source file and destination database are
            	// unchanged.
            	if(((MainFrame)this.getParent()).isSamesourcefile && ((MainFrame)this.getParent()).isSameDestinationDB) { }
            	else{
            		setUpTables();
            	}
            }
        }
        // Kept rows may already be checked, so the buttons are enabled once the first checked row
        // is found; after a plain rebuild no row is checked and they stay off.
        if(!jButtonNext.isEnabled()){	
        	for(int i=0;i<jTableModelTVs.getRowCount();i++){
        		boolean curRow=((Boolean)jTableModelTVs.getValueAt(i,1)).booleanValue();
        		if (curRow){
        			jButtonPreView.setEnabled(true);
        			jButtonSetAllStrategy.setEnabled(true);
        			jButtonNext.setEnabled(true);
        			return;
        		}
        	}	
        }
    }
    
    /**
     * Rebuilds the whole table from the current source: database tables and views or a query row,
     * Excel sheets, XML objects, or text files. It reloads the destination table list, resets the
     * case and cluster checkboxes, replaces the model data, installs column sizes, renderers and
     * editors again, resets the checked count and lastRowSelected, and sets up the area and length
     * choosers for the destination type. On a read error it shows the message and returns with the
     * old rows in place.
     */
    public void setUpTables()
    {
        // Cleared first so a strategy that skips the lookup below leaves it empty.
        destinationTabVec.clear(); 
        if( TransInfos.strategy==Const.ExceltoDB || TransInfos.strategy==Const.XMLtoDB || TransInfos.strategy==Const.TXTtoDB || TransInfos.strategy==Const.DBtoDB) 
            getDestinationTables();
        jCheckBoxUpperCase.setEnabled(true);
   
        // The cluster box is shown and checked only for a DM destination. An Oracle source forces
        // it checked and locked, even when hidden. setSelected fires no ActionListener, so
        // TransInfos.setClusterPK is not changed here.
        if(TransInfos.getDestDbType() == Const.DB_TYPE_DM)
        {
            jCheckBoxCluster.setEnabled(true);
            jCheckBoxCluster.setVisible(true);
            jCheckBoxCluster.setSelected(true);
        }
        else
        {
            jCheckBoxCluster.setEnabled(false);
            jCheckBoxCluster.setVisible(false);
            jCheckBoxCluster.setSelected(false);
        }
        if (TransInfos.getSourceDbType() ==  Const.DB_TYPE_ORACLE) {
	 		jCheckBoxCluster.setEnabled(false);
	        jCheckBoxCluster.setSelected(true);
        }
	        
        // Header order matches the row layout of myTableModel; column 1 has an empty header
        // because it holds only the checkbox.
        Vector columnNames = new Vector();
        columnNames.add(new String(JeiTypes.JRB.getString("seqNum")));
        columnNames.add(new String(""));
        columnNames.add(new String(JeiTypes.JRB.getString("source")));
        columnNames.add(new String(JeiTypes.JRB.getString("destination")));
        columnNames.add(new String(JeiTypes.JRB.getString("transfer")));
       
        
        if (TransInfos.strategy == Const.DBtoXML||TransInfos.strategy ==Const.DBtoExcel||TransInfos.strategy ==Const.DBtoSQL){
           destinationDb = null;
        }
             
        Vector tableRows = new Vector();               
        if(TransInfos.strategy !=Const.XMLtoDB && TransInfos.strategy !=Const.TXTtoDB && TransInfos.strategy !=Const.ExceltoDB){
            // rows come from the source database: its tables and views, or the entered query
            Statement stmt=null;
            Connection conn;

            ResultSet rs;
            try{
            	copyWhichObjects = ((MainFrame)getParent()).copyWhichObjects;
            	// Tables are read first, then views, and the sequence number i runs on across
            	// both; for example three tables and two views are numbered 1 to 5.
            	if(copyWhichObjects==0){
            		conn=sourceDb.getJdbcConnection();           
            		String types[] = {"TABLE"};
            		rs = null;
            		// The localized all-schemas entry means no schema filter, since JDBC treats a
            		// null schema pattern as not narrowing the search.
            		if( ((MainFrame)this.getParent()).SourceSchema.equals(JeiTypes.JRB.getString("all_schema")))
            			rs = conn.getMetaData().getTables(null,null,null,types);
            		else rs = conn.getMetaData().getTables(null,((MainFrame)this.getParent()).SourceSchema,null,types);
            		
            		Vector rowData=null;
            		String TableCreator;
            		String TableName;
            		String TableLocation;
            		int i=1;
            		while( rs.next()){           
            			rowData=new Vector();
            			rowData.add(new Integer(i));
            			rowData.add(new Boolean(false));
            			TableLocation = rs.getString(1);
            			TableCreator = rs.getString(2);
            			TableName = rs.getString(3);
            			SourceTables srcTab=new SourceTables(TableName,false);
            			Transformation trans= new Transformation(srcTab,"",Transformation.OBJTABLE);
            			trans.copyWhichObjects = copyWhichObjects;
            			// without a schema the catalog name is used as creator
            			if(TableCreator ==null){
            				srcTab.tableCreator = TableLocation;
            			}
            			else{
            				srcTab.tableCreator = TableCreator;
            			}
            			rowData.add(srcTab);
            			rowData.add(new String(""));
            			rowData.add(trans);
            			tableRows.add(rowData);
            			i++;
            		}
            		rs.close();
            		// Views are not listed for a source of type DB_TYPE_MYSQL.
            		if (TransInfos.getSourceDbType() != Const.DB_TYPE_MYSQL){
            			types = new String[]{"VIEW"};
            			if( ((MainFrame)this.getParent()).SourceSchema.equals( JeiTypes.JRB.getString("all_schema")) )
            				rs = conn.getMetaData().getTables(null,null,null,types);
            			else rs = conn.getMetaData().getTables(null,((MainFrame)this.getParent()).SourceSchema,null,types);		
            			
            			while(rs.next()){           
            				rowData=new Vector();
            				rowData.add(new Integer(i));
            				rowData.add(new Boolean(false));
            				TableName = rs.getString(3);
            				TableCreator = rs.getString(2);
            				TableLocation = rs.getString(1);
            				SourceTables srcTab=new SourceTables(TableName,false);
            				Transformation trans= new Transformation(srcTab,"",Transformation.OBJVIEW);
            				trans.copyWhichObjects = copyWhichObjects;
            				trans.srcTab = srcTab;
            				if(TableCreator ==null){
            					srcTab.tableCreator = TableLocation;
            				}
            				else{
            					srcTab.tableCreator = TableCreator;
            				}
            				rowData.add(srcTab);
            				rowData.add(new String(""));
            				rowData.add(trans);
            				tableRows.add(rowData);
            				i++;
            			}
            			rs.close();
            		}
            	}
            	
            	// A query copy gets exactly one row named Query whose Transformation carries the
            	// query text from inputQueryDlg.
            	if(copyWhichObjects==1){
            		SourceTables srcTab=new SourceTables("Query",true);
            		Vector rowData=new Vector();
            		// Here the sequence cell holds the String "1" rather than an Integer.
            		rowData.add(new String("1"));
            		rowData.add(new Boolean(false));
            		rowData.add(srcTab);
            		rowData.add(new String(""));
            		Transformation trans=new Transformation(((MainFrame)getParent()).inputQueryDlg.queryStatement,"",true);
            		trans.copyWhichObjects = copyWhichObjects;
            		trans.srcTab = srcTab;
            		rowData.add(trans);
            		tableRows.add(rowData);
            	}           
            }
            catch(SQLException ex){
                ex.printStackTrace();
                // The failure is shown and the method returns before the model is replaced, so the
                // earlier rows stay.
                JOptionPane.showMessageDialog(this,ex.toString(), JeiTypes.JRB.getString("error"),JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            finally {
                try{
                	if (stmt!=null) stmt.close();
                }catch(SQLException ex){}
            }
        }
        
         else if(TransInfos.strategy==Const.ExceltoDB){
         	// one row per non-empty sheet of the workbook
         	try
            {
                // Reads only the first selected file; each sheet with at least one column becomes
                // a row named after the sheet.
                Workbook workbook = Workbook.getWorkbook(TransInfos.sourceFiles[0]);
                Sheet[] sheets = workbook.getSheets();
                for(int i = 0; i<sheets.length; i++)
                if(sheets[i].getColumns()!=0){
                	Vector rowData=new Vector();
            		// Numbers come from the sheet index, so skipping empty sheets leaves gaps:
            		// with the second of three sheets empty, the rows are numbered 1 and 3.
            		rowData.add(new Integer(i+1));
            		rowData.add(new Boolean(false));
                	SourceTables srcTab=new SourceTables(sheets[i].getName(), true);
                	rowData.add(srcTab);
                	rowData.add(new String(""));
                	Transformation trans= new Transformation("","",false);
                	trans.sourcefile = TransInfos.sourceFiles[0];
                	trans.srcTab = srcTab;
                	rowData.add(trans);
                   	tableRows.add(rowData);
                }
            	}
             catch(Exception e)
         	{	
         		e.printStackTrace();
         		JOptionPane.showMessageDialog(this,e.toString(), JeiTypes.JRB.getString("error"),JOptionPane.INFORMATION_MESSAGE);
         		return;
         	}
        }
           
        else if(TransInfos.strategy==Const.XMLtoDB){
            // the objects are listed in the XML source file
            SAXParser saxParser;
            // The parse fills handler.Objects with one SourceTables per object found in the file.
            GetObject handler = new GetObject();
            SAXParserFactory factory = SAXParserFactory.newInstance();
            
            try{
            	// External general and parameter entities are turned off, so the parser does not
            	// fetch outside content named in the file.
            	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            	saxParser = factory.newSAXParser();
            	saxParser.parse(TransInfos.sourceFiles[0], handler);
            } catch (Exception e) {
            	e.printStackTrace();
            	JOptionPane.showMessageDialog(this,e.toString(), JeiTypes.JRB.getString("error"),JOptionPane.INFORMATION_MESSAGE);
            	return;
            }
            Vector Objects= handler.Objects;
            for(int i=0;i<Objects.size();i++){
            	Vector rowData=new Vector();
            	SourceTables sourceTab=(SourceTables)Objects.elementAt(i);
            	rowData.add(new Integer(i+1));
            	rowData.add(new Boolean(false));             		
            	rowData.add(sourceTab);
            	rowData.add(new String(""));
            	// isTable decides whether the row becomes a table or a view transformation.
            	Transformation trans=new Transformation(sourceTab,"",sourceTab.isTable ? Transformation.OBJTABLE : Transformation.OBJVIEW);
            	trans.sourcefile = TransInfos.sourceFiles[0];
            	rowData.add(trans);
            	tableRows.add(rowData);
            }
        }

        
        else if(TransInfos.strategy==Const.TXTtoDB){
            // one row per source text file
            assert TransInfos.sourceFiles != null;
            // Each file name, extension included, becomes the source name; the listener strips a
            // .txt ending when it fills the destination name.
            for(int i=0;i<TransInfos.sourceFiles.length;i++){
            	SourceTables srcTab=null;
            		srcTab=new SourceTables(TransInfos.sourceFiles[i].getName(),true);
            		Vector rowData=new Vector();
            		rowData.add(new Integer(i+1));
            		rowData.add(new Boolean(false));
            		rowData.add(srcTab);
            		rowData.add(new String(""));
            		Transformation trans= new Transformation("","",true);
            		trans.sourcefile = TransInfos.sourceFiles[i];
            		trans.srcTab = srcTab;
            		rowData.add(trans);
            		tableRows.add(rowData);
            }
        }
        
        // initEditable is called with the new row count once the new data is in place.
        myTableModel.setDataVector(tableRows,columnNames);
        myTableModel.initEditable(tableRows.size());  
        jTableModelTVs.setModel(myTableModel);
        
        // No row is checked in fresh data, so the checked count starts at 0.
        myTableModel.selectedRowNum = 0;
        // setDataVector replaces the column set, which drops per-column widths, renderers and
        // editors, so they are installed again after every rebuild.
        initColumnSizes(jTableModelTVs,myTableModel);

        setUpSourceRenderer(jTableModelTVs);
        setUpDestinationRenderer(jTableModelTVs);
        setUpDestinationEditor(jTableModelTVs);
        setUpTransformRenderer(jTableModelTVs);
        setUpTransformEditor(jTableModelTVs);

        // The label shows the row count, and the range field defaults to all rows, e.g. "1-12" for
        // twelve rows.
        jLabel4.setText(new StringBuffer().append(JeiTypes.JRB.getString("total_tv")).append(jTableModelTVs.getRowCount()).toString());
        jTextField1.setText(new StringBuffer().append("1-").append(jTableModelTVs.getRowCount()).toString());
        
        // Preview runs a query on the source database, so it is hidden for file sources.
        if(TransInfos.strategy==Const.XMLtoDB||TransInfos.strategy==Const.TXTtoDB||TransInfos.strategy==Const.ExceltoDB)
        	jButtonPreView.setVisible(false);
        else jButtonPreView.setVisible(true);
        
        // The area chooser appears only for destination type 1 with a DBA user; the first area
        // becomes the default, and none when the query found no area.
        if(TransInfos.getDestDbType() ==Const.DB_TYPE_DM3 && destinationDb.getUserTypeFromServer().equals("DBA")){
        	 jLabel6.setVisible(true);
        	 Vector areaVec=getAreas();
        	 jComboBox1.removeAllItems();
        	 for (int i=0;i<areaVec.size();i++){
        		 jComboBox1.addItem(areaVec.elementAt(i));
        	 }
        	 this.destArea=areaVec.isEmpty()?null:areaVec.elementAt(0).toString();
        	 jComboBox1.setVisible(true);
        }else{
        	this.destArea=null;
        	jLabel6.setVisible(false);
        	jComboBox1.setVisible(false);
        }
        // The length chooser is offered only for DB_TYPE_DM3 destinations and reset there to index
        // 3, "2000".
        if (TransInfos.getDestDbType() ==Const.DB_TYPE_DM3){
        	jComboBox2.setVisible(true);
        	jComboBox2.setSelectedIndex(3);
        	jLabel8.setVisible(true);
        }
        else{
        	jComboBox2.setVisible(false);
        	jLabel8.setVisible(false);
        }
        
        // Every row starts unchecked, matching the false flags just written into column 1; the
        // listener compares against this array to detect changes.
        lastRowSelected=new boolean[myTableModel.getRowCount()];
        for (int i=0;i<myTableModel.getRowCount();i++)
        	lastRowSelected[i]=false;
        firstEnter=false;
    }

    /**
     * Registered by class, so it covers the cells the model reports as SourceTables.
     */
    void setUpSourceRenderer(JTable table)
    {
        jTableModelTVs.setDefaultRenderer(SourceTables.class, new TableViewRenderer());
    }

    void setUpDestinationRenderer(JTable table)
    {
        // Column 3 shows destination names through DestinationRenderer.
        jTableModelTVs.getColumnModel().getColumn(3).setCellRenderer(new com.dm.dwh.jeximport.DestinationRenderer());
    }

    /**
     * The destination cell is edited with an editable combo box listing destinationTabVec, so the
     * user can pick an existing table or type a new name.
     */
    void setUpDestinationEditor(JTable table)
    {
        JComboBox comboBox = new JComboBox();
        comboBox.setEditable(true);
        if(destinationTabVec!=null ){
	        for (int i=0;i<destinationTabVec.size();i++){
	    	    comboBox.addItem(new String(destinationTabVec.elementAt(i).toString()));
	        }
        }
        DefaultCellEditor cellEditor=new DefaultCellEditor(comboBox);
        jTableModelTVs.getColumnModel().getColumn(3).setCellEditor(cellEditor);
    }
    
    void setUpTransformRenderer(JTable table)
    {
        jTableModelTVs.getColumnModel().getColumn(4).setCellRenderer(new com.dm.dwh.jeximport.TransformationRenderer());
        }
    
    /**
     * The transformation cell is edited with a "..." button; clicking it opens the mapping dialog
     * for the Transformation the editor currently holds.
     */
    void setUpTransformEditor(JTable table)
    {
        final JButton    button   = new JButton("...");
        final TransformationEditor   transforEditor = new TransformationEditor(button);
        table.setDefaultEditor(Transformation.class, transforEditor);

        button.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                 // A new modal mapping dialog on each click; show blocks until it closes.
                 mappingDlg = new SetStrategyAndMappingDialog(parent,JeiTypes.JRB.getString("title"),true);

                 Dimension dlgSize=mappingDlg.getPreferredSize();
                 Dimension frmSize=getSize();
                 Point loc = getLocation();
                 // Centered over this dialog: for this dialog at 570x400 placed at (100,100) and a
                 // 400x300 mapping dialog, it lands at (185,150).
                 mappingDlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,(frmSize.height- dlgSize.height)/2+loc.y);
                 mappingDlg.setDataSource(sourceDb,destinationDb);
                 mappingDlg.setCurTransformation(transforEditor.curTransformation,destArea,txtTrans,maxCharLen,copyWhichObjects,dtmt);
                 mappingDlg.show();
                 if(mappingDlg.isClickOk){
                	 // Once the create-table SQL has been edited in the mapping dialog, the
                	 // destination name of the selected row is locked.
                	 if (mappingDlg.curTransformation.editCreateTabSQL){
                		 myTableModel.setCellEditable(jTableModelTVs.getSelectedRow(),3,false);
                	 }
                	 // Marking the edited transformation makes Next keep its strategy.
                	 transforEditor.curTransformation.isTransClicked=true;
                     transforEditor.curTransformation = mappingDlg.getCurTransformation();
                     // After any confirmed mapping the case and cluster choices are locked until
                     // setUpTables runs again.
                     jCheckBoxUpperCase.setEnabled(false);
                     jCheckBoxCluster.setEnabled(false);
                 }
                 // Set whether the user confirmed or cancelled.
                 transforEditor.curTransformation.isTransSeen=true;
            }
        });
    }

    /**
     * Sets widths: sequence 30 to 60, checkbox exactly 18, transformation at most 45; source and
     * destination share the rest.
     */
    private void initColumnSizes(JTable table, TableViewModel model)
    {
        TableColumn column;
        column = table.getColumnModel().getColumn(0);
        column.setMaxWidth(60);
        column.setMinWidth(30);
        column.setPreferredWidth(30);

        column = table.getColumnModel().getColumn(1);
        column.setMaxWidth(18);
        column.setMinWidth(18);
        column.setPreferredWidth(18);
        
        column = table.getColumnModel().getColumn(4);
        column.setMaxWidth(45);
        column.setPreferredWidth(45);
    }

    /**
     * Keeps each row's Transformation in step with edits to columns 1 and 3; other columns are
     * ignored. The row index is taken from the table's selection, not from the event, so code that
     * sets a value selects that row first.
     */
    void myTableModel_tableChanged(TableModelEvent e)
    {
        int row=jTableModelTVs.getSelectedRow();

        // A destination name change renames the target and decides again between creating a new
        // table and appending.
        if( e.getColumn()==3 )
        {
            Object[] dataValue=myTableModel.getDataVector().toArray();
            Object[] rowValue = ((Vector)(dataValue[row])).toArray();
            String destTab=(String)(rowValue[3]);
            // A checked row cannot have a blank destination: the source table name is written
            // back, which raises this event again with a valid name.
            if(((java.lang.Boolean)rowValue[1]).booleanValue() && destTab.trim().length()==0){
            	JOptionPane.showMessageDialog(this,JeiTypes.JRB.getString("desname_not_null"), JeiTypes.JRB.getString("information"),JOptionPane.INFORMATION_MESSAGE);
            	myTableModel.setValueAt(((SourceTables)rowValue[2]).tableName,row,3);	
            	return;
            }
            
            Transformation transfor=(Transformation)rowValue[4];
            // When the case checkbox caused this change, only the strategy is recomputed below and
            // the flag is cleared.
            if( changeCase==true )
                changeCase=false;
            else
                transfor.setDestTabName( destTab);
            // For example, with ORDERS in destinationTabVec the row appends; any other name,
            // including orders, creates a new table.
            if(!destTabisinDestDB(transfor.getDestTabName())){
            	transfor.setTransforStrategy(Const.CREATE_NEW_TABLE);
            }
            else {
            	transfor.setTransforStrategy(Const.APPEND_ROW);
            }
        }

        else if( e.getColumn()==1 ) {
            // Checking or unchecking a row; lastRowSelected holds the state last handled, so
            // writing the same value twice changes nothing.
            Vector dataValue=myTableModel.getDataVector();
            Vector rowValue = (Vector)(dataValue.get( row));
            boolean curRowSelected= ((Boolean)(rowValue.get(1))).booleanValue();
            SourceTables sourceTab=(SourceTables)rowValue.get(2);
            String destTab=(String)(rowValue.get(3));
            Transformation transfor=(Transformation)rowValue.get(4);
            // A newly checked row: a default destination name is filled in when none is set, the
            // transformation shows "...", and the checked count grows, enabling Next, preview and
            // strategy at one.
            if(curRowSelected && curRowSelected!=lastRowSelected[row]){
                sourceTab.setSourceTableSelected( true);
                myTableModel.isSourceTableSelected[row]=true;
                if (transfor.getDestTabName()==null || transfor.getDestTabName().equals("")) {
                    // the destination name defaults to the source name, without ".txt" for text files
                    String tabName=sourceTab.tableName;
                    if(TransInfos.strategy==Const.TXTtoDB){
                    	tabName=tabName.trim();
                    	// For example, source file "sales.TXT" gives "sales", or "SALES" when
                    	// upper case is on. Writing column 3 raises a nested column-3 event that
                    	// stores the name and strategy.
                    	if(tabName.toLowerCase().endsWith(".txt")) tabName= tabName.substring(0,tabName.length()-4);    
                    }
                    if(TransInfos.getToUpperCase())
                    	myTableModel.setValueAt(new String(tabName.toUpperCase()),row,3);
                    else myTableModel.setValueAt(new String(tabName),row,3);
                }
                transfor.description="...";
                myTableModel.setValueAt(transfor,row,4);
                myTableModel.selectedRowNum++;
                lastRowSelected[row]=true;
                if(myTableModel.selectedRowNum>=1){
                	jButtonPreView.setEnabled(true);
                	jButtonSetAllStrategy.setEnabled(true);
                	jButtonNext.setEnabled(true);
                }
            }
            // A newly unchecked row: the destination is cleared, whose nested event stores an
            // empty name since the row is no longer checked, and the count shrinks; at zero the
            // buttons turn off.
            if( !curRowSelected && curRowSelected!=lastRowSelected[row]) {
                sourceTab.setSourceTableSelected( false);
                myTableModel.isSourceTableSelected[row]=false;
                myTableModel.setValueAt(new String(""),row,3);
                transfor.description="";
                myTableModel.setValueAt(transfor,row,4);
                myTableModel.selectedRowNum--;
                lastRowSelected[row]=false;
                if(myTableModel.selectedRowNum<=0 ){
                	jButtonPreView.setEnabled(false);
                	jButtonSetAllStrategy.setEnabled(false);
                	jButtonNext.setEnabled(false);
                }
            }
        }
    }

    /**
     * Checks every row through the model, so the listener handles each one; rows already checked
     * are left as they are.
     */
    void jButtonSelectAll_actionPerformed(ActionEvent e)
    {
    	for(int i=0;i<jTableModelTVs.getRowCount();i++){
            jTableModelTVs.addRowSelectionInterval(i,i);
            myTableModel.setValueAt(new Boolean(true),i,1);
    	}
    }

    /**
     * Unchecks every row through the listener, then sets the checked count to 0 outright.
     */
    void jButtonUnSelectAll_actionPerformed(ActionEvent e) {
    	for(int i=0;i<jTableModelTVs.getRowCount();i++){
            jTableModelTVs.addRowSelectionInterval(i,i);
            myTableModel.setValueAt(new Boolean(false),i,1);
    	}
        myTableModel.selectedRowNum=0;
    }
    
    /**
     * Shows the source data of the selected row in a DbDataDialog; with no row selected it only
     * asks the user to pick one.
     */
    void jButtonPreView_actionPerformed(ActionEvent e) {
        int selectRow=jTableModelTVs.getSelectedRow();
        if(selectRow<0) {
        	JOptionPane.showMessageDialog(this,JeiTypes.JRB.getString("select_tv"), JeiTypes.JRB.getString("information"),JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        SourceTables sourceTab=(SourceTables)myTableModel.getValueAt(selectRow,2);
        String sql=null;
        String tableName="";
        // A query row previews its stored query text rather than a table.
        if(sourceTab.isResultCopy){
            tableName=sourceTab.tableName;
            Transformation transfor=(Transformation)myTableModel.getValueAt(selectRow,4);
            sql=transfor.queryString;
        }
        else{
        	if( sourceTab.tableCreator==null || sourceTab.tableCreator.equals("") || ( TransInfos.getSourceDbType()==Const.DB_TYPE_MYSQL || TransInfos.getSourceDbType()==Const.DB_TYPE_MYSQL5) ){
        		tableName=sourceTab.tableName;
        	}
        	else {   
        		// quoted identifiers except for Informix and the ODBC bridge
        		if(TransInfos.getSourceDbType()==Const.DB_TYPE_INFORMIX || sourceDb.jdbcDriverString.equalsIgnoreCase("sun.jdbc.odbc.JdbcOdbcDriver"))
        			tableName = sourceTab.tableCreator +"."+sourceTab.tableName; 
        		else  tableName = "\""+sourceTab.tableCreator + "\".\"" + sourceTab.tableName+"\"";
        	}
        // For example, creator HR and table EMP give SELECT * FROM "HR"."EMP". Informix and the
        // ODBC bridge give HR.EMP. No creator, or a MySQL or MySQL 5 source, give EMP.
        sql="SELECT * FROM "+tableName;
        }
        Statement stmt = null;
        ResultSet rs = null;
        try {
           
            // The query runs on the source database; an SQLException is only printed and no
            // preview appears.
            stmt = sourceDb.createStatement();
            rs = stmt.executeQuery(sql);
            
            if(((MainFrame)getParent()).copyWhichObjects==1){
                sql =((MainFrame)getParent()).inputQueryDlg.queryStatement;
            }
            
        	// The dialog is modal, so show returns only after it closes and the result set stays
        	// open while it is up; finally closes it afterwards.
        	DbDataDialog dbDataDlg=new DbDataDialog(null,JeiTypes.JRB.getString("Botton.preview")+tableName,true);
        	dbDataDlg.setResultSet( rs );
            Dimension dlgSize=dbDataDlg.getPreferredSize();
            Dimension frmSize=getSize();
            Point loc = getLocation();
            dbDataDlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,(frmSize.height - dlgSize.height) / 2 + loc.y);
            dbDataDlg.show();

           
            // Commits on the source connection once the preview has closed.
            sourceDb.commit();
        } 
        catch(SQLException ex) {
        	System.out.print(ex.toString());
        }
        
        
        finally { 
            try{
            	if (null != rs)
            		rs.close();
            	if (null != stmt) 
            		stmt.close();
            }
            catch(SQLException ex){}
            
        }
    }
         
    /**
     * Fills destinationTabVec with the tables in the destination schema matching the server user.
     * When getDesSchema finds none it returns null, and JDBC then lists tables of every schema. A
     * null destination adds nothing, and an SQLException keeps only the names read so far.
     */
    private void getDestinationTables()
    {
        try{
        	if(destinationDb!=null){
        		Connection conn=destinationDb.getJdbcConnection();
        		String types[] = {"TABLE"};
        		ResultSet rs  = conn.getMetaData().getTables(null,getDesSchema(destinationDb.getServerUser()),null,types);
        		while(rs.next()){
        			destinationTabVec.add(new String(rs.getString(3)));
        		}
        		rs.close();
        	}
        }
        catch(SQLException ex){
        }
    }
    /**
     * Returns the schema name, as the server spells it, that matches userName ignoring case; for
     * user scott and schema SCOTT it returns SCOTT. No match or any exception gives null.
     */
    private String getDesSchema(String userName)
	{
	    try
	    {
	        ResultSet rs = this.destinationDb.getMetaData().getSchemas();
	        String tableSchema;
	        while(rs.next()){
	        	tableSchema=rs.getString("TABLE_SCHEM");
	        	if(tableSchema.equalsIgnoreCase(userName)){
	        		return tableSchema;
	        	}
	        }
	        rs.close();
	        return null;
	    }
	    catch(Exception e)
	    {
	        return null;
	    }
	}
    
    /**
     * Exact, case-sensitive lookup in destinationTabVec; the create-or-append choice in the
     * listener and in jButtonNext_actionPerformed depends on it.
     */
    private boolean destTabisinDestDB(String destinationTab){
    	for (int i=0;i<destinationTabVec.size();i++){
    		if(destinationTab.equals(destinationTabVec.elementAt(i).toString())){
    			return true;
    		}
    	}
    	return false;
    }

    /**
     * The checkbox is labelled as not changing case, so checked turns upper case off and unchecked
     * turns it on. Either way each checked row's current destination name is written back into
     * column 3, so the listener recomputes its strategy without renaming it.
     */
    void jCheckBoxUpperCase_actionPerformed(ActionEvent e) {
        if(jCheckBoxUpperCase.isSelected()){
            TransInfos.setToUpperCase(false);
            Object[] dataValue=myTableModel.getDataVector().toArray();
            for(int i=0;i<dataValue.length;i++){
                Object[] rowValue=((Vector)dataValue[i]).toArray();
                boolean isselected=((Boolean)(rowValue[1])).booleanValue();

                if( isselected ) {
                    Transformation transfor=(Transformation)(rowValue[4]);
                    String destTab=transfor.getDestTabName();
                    changeCase=true;
                    // The model listener reads the row from the selection.
                    jTableModelTVs.addRowSelectionInterval(i,i);
                    myTableModel.setValueAt(destTab,i,3);
                }
            }
        }
        else {
        	TransInfos.setToUpperCase(true);
            Object[] dataValue=myTableModel.getDataVector().toArray();
            for(int i=0;i<dataValue.length;i++){
                Object[] rowValue=((Vector)dataValue[i]).toArray();
                boolean isselected=((Boolean)(rowValue[1])).booleanValue();

                if( isselected ) {
                    Transformation transfor=(Transformation)(rowValue[4]);
                    String destTab=transfor.getDestTabName();
                    changeCase=true;
                    // The model listener reads the row from the selection.
                    jTableModelTVs.addRowSelectionInterval(i,i);
                    myTableModel.setValueAt(destTab,i,3);
                }
            }
        }
    }

    /**
     * Copies the checkbox state into TransInfos; setUpTables changes the box without reaching
     * here.
     */
    void jCheckBoxCluster_actionPerformed(ActionEvent e) {
    	if(jCheckBoxCluster.isSelected()){
        	TransInfos.setClusterPK(true);
        }
        else{
        	TransInfos.setClusterPK(false);
        }
    }
    
    /**
     * Checks the rows in a 1-based range typed as first-last, e.g. "3-5" checks the rows at
     * indexes 2, 3 and 4.
     */
    void jButtonSelect_actionPerformed(ActionEvent e)
    {
    	// the text field holds a 1-based range "first-last"
    	String range=jTextField1.getText().trim();
    	myTableModel.selectedRowNum=0;
    	try{
			// Text without a dash or with non-numbers throws and ends in the catch, which shows
			// the same range message.
			int firstIndex=new Integer(range.substring(0,range.indexOf('-'))).intValue();
			int lastIndex=new Integer(range.substring(range.indexOf('-')+1,range.length())).intValue();	
			// A range ending past the row count or running backwards is refused and the field
			// reset to 1-N.
			if(firstIndex<0 || lastIndex>jTableModelTVs.getRowCount() || lastIndex<firstIndex){
				JOptionPane.showMessageDialog(this,"        "+JeiTypes.JRB.getString("select_region"), JeiTypes.JRB.getString("error"),JOptionPane.INFORMATION_MESSAGE);
				jTextField1.setText(new StringBuffer().append("1-").append(jTableModelTVs.getRowCount()).toString());
				return;
			}
			// Rows in range that are already checked do not change lastRowSelected, so the
			// listener does not count them again.
			for(int i=firstIndex-1;i<lastIndex;i++){
        		jTableModelTVs.addRowSelectionInterval(i,i);
                myTableModel.setValueAt(new Boolean(true),i,1);
			}

        }catch(Exception ex) { 
        	ex.printStackTrace();
        	JOptionPane.showMessageDialog(this,"          "+JeiTypes.JRB.getString("select_region"), JeiTypes.JRB.getString("error"),JOptionPane.INFORMATION_MESSAGE);
    	} 
    }

    /**
     * A rebuild leaves every row unchecked, so the buttons that need a checked row are turned off.
     */
    void jButtonRefresh_actionPerformed(ActionEvent e)
    {
        setUpTables();
        jButtonNext.setEnabled(false);
        jButtonPreView.setEnabled(false);
        jButtonSetAllStrategy.setEnabled(false);
    }

   

    /**
     * Gathers the Transformation of every checked row into an array and opens SetStrategyDialog on
     * all of them at once. On OK each is marked as configured so Next keeps the strategy set
     * there.
     */
    void jButtonSetAllStrategy_actionPerformed(ActionEvent e){    	
    	Vector rows = null; 
    	rows = myTableModel.getDataVector();  
    	int count = rows.size();
    	Vector selectedRows=new Vector();
         for(int i=0;i<count;i++){
         	Vector row = (Vector)myTableModel.getDataVector().get(i);
        	if (((Boolean)(row.get(1))).booleanValue()){
        		selectedRows.addElement(myTableModel.getDataVector().elementAt(i));
        	}
         }
       
         Transformation curTransformation[]=new Transformation[selectedRows.size()];
         for(int i=0;i<selectedRows.size();i++){
        	 
        	     Vector  row = (Vector)selectedRows.get(i); 
        	     curTransformation[i]=(Transformation) row.get(4);
         }        
        // The strategy dialog has no owner and is centered over this dialog the same way as the
        // mapping dialog.
        strategyDlg=new SetStrategyDialog(null,JeiTypes.JRB.getString("title"),true,curTransformation);
    	Dimension dlgSize=strategyDlg.getPreferredSize();
    	Dimension frmSize=getSize();
    	Point loc = getLocation();
    	strategyDlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,(frmSize.height- dlgSize.height)/2+loc.y);
    	strategyDlg.setDataSource(sourceDb,destinationDb);
    	strategyDlg.setCurTransformation(curTransformation,destArea,txtTrans,maxCharLen,copyWhichObjects,dtmt);
    	strategyDlg.show();
    	 if(strategyDlg.isClickOk){
    		for(int i=0;i<curTransformation.length;i++){
    			curTransformation[i].isTransClicked=true;
    		}
    		curTransformation = strategyDlg.getCurTransformation();	
         }
    }
    
    /**
     * Reads area names from the destination's SYSAREA table, filtered by AREA_ID. On an
     * SQLException it returns the names read so far, possibly none; the result set and statement
     * are closed in finally.
     */
    private Vector getAreas(){
    	ResultSet areaRs = null;
        Statement stmt=null;
        Vector areasVec=new Vector(0);
        try{
	           String sql = "SELECT AREA_NAME FROM SYSAREA WHERE AREA_ID > 7";
	            stmt = destinationDb.createStatement();
	            areaRs = stmt.executeQuery(sql);
	            while (areaRs.next()){
	            	areasVec.add(areaRs.getString(1));
	            }
            return areasVec;
        }
        catch(SQLException e)
        {
            return areasVec;
        }
        finally
        {
            try
            {
                if(areaRs != null)
                    areaRs.close();
                if(stmt != null)
                    stmt.close();
            }
            catch(SQLException ex) { }
        }
    }
    
    /**
     * A missing or blank choice clears destArea, so no area is passed on.
     */
    void jComboBox1_actionPerformed(ActionEvent e)
    {    	   	
    	if(jComboBox1.getSelectedItem()==null){
    		destArea=null;
    		return;
    	}
    	destArea=jComboBox1.getSelectedItem().toString();  
    	if(destArea.trim().equals("")){
    		destArea=null;
    	}
    }
    
    /**
     * Takes a whole number from 1 to 4000 as maxCharLen; e.g. "3000" is taken, while "4500" or
     * "abc" selects "2000" at index 3 again, shows a message and returns without taking the typed
     * value.
     */
    void jComboBox2_actionPerformed(ActionEvent e)
    {    	
    	int charLen=0;
    	try{
    		charLen=new Integer(jComboBox2.getSelectedItem().toString()).intValue();
    		if(charLen<1 || charLen>4000){
    			jComboBox2.setSelectedIndex(3);
    			 JOptionPane.showMessageDialog(this,"    "+JeiTypes.JRB.getString("max_strlen"), JeiTypes.JRB.getString("error"),JOptionPane.INFORMATION_MESSAGE);
    			return;
    		}	
    	}
    	catch(Exception ex)
        { 
            jComboBox2.setSelectedIndex(3);
            JOptionPane.showMessageDialog(this,"     "+JeiTypes.JRB.getString("max_strlen"), JeiTypes.JRB.getString("error"),JOptionPane.INFORMATION_MESSAGE);
        return;
        }
    	maxCharLen=charLen;
    }

    private  boolean firstEnter=true;
    
    private JPanel panel1 = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JPanel jPanel6 = new JPanel();
    private JPanel jPanel7 = new JPanel();
    private BorderLayout borderLayout3 = new BorderLayout();
    private JPanel jPanel8 = new JPanel();
    ButtonGroup buttonGroup = new ButtonGroup();
    private JPanel jPanel9 = new JPanel();
    private BorderLayout borderLayout4 = new BorderLayout();
    private JLabel jLabel1 = new JLabel();
    private JButton jButtonCancel = new JButton();
    private JButton jButtonNext = new JButton();
    private JButton jButtonBack = new JButton();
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
    private JButton jButton5 = new JButton();
    private JPanel jPanel110 = new JPanel();
    private JPanel jPanel111 = new JPanel();


    private JPanel jPanel11 = new JPanel();
    private BorderLayout borderLayout9 = new BorderLayout();
    private JPanel jPanel13 = new JPanel();
    private JPanel jPanel14 = new JPanel();
    private JButton jButtonPreView = new JButton();
    private JButton jButtonUnSelectAll = new JButton();
    private BorderLayout borderLayout10 = new BorderLayout();
    private JScrollPane tableScrollPane1 = new JScrollPane();
    private JTable jTableModelTVs = new JTable();
    private JPanel jPanel15 = new JPanel();
    private JLabel jLabel4 = new JLabel();
    private BorderLayout borderLayout11 = new BorderLayout();
    private JCheckBox jCheckBoxUpperCase = new JCheckBox();
    private JCheckBox jCheckBoxCluster = new JCheckBox();
    private JLabel jLabel5 = new JLabel();
    private JTextField jTextField1 = new JTextField();
    private JButton jButtonSelect = new JButton();
    private JButton jButtonRefresh = new JButton();
    private JButton jButtonSetAllStrategy = new JButton();
  

    private JPanel jPanel16 = new JPanel();
    private JComboBox jComboBox1 = new JComboBox();
    private JLabel jLabel6 = new JLabel(); 
    
    private static ImageIcon lineIcon = null;
    private static ImageIcon brandIcon = null;
    /**
     * Per-row checked state as last handled by the table listener; replaced on each rebuild with
     * one false entry per row.
     */
    private boolean[] lastRowSelected;
    
    private JPanel jPanel17 = new JPanel();
    private JTextField jTextField2=new JTextField();
    
    private JLabel jLabel7=new JLabel();
    private JLabel jLabel8 =new JLabel();
    /**
     * Holds the cluster and case checkboxes at the right of the header row.
     */
    private JPanel jPanel18 = new JPanel( new FlowLayout(FlowLayout.RIGHT));
    private JComboBox jComboBox2= new JComboBox(maxCharLens);
}
