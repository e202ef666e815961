/*
 * Integration tests that copy tables, views and query results between databases. They build the
 * same Transformation rows and static TransInfos settings the wizard leaves, run DBtoDBTask
 * through JobTests.runAsResultDialog, and read the destination's rows and catalog with
 * standInRows. Several tests stop at TransInfos.setTransInfo and check only the generated CREATE
 * TABLE text, and one drives DoAndShowResultDialog to write a SQL script. Each test gets its own
 * temporary directory and a reset of the static TransInfos flags. Objects created in the external
 * source databases carry a per-instance tag, and cleanUp drops them in the order their statements
 * were added to sourceDrops.
 */
package com.dm.dwh.jeximport;

import static com.dm.dwh.jeximport.JobTests.connectStandIn;
import static com.dm.dwh.jeximport.JobTests.rows;
import static com.dm.dwh.jeximport.JobTests.standInRows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 3 and 4: copy tables and views, and a query result, from another database into DM (the
 * stand-in), through the state the wizard steps leave and DBtoDBTask as DoAndShowResultDialog
 * starts it.
 */
class DbCopyJobsTest {

    @TempDir
    Path dmDir;

    /**
     * nanoTime is masked to its low 24 bits, so the tag is "h4t" plus at most six hex digits, for
     * example "h4t1a2b3c". This keeps one run's table names apart from others in the same source
     * database.
     */
    final String tag = "h4t" + Long.toHexString(System.nanoTime() & 0xffffffL);
    /**
     * Statements run in list order, so callers add views before the tables they read, and
     * referencing tables before the tables they reference.
     */
    final List<String> sourceDrops = new ArrayList<>();
    JeiDatabase source;
    JeiDatabase dest;

    @BeforeEach
    void reset() {
        // Each test points the property at its own fresh temporary directory.
        System.setProperty("dm.standin.dir", dmDir.toString());
        // TransInfos is static, so these four settings are restored before every test;
        // resultDialogOrdersMutualAndSelfReferencesOnce, for one, sets strategy 7.
        TransInfos.strategy = 0;
        TransInfos.setToUpperCase(true);
        TransInfos.setClusterPK(true);
        TransInfos.sourceFiles = null;
    }

    @AfterEach
    void cleanUp() throws Exception {
        if (source != null) {
            try (Statement st = source.getJdbcConnection().createStatement()) {
                for (String sql : sourceDrops) {
                    st.execute(sql);
                }
            }
            source.closeConnection();
        }
        if (dest != null) {
            dest.closeConnection();
        }
    }

    /** The source and destination steps: connect(0) and connect(1) set the TransInfos types. */
    void connect(String url, String driver, String user, String pwd) throws Exception {
        // The destination is always the DEST database from connectStandIn; only the source driver
        // differs between tests.
        source = JobTests.connect(url, driver, user, pwd, 0);
        dest = connectStandIn("DEST", 1);
    }

    void source(String... sqls) throws Exception {
        rows(source.getJdbcConnection(), sqls);
    }

    /** A checked row of the tables and views step, as its table model listener leaves it. */
    Transformation row(String creator, String name, int objType, int strategy) {
        // The two-argument constructor sets isResultCopy false and keeps isTable true; the creator
        // is set on the next line.
        SourceTables srcTab = new SourceTables(name, false);
        srcTab.tableCreator = creator;
        Transformation trans = new Transformation(srcTab, name, objType);
        // Table and view rows use copyWhichObjects 0; the query rows below use 1.
        trans.copyWhichObjects = 0;
        trans.dtmt = new DataTypeMapTable(dest);
        trans.setTransforStrategy(strategy);
        return trans;
    }

    /** Starts the task as DoAndShowResultDialog does and waits until it is done and every row is over. */
    Vector run(Transformation... rows) throws Exception {
        Vector trans = new Vector();
        for (Transformation t : rows) {
            trans.add(t);
        }
        Vector failed = new Vector();
        // failed receives the rows the task reports as failed; run itself does not read it.
        JobTests.runAsResultDialog(new DBtoDBTask(null, source, dest, trans, failed));
        for (Transformation t : rows) {
            // Every row must reach isTransforOver 1, and the message names the row and its failure
            // reason if one does not.
            assertEquals(1, t.isTransforOver, t.getDestTabName() + " never finished: " + t.failedReason);
        }
        return trans;
    }

