/*
 * Stand-in for the DM database server's JDBC driver (not the real DM driver), built on embedded H2.
 * 达梦数据库 JDBC 驱动的替身（并非真正的达梦驱动），底层为嵌入式 H2。
 */
package dm.jdbc.driver;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** What DmdbConnection.prepareStatement returns. 预编译语句，增加 executeBatch2。 */
public interface DmdbPreparedStatement extends PreparedStatement {

    /** Sends the batch; behaves as executeBatch. 与 executeBatch 相同。 */
    int[] executeBatch2() throws SQLException;
}
