/*
 * Runs the wizard step where the user picks which database objects to transfer and how to create
 * them and copy their data. When shown, it reads the source and destination databases and the
 * source schema from the owning MainFrame. It resets its own choices unless the parent's three
 * isSame flags are all true. The object list comes either from a DMObjectDialog the user fills in
 * or, with "copy all", from catalog queries in getDMSource. On Next the choices are encoded as
 * integer strategies and written with the object list onto the MainFrame. Next and Back both set
 * operation and location, mark the parent's isSame flags true, and hide the dialog so the caller's
 * modal show returns.
 */
package com.dm.dwh.jeximport;

import com.borland.jbcl.layout.BoxLayout2;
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
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * Every handler casts getParent() to MainFrame, so the dialog must be owned by a MainFrame for
 * Next, Back or showing to work.
 */
public final class SelectDMObjectDialog  extends JDialog
{

    /**
     * Both are copied from the parent on each show; sourceDb supplies the JDBC connection for the
     * object selection dialog and the catalog queries.
     */
    JeiDatabase sourceDb, destinationDb;
    /**
     * Tells the caller which button hid the dialog: 0 for Cancel or a confirmed close,
     * IMEXPORTOBJECT_DIALOG for Back, SUMMARY_DIALOG for Next. The caller reads it after the
     * modal show returns.
     */
    int operation = 0;
    int selection = 0;

    /**
     * Captured just before Next or Back hides the dialog, so it holds the position at the moment
     * the step was left.
     */
    Point location = null;
    JeiDatabase jeiDb = null;
    /**
     * Cached selection dialog, reused while non-null so its earlier checks survive; set to null by
     * "copy all" and by a reset on show, which forces a fresh dialog for the current source and
     * schema.
     */
    DMObjectDialog DMObjectDlg = null;
    CopyOptionDialog CopyOptionDlg = null;
    /**
     * Holds the DMSource entries to transfer, filled from DMObjectDialog on OK or by getDMSource;
     * Next hands this same reference to the parent.
     */
    Vector TransVector = new Vector(0);
    /**
     * 2 is the default table copy option, restored by "use default option" and by a reset on show;
     * any other value comes only from CopyOptionDialog.
     */
    int tableStrategy = 2;
    /**
     * May equal the localized "all_schema" string, which every query in getDMSource treats as "no
     * schema filter".
     */
    String SourceSchema = "";