    @Test
    void copiesMariaDbTablesKeysIndexesAndViewIntoDm() throws Exception {
        connect("jdbc:mysql://127.0.0.1:3306/test", "com.mysql.jdbc.Driver", "root", "");
        String d = tag + "_dept", e = tag + "_emp", v = tag + "_v";
        sourceDrops.add("DROP VIEW IF EXISTS " + v);
        sourceDrops.add("DROP TABLE IF EXISTS " + e);
        sourceDrops.add("DROP TABLE IF EXISTS " + d);
        source("CREATE TABLE " + d + " (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(40) NOT NULL,"
                + " budget DECIMAL(10,2) DEFAULT 100.50, founded DATE) ENGINE=InnoDB",
            "CREATE TABLE " + e + " (eid INT PRIMARY KEY, dept_id INT, ename VARCHAR(30) NOT NULL, note TEXT,"
                + " FOREIGN KEY (dept_id) REFERENCES " + d + "(id), INDEX " + e + "_ix (ename)) ENGINE=InnoDB",
            "INSERT INTO " + d + " (name, budget, founded) VALUES ('Sales', 1200.75, '2001-02-03'), ('R&D', NULL, NULL)",
            "INSERT INTO " + e + " VALUES (1, 1, 'Ann', 'first'), (2, 2, 'Bob', NULL), (3, 1, 'O''Hara', 'x')",
            "CREATE VIEW " + v + " AS SELECT e.eid, e.ename, d.name FROM " + e + " e JOIN " + d + " d ON d.id = e.dept_id");

        // The referencing table first: DBtoDBTask runs tables with foreign keys after the others.
        Transformation emp = row("test", e, 0, 0), dept = row("test", d, 0, 0), view = row("test", v, 1, 0);
        run(emp, dept, view);

        for (Transformation t : new Transformation[] {emp, dept, view}) {
            // Each of the three rows must succeed, and a failure prints its reason.
            assertTrue(t.isTransforSuccess, t.getDestTabName() + ": " + t.failedReason);
        }
        String D = d.toUpperCase(), E = e.toUpperCase();
        // Rows come back as "|"-joined values with null spelled out; the decimal keeps two places
        // and the date stays in ISO form.
        assertEquals(List.of("1|Sales|1200.75|2001-02-03", "2|R&D|null|null"),
            standInRows("DEST", "SELECT ID, NAME, BUDGET, FOUNDED FROM \"" + D + "\" ORDER BY ID"));
        // The apostrophe in O'Hara checks that quotes inside values survive the copy.
        assertEquals(List.of("1|1|Ann|first", "2|2|Bob|null", "3|1|O'Hara|x"),
            standInRows("DEST", "SELECT * FROM \"" + E + "\" ORDER BY EID"));
        assertEquals(List.of("1|Ann|Sales", "2|Bob|R&D", "3|O'Hara|Sales"),
            standInRows("DEST", "SELECT EID, ENAME, NAME FROM \"" + v.toUpperCase() + "\" ORDER BY EID"));
        // Only ID is an identity column, NAME keeps NOT NULL, and BUDGET keeps its default 100.50.
        assertEquals(List.of("ID|NO|null|YES", "NAME|NO|null|NO", "BUDGET|YES|100.50|NO", "FOUNDED|YES|null|NO"),
            standInRows("DEST", "SELECT COLUMN_NAME, IS_NULLABLE, COLUMN_DEFAULT, IS_IDENTITY FROM INFORMATION_SCHEMA.COLUMNS"
                + " WHERE TABLE_NAME = '" + D + "' ORDER BY ORDINAL_POSITION"));
        // Sorted by type and then table: one foreign key on the employee table, and one primary
        // key on each table.
        assertEquals(List.of("FOREIGN KEY|" + E, "PRIMARY KEY|" + D, "PRIMARY KEY|" + E),
            standInRows("DEST", "SELECT CONSTRAINT_TYPE, TABLE_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS"
                + " WHERE TABLE_NAME IN ('" + D + "', '" + E + "') ORDER BY 1, 2"));
        // Exactly one index ending in IX must exist on the employee table: the copied ename index
        // under its upper-cased name.
        assertEquals(List.of(E + "_IX"),
            standInRows("DEST", "SELECT INDEX_NAME FROM INFORMATION_SCHEMA.INDEXES WHERE TABLE_NAME = '" + E + "'"
                + " AND INDEX_NAME LIKE '%_IX'"));
    }

