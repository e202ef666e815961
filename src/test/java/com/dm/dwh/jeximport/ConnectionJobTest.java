package com.dm.dwh.jeximport;

import static com.dm.dwh.jeximport.JobTests.DM_DRIVER;
import static com.dm.dwh.jeximport.JobTests.connect;
import static com.dm.dwh.jeximport.JobTests.connectStandIn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 2: connecting through JeiDatabase, and the reading of a DM source table that the copy rests on. */
class ConnectionJobTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void standIn() {
        System.setProperty("dm.standin.dir", dir.toString());
    }

    @Test
    void connectSetsTheDatabaseTypeOfEachDriver() throws Exception {
        connectStandIn("CONN", 0);
        assertEquals(0, TransInfos.getSourceDbType());
        connect("jdbc:postgresql://127.0.0.1:5432/test", "org.postgresql.Driver", "postgres", "", 1);
        assertEquals(6, TransInfos.getDestDbType());
        connect("jdbc:mysql://127.0.0.1:3306/test", "com.mysql.jdbc.Driver", "root", "", 1);
        assertEquals(10, TransInfos.getDestDbType());
    }

    @Test
    void wrongPasswordFailsWithTheDriversError() throws Exception {
        connectStandIn("PWD", 0).getJdbcConnection().close();
        JeiDatabase db = new JeiDatabase("jdbc:dm://localhost/PWD", DM_DRIVER, "SYSDBA", "wrong", null, false);
        SQLException e = assertThrows(SQLException.class, () -> db.connect(0));
        assertFalse(e.getMessage().isEmpty());
    }

    @Test
    void dmSourceTableGivesColumnsKeyAndIdentity() throws Exception {
        JeiDatabase src = connectStandIn("SRC", 0);
        JeiDatabase dest = connectStandIn("DEST", 1);
        try (Statement st = src.getJdbcConnection().createStatement()) {
            st.execute("CREATE TABLE ITEMS(ID INT IDENTITY(5,2) PRIMARY KEY, NAME VARCHAR(20) NOT NULL, PRICE DECIMAL(8,2))");
        }
        Transformation trans = new Transformation(new SourceTables("SYSDBA", "ITEMS", true), "ITEMS", 0);
        trans.dtmt = new DataTypeMapTable(dest);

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
        assertTrue(sql.contains("IDENTITY(5,2)") || sql.contains("IDENTITY(5, 2)"), sql);
        assertTrue(sql.contains("PRIMARY KEY"), sql);
    }
}