    /**
     * Static, but reassigned in every jbInit, so each new dialog reloads both icons.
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
    private BorderLayout borderLayout6 = new BorderLayout();
    private JLabel jLabel2 = new JLabel();
    private JTextArea jTextArea1 = new JTextArea();
    private JPanel jPanel5 = new JPanel();
    private JLabel jLabel3 = new JLabel();
    private BorderLayout borderLayout7 = new BorderLayout();
    private JButton jButton5 = new JButton();
    private JPanel jPanel110 = new JPanel();
    private JPanel jPanel111 = new JPanel();
    private JPanel jPanel4 = new JPanel();
    private JPanel jPanel10 = new JPanel();
    private BorderLayout borderLayout8 = new BorderLayout();
    private JPanel jPanel11 = new JPanel();
    private JPanel jPanel12 = new JPanel();
    private JPanel jPanel13 = new JPanel();
    private JPanel jPanel14 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JCheckBox jCheckBox1 = new JCheckBox();
    private JPanel jPanel15 = new JPanel();
    private JPanel jPanel16 = new JPanel();
    private JCheckBox jCheckBox2 = new JCheckBox();
    private JPanel jPanel17 = new JPanel();
    private JPanel jPanel18 = new JPanel();
    private BorderLayout borderLayout9 = new BorderLayout();
    private BorderLayout borderLayout10 = new BorderLayout();
    private JPanel jPanel19 = new JPanel();
    private JPanel jPanel20 = new JPanel();
    private JPanel jPanel21 = new JPanel();
    private BoxLayout2 boxLayout21 = new BoxLayout2();
    private JCheckBox jCheckBox5 = new JCheckBox();
    private JPanel jPanel22 = new JPanel();
    private BorderLayout borderLayout11 = new BorderLayout();
    private JCheckBox jCheckBox6 = new JCheckBox();
    private BorderLayout borderLayout12 = new BorderLayout();
    private BorderLayout borderLayout13 = new BorderLayout();
    private JPanel jPanel23 = new JPanel();
    private JPanel jPanel24 = new JPanel();
    private BorderLayout borderLayout14 = new BorderLayout();
    private JRadioButton jRadioButton1 = new JRadioButton();
    private JPanel jPanel25 = new JPanel();
    private JPanel jPanel26 = new JPanel();
    private BorderLayout borderLayout15 = new BorderLayout();
    private JRadioButton jRadioButton2 = new JRadioButton();
    private JPanel jPanel27 = new JPanel();
    private BorderLayout borderLayout16 = new BorderLayout();
    private JPanel jPanel29 = new JPanel();
    private JPanel jPanel30 = new JPanel();
    private BorderLayout borderLayout18 = new BorderLayout();
    private JCheckBox jCheckBox3 = new JCheckBox();
    private JButton jButton4 = new JButton();
    private BorderLayout borderLayout21 = new BorderLayout();
    private BorderLayout borderLayout22 = new BorderLayout();
    private BorderLayout borderLayout19 = new BorderLayout();
    private BorderLayout borderLayout111 = new BorderLayout();
    private JCheckBox jCheckBox4 = new JCheckBox();
    private JPanel jPanel210 = new JPanel();
    private JButton jButton6 = new JButton();
    private JPanel jPanel33 = new JPanel();
    private JPanel jPanel28 = new JPanel();
    private JPanel jPanel220 = new JPanel();
    private JPanel jPanel221 = new JPanel();
    BorderLayout borderLayout17 = new BorderLayout();
    BorderLayout borderLayout20 = new BorderLayout();

    /**
     * An exception from jbInit or pack is printed and not rethrown, so the constructor returns
     * even if the layout is only partly built.
     */
    public SelectDMObjectDialog(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        try
        {
            jbInit();
            pack();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Has no MainFrame owner, while the show and button handlers cast the owner to MainFrame; the
     * wizard flow uses the three-argument constructor.
     */
    public SelectDMObjectDialog()
    {
        this(null, "", false);
    }

    /**
     * Builds the widget tree and the initial choices; the defaults set here are the same ones
     * this_componentShown restores on a reset, so changing one means changing both.
     */
    private void jbInit() throws Exception
    {
        // Enter anywhere in the dialog triggers Next.
        this.getRootPane().setDefaultButton(jButton2);
        this.setSize(new Dimension(570, 400));

        JDTSResourceBundle JRB = JeiTypes.JRB;
        // F1 on the dialog and the Help button open the same help topic, keyed by the
        // object-transfer-tactic string.
        DmHelp.enableHelpKey(this.getRootPane(), JRB.getString("string.select.ObjectTransferTactic"));
        DmHelp.enableHelpOnButton(jButton5,JRB.getString("string.select.ObjectTransferTactic"));

        panel1.setLayout(borderLayout1);
        panel1.setPreferredSize(new Dimension(570, 400));
        jPanel1.setLayout(borderLayout2);
        jPanel7.setLayout(borderLayout3);
        jPanel9.setLayout(borderLayout4);
        jButton1.setText(JRB.getString("Botton.cancel"));
        jButton1.addActionListener(new java.awt.event.ActionListener()
        {

           public void actionPerformed(ActionEvent e)
           {
               jButton1_actionPerformed(e);
           }
        });
        jButton2.setText(JRB.getString("Botton.next"));
        jButton2.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jButton2_actionPerformed(e);
            }
        });
        jButton3.setText(JRB.getString("Botton.back"));
        jButton3.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jButton3_actionPerformed(e);
            }
        });
        jPanel6.setLayout(borderLayout5);
        jPanel3.setLayout(borderLayout6);
        jTextArea1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
        jTextArea1.setForeground(Color.red);
        jTextArea1.setEditable(false);
        jTextArea1.setMargin(new Insets(14, 12, 0, 0));
        jTextArea1.setText(JRB.getString("select_DMobj_introduction"));
        jPanel5.setLayout(borderLayout7);
        jButton5.setText(JRB.getString("Botton.help"));
        jPanel110.setPreferredSize(new Dimension(30, 20));
        jPanel111.setPreferredSize(new Dimension(30, 20));
        this.setResizable(false);
        // The shown event is what resyncs this step with the parent's current source, destination
        // and schema each time the wizard returns here.
        this.addComponentListener(new java.awt.event.ComponentAdapter()
        {

            public void componentHidden(ComponentEvent e)
            {
                this_componentHidden(e);
            }

            public void componentShown(ComponentEvent e)
            {
                this_componentShown(e);
            }
        });
        jPanel4.setLayout(borderLayout8);
        jPanel10.setPreferredSize(new Dimension(80, 10));
        jPanel11.setPreferredSize(new Dimension(80, 10));
        jPanel12.setPreferredSize(new Dimension(10, 20));
        // One column of eight equal rows; the eight panels are added in order below as: create
        // objects, drop first, including related, copy data, replace, add, copy all with Select,
        // default option with Options.
        jPanel14.setLayout(gridLayout1);
        gridLayout1.setColumns(1);
        gridLayout1.setRows(8);
        jPanel14.setMinimumSize(new Dimension(211, 116));
        jPanel14.setPreferredSize(new Dimension(211, 116));
        // Create objects, drop first, including related, copy data and replace all start checked,
        // which encodes as ObjectStrategy 2 and DataStrategy 0 if the user just presses Next.
        jCheckBox1.setSelected(true);
        jCheckBox1.setText(JRB.getString("create_des_object"));
        jCheckBox1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                jCheckBox1_actionPerformed(e);
            }
        });
        jCheckBox2.setSelected(true);
        jCheckBox2.setText(JRB.getString("copy_data"));
        jCheckBox2.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jCheckBox2_actionPerformed(e);
            }
        });
        jPanel15.setLayout(borderLayout9);
        jPanel16.setLayout(borderLayout10);
        jPanel21.setLayout(boxLayout21);
        jCheckBox5.setSelected(true);
        jCheckBox5.setText(JRB.getString("drop_obj_first"));
        jPanel20.setLayout(borderLayout11);
        jCheckBox6.setSelected(true);
        jCheckBox6.setText(JRB.getString("including_related"));
        jPanel17.setLayout(borderLayout12);
        jPanel18.setLayout(borderLayout13);
        jPanel23.setLayout(borderLayout14);
        // The two radio buttons are not added to buttonGroup; their own action handlers keep
        // exactly one selected.
        jRadioButton1.setSelected(true);
        jRadioButton1.setText(JRB.getString("replace_strategy"));
        jRadioButton1.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jRadioButton1_actionPerformed(e);
            }
        });
        jPanel26.setLayout(borderLayout15);
        jRadioButton2.setText(JRB.getString("add_strategy"));
        jRadioButton2.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jRadioButton2_actionPerformed(e);
            }
        });
        jPanel19.setMinimumSize(new Dimension(30, 10));
        jPanel19.setPreferredSize(new Dimension(30, 10));
        jPanel22.setMinimumSize(new Dimension(30, 10));
        jPanel22.setPreferredSize(new Dimension(30, 10));
        jPanel24.setMinimumSize(new Dimension(30, 10));
        jPanel24.setPreferredSize(new Dimension(30, 10));
        jPanel25.setMinimumSize(new Dimension(30, 10));
        jPanel25.setPreferredSize(new Dimension(30, 10));
        jPanel27.setLayout(borderLayout16);
        jPanel29.setMinimumSize(new Dimension(100, 10));
        jPanel29.setPreferredSize(new Dimension(100, 10));
        jPanel29.setLayout(borderLayout18);
        jPanel30.setMinimumSize(new Dimension(100, 10));
        jPanel30.setPreferredSize(new Dimension(200, 10));
        jPanel30.setLayout(borderLayout21);
        // Copy all starts unchecked, so Select objects starts enabled and the user must pick
        // objects before Next succeeds.
        jCheckBox3.setText(JRB.getString("copy_all_obj"));
        jCheckBox3.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jCheckBox3_actionPerformed(e);
            }
        });
        jButton4.setEnabled(true);
        jButton4.setPreferredSize(new Dimension(200, 29));
        jButton4.setText(JRB.getString("select_obj"));
        jButton4.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jButton4_actionPerformed(e);
            }
        });
        jPanel13.setPreferredSize(new Dimension(10, 20));
        jCheckBox4.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jCheckBox4_actionPerformed(e);
            }
        });
        jCheckBox4.setText(JRB.getString("use_default_option"));
        jCheckBox4.setSelected(true);
        jPanel210.setLayout(borderLayout19);
        jPanel210.setPreferredSize(new Dimension(100, 10));
        jPanel210.setMinimumSize(new Dimension(100, 10));
        // Options starts disabled because "use default option" starts checked.
        jButton6.setEnabled(false);
        jButton6.setPreferredSize(new Dimension(200, 29));
        jButton6.setText(JRB.getString("option"));
        jButton6.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jButton6_actionPerformed(e);
            }
        });
        jPanel33.setMinimumSize(new Dimension(100, 10));
        jPanel33.setPreferredSize(new Dimension(200, 10));
        jPanel33.setLayout(borderLayout22);
        jPanel28.setLayout(borderLayout111);
        jPanel27.setPreferredSize(new Dimension(400, 10));
        jPanel28.setPreferredSize(new Dimension(400, 10));
        jPanel220.setLayout(borderLayout17);
        jPanel221.setLayout(borderLayout20);
        getContentPane().add(panel1);

        // Top part holds the intro text with the logo and a separator icon, the middle is the
        // eight-row option grid, and the bottom is the separator plus the button bar.
        panel1.add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jPanel6, BorderLayout.CENTER);
        jPanel6.add(jPanel3, BorderLayout.NORTH);
        jPanel3.add(jLabel2, BorderLayout.EAST);
        jPanel3.add(jTextArea1, BorderLayout.CENTER);
        jPanel3.add(jPanel5, BorderLayout.SOUTH);
        jPanel5.add(jLabel3, BorderLayout.CENTER);
        jPanel6.add(jPanel4, BorderLayout.CENTER);
        jPanel4.add(jPanel10, BorderLayout.WEST);
        jPanel4.add(jPanel11, BorderLayout.EAST);
        jPanel4.add(jPanel12, BorderLayout.SOUTH);
        jPanel4.add(jPanel13, BorderLayout.NORTH);
        jPanel4.add(jPanel14, BorderLayout.CENTER);
        // Rows are added in display order; each sub-option row has a fixed-width empty panel on
        // its west side that indents it under its parent checkbox.
        jPanel14.add(jPanel220, null);
        jPanel220.add(jCheckBox1, BorderLayout.WEST);
        jPanel28.add(jPanel210, BorderLayout.WEST);
        jPanel210.add(jCheckBox4, BorderLayout.WEST);
        jPanel28.add(jPanel33, BorderLayout.EAST);
        jPanel33.add(jButton6, BorderLayout.EAST);
        jPanel14.add(jPanel15, null);
        jPanel15.add(jPanel19, BorderLayout.WEST);
        jPanel15.add(jPanel21, BorderLayout.CENTER);
        jPanel21.add(jCheckBox5, null);
        jPanel14.add(jPanel16, null);
        jPanel16.add(jPanel20, BorderLayout.CENTER);
        jPanel20.add(jCheckBox6, BorderLayout.WEST);
        jPanel16.add(jPanel22, BorderLayout.WEST);
        jPanel14.add(jPanel221, null);
        jPanel221.add(jCheckBox2, BorderLayout.WEST);
        jPanel14.add(jPanel17, null);
        jPanel17.add(jPanel23, BorderLayout.CENTER);
        jPanel23.add(jRadioButton1, BorderLayout.NORTH);
        jPanel17.add(jPanel24, BorderLayout.WEST);
        jPanel14.add(jPanel18, null);
        jPanel18.add(jPanel25, BorderLayout.WEST);
        jPanel18.add(jPanel26, BorderLayout.CENTER);
        jPanel26.add(jRadioButton2, BorderLayout.WEST);
        jPanel14.add(jPanel27, null);
        jPanel14.add(jPanel28, null);
        jPanel27.add(jPanel29, BorderLayout.WEST);
        jPanel29.add(jCheckBox3, BorderLayout.WEST);
        jPanel27.add(jPanel30, BorderLayout.EAST);
        jPanel30.add(jButton4, BorderLayout.CENTER);
        jPanel1.add(jPanel7, BorderLayout.SOUTH);
        jPanel7.add(jPanel8, BorderLayout.CENTER);
        // FlowLayout keeps insertion order, so the buttons read Back, Next, Cancel, spacer, Help,
        // spacer from left to right.
        jPanel8.add(jButton3, null);
        jPanel8.add(jButton2, null);
        jPanel8.add(jButton1, null);
        jPanel8.add(jPanel110, null);
        jPanel8.add(jButton5, null);
        jPanel8.add(jPanel111, null);
        jPanel7.add(jPanel9, BorderLayout.NORTH);
        jPanel9.add(jLabel1, BorderLayout.CENTER);
        panel1.add(jPanel2, BorderLayout.SOUTH);

        // Set after the buttons are added; FlowLayout positions components at layout time, so
        // right alignment still takes effect.
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        jPanel8.setLayout(flowLayout1);

        lineIcon = ImageFactory.getIcon("line.gif");
        brandIcon = ImageFactory.getIcon("logo.png");

        jLabel1.setIcon(lineIcon);
        jLabel2.setIcon(brandIcon);
        jLabel3.setIcon(lineIcon);
    }

    /**
     * For WINDOW_CLOSING the super call is skipped, so the dialog's default close handling never
     * runs and only a Yes in the confirm box hides it.
     */
    protected void processWindowEvent(WindowEvent e)
    {
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            JDTSResourceBundle JRB = JeiTypes.JRB;
            String message = JRB.getString("confirm_quit_str");

            if (JOptionPane.showConfirmDialog(this, message,
                   JRB.getString("confirmtitle"),
                   JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            {
                // CLOSE_ALL tells the caller to end the whole wizard rather than move to another
                // step.
                operation = JeiTypes.CLOSE_ALL;
                this.hide();
            }
        } else
        {
            // All other window events keep their normal handling.
            super.processWindowEvent(e);
        }
    }

    /**
     * Cancel follows the same confirmation as the window close button. Both set operation to CLOSE_ALL.
     */
    void jButton1_actionPerformed(ActionEvent e)
    {
        JDTSResourceBundle JRB = JeiTypes.JRB;
        String message = JRB.getString("confirm_quit_str");

        // Only an explicit No keeps the dialog open; dismissing the confirm box without a choice
        // returns CLOSED_OPTION, falls through and closes the wizard.
        if (JOptionPane.showConfirmDialog(this, message,
               JRB.getString("confirmtitle"),
               JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
        {
            return;
        }

        operation = JeiTypes.CLOSE_ALL;
        this.hide();
    }

    /**
     * Next: first collect or check the object list, then write the choices to the parent. The
     * empty-selection and failed-collection returns come before any parent field is touched, and
     * the dialog stays open.
     */
    void jButton2_actionPerformed(ActionEvent e)
    {

      //copy all objects: collect every object of the source schema
      if(jCheckBox3.isSelected())
      {
        // getDMSource has already shown the SQL error, so returning here leaves the user on this
        // step to retry or change options.
        if(!this.getDMSource())
          return;
      }

      //otherwise the objects must have been picked by the user
      else if (jCheckBox3.isSelected() == false)
      {
        //affirm that there is at least one object in TransVector
        if (TransVector.size() == 0)
        {
            // Nothing was picked through Select objects, or the picks were reset, so the user is
            // told to choose and Next does nothing else.
            JDTSResourceBundle JRB = JeiTypes.JRB;
            String message = JRB.getString("select_DM_obj");
            JOptionPane.showMessageDialog(this, message,
            JRB.getString("information"),
            JOptionPane.INFORMATION_MESSAGE);
            return;
        }

      }

      ((MainFrame) getParent()).DMTransVector = TransVector;
      ((MainFrame) getParent()).tableStrategy = this.tableStrategy;
      // Create-objects checkbox is checked: ObjectStrategy comes from "drop first" and "including
      // related". Both checked gives 2, drop only gives 3, related only gives 1, neither gives 0.
      // When create-objects is unchecked, ObjectStrategy is -1 (create nothing).
      if(jCheckBox1.isSelected())
      {
        if(jCheckBox5.isSelected())
        {
          if(jCheckBox6.isSelected())
          {
             ((MainFrame) getParent()).ObjectStrategy = 2;
             
          }else
          ((MainFrame) getParent()).ObjectStrategy = 3;
        }else
        {
          if(jCheckBox6.isSelected())
          {
            ((MainFrame) getParent()).ObjectStrategy = 1;
          }else
          ((MainFrame) getParent()).ObjectStrategy = 0;
        }

      }else
        ((MainFrame) getParent()).ObjectStrategy = -1;
      // DataStrategy is 0 for replace and 1 for add, -1 (copy no data) when copy-data is unchecked.
      if (jCheckBox2.isSelected())
      {
        if(jRadioButton1.isSelected())
          ((MainFrame) getParent()).DataStrategy = 0;
        else
          ((MainFrame) getParent()).DataStrategy = 1;
      }else
        ((MainFrame) getParent()).DataStrategy = -1;


       // The isSame flags set below tell the next show of this step that nothing upstream changed,
       // so the current choices are kept instead of reset.
       location = this.getLocation();
       // SUMMARY_DIALOG tells the caller to open the summary step once the modal show returns.
       operation = JeiTypes.SUMMARY_DIALOG;
       ((MainFrame) getParent()).isSameDestinationDB = true;
       ((MainFrame) getParent()).isSameSourceDB = true;
       ((MainFrame) getParent()).isSameSourceSchema = true;
       // Hiding ends the modal show, returning control to the code that opened this step.
       this.hide();
    }

    /**
     * Back writes no strategies and no object list to the parent; the choices stay in this dialog
     * and survive as long as the parent's isSame flags are still true on the next show.
     */
    void jButton3_actionPerformed(ActionEvent e)
    {
        location = this.getLocation();
        operation = JeiTypes.IMEXPORTOBJECT_DIALOG;
        ((MainFrame) getParent()).isSameDestinationDB = true;
        ((MainFrame) getParent()).isSameSourceDB = true;
        ((MainFrame) getParent()).isSameSourceSchema = true;
        this.hide();
    }

    void this_componentHidden(ComponentEvent e)
    {
    }

    /**
     * Runs on every show. Source, destination and schema are always refreshed from the parent, but
     * the user's choices are kept only when the parent reports that source database, destination
     * database and source schema are all unchanged.
     */
    void this_componentShown(ComponentEvent e)
    {
       sourceDb = ((MainFrame) getParent()).sourceDb;
       destinationDb = ((MainFrame) getParent()).destinationDb;
       SourceSchema = ((MainFrame)getParent()).SourceSchema;

       // Example: if the user went back and picked another schema and the parent cleared
       // isSameSourceSchema, this test fails and the else branch discards the old object list.
       if(((MainFrame) getParent()).isSameSourceDB && ((MainFrame) getParent()).isSameDestinationDB&& ((MainFrame) getParent()).isSameSourceSchema)
           return;
       else{

           // Dropping the selection dialog and its picks makes the next "select objects" build a new
           // one against the current source and schema. The values below must match the defaults set in
           // jbInit.
           DMObjectDlg = null;
           // A new empty vector, so the list already handed to the parent by an earlier Next is
           // not changed in place.
           TransVector = new Vector(0);
           tableStrategy = 2;
           jCheckBox1.setSelected(true);
           jCheckBox2.setSelected(true);
           jCheckBox4.setSelected(true);
           jCheckBox5.setSelected(true);
           jCheckBox6.setSelected(true);

           jRadioButton1.setSelected(true);
           jRadioButton2.setSelected(false);
           jButton4.setEnabled(true);
           jButton6.setEnabled(false);

       }

    }

    /**
     * The object list changes only when the selection dialog closes with OK; on Cancel TransVector
     * keeps its previous contents.
     */
    void jButton4_actionPerformed(ActionEvent e)
    {
        if(DMObjectDlg != null)
        {
            // The cached dialog is modal, so show blocks here until the user closes it and
            // isClickOk can then be read.
            DMObjectDlg.show();
            if(DMObjectDlg.isClickOk)
               TransVector = DMObjectDlg.TransVector;
        }
        else{
            JDTSResourceBundle JRB = JeiTypes.JRB;
            // A new dialog is built and bound to the current source database and schema only when
            // no cached one exists, then centered and shown modally.
            DMObjectDlg = new DMObjectDialog(null, JRB.getString("title"), true);
            DMObjectDlg.setDataSource(sourceDb, SourceSchema );
            WindowCenter.centerWindow(DMObjectDlg);
            DMObjectDlg.show();
            if(DMObjectDlg.isClickOk)
               TransVector = DMObjectDlg.TransVector;
        }

    }

    /**
     * Only the enabled state of drop first and including related changes; their checks are kept,
     * and Next ignores them while create objects is unchecked.
     */
    void jCheckBox1_actionPerformed(ActionEvent e)
    {
        if(jCheckBox1.isSelected())
        {
          jCheckBox5.setEnabled(true);
          jCheckBox6.setEnabled(true);
        }else
        {
          jCheckBox5.setEnabled(false);
          jCheckBox6.setEnabled(false);
        }

    }

    /**
     * Same pattern for the data strategy: replace and add are only enabled or disabled, and Next
     * ignores them while copy data is unchecked.
     */
    void jCheckBox2_actionPerformed(ActionEvent e)
    {
        if(jCheckBox2.isSelected())
        {
          jRadioButton1.setEnabled(true);
          jRadioButton2.setEnabled(true);
        }else
        {
          jRadioButton1.setEnabled(false);
          jRadioButton2.setEnabled(false);
        }

    }

    /**
     * Forces exclusivity by hand; clicking the already selected button leaves it selected, so one
     * of the two is always on.
     */
    void jRadioButton1_actionPerformed(ActionEvent e)
    {
        jRadioButton1.setSelected(true);
        jRadioButton2.setSelected(false);
    }

    void jRadioButton2_actionPerformed(ActionEvent e)
    {
        jRadioButton2.setSelected(true);
        jRadioButton1.setSelected(false);
    }


    /**
     * Checking disables Select objects and drops the cached dialog, so unchecking later opens a
     * fresh one. TransVector is left alone here; getDMSource clears and refills it on Next.
     */
    void jCheckBox3_actionPerformed(ActionEvent e)
    {
        if(jCheckBox3.isSelected())
        {
           jButton4.setEnabled(false);
           DMObjectDlg = null;

        }else
           jButton4.setEnabled(true);


    }

    /**
     * Rebuilds TransVector from the source database. The third DMSource argument marks the object
     * kind: 0 for tables from JDBC metadata, 2 for views, 3 for procedures and functions, 4 for
     * sequences, 5 for triggers. On any SQLException the message is shown and the method returns
     * false, so Next stays on the step. The vector then keeps whatever rows were added before the
     * failure.
     */
    private boolean getDMSource()
    {
      // Clearing first means a repeated Next, for example after a failed attempt, never duplicates
      // entries.
      TransVector.clear();
      try{

      // Columns 2 and 3 of the standard JDBC getTables result are the table schema and table name;
      // a null schema pattern returns tables of every schema.
      DatabaseMetaData md = sourceDb.getJdbcConnection().getMetaData();
      String[] types = {"TABLE"};
      ResultSet rs = null;
      if (SourceSchema.equals(JeiTypes.JRB.getString("all_schema")))
        rs = md.getTables(null, null, null, types);
      else
        rs = md.getTables(null, SourceSchema, null, types);
      while (rs.next())
          TransVector.add(new DMSource(rs.getString(2),rs.getString(3).toString(),0));
      rs.close();

      // The remaining kinds come from system catalog tables joined to SYSSCHEMAS to obtain each
      // object's schema name.
      Connection con = sourceDb.getJdbcConnection();
      Statement stmt = con.createStatement();
      // quotes in the schema name are doubled so it stays a single SQL literal
      String sql = "SELECT S.NAME, V.NAME FROM SYSDBA.SYSVIEWS V, SYSDBA.SYSSCHEMAS S ";
      sql += "WHERE S.SCHID = V.SCHID AND V.TYPE = 'U'";
      // Each of the following queries adds the schema filter only when a specific schema is
      // chosen, in the same quoted form.
      if (!SourceSchema.equals(JeiTypes.JRB.getString("all_schema")))
        sql += " AND S.NAME = '" + SourceSchema.replace("'", "''") + "'";

      // The one Statement runs every catalog query in turn; under JDBC, executing a new query
      // closes the Statement's previous ResultSet.
      rs = stmt.executeQuery(sql);
      while (rs.next())
        TransVector.add(new DMSource(rs.getString(1), rs.getString(2), 2));

      //用户自定义过程或函数的种类范围
      int minUserProcId = 0x50003e8;
      int maxUserProcId = 0x5ffffff;
      int minUserFuncId = 0x60007d0;
      int maxUserFuncId = 0x6ffffff;

      // A row is kept when its ID falls inside either inclusive range; procedures and functions
      // both get kind 3.
      sql = "SELECT S.NAME, P.NAME FROM SYSDBA.SYSPROCS P, SYSDBA.SYSSCHEMAS S ";
      sql += "WHERE S.SCHID = P.SCHID AND ";
      // The two ranges are wrapped in one pair of parentheses so the schema condition appended
      // afterwards applies to both.
      sql += "((P.ID >= " + minUserProcId + " AND P.ID <= " + maxUserProcId + ") OR ";
      sql += "(P.ID >= " + minUserFuncId + " AND P.ID <= " + maxUserFuncId + "))";
      if (!SourceSchema.equals(JeiTypes.JRB.getString("all_schema")))
        sql += " AND S.NAME = '" + SourceSchema.replace("'", "''") + "'";

      rs = stmt.executeQuery(sql);
      while (rs.next())
        TransVector.add(new DMSource(rs.getString(1), rs.getString(2), 3));

      rs.close();

      // Every sequence in the selected schema, or in all schemas, is added with kind 4.
      sql = "SELECT SCH.NAME, SEQ.NAME FROM SYSDBA.SYSSEQUENCES AS SEQ, ";
      sql += "SYSDBA.SYSSCHEMAS AS SCH WHERE SEQ.SCHID = SCH.SCHID";
      if (!SourceSchema.equals(JeiTypes.JRB.getString("all_schema")))
        sql += " AND SCH.NAME = '" + SourceSchema.replace("'", "''") + "'";
      rs = stmt.executeQuery(sql);
      while (rs.next())
          TransVector.add(new DMSource(rs.getString(1), rs.getString(2), 4));

      rs.close();

      // A trigger has no schema join of its own here; its schema is the schema of the table it
      // belongs to, reached through TABLEID.
      sql = "SELECT SCH.NAME, TRIG.NAME FROM SYSDBA.SYSTRIGGERS AS TRIG, ";
      sql += "SYSDBA.SYSSCHEMAS AS SCH, SYSDBA.SYSTABLES AS TAB ";
      sql += "WHERE TRIG.TABLEID = TAB.ID AND TAB.SCHID = SCH.SCHID";
      if (!SourceSchema.equals(JeiTypes.JRB.getString("all_schema")))
        sql += " AND SCH.NAME = '" + SourceSchema.replace("'", "''") + "'";
      rs = stmt.executeQuery(sql);
      while (rs.next())
          TransVector.add(new DMSource(rs.getString(1), rs.getString(2), 5));

      rs.close();
      stmt.close();

     }catch (SQLException e)
    {
     // toString yields the exception class name followed by the driver's message, which is shown
     // as-is.
     String message = e.toString();

    JDTSResourceBundle JRB = JeiTypes.JRB;
    JOptionPane.showMessageDialog(this, message,
    JRB.getString("error"), JOptionPane.INFORMATION_MESSAGE);
    return false;
    }
    // Reached only after all five queries finish, with TransVector holding tables, views,
    // procedures and functions, sequences, and triggers in that order.
    return true;
    }

    /**
     * Checking restores the default option 2 and disables Options; unchecking only enables
     * Options, so tableStrategy stays 2 until the options dialog closes with OK.
     */
    void jCheckBox4_actionPerformed(ActionEvent e)
    {
       if(jCheckBox4.isSelected())
       {
          jButton6.setEnabled(false);
          this.tableStrategy = 2;
       }
       else{
          this.jButton6.setEnabled(true);
       }
    }

    /**
     * Each click builds a new options dialog seeded with the current tableStrategy; the value
     * changes only on OK.
     */
    void jButton6_actionPerformed(ActionEvent e)
    {
      JDTSResourceBundle JRB = JeiTypes.JRB;
      CopyOptionDlg = new CopyOptionDialog(null, JRB.getString("title"),true);
      CopyOptionDlg.setStrategy(tableStrategy);
      // The size is fixed before centering, so the centered position matches the size the dialog
      // is shown at.
      CopyOptionDlg.setSize(new Dimension(480,250));
      WindowCenter.centerWindow(CopyOptionDlg);
      CopyOptionDlg.show();
      if(CopyOptionDlg.isClickOk)
        tableStrategy =  CopyOptionDlg.tableStrategy;

    }
}