    @Test
    void copiesPostgresQueryResultIntoOneNewTable() throws Exception {
        connect("jdbc:postgresql://127.0.0.1:5432/test", "org.postgresql.Driver", "postgres", "");
        String d = tag + "_dept", e = tag + "_emp";
        sourceDrops.add("DROP TABLE IF EXISTS " + e);
        sourceDrops.add("DROP TABLE IF EXISTS " + d);
        source("CREATE TABLE " + d + " (id serial PRIMARY KEY, name varchar(40) NOT NULL)",
            "CREATE TABLE " + e + " (eid integer PRIMARY KEY, dept_id integer REFERENCES " + d + "(id),"
                + " ename varchar(30), salary numeric(8,2), hired date)",
            "INSERT INTO " + d + " (name) VALUES ('Sales'), ('R&D')",
            "INSERT INTO " + e + " VALUES (1, 1, 'Ann', 1000.5, '2010-01-02'), (2, 2, 'Bob', NULL, NULL)");

        // The query step keeps the statement; the tables step makes the single "Query" row.
        SourceTables srcTab = new SourceTables("Query", true);
        // Built from the statement and the destination name tag_q; srcTab is then set to the
        // "Query" row the tables step would show.
        Transformation query = new Transformation("SELECT e.eid, e.ename, d.name AS dept, e.salary, e.hired FROM "
            + e + " e JOIN " + d + " d ON d.id = e.dept_id", tag + "_q", true);
        query.srcTab = srcTab;
        query.copyWhichObjects = 1;
        query.dtmt = new DataTypeMapTable(dest);
        query.setTransforStrategy(0);
        run(query);

        assertTrue(query.isTransforSuccess, query.failedReason);
        // The new table takes the query's column names, including the alias DEPT, upper-cased, and
        // keeps the NULLs of Bob's row.
        assertEquals(List.of("1|Ann|Sales|1000.50|2010-01-02", "2|Bob|R&D|null|null"),
            standInRows("DEST", "SELECT EID, ENAME, DEPT, SALARY, HIRED FROM \"" + (tag + "_q").toUpperCase() + "\" ORDER BY EID"));
    }

    /** Strategies 0 to 3 of the per-table and set-all dialogs, DM (the stand-in) to DM. */
    @Test
    void strategiesCreateDropReplaceAndAddRowsFromDm() throws Exception {
        // DM to DM: the source is the SRC database, reached through the DM driver.
        connect("jdbc:dm://localhost/SRC", "dm.jdbc.driver.DmDriver", "SYSDBA", "SYSDBA");
        source("CREATE TABLE T1 (ID INT PRIMARY KEY, V VARCHAR(10))", "CREATE INDEX T1_IX ON T1 (V)",
            "INSERT INTO T1 VALUES (1, 'a'), (2, NULL)");
        // The destination's table already has the source's index, as after an earlier copy.
        rows(dest.getJdbcConnection(), "CREATE TABLE T1 (ID INT, V VARCHAR(10))", "CREATE INDEX T1_IX ON T1 (V)",
            "INSERT INTO T1 VALUES (9, 'z')");

        // 0, create: the table exists, so the row fails with the database's reason; nothing copied.
        Transformation create = row("SYSDBA", "T1", 0, 0);
        // Strategy 0 fails because the destination already has T1.
        run(create);
        assertFalse(create.isTransforSuccess);
        // The reason starts with the localised failure text and names the table.
        assertTrue(create.failedReason.startsWith(JeiTypes.JRB.getString("faild_task")), create.failedReason);
        assertTrue(create.failedReason.contains("T1"), create.failedReason);
        // The destination still holds only its own row 9.
        assertEquals(List.of("9|z"), standInRows("DEST", "SELECT * FROM T1"));

        // 3, add rows: the rows join what is there; the existing index is not made again.
        Transformation add = row("SYSDBA", "T1", 0, 3);
        run(add);
        assertTrue(add.isTransforSuccess, add.failedReason);
        // Strategy 3 adds rows 1 and 2 next to the existing 9.
        assertEquals(List.of("1|a", "2|null", "9|z"), standInRows("DEST", "SELECT * FROM T1 ORDER BY ID"));

        // 2, replace rows: the old rows go, the table stays as it was (no key).
        Transformation replace = row("SYSDBA", "T1", 0, 2);
        run(replace);
        assertTrue(replace.isTransforSuccess, replace.failedReason);
        // Strategy 2 removes row 9 but keeps the destination's own T1, made without a key, so the
        // constraint query returns nothing.
        assertEquals(List.of("1|a", "2|null"), standInRows("DEST", "SELECT * FROM T1 ORDER BY ID"));
        assertEquals(List.of(),
            standInRows("DEST", "SELECT CONSTRAINT_TYPE FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS WHERE TABLE_NAME = 'T1'"));

        // 1, drop and create: the table is made again from the source's definition, with its key.
        Transformation recreate = row("SYSDBA", "T1", 0, 1);
        run(recreate);
        assertTrue(recreate.isTransforSuccess, recreate.failedReason);
        assertEquals(List.of("1|a", "2|null"), standInRows("DEST", "SELECT * FROM T1 ORDER BY ID"));
        // Strategy 1 makes T1 again from the source's definition, so exactly one PRIMARY KEY
        // constraint appears.
        assertEquals(List.of("PRIMARY KEY"),
            standInRows("DEST", "SELECT CONSTRAINT_TYPE FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS WHERE TABLE_NAME = 'T1'"));
    }

