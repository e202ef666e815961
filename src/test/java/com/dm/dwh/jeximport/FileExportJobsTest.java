/*
 * Runs the XML, text, Excel and SQL export tasks against a database that setUp fills, then reads
 * each output back to check it: a SAX parse plus the XML import's own handlers, an exact text
 * comparison, a jxl workbook read, and running the script on a second database. TransInfos keeps
 * its settings in static fields, so setUp and each test write the values they rely on before a
 * task is built. Every task runs through runAsResultDialog, which polls until allTaskDone. The
 * table tasks receive a Vector, and the tests expect each object that fails to be added to it.
 */
package com.dm.dwh.jeximport;

import static com.dm.dwh.jeximport.JobTests.assertThrowsSql;
import static com.dm.dwh.jeximport.JobTests.connectStandIn;
import static com.dm.dwh.jeximport.JobTests.runAsResultDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.xml.parsers.SAXParserFactory;
import jxl.Sheet;
import jxl.Workbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Jobs 6 to 9: export DM (the stand-in) tables and a view to an XML, text, Excel and SQL file,
 * through the state the wizard steps leave and the task DoAndShowResultDialog starts, then read
 * the file back.
 */
class FileExportJobsTest {

    /** Long text past the tasks' byte buffers, with two- and three-byte characters. */
    static final String NOTE = "é中".repeat(4000);

    /**
     * JUnit gives each test a fresh folder; setUp points dm.standin.dir into it, and every
     * exported file is written here.
     */
    @TempDir
    Path dir;

    /**
     * Opened by the source step in setUp and closed in tearDown; every export task reads its
     * objects through it.
     */
    JeiDatabase source;

    @BeforeEach
    void setUp() throws Exception {
        // TransInfos settings live in static fields and survive from one test to the next, so this
        // and the lines below set them again before any connection is opened.
        System.setProperty("dm.standin.dir", dir.resolve("dm").toString());
        TransInfos.setToUpperCase(true);
        TransInfos.setClusterPK(true);
        TransInfos.setDbType(1, -1);
        // Cleared so that a file list left by the import tests does not carry over into these
        // runs.
        TransInfos.sourceFiles = null;
        // Loads the JDBC driver class so DriverManager can resolve the jdbc:dm URL below.
        Class.forName("dm.jdbc.driver.DmDriver");
        try (Connection c = DriverManager.getConnection("jdbc:dm://localhost/SRC", "SYSDBA", "SYSDBA");
                Statement st = c.createStatement()) {
            // The data holds what the exports must escape: commas, double quotes, a single quote
            // (doubled inside the SQL literal), &, < and >, non-ASCII text, a NULL decimal and
            // date, and NOTE as a CLOB of 8000 characters, or 20000 UTF-8 bytes (2 for é plus 3
            // for 中, times 4000). DEPT has a UNIQUE column, and EMP has a foreign key and an index
            // for the XML and SQL checks to find.
            for (String sql : new String[] {
                    "CREATE TABLE DEPT(DEPTNO INT PRIMARY KEY, DNAME VARCHAR(40) NOT NULL UNIQUE, LOC VARCHAR(40))",
                    "CREATE TABLE EMP(EMPNO INT PRIMARY KEY, ENAME VARCHAR(40), SAL DECIMAL(10,2), HIRED DATE, NOTE CLOB,"
                            + " DEPTNO INT, CONSTRAINT FK_EMP_DEPT FOREIGN KEY(DEPTNO) REFERENCES DEPT(DEPTNO))",
                    "CREATE INDEX IDX_EMP_NAME ON EMP(ENAME)",
                    "INSERT INTO DEPT VALUES(10, 'Sales, \"North\"', 'O''Hare & Co')",
                    "INSERT INTO DEPT VALUES(20, 'R&D <lab>', '北京 臺灣 ç')",
                    "INSERT INTO EMP VALUES(1, 'Smith, \"Jr\"', 1234.50, DATE '2020-01-31', 'a note, with \"quotes\"', 10)",
                    "INSERT INTO EMP VALUES(2, 'O''Brien', NULL, NULL, '" + NOTE + "', 20)",
                    "CREATE VIEW V_EMP AS SELECT E.EMPNO, E.ENAME, D.DNAME FROM EMP E JOIN DEPT D ON E.DEPTNO = D.DEPTNO" }) {
                // Runs in array order, so DEPT exists before EMP's foreign key refers to it and
                // the view is created last.
                st.execute(sql);
            }
        }
        // The source step: connect(0) sets the source type (DM).
        source = connectStandIn("SRC", 0);
    }

