package com.dm.dwh.jeximport;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;

/** What the job tests share: connecting, running tasks as the result dialogs do, reading rows, finding buttons. */
final class JobTests {
    static final String DM_DRIVER = "dm.jdbc.driver.DmDriver";

    private JobTests() {
    }

    /** Connects as the source (0) or destination (1) step does; connect sets the TransInfos type. */
    static JeiDatabase connect(String url, String driver, String user, String password, int sourceOrDest) throws Exception {
        JeiDatabase db = new JeiDatabase(url, driver, user, password, null, false);
        db.connect(sourceOrDest);
        return db;
    }

    /** The same for a stand-in DM database, as SYSDBA. */
    static JeiDatabase connectStandIn(String database, int sourceOrDest) throws Exception {
        return connectStandIn(database, null, sourceOrDest);
    }

    /** The same with the user type the step's box gives. */
    static JeiDatabase connectStandIn(String database, String userType, int sourceOrDest) throws Exception {
        JeiDatabase db = new JeiDatabase("jdbc:dm://localhost/" + database, DM_DRIVER, "SYSDBA", "SYSDBA", userType, false);
        db.connect(sourceOrDest);
        return db;
    }

    /** Runs the statements on the connection; the rows of those that give results come back as "a|b|c". */
    static List<String> rows(Connection c, String... sqls) throws Exception {
        List<String> out = new ArrayList<>();
        try (Statement st = c.createStatement()) {
            for (String sql : sqls) {
                if (st.execute(sql)) {
                    try (ResultSet rs = st.getResultSet()) {
                        int n = rs.getMetaData().getColumnCount();
                        while (rs.next()) {
                            StringBuilder sb = new StringBuilder();
                            for (int i = 1; i <= n; i++) {
                                sb.append(i > 1 ? "|" : "").append(rs.getString(i));
                            }
                            out.add(sb.toString());
                        }
                    }
                }
            }
        }
        return out;
    }

    /** The same on a connection of its own to a stand-in DM database, as SYSDBA. */
    static List<String> standInRows(String database, String... sqls) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:dm://localhost/" + database, "SYSDBA", "SYSDBA")) {
            return rows(c, sqls);
        }
    }

    /**
     * Starts the task as the result dialogs do: go(), then their timer clears subTaskDone after each
     * object until allTaskDone. Fails if the task is not over within 30 seconds.
     */
    static void runAsResultDialog(LongTask task) throws InterruptedException {
        task.go();
        long end = System.currentTimeMillis() + 30000;
        while (!task.allTaskDone) {
            if (task.subTaskDone) {
                task.subTaskDone = false;
            }
            assertTrue(System.currentTimeMillis() < end, "the task never finished");
            Thread.sleep(5);
        }
    }

    /** Fails unless the database refuses the statement. */
    static void assertThrowsSql(Statement st, String sql) {
        try {
            st.execute(sql);
        } catch (java.sql.SQLException expected) {
            return;
        }
        throw new AssertionError("accepted: " + sql);
    }

    /** The first button or check box in the container's tree that shows the text, or null. */
    static AbstractButton findButton(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = findButton((Container) child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