    /** The new table's columns are named as the query names them, aliases included (MariaDB). */
    @Test
    void queryColumnsTakeTheirAliases() throws Exception {
        connect("jdbc:mysql://127.0.0.1:3306/test", "com.mysql.jdbc.Driver", "root", "");
        String d = tag + "_al";
        sourceDrops.add("DROP TABLE IF EXISTS " + d);
        source("CREATE TABLE " + d + " (id INT PRIMARY KEY, name VARCHAR(20))");

        Transformation query = new Transformation("SELECT a.id, a.name AS dept, b.name FROM " + d + " a JOIN " + d
            + " b ON b.id = a.id", tag + "_q", true);
        query.srcTab = new SourceTables("Query", true);
        query.copyWhichObjects = 1;
        query.dtmt = new DataTypeMapTable(dest);
        // No rows are copied here; only the generated statement is checked.
        TransInfos.setTransInfo(source, dest, query, 1);
        String sql = query.getCreateTabSQL();
        // "a.name AS dept" becomes DEPT and "b.name" keeps NAME, so the two columns read from the
        // same source column get different names; id maps to INT.
        assertTrue(sql.contains("\"ID\" INT") && sql.contains("\"DEPT\" VARCHAR(20)") && sql.contains("\"NAME\" VARCHAR(20)"), sql);
    }

    /** A PostgreSQL serial column becomes a DM identity column, without its sequence default. */
    @Test
    void postgresSerialBecomesIdentityInTheCreateStatement() throws Exception {
        connect("jdbc:postgresql://127.0.0.1:5432/test", "org.postgresql.Driver", "postgres", "");
        String d = tag + "_ser";
        sourceDrops.add("DROP TABLE IF EXISTS " + d);
        source("CREATE TABLE " + d + " (id serial PRIMARY KEY, name varchar(40) DEFAULT 'n/a')");

        Transformation t = row("public", d, 0, 0);
        TransInfos.setTransInfo(source, dest, t, 0);
        String sql = t.getCreateTabSQL();
        // The serial column becomes INT IDENTITY(1,1), the varchar default 'n/a' is kept, and the
        // nextval default is left out.
        assertTrue(sql.contains("\"ID\" INT IDENTITY(1,1)"), sql);
        assertTrue(sql.contains("DEFAULT 'n/a'"), sql);
        assertFalse(sql.contains("nextval"), sql);
        assertTrue(t.getColumnInfos().getHasIdentity());
    }

    /** An empty seed read as data, not the literal: a column without identity gets no "(,)". */
    @Test
    void emptySeedAddsNoIdentitySuffix() {
        ColumnString col = new ColumnString();
        col.setColumnName("N");
        col.setDataType("INT");
        col.setNullable(true);
        col.setSeed(new String(""));
        // A nullable column with no identity gives only the quoted name and the type.
        assertEquals("\"N\" INT", col.getColumnStringExceptPriKey(0x2000));
    }