    @AfterEach
    void tearDown() throws Exception {
        source.closeConnection();
    }

    /** A checked row of the tables and views step; Next copies the (empty, no destination) type map. */
    static Transformation row(String name, int objType) {
        SourceTables srcTab = new SourceTables(name, false);
        // The owner the tables are looked up under, which is why the XML object list reads
        // SYSDBA.DEPT and the others.
        srcTab.tableCreator = "SYSDBA";
        // These tests pass objType 0 for tables and 1 for the view.
        Transformation trans = new Transformation(srcTab, name, objType);
        trans.dtmt = new DataTypeMapTable(null);
        return trans;
    }

    static Vector<Transformation> rows(Transformation... trans) {
        // The task constructors take a Vector; List.of keeps the argument order, and the object
        // list in the XML follows that order.
        return new Vector<>(List.of(trans));
    }

    static String read(File f) throws Exception {
        // Decodes as UTF-8 so the multibyte NOTE text compares equal to the string that was
        // written.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    void xmlExportIsWellFormedAndReadByTheXmlImport() throws Exception {
        // Set before the task is built; this class uses 1 for XML, 4 for text, 6 for Excel and 7
        // for SQL.
        TransInfos.strategy = 1;
        File xml = dir.resolve("out.xml").toFile();
        Vector<Transformation> failed = new Vector<>();
        // Exports two tables and the view; an empty failed vector afterwards means all three were
        // written.
        runAsResultDialog(new DBtoXMLTask(source, xml, rows(row("DEPT", 0), row("EMP", 0), row("V_EMP", 1)), failed));
        assertTrue(failed.isEmpty());

        // Well-formed: the parser the import uses reads it to the end; the values come back as written.
        List<String> values = new ArrayList<>();
        // Collects only the text inside Value elements: startElement opens a buffer for Value and
        // sets it to null for any other element, so text between other tags is dropped, and a
        // value delivered over several characters calls is joined.
        SAXParserFactory.newInstance().newSAXParser().parse(xml, new DefaultHandler() {
            StringBuilder text;

            @Override
            public void startElement(String uri, String local, String qName, Attributes atts) {
                text = qName.equals("Value") ? new StringBuilder() : null;
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                if (text != null) {
                    text.append(ch, start, length);
                }
            }

            @Override
            public void endElement(String uri, String local, String qName) {
                if (qName.equals("Value")) {
                    // Each Value element becomes one row string, in document order: DEPT's two
                    // rows, then EMP's two.
                    values.add(text.toString());
                }
            }
        });
        // Row values are joined with commas, text goes in double quotes with inner quotes doubled
        // (Sales, "North" becomes "Sales, ""North"""), and the integer stays bare.
        assertEquals("10,\"Sales, \"\"North\"\"\",\"O'Hare & Co\"", values.get(0));
        assertEquals("20,\"R&D <lab>\",\"北京 臺灣 ç\"", values.get(1)); // read in the declared encoding
        // A CLOB is not written inline: it goes to a side file named after the table and the row
        // index (EMP_0_0.txt for row 0, EMP_1_0.txt for row 1), and the value holds # followed by
        // that file's absolute path.
        String clobFile = dir.resolve("EMP_0_0.txt").toFile().getAbsolutePath();
        // The decimal and the date are quoted like text, and 1234.50 keeps both decimal places.
        assertEquals("1,\"Smith, \"\"Jr\"\"\",\"1234.50\",\"2020-01-31\",#" + clobFile + ",10", values.get(2));
        assertEquals("a note, with \"quotes\"", read(new File(clobFile)));
        String noteFile = dir.resolve("EMP_1_0.txt").toFile().getAbsolutePath();
        // SQL NULL is written as a bare, unquoted null.
        assertEquals("2,\"O'Brien\",null,null,#" + noteFile + ",20", values.get(3));
        // The side file holds all 20000 bytes of the note, more than the tasks' buffers.
        assertEquals(NOTE, read(new File(noteFile)));
        // The view's rows appear in no Value element: four is DEPT's two rows plus EMP's two.
        assertEquals(4, values.size());

        // The XML import's handlers: the objects list, then each table's definition.
        GetObject objects = new GetObject();
        // GetObject is the import's handler for the object list; each handler reads the whole
        // file, so every check needs its own parse.
        SAXParserFactory.newInstance().newSAXParser().parse(xml, objects);
        // The source type that connect(0) set in setUp.
        assertEquals("DM", objects.DbType);
        assertEquals("[SYSDBA.DEPT, SYSDBA.EMP, SYSDBA.V_EMP]", objects.Objects.toString());
        // The third object is the view, and the import reads isTable to tell it from a table.
        assertFalse(((SourceTables) objects.Objects.get(2)).isTable);

        // Picks out one object by name and owner; DEPT and V_EMP each get their own parse below.
        GetTableSummary emp = new GetTableSummary("EMP", "SYSDBA");
        SAXParserFactory.newInstance().newSAXParser().parse(xml, emp);
        assertTrue(emp.createsql.startsWith("CREATE TABLE \"EMP\""), emp.createsql);
        // Six columns come back: EMPNO at index 0 keeps its primary key flag, and NOTE at index 4
        // keeps its CLOB type.
        ColumnInfos cols = TransInfos.getXMLColumnInfo(emp.columnData);
        assertEquals(6, cols.getColCount());
        assertTrue(cols.getColumnInf(0).gethasPK());
        assertEquals("CLOB", cols.getColumnInf(4).getColumnTypeName());
        assertEquals(1, emp.foreignkey.size());
        // Identifiers in the stored DDL are double-quoted, so the expected text includes the
        // quotes.
        assertTrue(emp.foreignkey.get(0).toString().contains("REFERENCES \"DEPT\"(\"DEPTNO\")"));
        assertTrue(emp.index.contains("CREATE INDEX \"IDX_EMP_NAME\" ON \"EMP\"(\"ENAME\")"), emp.index);

        GetTableSummary dept = new GetTableSummary("DEPT", "SYSDBA");
        SAXParserFactory.newInstance().newSAXParser().parse(xml, dept);
        // DNAME's UNIQUE is stored as its own entry, and its NOT NULL as nullable false on column
        // 1.
        assertEquals("[UNIQUE(\"DNAME\")]", dept.unique.toString());
        assertFalse(TransInfos.getXMLColumnInfo(dept.columnData).getColumnInf(1).getNullable());

        GetTableSummary view = new GetTableSummary("V_EMP", "SYSDBA");
        SAXParserFactory.newInstance().newSAXParser().parse(xml, view);
        // A view's definition is written as CREATE VIEW, not as a table.
        assertTrue(view.createsql.startsWith("CREATE VIEW \"V_EMP\""), view.createsql);
    }

