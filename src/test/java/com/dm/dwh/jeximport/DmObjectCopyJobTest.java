/*
 * Tests the copy of DM objects from the SRC database to the DST database, from the objects step
 * through the copy and the saved report. setUp fills SRC with two tables, an index, a view, a
 * sequence, a procedure and a trigger, and puts both connections into a MainFrame. Tests click
 * buttons found by their bundle text, which fills frame.DMTransVector and the three strategy
 * fields. runAsResultDialog then passes those same frame fields to DMtoDMTask, and assertions
 * query DST through standInRows. Every window a test opens goes into windows, so tearDown disposes
 * it before both connections close.
 */
package com.dm.dwh.jeximport;

import static com.dm.dwh.jeximport.JobTests.connectStandIn;
import static com.dm.dwh.jeximport.JobTests.findButton;
import static com.dm.dwh.jeximport.JobTests.standInRows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * Job 5: copy DM objects from DM to DM (two stand-in databases), through the objects step
 * (SelectDMObjectDialog, DMObjectDialog), DMtoDMTask as SimpleDoandShowresultDialog starts it,
 * and the report it saves.
 */
class DmObjectCopyJobTest {

    /**
     * PROC and TRIG are compared word for word with the TXT column of the destination catalog, so
     * editing either one changes what the copy is expected to produce.
     */
    static final String PROC = "CREATE OR REPLACE PROCEDURE P_RAISE(N INT) AS BEGIN UPDATE EMP SET SALARY = SALARY + N; END;";
    static final String TRIG = "CREATE TRIGGER TRG_EMP BEFORE INSERT ON EMP FOR EACH ROW BEGIN :NEW.ENAME := UPPER(:NEW.ENAME); END;";
    /**
     * Rows are given as standInRows renders them: columns joined by '|' and SQL NULL as "null".
     * DEPT IDs 1 to 3 come from its identity column, in insertion order.
     */
    static final List<String> DEPT_ROWS = List.of("1|Sales|first floor", "2|R&D|null", "3|O'Neil dept|quote");
    static final List<String> EMP_ROWS = List.of("1|Ann|1000.50|2020-01-02|1", "2|Bob|null|null|2", "3|Cy|250.00|2021-05-06|null");

    @TempDir
    Path dmDir;

    JeiDatabase source;
    JeiDatabase dest;
    MainFrame frame;
    final List<java.awt.Window> windows = new ArrayList<>();

    @BeforeEach
    void setUp() throws Exception {
        // The property is set to this test's temporary directory before either connection is
        // opened.
        System.setProperty("dm.standin.dir", dmDir.toString());
        // TransInfos.strategy is static, so it is reset here to keep one test's value out of the
        // next.
        TransInfos.strategy = 0;
        // the source and destination steps
        source = connectStandIn("SRC", 0);
        dest = connectStandIn("DST", 1);
        // The order of these statements matters. DEPT comes before EMP for the foreign key, and
        // rows come before the view. The two NEXTVAL selects make SEQ1 hand out 10 and then 15.
        standInRows("SRC", "CREATE TABLE DEPT (ID INT IDENTITY(1,1) PRIMARY KEY, NAME VARCHAR(50) NOT NULL, NOTE VARCHAR(100))",
            "CREATE TABLE EMP (EID INT PRIMARY KEY, ENAME VARCHAR(50) NOT NULL, SALARY DECIMAL(10,2), HIRED DATE,"
                + " DEPT_ID INT, CONSTRAINT FK_EMP_DEPT FOREIGN KEY (DEPT_ID) REFERENCES DEPT(ID))",
            "CREATE INDEX IDX_EMP_NAME ON EMP(ENAME)",
            "INSERT INTO DEPT(NAME, NOTE) VALUES('Sales', 'first floor')",
            "INSERT INTO DEPT(NAME, NOTE) VALUES('R&D', NULL)",
            "INSERT INTO DEPT(NAME, NOTE) VALUES('O''Neil dept', 'quote')",
            "INSERT INTO EMP VALUES(1, 'Ann', 1000.50, DATE '2020-01-02', 1)",
            "INSERT INTO EMP VALUES(2, 'Bob', NULL, NULL, 2)",
            "INSERT INTO EMP VALUES(3, 'Cy', 250.00, DATE '2021-05-06', NULL)",
            "CREATE VIEW V_EMP AS SELECT E.ENAME, D.NAME DNAME FROM EMP E JOIN DEPT D ON E.DEPT_ID = D.ID",
            "CREATE SEQUENCE SEQ1 START WITH 10 INCREMENT BY 5",
            "SELECT SEQ1.NEXTVAL", "SELECT SEQ1.NEXTVAL",
            PROC, TRIG);
        // The frame fields are set directly, where earlier wizard steps would leave them, so each
        // test starts on the objects step.
        frame = new MainFrame();
        frame.sourceDb = source;
        frame.destinationDb = dest;
        frame.SourceSchema = "SYSDBA";
        frame.copyWhichObjects = 2;
        windows.add(frame);
    }

