/*
 * Loads a JDBC driver class by name from the files in the application's library directory and
 * registers it with DriverManager. loadDriver builds a URLClassLoader over every entry of that
 * directory, instantiates the driver class through it, and registers it wrapped in DriverAdapter,
 * which forwards every Driver call unchanged. Names of registered drivers are kept in drivers, so
 * a repeat request for the same name returns early.
 */
package com.dm.dwh.jeximport;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.Vector;

public final class DriverLoader {
  /**
   * Driver names checked by loadDriver. Each load that gets past the early return starts with a
   * fresh vector.
   */
  public static Vector drivers = null;
  /**
   * Directory listing, cached on first use, so files added to the directory later are not seen.
   */
  private static File[] jarFiles = null;

  /**
   * Throws when the library directory is empty. Any failure while building URLs, loading,
   * instantiating or registering is replaced by an exception whose message is formatted with the
   * driver name, and the cause is not kept.
   */
  public static void loadDriver(String driverName) throws Exception {

        if (drivers != null && drivers.contains(driverName))
            return;

        if (jarFiles == null)
            jarFiles = new File(Utility.getLibDir()).listFiles();

        int jarCount = jarFiles.length;
        if (jarCount < 1) {
            throw new Exception(JeiTypes.JRB.getString("error.File.notFound"));
        }

        URL[] urls = new URL[jarCount];
        drivers = new Vector(jarCount);
        URLClassLoader classloader;
        try {
            for (int i = 0; i < jarCount; i++) {
                urls[i] = jarFiles[i].toURL();
            }
            classloader = new URLClassLoader(urls);

            Driver driver = (Driver) classloader.loadClass(driverName).
                            newInstance();
            if (driver != null) {
                // DriverManager only accepts drivers from the system class loader, so wrap it
                DriverManager.registerDriver(new DriverAdapter(driver));
                drivers.addElement(driverName);
            }
        }
        catch (Exception e) {
            Object[] args = {driverName};
            MessageFormat form = new MessageFormat(JeiTypes.JRB.getString(
                "error.driver.registerFailed"));
            throw new Exception(form.format(args));
        }

    }


    /**
     * Forwards every call to the driver instance loaded through the separate class loader.
     */
    static private class DriverAdapter
       implements Driver {
        private Driver driver;

        public DriverAdapter(Driver Adriver){
            driver = Adriver;
        }

        public boolean acceptsURL(String url) throws SQLException {
          return driver.acceptsURL(url);
        }

        public Connection connect(String url, Properties info) throws
           SQLException {
          return driver.connect(url,info);
        }

        public int getMajorVersion() {
          return driver.getMajorVersion();
        }

        public int getMinorVersion() {
          return driver.getMinorVersion();
        }

        public DriverPropertyInfo[] getPropertyInfo(String url,
           Properties info) throws SQLException {
          return driver.getPropertyInfo(url,info);
        }

        public boolean jdbcCompliant() {
          return driver.jdbcCompliant();
        }

        public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
          return driver.getParentLogger();
        }
  }       
}