    @Test
    void textExportWritesTheChosenSeparatorsQualifierAndHeader() throws Exception {
        TransInfos.strategy = 4;
        // What DBtoTxtDialog leaves: the table as its combo lists it, {LF}, vertical bar, single quote.
        TxtTransformation txt = new TxtTransformation(true);
        // The name as the dialog's combo lists it, with owner and table each in double quotes.
        txt.TableName = "\"SYSDBA\".\"EMP\"";
        txt.rowTag = "\n";
        txt.columnTag = "|";
        txt.textFlag = "'";
        // The first line of the file then lists the column names, each inside the qualifier.
        txt.fistLine_is_column_Inf = true;
        File out = dir.resolve("emp.txt").toFile();
        DBtoTxtTask task = new DBtoTxtTask(source, out, txt);
        runAsResultDialog(task);

        // The text task reports through isSuccessTrans and status, not a failed vector;
        // rowHaveCopied counts data rows only, so the header is not counted.
        assertTrue(task.isSuccessTrans, task.status);
        assertEquals(2, task.rowHaveCopied);
        // Fields are split by |, text is wrapped in single quotes with inner single quotes
        // doubled, double quotes stay as they are, numbers and dates are bare, NULL leaves nothing
        // between separators, and every row ends in LF, the last one included.
        assertEquals("'EMPNO'|'ENAME'|'SAL'|'HIRED'|'NOTE'|'DEPTNO'\n"
                + "1|'Smith, \"Jr\"'|1234.50|2020-01-31|'a note, with \"quotes\"'|10\n"
                + "2|'O''Brien'|||'" + NOTE + "'|20\n", read(out));
    }

