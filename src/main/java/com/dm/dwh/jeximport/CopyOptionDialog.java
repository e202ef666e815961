/*
 * Shows an options dialog that asks whether copied tables should also bring their indexes and
 * triggers, and stores the answer as the integer tableStrategy. A caller sets the starting value
 * through setStrategy. Whenever the dialog appears, the componentShown listener turns that value
 * into checkbox states. The OK handler turns the checkboxes back into a value, sets isClickOk and
 * hides the dialog, while Cancel and the title-bar close only hide it and leave tableStrategy
 * unchanged. All layout and listeners are built once, in jbInit, called from the constructor.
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
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class CopyOptionDialog extends JDialog {

    JeiDatabase destinationDb;
    
    //是否首次记载
    boolean isfirstsetup ;
    //是否目的源是同一个数据库
    boolean isSameDestinationDB ;
    //用来说明此对话框是如何被关闭的,0为直接close
    int operation = 0;
    Point location;
    /**
     * Only the OK handler sets this to true; the constructor starts it at false, and neither
     * Cancel nor closing the window changes it.
     */
    boolean isClickOk;
    String destinationArea;
    /**
     * Table copy choice: 2 means indexes and triggers, 0 means indexes only, 1 means triggers only
     * and -1 means neither; any other value is shown as neither.
     */
    int tableStrategy;
    /**
     * These icons are static, so each new dialog reloads them in jbInit, and every instance shares
     * the images loaded last.
     */
    private static ImageIcon lineIcon;
    private static ImageIcon securityIcon;
    private static ImageIcon relationIcon;
    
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
    private JButton jButton3 = new JButton();
    private JButton jButton5 = new JButton();
    
    private JPanel jPanel110 = new JPanel();
    private JPanel jPanel111 = new JPanel();
    private BorderLayout borderLayout5 = new BorderLayout();
    private JPanel jPanel3 = new JPanel();
    private JPanel jPanel4 = new JPanel();
    private JPanel jPanel5 = new JPanel();
    private JPanel jPanel10 = new JPanel();
    private BorderLayout borderLayout6 = new BorderLayout();
    private JPanel jPanel12 = new JPanel();
    private JPanel jPanel13 = new JPanel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JPanel jPanel11 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private BorderLayout borderLayout7 = new BorderLayout();
    private JPanel jPanel19 = new JPanel();
    private BorderLayout borderLayout10 = new BorderLayout();
    private JPanel jPanel20 = new JPanel();
    private JPanel jPanel21 = new JPanel();
    private JLabel jLabel5 = new JLabel();
    private JCheckBox jCheckBox3 = new JCheckBox();
    private JCheckBox jCheckBox4 = new JCheckBox();
    
    private JLabel jLabel7 = new JLabel();
    private BorderLayout borderLayout14 = new BorderLayout();
    private JPanel jPanel26 = new JPanel();
    private JPanel jPanel29 = new JPanel();
    private JPanel jPanel30 = new JPanel();

    /**
     * Sets every state default before building the UI; if jbInit throws, the trace is printed,
     * pack is skipped and the dialog stays partly built.
     */
    public CopyOptionDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);       
        isfirstsetup = true;
        isSameDestinationDB = true;
        operation = 0;
        location = null;
        isClickOk = false;
        destinationArea = null;
        tableStrategy = 0;
        try {
            jbInit();
            pack();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public CopyOptionDialog() {
        this(null, "", false);
    }

    private void jbInit() throws Exception {
        // Makes OK the default button, so pressing Enter in the dialog runs the same path as
        // clicking OK.
        getRootPane().setDefaultButton(jButton3);
        panel1.setLayout(borderLayout1);
        jPanel1.setLayout(borderLayout2);
        jPanel7.setLayout(borderLayout3);
        jPanel9.setLayout(borderLayout4);
        // Registers help for the whole dialog and for the help button, both under the same topic
        // string from the resource bundle.
        DmHelp.enableHelpKey(getRootPane(),JeiTypes.JRB.getString("string.select.ObjectTransferTactic"));
        DmHelp.enableHelpOnButton(jButton5,JeiTypes.JRB.getString("string.select.ObjectTransferTactic"));
        jButton1.setText(JeiTypes.JRB.getString("Botton.cancel"));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jButton3.setText(JeiTypes.JRB.getString("Botton.OK"));
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        jButton5.setText(JeiTypes.JRB.getString("Botton.help"));
        // These fixed-size empty panels act as spacers around the help button in the right-aligned
        // button row.
        jPanel110.setPreferredSize(new Dimension(30, 20));
        jPanel111.setPreferredSize(new Dimension(30, 20));
        this.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.setResizable(false);
        // The shown event syncs the checkboxes to tableStrategy, so a value passed to setStrategy
        // takes effect only when the dialog next becomes visible.
        this.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(ComponentEvent e) {
                this_componentHidden(e);
            }

            public void componentShown(ComponentEvent e) {
                this_componentShown(e);
            }
        });
        jPanel6.setLayout(borderLayout5);
        jPanel4.setMinimumSize(new Dimension(30, 10));
        jPanel4.setPreferredSize(new Dimension(30, 10));
        jPanel3.setMinimumSize(new Dimension(10, 40));
        jPanel3.setPreferredSize(new Dimension(10, 40));
        jPanel3.setLayout(borderLayout6);
        jPanel5.setMinimumSize(new Dimension(30, 10));
        jPanel5.setPreferredSize(new Dimension(30, 10));
        jLabel2.setFont(new Font("Dialog", Font.PLAIN, 15));
        jLabel2.setText(JeiTypes.JRB.getString("set_option"));
        jLabel2.setForeground(Color.red);        
        // On the first dialog built, lineIcon is still null here, because the static icons are
        // loaded only at the end of jbInit; the label gets its icon again after loading.
        jLabel3.setIcon(lineIcon);
        jPanel11.setLayout(borderLayout7);
        jPanel19.setLayout(borderLayout10);
        jPanel20.setMinimumSize(new Dimension(50, 10));
        jPanel20.setPreferredSize(new Dimension(50, 10));
        jPanel20.setLayout(borderLayout14);
        jLabel5.setFont(new Font("Dialog", Font.PLAIN, 13));
        jLabel5.setText(JeiTypes.JRB.getString("table_option"));
        jLabel5.setForeground(Color.black);
        jPanel21.setLayout(gridLayout1);
        // Two rows and one column give one checkbox per row, with index above trigger.
        gridLayout1.setRows(2);
        gridLayout1.setColumns(1);
        // These initial selections are overwritten by this_componentShown each time the dialog
        // appears.
        jCheckBox3.setSelected(true);
        jCheckBox3.setText(JeiTypes.JRB.getString("copy_index"));
        jCheckBox4.setSelected(true);
        jCheckBox4.setText(JeiTypes.JRB.getString("copy_trigger"));
        jPanel19.setBorder(BorderFactory.createEtchedBorder());
        jPanel19.setMinimumSize(new Dimension(159, 108));
        jPanel19.setPreferredSize(new Dimension(159, 108));
        jPanel21.setMinimumSize(new Dimension(109, 108));
        jPanel21.setPreferredSize(new Dimension(109, 108));
        getContentPane().add(panel1);
        panel1.add(jPanel1,  BorderLayout.CENTER);
        jPanel1.add(jPanel6,  BorderLayout.CENTER);
        jPanel6.add(jPanel3,  BorderLayout.NORTH);
        jPanel3.add(jPanel12, BorderLayout.CENTER);
        jPanel12.add(jLabel2, null);
        jPanel3.add(jPanel13,  BorderLayout.SOUTH);
        jPanel13.add(jLabel3, null);
        jPanel6.add(jPanel4,  BorderLayout.WEST);
        jPanel6.add(jPanel5,  BorderLayout.EAST);
        jPanel6.add(jPanel10, BorderLayout.SOUTH);
        jPanel6.add(jPanel11,  BorderLayout.CENTER);
        jPanel11.add(jPanel19, BorderLayout.CENTER);
        jPanel19.add(jPanel20, BorderLayout.WEST);
        jPanel20.add(jLabel7, BorderLayout.CENTER);
        jPanel20.add(jPanel26, BorderLayout.SOUTH);
        jPanel20.add(jPanel29, BorderLayout.EAST);
        jPanel20.add(jPanel30, BorderLayout.WEST);
        jPanel19.add(jPanel21, BorderLayout.CENTER);
        jPanel21.add(jCheckBox3, null);
        jPanel21.add(jCheckBox4, null);
        jPanel19.add(jLabel5,  BorderLayout.NORTH);
        jPanel1.add(jPanel7, BorderLayout.SOUTH);
        jPanel7.add(jPanel8, BorderLayout.CENTER);
        jPanel8.add(jButton3, null);
        jPanel8.add(jButton1, null);
        jPanel8.add(jPanel110, null);
        jPanel8.add(jButton5, null);
        jPanel8.add(jPanel111, null);        
        jPanel7.add(jPanel9,  BorderLayout.NORTH);
        jPanel9.add(jLabel1, BorderLayout.CENTER);
        panel1.add(jPanel2,  BorderLayout.SOUTH);        
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        jPanel8.setLayout(flowLayout1);    
        // Loads the shared static icons; this must come before the setIcon calls below, which is
        // why jLabel3 is given its icon a second time.
        lineIcon=ImageFactory.getIcon("line.gif");
        securityIcon=ImageFactory.getIcon("security1.png");
        relationIcon=ImageFactory.getIcon("relation.png");
        jLabel1.setIcon(lineIcon);
        jLabel3.setIcon(lineIcon);
        jLabel7.setIcon(relationIcon);
        // The trigger box is not visible, but its state is still set on show and still read on OK,
        // so the trigger part of tableStrategy carries through; for example, starting from 2 and
        // unchecking index gives 1.
        this.jCheckBox4.setVisible(false);
    }
    
    /**
     * Only stores the value; the checkboxes follow it on the next componentShown.
     */
    void setStrategy(int strategy){
    	tableStrategy=strategy;
    }

    //处理标题栏上的关闭按钮    
    protected void processWindowEvent(WindowEvent e) {
        // The superclass runs first, so normal window handling happens; on closing, operation is
        // set to 0 to mark a plain close, and the dialog is hidden without touching isClickOk or
        // tableStrategy.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            this.operation = 0;
            this.hide();
        }                 
    }
    
    /**
     * Cancel hides the dialog without changing tableStrategy or isClickOk.
     */
    void jButton1_actionPerformed(ActionEvent e) {
        hide();
    }
    
    void jButton2_actionPerformed(ActionEvent e) {
        hide();
    }
    
    /**
     * Maps the two checkboxes back to a code, the inverse of this_componentShown; for example,
     * index checked with trigger unchecked gives 0, and both unchecked gives -1.
     */
    void jButton3_actionPerformed(ActionEvent e) {                
        if (jCheckBox3.isSelected()) {
        	if (jCheckBox4.isSelected()) {
        		tableStrategy = 2;
            } else {
            	tableStrategy = 0;
            }
        } else {
            if (jCheckBox4.isSelected()) {
            	tableStrategy = 1;
            } else {
            	tableStrategy = -1;
            }         
        }
        isClickOk=true;
        hide();
    }   
    
    void this_componentHidden(ComponentEvent e) {
        
    }    
    
    /**
     * Reverses the OK mapping; any code other than 2, 0 or 1, such as -1 or 5, clears both boxes.
     */
    void this_componentShown(ComponentEvent e) {
    	if (tableStrategy == 2) {
            jCheckBox3.setSelected(true);
            jCheckBox4.setSelected(true);
        } else if (tableStrategy == 0){
            jCheckBox3.setSelected(true);
            jCheckBox4.setSelected(false);            
        } else if (tableStrategy == 1) {
            jCheckBox3.setSelected(false);
            jCheckBox4.setSelected(true);
        } else {
            jCheckBox3.setSelected(false);
            jCheckBox4.setSelected(false);
        }
    }
}