    @AfterEach
    void tearDown() {
        // Each window is disposed, including dialogs a test created, before the connections close.
        for (java.awt.Window w : windows) {
            w.dispose();
        }
        source.closeConnection();
        dest.closeConnection();
    }

    /** The objects step as MainFrame shows it. */
    SelectDMObjectDialog objectsStep() throws Exception {
        SelectDMObjectDialog step = new SelectDMObjectDialog(frame, "", true);
        windows.add(step);
        // Showing the modal dialog would block the test thread. So the shown handler is invoked on
        // the event thread, and the call waits until it finishes.
        SwingUtilities.invokeAndWait(() -> step.this_componentShown(null));
        return step;
    }

    /** Clicks the button or check box showing the bundle text of key. */
    static void click(Container c, String key) throws Exception {
        // Buttons are found by their translated label, so a missing bundle key or label fails with
        // the key as the message.
        AbstractButton b = findButton(c, JeiTypes.JRB.getString(key));
        assertNotNull(b, key);
        // invokeAndWait returns only after the click and every handler it triggers have run.
        SwingUtilities.invokeAndWait(b::doClick);
    }

    /** Clicks as click does, answers the message box the click opens with OK, and returns its message. */
    static String clickAndAnswer(Container c, String key) throws Exception {
        AbstractButton b = findButton(c, JeiTypes.JRB.getString(key));
        assertNotNull(b, key);
        // invokeLater is needed because the click opens a modal box and does not return until that
        // box is answered. Waiting here would hang, so the test thread polls for the box instead.
        SwingUtilities.invokeLater(b::doClick);
        return answer(JOptionPane.OK_OPTION, 10000);
    }

