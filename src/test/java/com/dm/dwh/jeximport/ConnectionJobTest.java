/*
 * JUnit tests for connecting through JeiDatabase and for the wizard dialogs that come before a
 * copy. They check the database type each driver records in TransInfos, the error for a bad
 * password, and the column, key and identity details read from a DM table. They also check the
 * driver-file button of the source step, the options of the objects step, and the destination name
 * the mapping step takes from edited SQL. All tests share one temporary directory, set as the
 * dm.standin.dir property before the first test. TransInfos.strategy is static and read by the
 * dialogs, so it is reset after each test.
 */
package com.dm.dwh.jeximport;

import static com.dm.dwh.jeximport.JobTests.DM_DRIVER;
import static com.dm.dwh.jeximport.JobTests.connect;
import static com.dm.dwh.jeximport.JobTests.connectStandIn;
import static com.dm.dwh.jeximport.JobTests.findButton;
import static com.dm.dwh.jeximport.JobTests.standInRows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 2: connecting through JeiDatabase, and the reading of a DM source table that the copy rests on;
 * the source step's driver file, and the objects and mapping steps that every copy passes.
 */
class ConnectionJobTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void standIn() {
        System.setProperty("dm.standin.dir", dir.toString());
    }

    @AfterEach
    void strategyBack() {
        // Without this reset, a value such as 3 left by one test would change which options the
        // next test's dialogs offer.
        TransInfos.strategy = 0;
    }

    @Test
    void connectSetsTheDatabaseTypeOfEachDriver() throws Exception {
        // Argument 0 records the source type and 1 the destination type. The expected numbers are
        // 0 for the DM driver, 6 for the PostgreSQL driver and 10 for the MySQL driver.
        connectStandIn("CONN", 0);
        assertEquals(0, TransInfos.getSourceDbType());
        connect("jdbc:postgresql://127.0.0.1:5432/test", "org.postgresql.Driver", "postgres", "", 1);
        assertEquals(6, TransInfos.getDestDbType());
        connect("jdbc:mysql://127.0.0.1:3306/test", "com.mysql.jdbc.Driver", "root", "", 1);
        assertEquals(10, TransInfos.getDestDbType());
    }

    @Test
    void wrongPasswordFailsWithTheDriversError() throws Exception {
        // A correct connection to PWD is opened and closed first, so the database exists before
        // the failing try.
        connectStandIn("PWD", 0).getJdbcConnection().close();
        JeiDatabase db = new JeiDatabase("jdbc:dm://localhost/PWD", DM_DRIVER, "SYSDBA", "wrong", null, false);
        // Only the DM driver's own SQLException is accepted, and it must carry a non-empty
        // message.
        SQLException e = assertThrows(SQLException.class, () -> db.connect(0));
        assertFalse(e.getMessage().isEmpty());
    }

    @Test
    void dmSourceTableGivesColumnsKeyAndIdentity() throws Exception {
        JeiDatabase src = connectStandIn("SRC", 0);
        JeiDatabase dest = connectStandIn("DEST", 1);
        try (Statement st = src.getJdbcConnection().createStatement()) {
            // IDENTITY(5,2) gives seed 5 and increment 2, which the column details must report as
            // the strings "5" and "2".
            st.execute("CREATE TABLE ITEMS(ID INT IDENTITY(5,2) PRIMARY KEY, NAME VARCHAR(20) NOT NULL, PRICE DECIMAL(8,2))");
        }
        Transformation trans = new Transformation(new SourceTables("SYSDBA", "ITEMS", true), "ITEMS", 0);
        trans.dtmt = new DataTypeMapTable(dest);

        // After this call, trans holds the column details and the create statement checked below,
        // read from the source and mapped with the destination's type table.
        TransInfos.setTransInfo(src, dest, trans, trans.copyWhichObjects);

        ColumnInfos cols = trans.getColumnInfos();
        assertEquals(3, cols.getColCount());
        ColumnInfo id = cols.getColumnInf(0);
        assertTrue(id.gethasPK());
        assertEquals("IDENTITY", id.getIdentity());
        assertEquals("5", id.getSeed());
        assertEquals("2", id.getIncrement());
        assertFalse(cols.getColumnInf(1).getNullable());
        assertEquals("VARCHAR", cols.getColumnInf(1).getColumnTypeName());
        assertEquals(20, cols.getColumnInf(1).getPrecision());
        String sql = trans.getCreateTabSQL().toUpperCase();
        // The statement is upper-cased first, and either spacing inside IDENTITY is accepted.
        assertTrue(sql.contains("IDENTITY(5,2)") || sql.contains("IDENTITY(5, 2)"), sql);
        assertTrue(sql.contains("PRIMARY KEY"), sql);
    }

    /** The first component of the type in the container's tree that passes the test, or null. */
    static <T extends Component> T find(Container c, Class<T> type, java.util.function.Predicate<T> test) {
        // Depth-first in component order: a matching child wins over anything inside it and over
        // later siblings.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T t = find((Container) child, type, test);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static AbstractButton button(Container c, String key) {
        // Looks up the button by its localised caption, so the test follows the resource text; a
        // missing button fails with the key as the message.
        AbstractButton b = findButton(c, JeiTypes.JRB.getString(key));
        assertNotNull(b, key);
        return b;
    }

    static void click(Container c, String key) throws Exception {
        AbstractButton b = button(c, key);
        // invokeAndWait runs the click on the event thread and returns only after the listeners
        // finish, so the assertions that follow see their effects.
        SwingUtilities.invokeAndWait(b::doClick);
    }

    @Test
    void driverOutsideTheListCanLoadItsDriverFile() throws Exception {
        SelectSourceDataSourceDialog step = new SelectSourceDataSourceDialog(new MainFrame(), "", true);
        AbstractButton driverFile = button(step, "button.appoint.text");
        // The driver combo is the one whose first item is the DM driver's class name.
        JComboBox drivers = find(step, JComboBox.class, b -> b.getItemCount() > 0 && DM_DRIVER.equals(b.getItemAt(0)));
        // The file button is disabled for the listed DM driver, enabled for a class name not in
        // the list, and disabled again on switching back.
        assertFalse(driverFile.isEnabled());
        SwingUtilities.invokeAndWait(() -> drivers.setSelectedItem("com.example.jdbc.OtherDriver"));
        assertTrue(driverFile.isEnabled());
        SwingUtilities.invokeAndWait(() -> drivers.setSelectedItem(DM_DRIVER));
        assertFalse(driverFile.isEnabled());
        step.dispose();
        // A driver registered from its file (H2's stands in) connects without being on the class path.
        DriverManager.registerDriver(new org.h2.Driver());
        // isJdbcSpec is true for the unlisted class name, and connect(2) leaves the recorded
        // source and destination types as they were.
        JeiDatabase other = new JeiDatabase("jdbc:h2:mem:other", "com.example.jdbc.OtherDriver", "sa", "", null, true);
        other.connect(2);
        other.closeConnection();
    }

    /** The objects step as MainFrame shows it again for the strategy; Next gives the following step. */
    static int showAndNext(SelectImExportObjectDialog step, int strategy) throws Exception {
        TransInfos.strategy = strategy;
        // The strategy is set before this_componentShown, so the dialog rebuilds its options for
        // it.
        SwingUtilities.invokeAndWait(() -> step.this_componentShown(null));
        click(step, "Botton.next");
        // Returns the operation number the Next click left in the dialog; callers compare it with
        // 5 or 8.
        return step.operation;
    }

    /** The down arrow on the focused button: its key listeners get the key (the dialog is not shown, so it has no focus). */
    static void pressDown(AbstractButton b) throws Exception {
        // A KEY_PRESSED event for VK_DOWN, with no modifiers and no character, whose source is the
        // button.
        KeyEvent down = new KeyEvent(b, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
        SwingUtilities.invokeAndWait(() -> {
            for (java.awt.event.KeyListener l : b.getKeyListeners()) {
                l.keyPressed(down);
            }
        });
    }

    @Test
    void objectsStepDropsOptionsItNoLongerOffers() throws Exception {
        MainFrame frame = new MainFrame();
        frame.sourceDb = connectStandIn("OBJS", 0);
        frame.destinationDb = connectStandIn("OBJD", 1);
        // A destination XML file is given because strategy 1 below exports to a file.
        frame.detinationfile = new File(dir.toFile(), "out.xml");
        SelectImExportObjectDialog step = new SelectImExportObjectDialog(frame, "", true);
        // DM to DM: the DM objects option; then, with a destination type that is not DM, an export
        // to an XML file
        TransInfos.strategy = 0;
        SwingUtilities.invokeAndWait(() -> step.this_componentShown(null));
        click(step, "between_dm_copy");
        // Reconnecting the destination with the PostgreSQL driver records a destination type that
        // is not DM; the connection is closed at once, since only the recorded type matters.
        connect("jdbc:postgresql://127.0.0.1:5432/test", "org.postgresql.Driver", "postgres", "", 1).closeConnection();
        // The DM objects option chosen earlier is no longer offered, and Next must give operation
        // 5 instead of keeping the old choice.
        assertEquals(5, showAndNext(step, 1));
        // DM to DM again: the query option; then an export to an XML file
        connectStandIn("OBJD", 1).closeConnection();
        TransInfos.strategy = 0;
        SwingUtilities.invokeAndWait(() -> step.this_componentShown(null));
        click(step, "from_query_copy");
        // The query option chosen under strategy 0 must also give way to operation 5 once strategy
        // 1 is shown.
        assertEquals(5, showAndNext(step, 1));
        step.dispose();
        frame.sourceDb.closeConnection();
        frame.destinationDb.closeConnection();
    }

    @Test
    void arrowKeysSkipDisabledOptions() throws Exception {
        MainFrame frame = new MainFrame();
        frame.sourceDb = connectStandIn("KEYS", 0);
        // The destination is recorded with the PostgreSQL driver's type, so the DM objects option
        // stays unavailable throughout this test.
        frame.destinationDb = connect("jdbc:postgresql://127.0.0.1:5432/test", "org.postgresql.Driver", "postgres", "", 1);
        frame.detinationfile = new File(dir.toFile(), "out.xml");
        SelectImExportObjectDialog step = new SelectImExportObjectDialog(frame, "", true);
        // an export to a file offers neither the query nor the DM objects option
        TransInfos.strategy = 1;
        SwingUtilities.invokeAndWait(() -> step.this_componentShown(null));
        // Down from the source option must skip the disabled options, so the selection stays where
        // it was.
        pressDown(button(step, "from_source_copy"));
        assertTrue(button(step, "from_source_copy").isSelected());
        click(step, "Botton.next");
        assertEquals(5, step.operation);
        // DM into PostgreSQL offers no DM objects option
        TransInfos.strategy = 0;
        SwingUtilities.invokeAndWait(() -> step.this_componentShown(null));
        click(step, "from_query_copy");
        // Down from the query option must not land on the unavailable DM objects option; the query
        // option stays selected and Next gives operation 8.
        pressDown(button(step, "from_query_copy"));
        assertTrue(button(step, "from_query_copy").isSelected());
        click(step, "Botton.next");
        assertEquals(8, step.operation);
        step.dispose();
        frame.sourceDb.closeConnection();
        frame.destinationDb.closeConnection();
    }

    @Test
    void mappingStepTakesTheDestinationNameFromTheSql() throws Exception {
        JeiDatabase src = connectStandIn("MAPSRC", 0);
        JeiDatabase dest = connectStandIn("MAPDEST", 1);
        // The view's SQL holds a function call, so the SQL editor can be found by the text
        // "UPPER(".
        standInRows("MAPSRC", "CREATE TABLE EMP(ID INT PRIMARY KEY, NAME VARCHAR(20))",
            "CREATE VIEW V_EMP AS SELECT ID, UPPER(NAME) AS UNAME FROM EMP");
        // Each case gives the SQL to put in the editor (null keeps the view's own SQL) and the
        // destination name expected after OK. A quoted name, and an unquoted name followed by a
        // blank, both give ORDERS.
        String[][] cases = {
            {null, "V_EMP"}, // the view's own SQL, with a function call
            {"CREATE TABLE \"ORDERS\"(ID INT)", "ORDERS"},
            {"CREATE TABLE ORDERS (ID INT)", "ORDERS"},
        };
        for (String[] c : cases) {
            // A fresh Transformation and dialog for each case, so one case's name cannot leak into
            // the next.
            Transformation trans = new Transformation(new SourceTables("SYSDBA", "V_EMP", false), "V_EMP", 1);
            SetStrategyAndMappingDialog mapping = new SetStrategyAndMappingDialog(null, "", true);
            mapping.setDataSource(src, dest);
            mapping.setCurTransformation(trans, null, null, 2000, 0, new DataTypeMapTable(dest));
            SwingUtilities.invokeAndWait(() -> mapping.this_componentShown(null));
            // the SQL tab's editor, besides the other information tab's
            JEditorPane sql = find(mapping.getContentPane(), JEditorPane.class, p -> p.getText().contains("UPPER("));
            assertNotNull(sql);
            if (c[0] != null) {
                SwingUtilities.invokeAndWait(() -> sql.setText(c[0]));
            }
            click(mapping.getContentPane(), "Botton.OK");
            assertEquals(c[1], trans.getDestTabName());
        }
        src.closeConnection();
        dest.closeConnection();
    }

    @Test
    void mappingStepCancelledAfterAFailedFileReadKeepsTheColumns() throws Exception {
        TransInfos.strategy = 3;
        // The named text file is never created in the temporary directory, so reading it fails.
        Transformation trans = new Transformation(new SourceTables("gone.txt", true), "GONE", 0);
        trans.sourcefile = new File(dir.toFile(), "gone.txt");
        SetStrategyAndMappingDialog mapping = new SetStrategyAndMappingDialog(null, "", true);
        mapping.setCurTransformation(trans, null, new TxtTransformation(), 2000, 0, null);
        // invokeLater and not invokeAndWait: the read error box is modal and would block the call
        // until answered, so the test thread must stay free to find and press its OK button.
        SwingUtilities.invokeLater(() -> mapping.this_componentShown(null));
        // the read error message, answered
        AbstractButton ok = StartTest.waitForDialogButton(javax.swing.UIManager.getString("OptionPane.okButtonText"));
        assertNotNull(ok, "no read error shown");
        SwingUtilities.invokeAndWait(ok::doClick);
        click(mapping.getContentPane(), "Botton.cancel");
        // Cancelling after the failed read must still leave column details on the transformation
        // rather than null.
        assertNotNull(trans.getColumnInfos());
    }
}
