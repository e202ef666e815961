/*
 * Stand-in for the DM database server's JDBC driver (not the real DM driver), built on embedded H2.
 * 达梦数据库 JDBC 驱动的替身（并非真正的达梦驱动），底层为嵌入式 H2。
 */
package dm.jdbc.driver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Bulk loader into one table of the connection's current schema: rows are buffered by
 * writeBuffer and sent by sendData as one batched INSERT.
 * 批量装载：writeBuffer 缓存一行（复制），sendData 以批量 INSERT 发送缓存的行。
 */
public class DmdbBulkInsert {
    /** Rows held before writeBuffer reports a full buffer. 缓冲区行数上限。 */
    static final int BUFFER_ROWS = 1000;

    private final String table;
    private final int colCount;
    private final int[] jdbcTypes;
    private final Connection conn;
    private final List<Object[]> rows = new ArrayList<>();

    public DmdbBulkInsert(String table, int colCount, int[] jdbcTypes, Connection conn) {
        this.table = table;
        this.colCount = colCount;
        this.jdbcTypes = jdbcTypes.clone();
        this.conn = conn;
    }

    /** Copies the row (the caller reuses its Vector); true when the buffer is full. 复制一行，缓冲满时返回 true。 */
    public boolean writeBuffer(Vector row) {
        Object[] r = new Object[colCount];
        for (int i = 0; i < colCount && i < row.size(); i++) {
            Object v = row.get(i);
            r[i] = v instanceof byte[] ? ((byte[]) v).clone() : v;
        }
        rows.add(r);
        return rows.size() >= BUFFER_ROWS;
    }

    /** Inserts the buffered rows in one batch and empties the buffer. 发送缓存行并清空。 */
    public void sendData() throws SQLException {
        if (rows.isEmpty()) {
            return;
        }
        StringBuilder sql = new StringBuilder("INSERT INTO \"").append(table.replace("\"", "\"\"")).append("\" VALUES(");
        for (int i = 0; i < colCount; i++) {
            sql.append(i == 0 ? "?" : ",?");
        }
        sql.append(')');
        try (PreparedStatement ps = conn.prepareStatement(sql.toString())) {
            for (Object[] r : rows) {
                for (int i = 0; i < colCount; i++) {
                    if (r[i] == null) {
                        ps.setNull(i + 1, jdbcTypes[i]);
                    } else {
                        ps.setObject(i + 1, r[i]);
                    }
                }
                ps.addBatch();
            }
            ps.executeBatch();
        } finally {
            rows.clear();
        }
    }
}
