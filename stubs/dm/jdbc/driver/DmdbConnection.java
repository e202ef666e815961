/*
 * Stand-in for the DM database server's JDBC driver (not the real DM driver), built on embedded H2.
 * 达梦数据库 JDBC 驱动的替身（并非真正的达梦驱动），底层为嵌入式 H2。
 */
package dm.jdbc.driver;

import java.sql.Connection;

/**
 * Every connection DmDriver returns is one of these (ToDbLongTask casts to it).
 * 驱动返回的每个连接都实现此接口。
 */
public interface DmdbConnection extends Connection {

    /** Whether the server stores text as UTF-8. The stand-in answers false, so bulk insert may be used. */
    boolean getServerUtf8Encoding();
}