    @Test
    void excelExportWritesASheetPerTableWithItsRows() throws Exception {
        TransInfos.strategy = 6;
        File xls = dir.resolve("book.xls").toFile();
        Vector<Transformation> failed = new Vector<>();
        runAsResultDialog(new DBtoExcelTask(source, xls, rows(row("DEPT", 0), row("EMP", 0), row("V_EMP", 1)), failed));
        assertTrue(failed.isEmpty());

        // jxl reads the file back: one sheet per object, named after it and in export order.
        Workbook book = Workbook.getWorkbook(xls);
        assertEquals(List.of("DEPT", "EMP", "V_EMP"), List.of(book.getSheetNames()));
        Sheet dept = book.getSheet("DEPT");
        // Two rows for two data rows, so no header row is written; jxl's getCell takes the column
        // first, then the row.
        assertEquals(2, dept.getRows());
        assertEquals("Sales, \"North\"", dept.getCell(1, 0).getContents());
        assertEquals("O'Hare & Co", dept.getCell(2, 0).getContents());
        assertEquals("北京 臺灣 ç", dept.getCell(2, 1).getContents());
        Sheet emp = book.getSheet("EMP");
        assertEquals(2, emp.getRows());
        assertEquals("a note, with \"quotes\"", emp.getCell(4, 0).getContents());
        assertEquals("2020-01-31", emp.getCell(3, 0).getContents());
        // The whole 8000-character note fits in a single cell.
        assertEquals(NOTE, emp.getCell(4, 1).getContents());
        // The view's sheet holds the two rows of its join.
        assertEquals(2, book.getSheet("V_EMP").getRows());
        // Releases the workbook that jxl holds open.
        book.close();
    }

    @Test
    void sqlScriptHoldsACreatePerTableAndViewThatDmAccepts() throws Exception {
        TransInfos.strategy = 7;
        File sql = dir.resolve("script.sql").toFile();
        Vector<Transformation> failed = new Vector<>();
        runAsResultDialog(new DBtoSQLTask(source, sql, rows(row("DEPT", 0), row("EMP", 0), row("V_EMP", 1)), failed));
        assertTrue(failed.isEmpty());

        // Statements are separated by a semicolon and a blank line; exactly three means one
        // statement for each object.
        String[] statements = read(sql).split(";\n\n");
        assertEquals(3, statements.length);
        // RUN is a second database; if the script runs there without error, the database accepts
        // it.
        try (Connection c = DriverManager.getConnection("jdbc:dm://localhost/RUN", "SYSDBA", "SYSDBA");
                Statement st = c.createStatement()) {
            for (String s : statements) {
                // Runs in file order, so DEPT must be created before EMP refers to it and before
                // the view joins the two.
                st.execute(s);
            }
            // These rows test whether the script also created the keys.
            st.execute("INSERT INTO DEPT VALUES(1, 'a', NULL)");
            st.execute("INSERT INTO EMP(EMPNO, DEPTNO) VALUES(1, 1)");
            assertThrowsSql(st, "INSERT INTO EMP(EMPNO, DEPTNO) VALUES(2, 99)"); // the foreign key
            assertThrowsSql(st, "INSERT INTO DEPT VALUES(2, 'a', NULL)"); // the unique key
            // The view joins EMP to DEPT, so the one matching row shows DNAME a.
            try (ResultSet rs = st.executeQuery("SELECT EMPNO, DNAME FROM V_EMP")) {
                assertTrue(rs.next());
                assertEquals("a", rs.getString(2));
            }
        }
    }

