/*
 * Runs the text, Excel and XML import tasks into a destination database opened in setUp, then
 * checks rows, keys and views with JobTests.rows, which joins each row's columns with | and writes
 * NULL as null. The XML import tests first run the XML export on a second database to produce
 * their input, then build the task rows from GetObject the way the tables step does. Each test
 * sets the static TransInfos.strategy, and sourceFiles where used, before running its task through
 * runAsResultDialog, then reads any failure reasons from the Vector it passed in. Other tests call
 * the text parser, the XML value splitter and the text options dialog directly.
 */
package com.dm.dwh.jeximport;

import static com.dm.dwh.jeximport.JobTests.assertThrowsSql;
import static com.dm.dwh.jeximport.JobTests.connectStandIn;
import static com.dm.dwh.jeximport.JobTests.findButton;
import static com.dm.dwh.jeximport.JobTests.rows;
import static com.dm.dwh.jeximport.JobTests.runAsResultDialog;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 10-12: text files, an Excel workbook and an XML export imported into DM. */
class FileImportJobsTest {

    /**
     * A fresh folder per test; the property set in setUp and every file the tests write point into
     * it.
     */
    @TempDir
    Path dir;

    /**
     * The destination connection: opened by the destination step in setUp, and its JDBC connection
     * closed in tearDown.
     */
    JeiDatabase dest;

    @BeforeEach
    void setUp() throws Exception {
        // Static TransInfos settings carry over between tests, so they are set again before
        // connecting.
        System.setProperty("dm.standin.dir", dir.resolve("dm").toString());
        TransInfos.setToUpperCase(true);
        TransInfos.sourceFiles = null;
        // 1 is the destination step, and DBA the user type its box gives.
        dest = connectStandIn("DST", "DBA", 1);
    }

    @AfterEach
    void tearDown() throws Exception {
        dest.getJdbcConnection().close();
    }

