/*
 * Stand-in for the DM database server's JDBC driver (not the real DM driver), built on embedded H2.
 * 达梦数据库 JDBC 驱动的替身（并非真正的达梦驱动），底层为嵌入式 H2。
 */
package dm4.jdbc.driver;

import dm.jdbc.driver.DmDriver;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The DM4 entry of the driver lists: the same stand-in, for URLs jdbc:dm4://host[:port]/[DB]
 * (same databases as jdbc:dm://). DM4 驱动：同一替身，接受 jdbc:dm4:// 地址。
 */
public class Dm4Driver extends DmDriver {
    static {
        try {
            DriverManager.registerDriver(new Dm4Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    protected String urlPrefix() {
        return "jdbc:dm4://";
    }
}