    /** A parenthesised default with blanks around it (MariaDB) still gives the table its definition. */
    @Test
    void parenthesisedDefaultWithBlanksKeepsTheCreateStatement() throws Exception {
        connect("jdbc:mysql://127.0.0.1:3306/test", "com.mysql.jdbc.Driver", "root", "");
        String d = tag + "_pd";
        sourceDrops.add("DROP TABLE IF EXISTS " + d);
        // The default value itself holds parentheses with blanks around them.
        source("CREATE TABLE " + d + " (id INT PRIMARY KEY, note VARCHAR(20) DEFAULT ' (x) ')");

        Transformation t = row("test", d, 0, 0);
        TransInfos.setTransInfo(source, dest, t, 0);
        String sql = t.getCreateTabSQL();
        assertTrue(sql.contains("\"NOTE\" VARCHAR(20)") && sql.contains("DEFAULT"), sql);
    }

    /** A view whose columns start with the database's name, as in test.t.test_score (MariaDB into DM). */
    @Test
    void viewKeepsColumnsThatStartWithTheCreatorName() throws Exception {
        connect("jdbc:mysql://127.0.0.1:3306/test", "com.mysql.jdbc.Driver", "root", "");
        String d = tag + "_sc", v = tag + "_scv";
        sourceDrops.add("DROP VIEW IF EXISTS " + v);
        sourceDrops.add("DROP TABLE IF EXISTS " + d);
        source("CREATE TABLE " + d + " (id INT PRIMARY KEY, test_score INT)", "INSERT INTO " + d + " VALUES (1, 90)",
            "CREATE VIEW " + v + " AS SELECT id, test_score FROM " + d);

        Transformation table = row("test", d, 0, 0), view = row("test", v, 1, 0);
        // The view's column test_score starts with the creator name "test"; the copied view must
        // still return its one row, 1|90.
        run(table, view);
        assertTrue(view.isTransforSuccess, view.failedReason);
        assertEquals(List.of("1|90"), standInRows("DEST", "SELECT * FROM \"" + v.toUpperCase() + "\""));
    }

    /** A foreign key to a table of another schema names that schema (PostgreSQL into DM). */
    @Test
    void foreignKeyToAnotherSchemaKeepsTheSchema() throws Exception {
        connect("jdbc:postgresql://127.0.0.1:5432/test", "org.postgresql.Driver", "postgres", "");
        String s = tag + "_s", c = tag + "_c";
        sourceDrops.add("DROP TABLE IF EXISTS " + c);
        sourceDrops.add("DROP SCHEMA IF EXISTS " + s + " CASCADE");
        source("CREATE SCHEMA " + s, "CREATE TABLE " + s + ".p (id integer PRIMARY KEY)",
            "CREATE TABLE " + c + " (id integer PRIMARY KEY, p_id integer REFERENCES " + s + ".p(id))");

        Transformation t = row("public", c, 0, 0);
        TransInfos.setTransInfo(source, dest, t, 0);
        // The reference must name the other schema, upper-cased and quoted, followed by table P
        // and column ID.
        assertTrue(t.getCreateTabSQL().contains("REFERENCES \"" + s.toUpperCase() + "\".\"P\"(\"ID\")"), t.getCreateTabSQL());
    }

    /** Into MariaDB (DM source) the foreign key's columns are unquoted, the first one too. */
    @Test
    void foreignKeyColumnsUnquotedForMariaDb() throws Exception {
        source = connectStandIn("SRC", 0);
        dest = JobTests.connect("jdbc:mysql://127.0.0.1:3306/test", "com.mysql.jdbc.Driver", "root", "", 1);
        source("CREATE TABLE P (ID INT PRIMARY KEY)", "CREATE TABLE C (ID INT PRIMARY KEY, P_ID INT REFERENCES P(ID))");

        Transformation t = row("SYSDBA", "C", 0, 0);
        TransInfos.setTransInfo(source, dest, t, 0);
        // With a MySQL destination, the foreign key's column list is written unquoted.
        assertTrue(t.getCreateTabSQL().contains("FOREIGN KEY(P_ID)"), t.getCreateTabSQL());
    }

