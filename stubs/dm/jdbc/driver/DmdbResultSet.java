/*
 * Stand-in for the DM database server's JDBC driver (not the real DM driver), built on embedded H2.
 * 达梦数据库 JDBC 驱动的替身（并非真正的达梦驱动），底层为嵌入式 H2。
 */
package dm.jdbc.driver;

import java.sql.ResultSet;

/** Every result set the stand-in hands out is one of these (DMtoDMTask casts to it). 结果集。 */
public interface DmdbResultSet extends ResultSet {
}