    /** A destination that can't be written is reported per object, and the task ends. */
    @Test
    void exportsIntoAMissingFolderReportEveryObjectFailed() throws Exception {
        // The folder does not exist, so none of the three files can be created.
        File missing = dir.resolve("no such folder").toFile();
        // One vector per task, so each task's failures are counted separately.
        List<Vector<Transformation>> failed = List.of(new Vector<>(), new Vector<>(), new Vector<>());
        TransInfos.strategy = 7;
        runAsResultDialog(new DBtoSQLTask(source, new File(missing, "script.sql"), rows(row("DEPT", 0), row("V_EMP", 1)), failed.get(0)));
        TransInfos.strategy = 6;
        runAsResultDialog(new DBtoExcelTask(source, new File(missing, "book.xls"), rows(row("DEPT", 0), row("V_EMP", 1)), failed.get(1)));
        TransInfos.strategy = 1;
        runAsResultDialog(new DBtoXMLTask(source, new File(missing, "out.xml"), rows(row("DEPT", 0), row("V_EMP", 1)), failed.get(2)));
        for (Vector<Transformation> f : failed) {
            // Both objects of every task are reported, not just the first, and each reason starts
            // with the bundle's faild_task text.
            assertEquals(2, f.size());
            assertFalse(f.get(0).isTransforSuccess);
            assertTrue(f.get(0).failedReason.startsWith(JeiTypes.JRB.getString("faild_task")), f.get(0).failedReason);
        }
    }

    /** The text step's Preview in query mode shows the rows of the query the user typed. */
    @Test
    void textStepPreviewShowsTheQueryRows() throws Exception {
        // Builds the state the earlier steps leave on the frame: the source connection, the
        // destination file, copyWhichObjects 1, selection 1 in the object dialog, and the typed
        // query.
        MainFrame frame = new MainFrame();
        frame.sourceDb = source;
        frame.detinationfile = dir.resolve("q.txt").toFile();
        frame.copyWhichObjects = 1;
        frame.imexportObjDlg = new SelectImExportObjectDialog(frame, "", true);
        frame.imexportObjDlg.selection = 1;
        frame.inputQueryDlg = new InputQueryStatementDialog(frame, "", true);
        frame.inputQueryDlg.queryStatement = "SELECT ENAME FROM EMP ORDER BY EMPNO";
        DBtoTxtDialog step = new DBtoTxtDialog(frame, "", true);
        try {
            // invokeAndWait, so the step has loaded the frame's state before Preview is pressed.
            SwingUtilities.invokeAndWait(() -> step.this_componentShown(null));
            // invokeLater keeps this thread free to poll while the preview dialog is open.
            SwingUtilities.invokeLater(() -> step.jButton4_actionPerformed(null));
            JTable shown = null;
            // Polls every 50 ms for up to 5 seconds for a showing DbDataDialog whose table has
            // rows; an empty table is reset to null, so polling goes on until the rows arrive.
            for (long end = System.currentTimeMillis() + 5000; shown == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof DbDataDialog && w.isShowing()) {
                        shown = findTable((Container) w);
                        if (shown.getRowCount() == 0) {
                            shown = null;
                        }
                    }
                }
            }
            assertTrue(shown != null, "no preview rows");
            assertEquals("Smith, \"Jr\"", shown.getValueAt(0, 0));
            // Two rows, from the query in EMPNO order.
            assertEquals(2, shown.getRowCount());
        } finally {
            // Runs on the event thread even when an assertion failed, so no preview dialog, step,
            // dialog or frame stays open for later tests.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof DbDataDialog) {
                        w.dispose();
                    }
                }
                for (Window w : new Window[] {step, frame.inputQueryDlg, frame.imexportObjDlg, frame}) {
                    w.dispose();
                }
            });
        }
    }

    /**
     * Searches depth first and returns the first JTable found, or null; the earliest child branch
     * that contains one wins.
     */
    static JTable findTable(Container c) {
        for (Component child : c.getComponents()) {
            JTable t = child instanceof JTable ? (JTable) child : child instanceof Container ? findTable((Container) child) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