    /**
     * The result dialog of a SQL script puts referenced tables first: tables that reference each
     * other, or themselves, come once each, and a table that references itself still comes after
     * the other tables it references (no mapping step was opened: the dialog reads the keys).
     */
    @Test
    void resultDialogOrdersMutualAndSelfReferencesOnce() throws Exception {
        source = connectStandIn("SRC", 0);
        TransInfos.setDbType(1, -1);
        // A and B reference each other, S references itself and T, and R references S.
        source("CREATE TABLE A (ID INT PRIMARY KEY, B_ID INT)",
            "CREATE TABLE B (ID INT PRIMARY KEY, A_ID INT REFERENCES A(ID))",
            "ALTER TABLE A ADD FOREIGN KEY (B_ID) REFERENCES B(ID)",
            "CREATE TABLE T (ID INT PRIMARY KEY)", "CREATE TABLE S (ID INT PRIMARY KEY, UP INT REFERENCES S(ID), T_ID INT REFERENCES T(ID))",
            "CREATE TABLE R (ID INT PRIMARY KEY, S_ID INT REFERENCES S(ID))");
        // Strategy 7 with a file destination: the dialog writes the tables' CREATE statements to
        // out.sql.
        TransInfos.strategy = 7;
        MainFrame frame = new MainFrame();
        frame.sourceDb = source;
        frame.detinationfile = dmDir.resolve("out.sql").toFile();
        for (String name : new String[] {"R", "S", "A", "B", "T"}) {
            SourceTables srcTab = new SourceTables(name, false);
            srcTab.tableCreator = "SYSDBA";
            Transformation t = new Transformation(srcTab, name, 0);
            // The type map is built with no destination database, since this test opens none.
            t.dtmt = new DataTypeMapTable(null);
            frame.transVector.add(t);
        }
        // Building the dialog starts its task; the loop polls allTaskDone every 5 ms and fails
        // after 30 seconds.
        DoAndShowResultDialog result = new DoAndShowResultDialog(frame, "", false);
        try {
            long end = System.currentTimeMillis() + 30000;
            while (!result.task.allTaskDone) {
                assertTrue(System.currentTimeMillis() < end, "the task never finished");
                Thread.sleep(5);
            }
            List<String> order = new ArrayList<>();
            for (Object t : result.transVector) {
                order.add(((Transformation) t).getDestTabName());
            }
            assertEquals(5, order.size(), order.toString());
            // T must come before S, and S before R; A and B must both be present, in either order.
            assertTrue(order.indexOf("T") < order.indexOf("S") && order.indexOf("S") < order.indexOf("R") && order.containsAll(List.of("A", "B")), order.toString());
            // Splitting on "CREATE TABLE" gives one more piece than there are occurrences, so 5
            // means each of the five tables is written exactly once.
            assertEquals(5, Files.readString(frame.detinationfile.toPath()).split("CREATE TABLE").length - 1);
        } finally {
            result.dispose();
            frame.dispose();
        }
    }

    /** A source that takes no second connection fails its rows with the reason, it does not leave them open. */
    @Test
    void sourceRefusingTheCopyConnectionFailsTheRows() throws Exception {
        String u = tag + "_u", d = tag + "_one";
        source = JobTests.connect("jdbc:postgresql://127.0.0.1:5432/test", "org.postgresql.Driver", "postgres", "", 0);
        // The role may hold only one connection, and the limited connection below already uses it,
        // so the task's second connection is refused.
        source("CREATE TABLE " + d + " (id integer PRIMARY KEY)", "CREATE ROLE " + u + " LOGIN CONNECTION LIMIT 1",
            "GRANT SELECT ON " + d + " TO " + u);
        // The table is dropped before the role, because the grant on the table would otherwise
        // keep the role from being dropped.
        sourceDrops.add("DROP TABLE " + d);
        sourceDrops.add("DROP ROLE " + u);
        JeiDatabase limited = JobTests.connect("jdbc:postgresql://127.0.0.1:5432/test", "org.postgresql.Driver", u, "", 0);
        dest = connectStandIn("DEST", 1);
        try {
            Transformation t = row("public", d, 0, 0);
            Vector failed = new Vector();
            JobTests.runAsResultDialog(new DBtoDBTask(null, limited, dest, new Vector(List.of(t)), failed));
            assertEquals(1, t.isTransforOver);
            assertFalse(t.isTransforSuccess);
            // The failure reason must contain the role name, as reported in the refused
            // connection's message.
            assertTrue(t.failedReason.contains(u), t.failedReason);
        } finally {
            limited.closeConnection();
        }
    }
}