    /** Answers the message box that shows within the time given, and returns its message; null if none shows. */
    static String answer(int option, long millis) throws Exception {
        // It checks every 20 ms until the deadline, so 10000 ms gives about 500 checks.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                // A message dialog holds its JOptionPane as the first content component, and other
                // dialogs are passed over.
                if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    JOptionPane box = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    // Setting the value closes the box and hands option back to the code that
                    // opened it.
                    SwingUtilities.invokeAndWait(() -> box.setValue(option));
                    SwingUtilities.invokeAndWait(() -> { }); // the rest of the handler that opened it
                    // String.valueOf turns a message that is not a String into text.
                    return String.valueOf(box.getMessage());
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Starts DMtoDMTask with what the objects step left, as SimpleDoandShowresultDialog does. */
    DMtoDMTask runAsResultDialog() throws Exception {
        // The task gets the vector and strategies exactly as the objects step left them, so tests
        // that click Next check what the step wrote.
        DMtoDMTask task = new DMtoDMTask(frame.sourceDb, frame.destinationDb, frame.DMTransVector);
        task.setParameter(frame.tableStrategy, frame.ObjectStrategy, frame.DataStrategy);
        JobTests.runAsResultDialog(task);
        return task;
    }

    /** The same, for the given strategies and freshly picked objects: "NAME" for a table, else "NAME:type". */
    DMtoDMTask run(int tableStrategy, int objectStrategy, int dataStrategy, String... objects) throws Exception {
        // Each argument is split on ':'. For example, "SEQ1:4" becomes DMSource("SYSDBA", "SEQ1",
        // 4), and "DEPT" splits into one part and gets type 0.
        Vector picked = new Vector();
        for (String o : objects) {
            String[] nameType = o.split(":");
            picked.add(new DMSource("SYSDBA", nameType[0], nameType.length > 1 ? Integer.parseInt(nameType[1]) : 0));
        }
        frame.DMTransVector = picked;
        frame.tableStrategy = tableStrategy;
        frame.ObjectStrategy = objectStrategy;
        frame.DataStrategy = dataStrategy;
        DMtoDMTask task = runAsResultDialog();
        // Checking success inside run makes a sequence of runs fail at the run that broke, with
        // the task log as the message.
        assertTrue(task.isSuccessTrans, task.log.toString());
        return task;
    }

    static List<String> picked(Vector trans) {
        List<String> out = new ArrayList<>();
        for (Object o : trans) {
            // Each entry is written as "NAME:type" in vector order, so assertions check both what
            // was picked and its order.
            out.add(((DMSource) o).getName() + ":" + ((DMSource) o).getType());
        }
        return out;
    }

    @Test
    void copiesAllObjectsWithTheirRowsAndSavesTheReport(@TempDir Path out) throws Exception {
        SelectDMObjectDialog step = objectsStep();
        click(step, "copy_all_obj");
        click(step, "Botton.next");
        assertEquals(6, step.operation);
        // Copy all picks every source object, and the expected list is the order in which
        // DMTransVector holds them.
        assertEquals(List.of("DEPT:0", "EMP:0", "V_EMP:2", "P_RAISE:3", "SEQ1:4", "TRG_EMP:5"), picked(frame.DMTransVector));

        DMtoDMTask task = runAsResultDialog();

        assertTrue(task.isSuccessTrans, task.log.toString());
        // the result dialog's bar is completeTask out of sortedTransVec: it reaches 100 %
        assertEquals(task.sortedTransVec.size(), task.completeTask);
        assertEquals(DEPT_ROWS, standInRows("DST", "SELECT * FROM DEPT ORDER BY ID"));
        assertEquals(EMP_ROWS, standInRows("DST", "SELECT * FROM EMP ORDER BY EID"));
        assertEquals(List.of("Ann|Sales", "Bob|R&D"), standInRows("DST", "SELECT * FROM V_EMP ORDER BY ENAME"));
        // The join lists tables that own an identity, so only DEPT shows its identity column
        // survived the copy. The query below does the same for the EMP foreign key.
        assertEquals(List.of("DEPT"), standInRows("DST", "SELECT T.NAME FROM SYSDBA.SYSIDENTITY I JOIN SYSDBA.SYSTABLES T"
            + " ON T.ID = I.ID"));
        assertEquals(List.of("EMP"), standInRows("DST", "SELECT T.NAME FROM SYSDBA.SYSCONSTRAINTS C JOIN SYSDBA.SYSTABLES T"
            + " ON T.ID = C.TABLEID WHERE C.TYPE$ = 'F'"));
        assertEquals(List.of("IDX_EMP_NAME"), standInRows("DST", "SELECT NAME FROM SYSDBA.SYSINDEXES WHERE SYS_FLAG = 'N'"));
        // STEP_BY 5 shows the sequence kept its increment, not just its name.
        assertEquals(List.of("SEQ1|5"), standInRows("DST", "SELECT NAME, STEP_BY FROM SYSDBA.SYSSEQUENCES"));
        assertEquals(List.of("P_RAISE|" + PROC), standInRows("DST", "SELECT NAME, TXT FROM SYSDBA.SYSPROCS"));
        assertEquals(List.of("TRG_EMP|" + TRIG), standInRows("DST", "SELECT NAME, TXT FROM SYSDBA.SYSTRIGGERS"));

        // Finish, then yes to the report: what SimpleDoandShowresultDialog writes
        File file = out.resolve("report.xml").toFile();
        // writeHead must come before writeReport. The parsed XML then holds one Job element per
        // copied object, six here.
        Report rp = new Report(file);
        rp.writeHead(source, dest, null, file);
        rp.writeReport(task);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        assertEquals(6, doc.getElementsByTagName("Job").getLength());
        assertEquals(JeiTypes.JRB.getString("string.ObjectStrategy.del&create"),
            doc.getElementsByTagName("ObjectStrategy").item(0).getTextContent());
        assertTrue(doc.getElementsByTagName("ExecuteLog").item(0).getTextContent().contains("TRG_EMP"));
    }

    @Test
    void objectsStepWritesEachChoiceEvenAfterAnEarlierNext() throws Exception {
        SelectDMObjectDialog step = objectsStep();
        click(step, "copy_all_obj");
        click(step, "Botton.next");
        // The first Next writes the strategies for the choices shown after Copy all.
        assertEquals(List.of(2, 2, 0), List.of(frame.tableStrategy, frame.ObjectStrategy, frame.DataStrategy));

        click(step, "drop_obj_first");
        click(step, "add_strategy");
        click(step, "Botton.next");
        // After Next has already been clicked once, changing to drop-first and append and clicking
        // Next again still overwrites the object and data strategies.
        assertEquals(List.of(1, 1), List.of(frame.ObjectStrategy, frame.DataStrategy));

        // Back on the step: no objects created, no data copied
        click(step, "create_des_object");
        // Clicking these check boxes unchecks them, which the step records as -1 for both
        // strategies.
        click(step, "copy_data");
        click(step, "Botton.next");
        assertEquals(List.of(-1, -1), List.of(frame.ObjectStrategy, frame.DataStrategy));
    }

    @Test
    void onlyThePickedObjectsOfTheShownKindsAreCopied() throws Exception {
        SelectDMObjectDialog step = objectsStep();
        // The picking dialog has no owner. Column 0 holds the check mark and column 1 holds the
        // DMSource.
        DMObjectDialog pick = new DMObjectDialog(null, "", true);
        windows.add(pick);
        pick.setDataSource(source, "SYSDBA");
        SwingUtilities.invokeAndWait(() -> {
            pick.this_componentShown(null);
            for (int row = 0; row < pick.myTableModel.getRowCount(); row++) {
                String name = ((DMSource) pick.myTableModel.getValueAt(row, 1)).getName();
                if (List.of("DEPT", "SEQ1", "P_RAISE").contains(name)) {
                    pick.myTableModel.setValueAt(Boolean.TRUE, row, 0);
                }
            }
        });
        // Six rows, one for each source object, are listed before any kind is hidden.
        assertEquals(6, pick.myTableModel.getRowCount());
        click(pick, "show_all_procs"); // a hidden kind is not copied, though checked
        click(pick, "Botton.OK");
        assertTrue(pick.isClickOk);
        // what "select objects" keeps when the picking dialog closes with OK
        step.DMObjectDlg = pick;
        step.TransVector = pick.TransVector;
        click(step, "Botton.next");
        // P_RAISE was checked but its kind is hidden, so only DEPT and SEQ1 go through, in that
        // order.
        assertEquals(List.of("DEPT:0", "SEQ1:4"), picked(frame.DMTransVector));

        DMtoDMTask task = runAsResultDialog();

        assertTrue(task.isSuccessTrans, task.log.toString());
        assertEquals(List.of("DEPT"), standInRows("DST", "SELECT NAME FROM SYSDBA.SYSTABLES"));
        assertEquals(DEPT_ROWS, standInRows("DST", "SELECT * FROM DEPT ORDER BY ID"));
        assertEquals(List.of("SEQ1"), standInRows("DST", "SELECT NAME FROM SYSDBA.SYSSEQUENCES"));
        // UNION ALL makes an empty result mean that neither a procedure nor a view was created.
        assertEquals(List.of(), standInRows("DST", "SELECT NAME FROM SYSDBA.SYSPROCS UNION ALL SELECT NAME FROM SYSDBA.SYSVIEWS"));
    }

    @Test
    void appendKeepsRowsReplaceDeletesThemDropFirstRecreatesAndIndexesFollowTheOption() throws Exception {
        String emp = "SELECT EID, ENAME FROM EMP ORDER BY EID";
        String index = "SELECT NAME FROM SYSDBA.SYSINDEXES WHERE SYS_FLAG = 'N'";
        // Arguments are the table, object and data strategies, then the objects. DEPT is made
        // first because EMP's foreign key refers to it.
        run(-1, 2, 0, "DEPT"); // create, without the index option
        run(-1, 2, -1, "EMP", "SEQ1:4", "TRG_EMP:5"); // create, no data
        assertEquals(List.of(), standInRows("DST", emp));
        assertEquals(List.of(), standInRows("DST", index));
        // A row that exists only in DST shows whether later runs keep it or delete it.
        standInRows("DST", "INSERT INTO EMP VALUES(10, 'Zed', NULL, NULL, NULL)");

        run(0, -1, 1, "EMP", "SEQ1:4", "TRG_EMP:5"); // no create, add rows: the sequence and trigger stay as they are
        assertEquals(List.of("1|Ann", "2|Bob", "3|Cy", "10|Zed"), standInRows("DST", emp));
        assertEquals(List.of("SEQ1|TRG_EMP"), standInRows("DST", "SELECT S.NAME, T.NAME FROM SYSDBA.SYSSEQUENCES S, SYSDBA.SYSTRIGGERS T"));
        // The index missing after the creating runs is there after this run.
        assertEquals(List.of("IDX_EMP_NAME"), standInRows("DST", index));

        run(0, -1, 0, "EMP"); // no create, replace rows
        assertEquals(List.of("1|Ann", "2|Bob", "3|Cy"), standInRows("DST", emp));

        // DEPT 9 and the EMP row that refers to it exist only in DST. After dropping and
        // recreating, both tables must hold only source rows, with the foreign key back in place.
        standInRows("DST", "INSERT INTO DEPT(ID, NAME) VALUES(9, 'Local')", "INSERT INTO EMP VALUES(10, 'Zed', NULL, NULL, 9)");
        run(2, 3, 0, "DEPT", "EMP"); // drop first
        assertEquals(DEPT_ROWS, standInRows("DST", "SELECT * FROM DEPT ORDER BY ID"));
        assertEquals(EMP_ROWS, standInRows("DST", "SELECT * FROM EMP ORDER BY EID"));
        assertEquals(List.of("EMP"), standInRows("DST", "SELECT T.NAME FROM SYSDBA.SYSCONSTRAINTS C JOIN SYSDBA.SYSTABLES T"
            + " ON T.ID = C.TABLEID WHERE C.TYPE$ = 'F'"));
    }

    @Test
    void nextAfterTheSourceChangedAsksForObjectsInsteadOfSendingTheOldPick() throws Exception {
        SelectDMObjectDialog step = objectsStep();
        DMSource dept = new DMSource("SYSDBA", "DEPT", 0);
        // Type 0 is the type run uses for a table.
        step.TransVector = new Vector(List.of(dept)); // picked on the first visit
        // Back, another source schema on the objects step, then this step again
        frame.SourceSchema = "OTHER";
        // The schema and the flag change before the shown handler runs again, as when the user
        // comes back to this step.
        frame.isSameSourceSchema = false;
        SwingUtilities.invokeAndWait(() -> step.this_componentShown(null));

        // Next shows the select_DM_obj prompt instead of passing on the old DEPT pick, and
        // operation stays 0.
        assertEquals(JeiTypes.JRB.getString("select_DM_obj"), clickAndAnswer(step, "Botton.next"));
        assertEquals(0, step.operation);
    }

    @Test
    void copyAllStaysOnTheStepWhenTheCatalogCannotBeRead() throws Exception {
        SelectDMObjectDialog step = objectsStep();
        click(step, "copy_all_obj");
        // With the JDBC connection closed, reading the catalog fails, and the box shows the error
        // text, which is checked for "closed".
        source.getJdbcConnection().close(); // the source connection is lost

        String shown = clickAndAnswer(step, "Botton.next");
        assertTrue(shown.contains("closed"), shown);
        assertEquals(0, step.operation);
    }

    @Test
    void aSecondRunOntoTheTablesItCreatedCopiesTheRowsAndSequencesGoOnPastTheSourceValues() throws Exception {
        // The first run only creates an empty DEPT. The second finds the table already there and
        // copies its rows, and also creates SEQ1.
        run(-1, 1, -1, "DEPT"); // create if missing, no data: the table is made, empty
        run(-1, 1, 0, "DEPT", "SEQ1:4"); // again, with the rows

        assertEquals(DEPT_ROWS, standInRows("DST", "SELECT * FROM DEPT ORDER BY ID"));
        // the source handed out 10 and 15
        assertEquals(List.of("20"), standInRows("DST", "SELECT SEQ1.NEXTVAL"));
    }

    @Test
    void closingTheResultDialogDuringTheCopyShowsNoResultBoxAfterwards() throws Exception {
        // 20000 generated rows keep the copy running while the close request arrives.
        standInRows("SRC", "CREATE TABLE BIG (ID INT PRIMARY KEY, TXT VARCHAR(50))",
            "INSERT INTO BIG SELECT X, 'row ' || X FROM SYSTEM_RANGE(1, 20000)");
        frame.DMTransVector = new Vector(List.of(new DMSource("SYSDBA", "BIG", 0)));
        frame.ObjectStrategy = 2;
        frame.DataStrategy = 0;
        SimpleDoandShowresultDialog[] result = new SimpleDoandShowresultDialog[1];
        // The dialog is built on the event thread, and the test then watches its copy through
        // dmtodmtask.
        SwingUtilities.invokeAndWait(() -> result[0] = new SimpleDoandShowresultDialog(frame, "", true));
        windows.add(result[0]);
        // The closing event is posted later, so the test thread is free to answer the confirm box
        // it opens.
        SwingUtilities.invokeLater(() -> result[0].processWindowEvent(new java.awt.event.WindowEvent(result[0],
            java.awt.event.WindowEvent.WINDOW_CLOSING)));
        assertEquals(JeiTypes.JRB.getString("confirm_quit_str"), answer(JOptionPane.YES_OPTION, 10000));
        assertTrue(!result[0].dmtodmtask.allTaskDone, "the copy was over before the dialog closed");

        // The test waits up to 30 s for the background copy to end, then expects no result box
        // within 500 ms.
        long end = System.currentTimeMillis() + 30000;
        while (!result[0].dmtodmtask.allTaskDone && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(null, answer(JOptionPane.OK_OPTION, 500));
    }
}
