/*
 * Stand-in for the DM database server's JDBC driver (not the real DM driver), built on embedded H2.
 * 达梦数据库 JDBC 驱动的替身（并非真正的达梦驱动），底层为嵌入式 H2。
 */
package dm.jdbc.driver;

import org.h2.tools.SimpleResultSet;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

/**
 * JDBC driver for URLs jdbc:dm://host[:port]/[DB]. The host and port are ignored: DB names an H2
 * file database (DAMENG when empty) in the folder of system property dm.standin.dir (default
 * ~/.dm-standin), opened in MODE=LEGACY. The first login to a new database makes that user its
 * admin; a wrong password fails as H2 reports it. The user's name is its schema. AUTO_SERVER lets
 * a second process (a test, say) open the same database while the program has it open.
 * Connections, statements, result sets and metadata are Proxy wrappers around H2's objects that
 * rewrite the DM SQL the program sends (DmCatalog.rewrite) and speak DM in the metadata.
 * 达梦驱动替身：URL 中的库名对应 H2 文件库；连接、语句、结果集、元数据均为 H2 对象的代理。
 */
public class DmDriver implements Driver {
    static final String DEFAULT_DB = "DAMENG";

    static {
        // AUTO_SERVER listens on this machine only. 自动服务只监听本机回环地址。
        if (System.getProperty("h2.bindAddress") == null) {
            System.setProperty("h2.bindAddress", "127.0.0.1");
        }
        try {
            DriverManager.registerDriver(new DmDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** URL prefix this driver answers to. 本驱动接受的 URL 前缀。 */
    protected String urlPrefix() {
        return "jdbc:dm://";
    }

    /** Folder holding the stand-in's databases. 替身数据库所在目录。 */
    static File dataDir() {
        String d = System.getProperty("dm.standin.dir");
        return d != null && !d.isEmpty() ? new File(d) : new File(System.getProperty("user.home"), ".dm-standin");
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.regionMatches(true, 0, urlPrefix(), 0, urlPrefix().length());
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        // The host and port before the first slash are dropped, and only the database name after
        // it is kept. The DM JDBC driver opens a network connection to a DM server at that host
        // and port; this stub contacts no server and opens a local H2 file instead.
        String rest = url.substring(urlPrefix().length());
        int slash = rest.indexOf('/');
        String db = slash < 0 ? "" : rest.substring(slash + 1);
        for (char stop : new char[] {'?', ';', '/'}) {
            if (db.indexOf(stop) >= 0) {
                db = db.substring(0, db.indexOf(stop));
            }
        }
        db = db.trim().isEmpty() ? DEFAULT_DB : db.trim();
        if (!db.matches("[\\w$\\-\\u0080-\\uffff]+")) {
            throw new SQLException("invalid database name: " + db, "08001");
        }
        String user = info == null ? null : info.getProperty("user");
        if (user == null || user.trim().isEmpty()) {
            throw new SQLException("user name required", "28000");
        }
        File dir = dataDir();
        dir.mkdirs();
        Properties p = new Properties();
        p.setProperty("user", user.trim());
        p.setProperty("password", info.getProperty("password", ""));
        Connection h2 = new org.h2.Driver().connect("jdbc:h2:file:" + new File(dir, db).getAbsolutePath()
                + ";MODE=LEGACY;AUTO_SERVER=TRUE;TRACE_LEVEL_FILE=0", p);
        try {
            DmCatalog.prepare(h2);
        } catch (SQLException | RuntimeException e) {
            h2.close();
            throw e;
        }
        Ctx cx = new Ctx(url, h2);
        cx.conn = (Connection) wrap(h2, H.CONN, cx, null);
        return cx.conn;
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    /** Per-connection state shared by its wrappers. 同一连接的各代理共享的状态。 */
    static final class Ctx {
        final String url;
        final Connection h2;
        Connection conn;

        Ctx(String url, Connection h2) {
            this.url = url;
            this.h2 = h2;
        }
    }

    static Object wrap(Object target, int kind, Ctx cx, Object owner) {
        Class<?>[] ifs;
        switch (kind) {
            case H.CONN: ifs = new Class<?>[] {DmdbConnection.class}; break;
            case H.STMT: ifs = new Class<?>[] {Statement.class}; break;
            case H.PSTMT: ifs = new Class<?>[] {DmdbPreparedStatement.class}; break;
            case H.RS: ifs = new Class<?>[] {DmdbResultSet.class}; break;
            case H.RSMD: ifs = new Class<?>[] {ResultSetMetaData.class}; break;
            default: ifs = new Class<?>[] {DatabaseMetaData.class}; break;
        }
        return Proxy.newProxyInstance(DmDriver.class.getClassLoader(), ifs, new H(target, kind, cx, owner));
    }

    /** DM's name for an H2 type name. H2 类型名转为达梦类型名。 */
    static String dmType(String h2) {
        if (h2 == null) {
            return null;
        }
        switch (h2.toUpperCase()) {
            case "CHARACTER VARYING": case "VARCHAR_IGNORECASE": return "VARCHAR";
            case "CHARACTER": return "CHAR";
            case "CHARACTER LARGE OBJECT": return "CLOB";
            case "BINARY VARYING": return "VARBINARY";
            case "BINARY LARGE OBJECT": return "BLOB";
            case "BOOLEAN": return "BIT";
            case "DOUBLE PRECISION": return "DOUBLE";
            case "DECFLOAT": return "DECIMAL";
            default: return h2;
        }
    }

    static int dmJdbcType(int t) {
        return t == Types.BOOLEAN ? Types.BIT : t;
    }

    /** H2 types DM does not have, left out of getTypeInfo. 达梦没有的 H2 类型。 */
    static final Set<Object> H2_ONLY = new HashSet<>(Arrays.asList("UUID", "ENUM", "GEOMETRY", "JSON", "ROW",
            "JAVA_OBJECT", "ARRAY"));

    static boolean hiddenSchema(Object s) {
        return DmCatalog.SYS.equals(s) || "INFORMATION_SCHEMA".equals(s);
    }

    /** The stand-in's databases (the *.mv.db files), as getCatalogs rows. 列出替身数据库。 */
    static ResultSet catalogs() {
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("TABLE_CAT", Types.VARCHAR, 128, 0);
        String[] names = dataDir().list((d, n) -> n.endsWith(".mv.db"));
        if (names != null) {
            Arrays.sort(names);
            for (String n : names) {
                rs.addRow(n.substring(0, n.length() - ".mv.db".length()));
            }
        }
        return rs;
    }

    /**
     * Copies an H2 metadata result, dropping rows of the hidden schemas (column hideCol) and
     * giving DM type names/codes (columns typeNameCol/typeCol, when present); with dedupe, keeps
     * the first row of each type name. 复制元数据结果：隐藏系统模式，类型名改为达梦名。
     */
    static ResultSet copy(Connection h2, ResultSet src, String hideCol, boolean dedupe) throws SQLException {
        try {
            ResultSetMetaData md = src.getMetaData();
            int n = md.getColumnCount();
            SimpleResultSet out = new SimpleResultSet();
            int hide = -1, typeName = -1, type = -1, tableType = -1, pkName = -1, schem = -1, def = -1;
            for (int i = 1; i <= n; i++) {
                String l = md.getColumnLabel(i).toUpperCase();
                out.addColumn(l, md.getColumnType(i), md.getPrecision(i), md.getScale(i));
                if (l.equals(hideCol)) hide = i;
                if (l.equals("TYPE_NAME")) typeName = i;
                if (l.equals("DATA_TYPE")) type = i;
                if (l.equals("TABLE_TYPE")) tableType = i;
                if (l.equals("PK_NAME")) pkName = i;
                if (l.equals("TABLE_SCHEM")) schem = i;
                if (l.equals("COLUMN_DEF")) def = i;
            }
            Set<Object> seen = new HashSet<>();
            while (src.next()) {
                Object[] row = new Object[n];
                for (int i = 1; i <= n; i++) {
                    row[i - 1] = src.getObject(i);
                }
                if (hide > 0 && hiddenSchema(row[hide - 1])) {
                    continue;
                }
                if (typeName > 0) row[typeName - 1] = dmType((String) row[typeName - 1]);
                if (type > 0 && row[type - 1] instanceof Number) row[type - 1] = dmJdbcType(((Number) row[type - 1]).intValue());
                if (tableType > 0 && "BASE TABLE".equals(row[tableType - 1])) row[tableType - 1] = "TABLE";
                if (pkName > 0 && schem > 0) row[pkName - 1] = pkIndexName(h2, (String) row[schem - 1], (String) row[pkName - 1]);
                if (def > 0) row[def - 1] = DmCatalog.plainSql((String) row[def - 1]);
                if (dedupe && (H2_ONLY.contains(row[typeName - 1]) || !seen.add(row[typeName - 1]))) {
                    continue;
                }
                out.addRow(row);
            }
            return out;
        } finally {
            src.close();
        }
    }

    /**
     * getIndexInfo without the indexes H2 makes for foreign keys: their per-schema names
     * (CONSTRAINT_INDEX_n) would meet the destination's own when a copy creates them again.
     * 去掉 H2 为外键自动建立的索引。
     */
    static ResultSet withoutForeignKeyIndexes(Connection h2, ResultSet src) throws SQLException {
        Set<String> fk = new HashSet<>();
        try (Statement st = h2.createStatement(); ResultSet r = st.executeQuery("SELECT INDEX_SCHEMA, INDEX_NAME"
                + " FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS WHERE CONSTRAINT_TYPE = 'FOREIGN KEY'")) {
            while (r.next()) fk.add(r.getString(1) + "." + r.getString(2));
        }
        try {
            ResultSetMetaData md = src.getMetaData();
            SimpleResultSet out = new SimpleResultSet();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                out.addColumn(md.getColumnLabel(i).toUpperCase(), md.getColumnType(i), md.getPrecision(i), md.getScale(i));
            }
            while (src.next()) {
                if (fk.contains(src.getString("TABLE_SCHEM") + "." + src.getString("INDEX_NAME"))) continue;
                Object[] row = new Object[md.getColumnCount()];
                for (int i = 1; i <= row.length; i++) row[i - 1] = src.getObject(i);
                out.addRow(row);
            }
            return out;
        } finally {
            src.close();
        }
    }

    /**
     * The index of a primary key constraint, so that PK_NAME of getPrimaryKeys matches the
     * INDEX_NAME getIndexInfo gives for it (the program skips that index by name).
     * 主键约束对应的索引名，使 getPrimaryKeys 与 getIndexInfo 的名字一致。
     */
    static String pkIndexName(Connection h2, String schema, String pk) throws SQLException {
        try (PreparedStatement ps = h2.prepareStatement("SELECT INDEX_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS"
                + " WHERE CONSTRAINT_SCHEMA = ? AND CONSTRAINT_NAME = ?")) {
            ps.setString(1, schema);
            ps.setString(2, pk);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() && rs.getString(1) != null ? rs.getString(1) : pk;
            }
        }
    }

    /** getProcedures from the recorded procedures and functions. 由记录的过程/函数生成 getProcedures。 */
    static ResultSet procedures(Connection h2, String schemaPattern, String namePattern) throws SQLException {
        PreparedStatement ps = h2.prepareStatement("SELECT CAST(NULL AS VARCHAR) PROCEDURE_CAT, SCH PROCEDURE_SCHEM,"
                + " NAME PROCEDURE_NAME, CAST(NULL AS INT) RESERVED1, CAST(NULL AS INT) RESERVED2,"
                + " CAST(NULL AS INT) RESERVED3, CAST(NULL AS VARCHAR) REMARKS,"
                + " CASE WHEN ISFUNC THEN 2 ELSE 1 END PROCEDURE_TYPE, NAME SPECIFIC_NAME FROM " + DmCatalog.SYS
                + ".PROC_TXT WHERE SCH LIKE ? AND NAME LIKE ? ORDER BY SCH, NAME");
        ps.setString(1, schemaPattern == null ? "%" : schemaPattern);
        ps.setString(2, namePattern == null ? "%" : namePattern);
        ps.closeOnCompletion();
        return ps.executeQuery();
    }

    /** One handler class for every wrapper; kind says what it wraps. 所有代理共用的处理器。 */
    static final class H implements InvocationHandler {
        static final int CONN = 0, STMT = 1, PSTMT = 2, RS = 3, RSMD = 4, DBMD = 5;
        final Object target;
        final int kind;
        final Ctx cx;
        final Object owner;

        H(Object target, int kind, Ctx cx, Object owner) {
            this.target = target;
            this.kind = kind;
            this.cx = cx;
            this.owner = owner;
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
            String n = m.getName();
            if (m.getDeclaringClass() == Object.class) {
                switch (n) {
                    case "equals": return proxy == a[0];
                    case "hashCode": return System.identityHashCode(proxy);
                    default: return "DM stand-in " + target;
                }
            }
            if (n.equals("unwrap") && ((Class<?>) a[0]).isInstance(proxy)) {
                return proxy;
            }
            if (n.equals("isWrapperFor") && ((Class<?>) a[0]).isInstance(proxy)) {
                return true;
            }
            Object special = special(proxy, m, n, a);
            Object r = special != NONE ? special : call(m, a);
            if (r instanceof ResultSet && !(r instanceof DmdbResultSet)) {
                return wrap(r, RS, cx, kind == STMT || kind == PSTMT ? proxy : null);
            }
            return r;
        }

        private static final Object NONE = new Object();

        /** Calls that differ from H2's, or NONE to forward. 与 H2 行为不同的调用；NONE 表示直接转发。 */
        private Object special(Object proxy, Method m, String n, Object[] a) throws Throwable {
            switch (kind) {
                case CONN:
                    switch (n) {
                        case "getServerUtf8Encoding": return false;
                        case "getMetaData": return wrap(cx.h2.getMetaData(), DBMD, cx, null);
                        case "createStatement": return wrap(call(m, a), STMT, cx, null);
                        case "prepareStatement":
                            PreparedStatement side = DmCatalog.sideTable(cx.h2, (String) a[0]);
                            a[0] = DmCatalog.rewrite((String) a[0]);
                            return wrap(side != null ? side : call(m, a), PSTMT, cx, null);
                        case "prepareCall": case "nativeSQL":
                            a[0] = DmCatalog.rewrite((String) a[0]);
                            return NONE;
                        default: return NONE;
                    }
                case STMT: case PSTMT:
                    if (n.equals("executeBatch2")) {
                        return ((Statement) target).executeBatch();
                    }
                    if (n.equals("getConnection")) {
                        return cx.conn;
                    }
                    if (a != null && a.length > 0 && a[0] instanceof String
                            && (n.startsWith("execute") || n.equals("addBatch"))) {
                        if (n.equals("execute") || n.equals("executeUpdate")) {
                            try (PreparedStatement side = DmCatalog.sideTable(cx.h2, (String) a[0])) {
                                if (side != null) {
                                    int count = side.executeUpdate();
                                    return n.equals("execute") ? (Object) false : (Object) count;
                                }
                            }
                        }
                        a[0] = DmCatalog.rewrite((String) a[0]);
                    }
                    return NONE;
                case RS:
                    if (n.equals("getMetaData")) {
                        return wrap(((ResultSet) target).getMetaData(), RSMD, cx, null);
                    }
                    if (n.equals("getStatement")) {
                        return owner;
                    }
                    return NONE;
                case RSMD:
                    if (n.equals("getColumnTypeName")) {
                        return dmType(((ResultSetMetaData) target).getColumnTypeName((Integer) a[0]));
                    }
                    if (n.equals("getColumnType")) {
                        return dmJdbcType(((ResultSetMetaData) target).getColumnType((Integer) a[0]));
                    }
                    return NONE;
                default:
                    return metaData(n, a);
            }
        }

        private Object metaData(String n, Object[] a) throws SQLException {
            DatabaseMetaData md = (DatabaseMetaData) target;
            if (a != null && a.length > 0 && a[0] instanceof String && n.startsWith("get")) {
                a[0] = null; // one catalog per connection: H2's name for it differs from the file name
            }
            switch (n) {
                case "getDatabaseProductName": return "DM";
                case "getDatabaseProductVersion": return "DM stand-in on H2 " + md.getDatabaseProductVersion();
                case "getDriverName": return "DM JDBC driver stand-in (H2)";
                case "getURL": return cx.url;
                case "getConnection": return cx.conn;
                case "getCatalogs": return catalogs();
                case "getProcedures": return procedures(cx.h2, (String) a[1], (String) a[2]);
                case "getTypeInfo": return copy(cx.h2, md.getTypeInfo(), null, true);
                case "getSchemas":
                    ResultSet s = a == null || a.length == 0 ? md.getSchemas() : md.getSchemas(null, (String) a[1]);
                    return copy(cx.h2, s, "TABLE_SCHEM", false);
                case "getTables":
                    String[] types = (String[]) a[3];
                    if (types != null && Arrays.asList(types).contains("TABLE")) {
                        List<String> t = new ArrayList<>(Arrays.asList(types));
                        t.add("BASE TABLE");
                        types = t.toArray(new String[0]);
                    }
                    return copy(cx.h2, md.getTables(null, (String) a[1], (String) a[2], types), "TABLE_SCHEM", false);
                case "getColumns":
                    return copy(cx.h2, md.getColumns(null, (String) a[1], (String) a[2], (String) a[3]), "TABLE_SCHEM", false);
                case "getPrimaryKeys":
                    return copy(cx.h2, md.getPrimaryKeys(null, (String) a[1], (String) a[2]), null, false);
                case "getIndexInfo":
                    return withoutForeignKeyIndexes(cx.h2,
                            md.getIndexInfo(null, (String) a[1], (String) a[2], (Boolean) a[3], (Boolean) a[4]));
                default: return NONE;
            }
        }

        private Object call(Method m, Object[] a) throws Throwable {
            try {
                return m.invoke(target, a);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}