    /**
     * Writes the text as UTF-8 into the test folder, so the bytes the import reads are exactly
     * those of the string.
     */
    File write(String name, String text) throws Exception {
        File f = dir.resolve(name).toFile();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /**
     * A row of the tables step: the transformation SelectTableViewDialog builds for a text file
     * (isText) or a workbook sheet, checked, default strategy.
     */
    static Transformation fileRow(File f, String name, String destTab, boolean isText) {
        // The source file, source table and destination name are set on the object after it is
        // built.
        Transformation t = new Transformation("", "", isText);
        t.sourcefile = f;
        // A file name for a text file or a sheet name for a workbook; a name the workbook lacks
        // makes that row fail.
        t.srcTab = new SourceTables(name, true);
        t.setDestTabName(destTab);
        // 0 is the default the tables step gives; the tests that load into a table they created
        // first use 3 instead.
        t.setTransforStrategy(0);
        return t;
    }

    @Test
    void job10TextFilesBecomeTables() throws Exception {
        // header names with and without the qualifier; the second file's last row has no line end
        File a = write("people.txt", "ID,\"NAME\",CITY\r\n1,\"Smith, John\",Paris\r\n2,,\"Rome\"\r\n3,\"Ann \"\"Q\"\"\",\r\n");
        File b = write("items.txt", "\"CODE\",\"PRICE\"\r\nA,1.5\r\nB,\r\nC,2");
        TransInfos.strategy = 3;
        // Set as the file step leaves it, one entry per chosen file, in the same order as the
        // rows.
        TransInfos.sourceFiles = new File[] {a, b};
        // Default options; the files are written in the form those defaults parse: comma, double
        // quote, CRLF, header first.
        TxtTransformation txt = new TxtTransformation();
        Vector trans = new Vector();
        trans.add(fileRow(a, "people.txt", "PEOPLE", true));
        trans.add(fileRow(b, "items.txt", "ITEMS", true));
        Vector failed = new Vector();
        runAsResultDialog(new TxttoDBTask(dest, trans, failed, txt));
        // The supplier builds the message from the first failure's reason only when the check
        // fails.
        assertEquals(0, failed.size(), () -> ((Transformation) failed.get(0)).failedReason);
        // ORDER BY ID works only because the header named the first column ID.
        assertEquals(List.of("1|Smith, John|Paris", "2|null|Rome", "3|Ann \"Q\"|null"),
                rows(dest.getJdbcConnection(), "SELECT * FROM PEOPLE ORDER BY ID"));
        assertEquals(List.of("A|1.5", "B|null", "C|2"), rows(dest.getJdbcConnection(), "SELECT * FROM ITEMS ORDER BY CODE"));
    }

    /**
     * Builds two sheets with jxl, whose Label and Number take the column first: Staff has a header
     * row and two rows, the second with no NAME cell, and Dept has a header and one row.
     */
    File workbook(String name) throws Exception {
        File f = dir.resolve(name).toFile();
        jxl.write.WritableWorkbook wb = jxl.Workbook.createWorkbook(f);
        jxl.write.WritableSheet s1 = wb.createSheet("Staff", 0);
        s1.addCell(new jxl.write.Label(0, 0, "ID"));
        s1.addCell(new jxl.write.Label(1, 0, "NAME"));
        s1.addCell(new jxl.write.Number(0, 1, 1));
        s1.addCell(new jxl.write.Label(1, 1, "Ann"));
        s1.addCell(new jxl.write.Number(0, 2, 2));
        jxl.write.WritableSheet s2 = wb.createSheet("Dept", 1);
        s2.addCell(new jxl.write.Label(0, 0, "CODE"));
        s2.addCell(new jxl.write.Label(0, 1, "D1"));
        // write puts the sheets into the file, and close then releases it.
        wb.write();
        wb.close();
        return f;
    }

    @Test
    void job11WorkbookSheetsBecomeTables() throws Exception {
        File f = workbook("book.xls");
        TransInfos.strategy = 5;
        TransInfos.sourceFiles = new File[] {f};
        Vector trans = new Vector();
        trans.add(fileRow(f, "Staff", "STAFF", false));
        trans.add(fileRow(f, "Dept", "DEPT", false));
        Vector failed = new Vector();
        // The file is passed to the task as well as to each row.
        runAsResultDialog(new ExceltoDBTask(f, dest, trans, failed));
        assertEquals(0, failed.size(), () -> ((Transformation) failed.get(0)).failedReason);
        // the header row names the columns and is not a row
        assertEquals(List.of("1|Ann", "2|null"), rows(dest.getJdbcConnection(), "SELECT * FROM STAFF ORDER BY ID"));
        // The one-column sheet loads its single value.
        assertEquals(List.of("D1"), rows(dest.getJdbcConnection(), "SELECT * FROM DEPT ORDER BY CODE"));
    }

    /** Job 6 on a stand-in source: two tables and a view exported to one XML file. */
    File export() throws Exception {
        // SRC is a second database next to DST; 0 connects it as the source step.
        JeiDatabase src = connectStandIn("SRC", "DBA", 0);
        try (Statement st = src.getJdbcConnection().createStatement()) {
            st.execute("CREATE TABLE DEPT(ID INT PRIMARY KEY, NAME VARCHAR(20) UNIQUE, NOTE CLOB, PIC BLOB)");
            st.execute("CREATE TABLE EMP(ID INT, NAME VARCHAR(30), DEPT INT REFERENCES DEPT(ID))");
            // DEPT has a name with a comma, a CLOB, a two-byte BLOB and an all-NULL row; the blob
            // bytes are compared after the import.
            st.execute("INSERT INTO DEPT VALUES(1, 'Sales, North', 'long text', X'CAFE'), (2, NULL, NULL, NULL)");
            st.execute("INSERT INTO EMP VALUES(1, 'Ann \"A\"', 1), (2, NULL, NULL)");
            st.execute("CREATE VIEW V_EMP AS SELECT ID, NAME FROM EMP");
        }
        return export(src, "DEPT", "EMP", "V_EMP");
    }

    /** The tables and views of the stand-in source exported to one XML file; views begin with V_. */
    File export(JeiDatabase src, String... tables) throws Exception {
        // The export's strategy; callers set the import strategy after this returns.
        TransInfos.strategy = 1;
        Vector trans = new Vector();
        for (String t : tables) {
            SourceTables s = new SourceTables(t, false);
            s.tableCreator = "SYSDBA";
            // Names starting with V_ become views (objType 1), the rest tables (0).
            Transformation tr = new Transformation(s, "", t.startsWith("V_") ? 1 : 0);
            // Each row gets an empty type map, as in the export tests.
            tr.dtmt = new DataTypeMapTable(null);
            tr.setDestTabName(t);
            trans.add(tr);
        }
        File f = dir.resolve("export.xml").toFile();
        Vector failed = new Vector();
        runAsResultDialog(new DBtoXMLTask(src, f, trans, failed));
        assertEquals(0, failed.size(), () -> ((Transformation) failed.get(0)).failedReason);
        // Closes the source so that only the destination stays open during the import.
        src.getJdbcConnection().close();
        return f;
    }

    /** The rows of the tables step for an XML file, as SelectTableViewDialog builds them from GetObject. */
    static Vector xmlRows(File f) throws Exception {
        // GetObject lists every table and view in the file, and isTable sets each row's objType;
        // every row is checked with strategy 0 and keeps its name from the file.
        GetObject objects = new GetObject();
        SAXParserFactory.newInstance().newSAXParser().parse(f, objects);
        Vector trans = new Vector();
        for (Object o : objects.Objects) {
            SourceTables s = (SourceTables) o;
            Transformation t = new Transformation(s, "", s.isTable ? 0 : 1);
            t.sourcefile = f;
            t.setDestTabName(s.tableName);
            t.setTransforStrategy(0);
            trans.add(t);
        }
        return trans;
    }

    @Test
    void job12XmlExportBecomesTablesAndView() throws Exception {
        File f = export();
        TransInfos.strategy = 2;
        TransInfos.setDbType(1, 0);
        TransInfos.sourceFiles = new File[] {f};
        // Three rows, DEPT, EMP and V_EMP, in file order.
        Vector trans = xmlRows(f);
        assertEquals(3, trans.size());
        Vector failed = new Vector();
        runAsResultDialog(new XMLtoDBTask(f, dest, trans, failed));
        assertEquals(0, failed.size(), () -> ((Transformation) failed.get(0)).failedReason);
        // NOTE was read from its CLOB side file, so the whole text loads back.
        assertEquals(List.of("1|Sales, North|long text", "2|null|null"),
                rows(dest.getJdbcConnection(), "SELECT ID, NAME, NOTE FROM DEPT ORDER BY ID"));
        try (Statement st = dest.getJdbcConnection().createStatement();
                ResultSet rs = st.executeQuery("SELECT PIC FROM DEPT WHERE ID = 1")) {
            assertTrue(rs.next());
            // The BLOB comes back byte for byte.
            assertArrayEquals(new byte[] {(byte) 0xCA, (byte) 0xFE}, rs.getBytes(1));
        }
        assertEquals(List.of("1|Ann \"A\"|1", "2|null|null"), rows(dest.getJdbcConnection(), "SELECT * FROM EMP ORDER BY ID"));
        assertEquals(List.of("1|Ann \"A\"", "2|null"), rows(dest.getJdbcConnection(), "SELECT * FROM V_EMP ORDER BY ID"));
        // The primary key in DEPT's definition is created as well as the columns.
        try (ResultSet pk = dest.getJdbcConnection().getMetaData().getPrimaryKeys(null, "SYSDBA", "DEPT")) {
            assertTrue(pk.next(), "the key of DEPT in the file was not created");
            assertEquals("ID", pk.getString("COLUMN_NAME"));
        }
        try (Statement st = dest.getJdbcConnection().createStatement()) {
            assertThrowsSql(st, "INSERT INTO EMP VALUES(3, 'x', 99)"); // the foreign key
            assertThrowsSql(st, "INSERT INTO DEPT(ID, NAME) VALUES(3, 'Sales, North')"); // the unique constraint
        }

        // the same file again, without opening the mapping dialog: replace the rows, drop and create the view;
        // DEPT stays, its rows are referenced
        Vector again = xmlRows(f);
        // Removes DEPT, the first row in file order.
        again.remove(0);
        // EMP is a table, so it gets 2; V_EMP is a view, so it gets 1.
        for (Object o : again) {
            ((Transformation) o).setTransforStrategy(((Transformation) o).objType == 0 ? 2 : 1);
        }
        // failed is reused; it is still empty after the first run.
        runAsResultDialog(new XMLtoDBTask(f, dest, again, failed));
        assertEquals(0, failed.size(), () -> ((Transformation) failed.get(0)).failedReason);
        // Still two rows, not four, so the rows were replaced rather than appended.
        assertEquals(List.of("1|Ann \"A\"|1", "2|null|null"), rows(dest.getJdbcConnection(), "SELECT * FROM EMP ORDER BY ID"));
        // The recreated view still shows EMP's two rows.
        assertEquals(List.of("2"), rows(dest.getJdbcConnection(), "SELECT COUNT(*) FROM V_EMP"));
    }

    /** A table of more than 150 columns with a text value that begins with '#', exported and imported. */
    @Test
    void xmlImportTakesWideTablesAndHashValues() throws Exception {
        JeiDatabase src = connectStandIn("SRC", "DBA", 0);
        StringBuilder cols = new StringBuilder("ID INT, NAME VARCHAR(20)");
        // Adds 150 INT columns to ID and NAME, 152 in all; C149 is the last.
        for (int i = 0; i < 150; i++) {
            cols.append(", C").append(i).append(" INT");
        }
        try (Statement st = src.getJdbcConnection().createStatement()) {
            st.execute("CREATE TABLE WIDE(" + cols + ")");
            // '#1 pick' starts with #, the mark the export puts before a side-file path, so the
            // import must keep it as plain text.
            st.execute("INSERT INTO WIDE(ID, NAME, C149) VALUES(1, '#1 pick', 7), (2, 'plain', NULL)");
        }
        // WIDE does not start with V_, so it is exported as a table.
        File f = export(src, "WIDE");
        TransInfos.strategy = 2;
        TransInfos.setDbType(1, 0);
        TransInfos.sourceFiles = new File[] {f};
        Vector failed = new Vector();
        runAsResultDialog(new XMLtoDBTask(f, dest, xmlRows(f), failed));
        assertEquals(0, failed.size(), () -> ((Transformation) failed.get(0)).failedReason);
        // The # value comes back as text, and the last of the 152 columns keeps its value.
        assertEquals(List.of("1|#1 pick|7", "2|plain|null"), rows(dest.getJdbcConnection(), "SELECT ID, NAME, C149 FROM WIDE ORDER BY ID"));
    }

    /** A row longer than the 200 KB the text import reads at a time. */
    @Test
    void textImportTakesARowLongerThanOneRead() throws Exception {
        // 205000 characters is more than 200 KB (204800 bytes), so this row spans two reads; the
        // short row after it checks that the reader picks up where it left off.
        File f = write("long.txt", "ID,NOTE\r\n1," + "x".repeat(205000) + "\r\n2,b\r\n");
        try (Statement st = dest.getJdbcConnection().createStatement()) {
            // Created first, with the row set to 3, as in the other test that loads into a table
            // that already exists.
            st.execute("CREATE TABLE LONGROW(ID INT, NOTE CLOB)");
        }
        TransInfos.strategy = 3;
        Transformation row = fileRow(f, "long.txt", "LONGROW", true);
        row.setTransforStrategy(3);
        Vector one = new Vector();
        one.add(row);
        Vector failed = new Vector();
        runAsResultDialog(new TxttoDBTask(dest, one, failed, new TxtTransformation()));
        assertEquals(0, failed.size(), () -> ((Transformation) failed.get(0)).failedReason);
        // LENGTH shows all 205000 characters arrived, and the row after them is intact.
        assertEquals(List.of("1|205000", "2|1"), rows(dest.getJdbcConnection(), "SELECT ID, LENGTH(NOTE) FROM LONGROW ORDER BY ID"));
    }

    /** An empty header name keeps its place, and the last row needs no line end. */
    @Test
    void textParserKeepsEmptyHeaderNamesAndTheLastRow() throws Exception {
        // The parser is called directly with the default options: comma, CRLF, header first.
        ParserTxt p = new ParserTxt(write("gaps.txt", "A,,C\r\n1,2,3\r\n4,,6"));
        TxtTransformation txt = new TxtTransformation();
        // The empty middle name is kept as an empty string, so the names stay lined up with their
        // columns.
        assertEquals(List.of("A", "", "C"), p.getColumnNames(txt));
        // The row 4,,6 ends without CRLF and still comes back, with its empty middle field as an
        // empty string.
        assertEquals(List.of(List.of("1", "2", "3"), List.of("4", "", "6")), p.getTxtData(txt));
    }

    /**
     * The text options step shown again: after Next and Back it previews nothing by itself; for
     * other files its header box and the setting behind it are both back to checked.
     */
    @Test
    void textOptionsStepShownAgain() throws Exception {
        // a.txt has one data row and b.txt two, so the preview's row count tells which file is
        // shown.
        TransInfos.sourceFiles = new File[] {write("a.txt", "A\r\n1\r\n"), write("b.txt", "B\r\n2\r\n3\r\n")};
        MainFrame frame = new MainFrame();
        TxttoDBDialog step = new TxttoDBDialog(frame, "", false);
        SwingUtilities.invokeAndWait(() -> {
            // The step is shown, the second file chosen and Preview pressed, all on the event
            // thread.
            step.this_componentShown(null);
            step.jComboBox1.setSelectedIndex(1);
            findButton(step, JeiTypes.JRB.getString("Botton.preview")).doClick();
        });
        // b.txt's two data rows, without its header.
        assertEquals(2, step.myTableModel.getRowCount());
        // With isSamesourcefile set, showing the step again must not reload the preview, so
        // b.txt's two rows stay.
        frame.isSamesourcefile = true;
        SwingUtilities.invokeAndWait(() -> step.this_componentShown(null));
        assertEquals(2, step.myTableModel.getRowCount(), "the step previewed the first file by itself");

        AbstractButton header = findButton(step, JeiTypes.JRB.getString("first_is_colName"));
        // Clicking through the box turns the setting false along with the check mark.
        SwingUtilities.invokeAndWait(header::doClick);
        assertFalse(step.txtTrans.fistLine_is_column_Inf);
        // With isSamesourcefile false, showing the step again must check the box and set
        // fistLine_is_column_Inf back to true together.
        frame.isSamesourcefile = false;
        SwingUtilities.invokeAndWait(() -> step.this_componentShown(null));
        assertTrue(header.isSelected());
        assertTrue(step.txtTrans.fistLine_is_column_Inf, "the box shows checked, the setting is not");
        frame.dispose();
    }

    @Test
    void textParserHonoursSeparatorsQualifierAndHeader() throws Exception {
        // Semicolons, LF rows and single quotes, with no header: a quoted separator, an empty
        // field, a doubled quote and an LF inside quotes.
        File f = write("semi.txt", "1;'a;b';x\n2;;'it''s'\n3;'multi\nline';\n");
        TxtTransformation txt = new TxtTransformation();
        txt.rowTag = "\n";
        txt.columnTag = ";";
        txt.textFlag = "'";
        txt.fistLine_is_column_Inf = false;
        ParserTxt p = new ParserTxt(f);
        // The quoted LF stays in the value instead of ending the row, so there are three rows.
        assertEquals(List.of(List.of("1", "a;b", "x"), List.of("2", "", "it's"), List.of("3", "multi\nline", "")),
                p.getTxtData(txt));
        assertEquals(3, p.getColumnNum(txt));
        // getRowNum gives the count as a String.
        assertEquals("3", p.getRowNum(txt));
    }

    /** A last column in quotes, with doubled quotes inside, an empty one, and one with a comma. */
    @Test
    void xmlValueRowSplitsQuotedLastColumns() throws Exception {
        // Only the value splitter is used, so the task gets no file and a database object that was
        // never connected.
        XMLtoDBTask task = new XMLtoDBTask(null, new JeiDatabase(), new Vector(), new Vector());
        task.trans = fileRow(null, "PRICE", "PRICE", false);
        TransXMLDatas values = new TransXMLDatas(task, null);
        // null stays the text null, doubled quotes become one, and a quoted empty last column
        // becomes an empty string rather than being dropped.
        assertEquals(List.of("null", "say \"hi\"", ""), values.getColumnDatas("null,\"say \"\"hi\"\"\",\"\""));
        // A quoted comma does not split the value.
        assertEquals(List.of("1", "Sales, North"), values.getColumnDatas("1,\"Sales, North\""));
    }

    @Test
    void unreadableFilesFailWithTheirReason() throws Exception {
        // Plain text with an .xls name, so jxl cannot read it as a workbook.
        File bad = write("bad.xls", "not a workbook\r\n");
        TransInfos.strategy = 5;
        Vector trans = new Vector();
        trans.add(fileRow(bad, "Staff", "STAFF", false));
        trans.add(fileRow(bad, "Dept", "DEPT", false));
        Vector failed = new Vector();
        runAsResultDialog(new ExceltoDBTask(bad, dest, trans, failed));
        // Both rows are reported, and each reason carries the OLE text of jxl's error.
        assertEquals(2, failed.size());
        for (Object t : failed) {
            assertFalse(((Transformation) t).isTransforSuccess);
            assertTrue(((Transformation) t).failedReason.contains("OLE"), ((Transformation) t).failedReason);
        }

        // a sheet the workbook does not hold
        File book = workbook("book.xls");
        Vector sheets = new Vector();
        sheets.add(fileRow(book, "Gone", "NOSHEET", false));
        runAsResultDialog(new ExceltoDBTask(book, dest, sheets, failed));
        // The vector held two entries before this run and holds one now, for the missing sheet,
        // whose reason names it.
        assertEquals(1, failed.size());
        assertTrue(((Transformation) failed.get(0)).failedReason.contains("Gone"), ((Transformation) failed.get(0)).failedReason);

        try (Statement st = dest.getJdbcConnection().createStatement()) {
            // The table exists, so only the missing file can fail.
            st.execute("CREATE TABLE GONE(A VARCHAR(10))");
        }
        TransInfos.strategy = 3;
        // gone.txt is never written.
        Transformation row = fileRow(dir.resolve("gone.txt").toFile(), "gone.txt", "GONE", true);
        row.setTransforStrategy(3);
        Vector one = new Vector();
        one.add(row);
        Vector failedTxt = new Vector();
        runAsResultDialog(new TxttoDBTask(dest, one, failedTxt, new TxtTransformation()));
        assertEquals(1, failedTxt.size());
        // The reason includes the exception's class name.
        assertTrue(row.failedReason.contains("FileNotFoundException"), row.failedReason);
    }
}
