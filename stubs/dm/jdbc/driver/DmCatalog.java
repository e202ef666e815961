/*
 * Stand-in for the DM database server's JDBC driver (not the real DM driver), built on embedded H2.
 * 达梦数据库 JDBC 驱动的替身（并非真正的达梦驱动），底层为嵌入式 H2。
 */
package dm.jdbc.driver;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The DM side of the stand-in: the hidden catalog schema DM_SYS (views SYSxxx over H2's
 * INFORMATION_SCHEMA plus side tables holding procedure, trigger and context index texts, which
 * are recorded and never executed), the functions TABLEDEF1/IDENT_SEED/IDENT_INCR, and the
 * rewriting of DM SQL into SQL H2 takes. Public because H2 calls its static methods.
 * 替身的达梦部分：隐藏的目录模式 DM_SYS（基于 INFORMATION_SCHEMA 的 SYSxxx 视图和保存过程、
 * 触发器、全文索引文本的附表，这些文本只记录不执行）、TABLEDEF1 等函数，以及达梦 SQL 的改写。
 */
public final class DmCatalog {
    static final String SYS = "DM_SYS";
    /** Raise when the catalog script changes: older databases then get it again. 目录脚本版本。 */
    static final int VERSION = 1;
    /** Byte size of one TABLEDEF1 chunk; DMtoDMTask asks again after a chunk above 7675. 每段字节数。 */
    static final int CHUNK = 8000;

    private static final String HIDE = " NOT IN ('INFORMATION_SCHEMA', '" + SYS + "')";
    private static final Map<String, String> VIEWS = new LinkedHashMap<>();

    static {
        VIEWS.put("SYSSCHEMAS", "SELECT DM_SYS.OBJID('SCH', SCHEMA_NAME, '') SCHID, SCHEMA_NAME NAME,"
                + " SCHEMA_OWNER OWNER FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME" + HIDE);
        VIEWS.put("SYSTABLES", "SELECT DM_SYS.OBJID('TAB', TABLE_SCHEMA, TABLE_NAME) ID, TABLE_NAME NAME,"
                + " DM_SYS.OBJID('SCH', TABLE_SCHEMA, '') SCHID, 'UTAB' SUBTYPE$ FROM INFORMATION_SCHEMA.TABLES"
                + " WHERE TABLE_TYPE = 'BASE TABLE' AND TABLE_SCHEMA" + HIDE);
        VIEWS.put("SYSCOLUMNS", "SELECT DM_SYS.OBJID('TAB', TABLE_SCHEMA, TABLE_NAME) ID, ORDINAL_POSITION - 1 COLID,"
                + " COLUMN_NAME NAME, DATA_TYPE TYPE$, CHARACTER_MAXIMUM_LENGTH LENGTH$, NUMERIC_SCALE SCALE,"
                + " CASE WHEN IS_NULLABLE = 'YES' THEN 'Y' ELSE 'N' END NULLABLE$, COLUMN_DEFAULT DEFVAL"
                + " FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA" + HIDE);
        VIEWS.put("SYSVIEWS", "SELECT DM_SYS.OBJID('TAB', TABLE_SCHEMA, TABLE_NAME) ID, TABLE_NAME NAME,"
                + " DM_SYS.OBJID('SCH', TABLE_SCHEMA, '') SCHID, 'U' TYPE, DM_SYS.PLAINSQL('CREATE VIEW '"
                + " || QUOTE_IDENT(TABLE_SCHEMA) || '.' || QUOTE_IDENT(TABLE_NAME) || ' AS ' || VIEW_DEFINITION) DEFINITION"
                + " FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA" + HIDE);
        VIEWS.put("SYSSEQUENCES", "SELECT DM_SYS.OBJID('SEQ', SEQUENCE_SCHEMA, SEQUENCE_NAME) ID, SEQUENCE_NAME NAME,"
                + " DM_SYS.OBJID('SCH', SEQUENCE_SCHEMA, '') SCHID, START_VALUE, INCREMENT STEP_BY,"
                + " MAXIMUM_VALUE MAX_VALUE, MINIMUM_VALUE MIN_VALUE,"
                + " CASE WHEN CYCLE_OPTION = 'YES' THEN 'Y' ELSE 'N' END IS_CYCLE, CACHE CACHE_SIZE"
                + " FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_SCHEMA" + HIDE);
        VIEWS.put("SYSINDEXES", "SELECT DM_SYS.OBJID('IDX', INDEX_SCHEMA, INDEX_NAME) ID, INDEX_NAME NAME,"
                + " DM_SYS.OBJID('TAB', TABLE_SCHEMA, TABLE_NAME) TABLEID,"
                + " CASE WHEN INDEX_TYPE_NAME IN ('PRIMARY KEY', 'UNIQUE INDEX') THEN 'Y' ELSE 'N' END ISUNIQUE,"
                + " CASE WHEN IS_GENERATED THEN 'Y' ELSE 'N' END SYS_FLAG FROM INFORMATION_SCHEMA.INDEXES"
                + " WHERE TABLE_SCHEMA" + HIDE);
        VIEWS.put("SYSINDEXKEYS", "SELECT DM_SYS.OBJID('IDX', I.INDEX_SCHEMA, I.INDEX_NAME) ID,"
                + " C.ORDINAL_POSITION - 1 COLID, I.ORDINAL_POSITION KEYNO FROM INFORMATION_SCHEMA.INDEX_COLUMNS I"
                + " JOIN INFORMATION_SCHEMA.COLUMNS C ON C.TABLE_SCHEMA = I.TABLE_SCHEMA"
                + " AND C.TABLE_NAME = I.TABLE_NAME AND C.COLUMN_NAME = I.COLUMN_NAME WHERE I.TABLE_SCHEMA" + HIDE);
        VIEWS.put("SYSIDENTITY", "SELECT DM_SYS.OBJID('TAB', TABLE_SCHEMA, TABLE_NAME) ID, ORDINAL_POSITION - 1 COLID,"
                + " IDENTITY_START SEED, IDENTITY_INCREMENT \"INCREMENT\" FROM INFORMATION_SCHEMA.COLUMNS"
                + " WHERE IS_IDENTITY = 'YES' AND TABLE_SCHEMA" + HIDE);
        VIEWS.put("SYSCONSTRAINTS", "SELECT DM_SYS.OBJID('CONS', CONSTRAINT_SCHEMA, CONSTRAINT_NAME) ID,"
                + " CONSTRAINT_NAME NAME, DM_SYS.OBJID('SCH', CONSTRAINT_SCHEMA, '') SCHID,"
                + " DM_SYS.OBJID('TAB', TABLE_SCHEMA, TABLE_NAME) TABLEID, CASE CONSTRAINT_TYPE WHEN 'PRIMARY KEY'"
                + " THEN 'P' WHEN 'UNIQUE' THEN 'U' WHEN 'FOREIGN KEY' THEN 'F' ELSE 'C' END TYPE$,"
                + " CASE WHEN INDEX_NAME IS NULL THEN NULL ELSE DM_SYS.OBJID('IDX', INDEX_SCHEMA, INDEX_NAME) END INDEXID"
                + " FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS WHERE TABLE_SCHEMA" + HIDE);
        VIEWS.put("SYSCHKCONSTRAINTS", "SELECT DM_SYS.OBJID('CONS', CONSTRAINT_SCHEMA, CONSTRAINT_NAME) ID,"
                + " DM_SYS.PLAINSQL(CHECK_CLAUSE) EXPR FROM INFORMATION_SCHEMA.CHECK_CONSTRAINTS WHERE CONSTRAINT_SCHEMA" + HIDE);
        VIEWS.put("SYSPROCS", "SELECT DM_SYS.OBJID(CASE WHEN ISFUNC THEN 'FUNC' ELSE 'PROC' END, SCH, NAME) ID, NAME,"
                + " DM_SYS.OBJID('SCH', SCH, '') SCHID, TXT, CASE WHEN ISFUNC THEN 'F' ELSE 'P' END TYPE$"
                + " FROM DM_SYS.PROC_TXT");
        VIEWS.put("SYSTRIGGERS", "SELECT DM_SYS.OBJID('TRIG', SCH, NAME) ID, NAME, DM_SYS.OBJID('SCH', SCH, '') SCHID,"
                + " DM_SYS.OBJID('TAB', TABSCH, TABNAME) TABLEID, TXT FROM DM_SYS.TRIG_TXT");
        VIEWS.put("SYSCONTEXTINDEXES", "SELECT DM_SYS.OBJID('CTX', X.SCH, X.NAME) ID, X.NAME,"
                + " DM_SYS.OBJID('TAB', X.SCH, X.TABNAME) TABLEID, C.ORDINAL_POSITION - 1 COLID FROM DM_SYS.CTX_IDX X"
                + " JOIN INFORMATION_SCHEMA.COLUMNS C ON C.TABLE_SCHEMA = X.SCH AND C.TABLE_NAME = X.TABNAME"
                + " AND C.COLUMN_NAME = X.COLNAME");
    }

    private DmCatalog() {
    }

    /**
     * Creates the catalog when missing or outdated, then the user's schema, and makes it the
     * current schema with the catalog on the search path. 建目录（缺失或过旧时）、用户模式并设为当前模式。
     */
    static void prepare(Connection h2) throws SQLException {
        String user = quote(h2.getMetaData().getUserName());
        try (Statement st = h2.createStatement()) {
            synchronized (DmCatalog.class) {
                if (version(st) != VERSION) {
                    for (String sql : script()) {
                        st.execute(sql);
                    }
                }
            }
            try {
                st.execute("CREATE SCHEMA IF NOT EXISTS " + user + " AUTHORIZATION " + user);
                st.execute("SET SCHEMA " + user);
            } catch (SQLException e) {
                // not an admin and no schema of its own: stays in PUBLIC
            }
            st.execute("SET SCHEMA_SEARCH_PATH " + user + ", " + SYS);
        }
    }

    private static int version(Statement st) {
        try (ResultSet rs = st.executeQuery("SELECT MAX(V) FROM " + SYS + ".DM_VERSION")) {
            return rs.next() ? rs.getInt(1) : 0;
        } catch (SQLException e) {
            return 0;
        }
    }

    private static List<String> script() {
        List<String> s = new ArrayList<>();
        String cls = "\"" + DmCatalog.class.getName() + ".";
        s.add("CREATE SCHEMA IF NOT EXISTS " + SYS);
        s.add("CREATE TABLE IF NOT EXISTS DM_SYS.DM_VERSION(V INT)");
        s.add("CREATE TABLE IF NOT EXISTS DM_SYS.PROC_TXT(SCH VARCHAR(128) NOT NULL, NAME VARCHAR(128) NOT NULL,"
                + " ISFUNC BOOLEAN NOT NULL, TXT CLOB, PRIMARY KEY(SCH, NAME))");
        s.add("CREATE TABLE IF NOT EXISTS DM_SYS.TRIG_TXT(SCH VARCHAR(128) NOT NULL, NAME VARCHAR(128) NOT NULL,"
                + " TABSCH VARCHAR(128), TABNAME VARCHAR(128), TXT CLOB, PRIMARY KEY(SCH, NAME))");
        s.add("CREATE TABLE IF NOT EXISTS DM_SYS.CTX_IDX(SCH VARCHAR(128) NOT NULL, NAME VARCHAR(128) NOT NULL,"
                + " TABNAME VARCHAR(128) NOT NULL, COLNAME VARCHAR(128) NOT NULL, PRIMARY KEY(SCH, NAME, COLNAME))");
        s.add("CREATE ALIAS IF NOT EXISTS DM_SYS.OBJID DETERMINISTIC FOR " + cls + "objId\"");
        s.add("CREATE ALIAS IF NOT EXISTS DM_SYS.PLAINSQL DETERMINISTIC FOR " + cls + "plainSql\"");
        s.add("CREATE ALIAS IF NOT EXISTS DM_SYS.TABLEDEF1 FOR " + cls + "tableDef1\"");
        s.add("CREATE ALIAS IF NOT EXISTS DM_SYS.IDENT_SEED FOR " + cls + "identSeed\"");
        s.add("CREATE ALIAS IF NOT EXISTS DM_SYS.IDENT_INCR FOR " + cls + "identIncr\"");
        for (Map.Entry<String, String> v : VIEWS.entrySet()) {
            s.add("CREATE OR REPLACE VIEW DM_SYS." + v.getKey() + " AS " + v.getValue());
        }
        s.add("GRANT SELECT, INSERT, UPDATE, DELETE ON SCHEMA DM_SYS TO PUBLIC");
        s.add("DELETE FROM DM_SYS.DM_VERSION");
        s.add("INSERT INTO DM_SYS.DM_VERSION VALUES(" + VERSION + ")");
        return s;
    }

    // ---------------------------------------------------------------- functions called by H2

    /**
     * Stable object id: a hash of kind, schema and name. Procedures and functions fall in the
     * user ranges SelectDMObjectDialog checks. 稳定的对象 ID（类别、模式、名字的散列）。
     */
    public static int objId(String kind, String sch, String name) {
        int h = (kind + '\u0001' + sch + '\u0001' + name).hashCode();
        h ^= h >>> 16;
        h *= 0x85ebca6b;
        h ^= h >>> 13;
        long u = h & 0xffffffffL;
        if ("PROC".equals(kind)) {
            return 0x50003e8 + (int) (u % (0x5ffffff - 0x50003e8 + 1));
        }
        if ("FUNC".equals(kind)) {
            return 0x60007d0 + (int) (u % (0x6ffffff - 0x60007d0 + 1));
        }
        return 0x10000000 + (int) (u % 0x40000000L);
    }

    /**
     * TABLEDEF1(cat, sch, tab, n, offset, n): the DM-style CREATE TABLE text of sch.tab (table
     * name unqualified, constraints unnamed), from byte offset (platform charset, as the caller
     * counts) in chunks of at most CHUNK bytes; "" past the end.
     * 返回建表语句从字节偏移 offset 起的一段，超出末尾返回空串。
     */
    public static String tableDef1(Connection c, String cat, String sch, String tab, int a, int offset, int b)
            throws SQLException {
        String def = tableDef(c, sch, tab);
        int i = 0;
        for (int bytes = 0; i < def.length() && bytes < offset; i += Character.charCount(def.codePointAt(i))) {
            bytes += byteLen(def.codePointAt(i));
        }
        StringBuilder sb = new StringBuilder();
        for (int used = 0; i < def.length(); i += Character.charCount(def.codePointAt(i))) {
            int n = byteLen(def.codePointAt(i));
            if (used + n > CHUNK) {
                break;
            }
            sb.appendCodePoint(def.codePointAt(i));
            used += n;
        }
        return sb.toString();
    }

    private static int byteLen(int cp) {
        return new String(Character.toChars(cp)).getBytes().length;
    }

    static String tableDef(Connection c, String sch, String tab) throws SQLException {
        List<String> items = new ArrayList<>();
        try (PreparedStatement ps = c.prepareStatement("SELECT COLUMN_NAME, DATA_TYPE, DECLARED_DATA_TYPE,"
                + " CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION, NUMERIC_SCALE, COLUMN_DEFAULT, IS_NULLABLE,"
                + " IS_IDENTITY, IDENTITY_START, IDENTITY_INCREMENT FROM INFORMATION_SCHEMA.COLUMNS"
                + " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION")) {
            ps.setString(1, sch);
            ps.setString(2, tab);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    String type = DmDriver.dmType(rs.getString(2));
                    if (type.equals("NUMERIC") && "DECIMAL".equals(rs.getString(3))) {
                        type = "DECIMAL";
                    }
                    if (rs.getString(4) != null && type.matches("VARCHAR|CHAR|VARBINARY|BINARY")) {
                        type += "(" + rs.getString(4) + ")";
                    } else if (rs.getString(5) != null && type.matches("NUMERIC|DECIMAL")) {
                        type += "(" + rs.getString(5) + ", " + rs.getInt(6) + ")";
                    }
                    StringBuilder col = new StringBuilder(quote(rs.getString(1))).append(' ').append(type);
                    if ("YES".equals(rs.getString(9))) {
                        col.append(" IDENTITY(").append(rs.getString(10)).append(", ").append(rs.getString(11)).append(')');
                    } else if (rs.getString(7) != null) {
                        col.append(" DEFAULT ").append(plainSql(rs.getString(7)));
                    }
                    if ("NO".equals(rs.getString(8))) {
                        col.append(" NOT NULL");
                    }
                    items.add(col.toString());
                }
            }
        }
        if (items.isEmpty()) {
            throw new SQLException("table not found: " + sch + "." + tab, "42S02");
        }
        Map<String, StringBuilder> keys = new LinkedHashMap<>();
        try (PreparedStatement ps = c.prepareStatement("SELECT T.CONSTRAINT_NAME, T.CONSTRAINT_TYPE, K.COLUMN_NAME"
                + " FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS T JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE K"
                + " ON K.CONSTRAINT_SCHEMA = T.CONSTRAINT_SCHEMA AND K.CONSTRAINT_NAME = T.CONSTRAINT_NAME"
                + " WHERE T.TABLE_SCHEMA = ? AND T.TABLE_NAME = ? AND T.CONSTRAINT_TYPE IN ('PRIMARY KEY', 'UNIQUE')"
                + " ORDER BY T.CONSTRAINT_TYPE, T.CONSTRAINT_NAME, K.ORDINAL_POSITION")) {
            ps.setString(1, sch);
            ps.setString(2, tab);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    StringBuilder k = keys.get(rs.getString(1));
                    if (k == null) {
                        keys.put(rs.getString(1), new StringBuilder(rs.getString(2).equals("UNIQUE") ? "UNIQUE("
                                : "PRIMARY KEY(").append(quote(rs.getString(3))));
                    } else {
                        k.append(", ").append(quote(rs.getString(3)));
                    }
                }
            }
        }
        Map<String, StringBuilder[]> fks = new LinkedHashMap<>();
        DatabaseMetaData md = c.getMetaData();
        try (ResultSet rs = md.getImportedKeys(null, sch, tab)) {
            while (rs.next()) {
                StringBuilder[] fk = fks.get(rs.getString("FK_NAME"));
                if (fk == null) {
                    String ref = (sch.equals(rs.getString("PKTABLE_SCHEM")) ? "" : quote(rs.getString("PKTABLE_SCHEM")) + ".")
                            + quote(rs.getString("PKTABLE_NAME"));
                    int del = rs.getInt("DELETE_RULE");
                    String rule = del == DatabaseMetaData.importedKeyCascade ? " ON DELETE CASCADE"
                            : del == DatabaseMetaData.importedKeySetNull ? " ON DELETE SET NULL"
                            : del == DatabaseMetaData.importedKeySetDefault ? " ON DELETE SET DEFAULT" : "";
                    fks.put(rs.getString("FK_NAME"), new StringBuilder[] {
                        new StringBuilder(quote(rs.getString("FKCOLUMN_NAME"))),
                        new StringBuilder(ref + "(").append(quote(rs.getString("PKCOLUMN_NAME"))),
                        new StringBuilder(rule)});
                } else {
                    fk[0].append(", ").append(quote(rs.getString("FKCOLUMN_NAME")));
                    fk[1].append(", ").append(quote(rs.getString("PKCOLUMN_NAME")));
                }
            }
        }
        for (StringBuilder k : keys.values()) {
            items.add(k.append(')').toString());
        }
        for (StringBuilder[] fk : fks.values()) {
            items.add("FOREIGN KEY(" + fk[0] + ") REFERENCES " + fk[1] + ")" + fk[2]);
        }
        try (PreparedStatement ps = c.prepareStatement("SELECT C.CHECK_CLAUSE FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS T"
                + " JOIN INFORMATION_SCHEMA.CHECK_CONSTRAINTS C ON C.CONSTRAINT_SCHEMA = T.CONSTRAINT_SCHEMA"
                + " AND C.CONSTRAINT_NAME = T.CONSTRAINT_NAME WHERE T.TABLE_SCHEMA = ? AND T.TABLE_NAME = ?"
                + " AND T.CONSTRAINT_TYPE = 'CHECK' ORDER BY T.CONSTRAINT_NAME")) {
            ps.setString(1, sch);
            ps.setString(2, tab);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    items.add("CHECK(" + plainSql(rs.getString(1)) + ")");
                }
            }
        }
        return "CREATE TABLE " + quote(tab) + "\n(\n" + String.join(",\n", items) + "\n)";
    }

    private static final Pattern P_UNICODE = Pattern.compile("U&'((?:[^']|'')*)'|U&\"((?:[^\"]|\"\")*)\"");
    private static final Pattern P_ESCAPE = Pattern.compile("\\\\(\\\\|\\+[0-9A-Fa-f]{6}|[0-9A-Fa-f]{4})");

    /**
     * H2 writes names and strings with non-ASCII characters as U&'\4e2d' / U&"\540d"; this gives
     * them back as plain '中' / "名", which other databases take too.
     * 把 H2 的 U&'...' / U&"..." 写法还原为普通字面量和标识符。
     */
    public static String plainSql(String s) {
        if (s == null || !s.contains("U&")) {
            return s;
        }
        Matcher m = P_UNICODE.matcher(s);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            boolean str = m.group(1) != null;
            Matcher e = P_ESCAPE.matcher(str ? m.group(1) : m.group(2));
            StringBuilder body = new StringBuilder();
            while (e.find()) {
                String x = e.group(1);
                String ch = x.equals("\\") ? "\\" : new String(Character.toChars(Integer.parseInt(x.replace("+", ""), 16)));
                e.appendReplacement(body, Matcher.quoteReplacement(ch));
            }
            e.appendTail(body);
            String q = str ? "'" : "\"";
            m.appendReplacement(out, Matcher.quoteReplacement(q + body + q));
        }
        return m.appendTail(out).toString();
    }

    /** IDENT_SEED('sch.tab'): start of the table's identity column, or NULL. 自增列种子。 */
    public static Long identSeed(Connection c, String obj) throws SQLException {
        return ident(c, obj, "IDENTITY_START");
    }

    /** IDENT_INCR('sch.tab'): increment of the table's identity column, or NULL. 自增列步长。 */
    public static Long identIncr(Connection c, String obj) throws SQLException {
        return ident(c, obj, "IDENTITY_INCREMENT");
    }

    private static Long ident(Connection c, String obj, String col) throws SQLException {
        if (obj == null) {
            return null;
        }
        int dot = obj.indexOf('.');
        try (PreparedStatement ps = c.prepareStatement("SELECT " + col + " FROM INFORMATION_SCHEMA.COLUMNS"
                + " WHERE TABLE_SCHEMA = COALESCE(?, CURRENT_SCHEMA) AND TABLE_NAME = ? AND IS_IDENTITY = 'YES'")) {
            ps.setString(1, dot < 0 ? null : obj.substring(0, dot).replace("\"", ""));
            ps.setString(2, obj.substring(dot + 1).replace("\"", ""));
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getLong(1) : null;
            }
        }
    }

    // ---------------------------------------------------------------- SQL rewriting

    private static final String ID = "(?:\"(?:[^\"]|\"\")+\"|[\\p{L}_][\\p{L}\\p{N}_$#]*)";
    private static final String QN = ID + "(?:\\s*\\.\\s*" + ID + ")?";
    private static final Pattern P_ID = Pattern.compile(ID);
    private static final Pattern P_PROC = Pattern.compile(
            "(?is)CREATE\\s+(OR\\s+REPLACE\\s+)?(PROCEDURE|FUNCTION)\\s+(" + QN + ")");
    private static final Pattern P_TRIG = Pattern.compile(
            "(?is)CREATE\\s+(OR\\s+REPLACE\\s+)?TRIGGER\\s+(" + QN + ").*?\\bON\\s+(" + QN + ")");
    private static final Pattern P_CTX = Pattern.compile(
            "(?is)CREATE\\s+CONTEXT\\s+INDEX\\s+(" + ID + ")\\s+ON\\s+(" + QN + ")\\s*\\(([^)]*)\\)");
    private static final Pattern P_DROP = Pattern.compile(
            "(?is)DROP\\s+(PROCEDURE|FUNCTION|TRIGGER)\\s+(" + QN + ")\\s*;?\\s*");
    private static final Pattern P_IDENTITY_INSERT = Pattern.compile("(?is)SET\\s+IDENTITY_INSERT\\b.*");
    private static final Pattern P_DROP_SEQ = Pattern.compile("(?is)(DROP\\s+SEQUENCE\\s+.*?)\\s+CASCADE\\s*;?\\s*");
    private static final Pattern P_CREATE_SEQ = Pattern.compile("(?is)CREATE\\s+SEQUENCE\\b.*");
    private static final Pattern P_TABLE_DDL = Pattern.compile("(?is)(CREATE|ALTER)\\s+TABLE\\b.*");
    private static final Pattern P_ABSOLUTE = Pattern.compile("(?is)^(\\s*SELECT\\s+)ABSOLUTE\\s+");
    private static final Pattern P_CURRVAL = Pattern.compile(
            "(?i)(?:(" + ID + ")\\s*\\.\\s*)?(" + ID + ")\\s*\\.\\s*CURRVAL\\b");
    private static final Pattern P_IDENTITY_DEFAULT = Pattern.compile("(?i)(IDENTITY\\s*\\(\\s*[-+]?\\d+\\s*,\\s*"
            + "[-+]?\\d+\\s*\\))\\s*DEFAULT\\s+(?:'(?:[^']|'')*'|\\([^()]*\\)|[^\\s,()]+)");
    private static final Pattern P_CATALOG = Pattern.compile(
            "(?i)\\bSYSDBA\\s*\\.\\s*(" + String.join("|", VIEWS.keySet()) + ")\\b");

    /**
     * Procedure, function, trigger and context index DDL as an INSERT/MERGE/DELETE on the
     * catalog's side tables (the text is kept, never run), prepared on h2 with its names and text
     * as parameters; null for any other statement.
     * 过程、函数、触发器和全文索引的 DDL 改为对记录表的参数化语句；其它语句返回 null。
     */
    static PreparedStatement sideTable(Connection h2, String sql) throws SQLException {
        String s = sql.trim();
        List<Object> values = new ArrayList<>();
        String target;
        Matcher m = P_PROC.matcher(s);
        if (m.lookingAt()) {
            String[] q = qname(m.group(3));
            target = (m.group(1) != null ? "MERGE INTO DM_SYS.PROC_TXT(SCH, NAME, ISFUNC, TXT) KEY(SCH, NAME)"
                    : "INSERT INTO DM_SYS.PROC_TXT(SCH, NAME, ISFUNC, TXT)") + " VALUES(" + SCH + ", ?, ?, ?)";
            values.addAll(Arrays.asList(q[0], q[1], m.group(2).equalsIgnoreCase("FUNCTION"), sql));
        } else if ((m = P_TRIG.matcher(s)).lookingAt()) {
            String[] q = qname(m.group(2));
            String[] t = qname(m.group(3));
            target = (m.group(1) != null ? "MERGE INTO DM_SYS.TRIG_TXT(SCH, NAME, TABSCH, TABNAME, TXT) KEY(SCH, NAME)"
                    : "INSERT INTO DM_SYS.TRIG_TXT(SCH, NAME, TABSCH, TABNAME, TXT)") + " VALUES(" + SCH + ", ?, " + SCH + ", ?, ?)";
            values.addAll(Arrays.asList(q[0], q[1], t[0], t[1], sql));
        } else if ((m = P_CTX.matcher(s)).lookingAt()) {
            String[] t = qname(m.group(2));
            StringBuilder rows = new StringBuilder();
            for (String col : m.group(3).split(",")) {
                rows.append(rows.length() == 0 ? "(" : ", (").append(SCH).append(", ?, ?, ?)");
                values.addAll(Arrays.asList(t[0], unquote(m.group(1)), t[1], unquote(col.trim())));
            }
            target = "INSERT INTO DM_SYS.CTX_IDX(SCH, NAME, TABNAME, COLNAME) VALUES " + rows;
        } else if ((m = P_DROP.matcher(s)).matches()) {
            String[] q = qname(m.group(2));
            target = "DELETE FROM DM_SYS." + (m.group(1).equalsIgnoreCase("TRIGGER") ? "TRIG_TXT" : "PROC_TXT")
                    + " WHERE SCH = " + SCH + " AND NAME = ?";
            values.addAll(Arrays.asList(q[0], q[1]));
        } else {
            return null;
        }
        PreparedStatement ps = h2.prepareStatement(target);
        for (int i = 0; i < values.size(); i++) {
            ps.setObject(i + 1, values.get(i));
        }
        return ps;
    }

    /** A schema parameter: the named one, or the current one when none is named. 模式参数。 */
    private static final String SCH = "COALESCE(?, CURRENT_SCHEMA)";

    /**
     * Turns one DM statement into one H2 statement: SET IDENTITY_INSERT becomes a harmless SET
     * @variable; the rest is edited in place.
     * 把一条达梦语句改写为一条 H2 语句。
     */
    static String rewrite(String sql) {
        if (sql == null) {
            return null;
        }
        String s = sql.trim();
        Matcher m;
        if (P_IDENTITY_INSERT.matcher(s).matches()) {
            return "SET @DM_IDENTITY_INSERT = 0"; // H2 (LEGACY mode) takes explicit identity values anyway
        }
        m = P_DROP_SEQ.matcher(s);
        if (m.matches()) {
            return m.group(1);
        }
        if (P_CREATE_SEQ.matcher(s).matches()) {
            s = outsideQuotes(s, x -> x.replaceAll("(?i)\\b(NO)?ORDER\\b", ""));
        }
        if (P_TABLE_DDL.matcher(s).matches()) {
            s = P_IDENTITY_DEFAULT.matcher(s).replaceAll("$1");
            s = outsideQuotes(s, x -> x.replaceAll("(?i)\\b(NOT\\s+)?CLUSTER\\s+PRIMARY\\s+KEY\\b", "PRIMARY KEY")
                    .replaceAll("(?i)\\bSMALLMONEY\\b", "DECIMAL(10, 4)").replaceAll("(?i)\\bMONEY\\b", "DECIMAL(19, 4)")
                    .replaceAll("(?i)\\bBYTE\\b", "TINYINT"));
        }
        s = P_ABSOLUTE.matcher(s).replaceFirst("$1");
        s = outsideQuotes(s, x -> P_CATALOG.matcher(x).replaceAll(SYS + ".$1"));
        m = P_CURRVAL.matcher(s);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String seq = "(SELECT CASE WHEN BASE_VALUE = START_VALUE THEN START_VALUE ELSE BASE_VALUE - INCREMENT END"
                    + " FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_NAME = " + lit(unquote(m.group(2)))
                    + (m.group(1) == null ? "" : " AND SEQUENCE_SCHEMA = " + lit(unquote(m.group(1))))
                    + " ORDER BY CASE WHEN SEQUENCE_SCHEMA = CURRENT_SCHEMA THEN 0 ELSE 1 END FETCH FIRST ROW ONLY)";
            m.appendReplacement(out, Matcher.quoteReplacement(seq));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** Applies f to the parts of s outside '...' and "...". 只改写引号之外的部分。 */
    private static String outsideQuotes(String s, UnaryOperator<String> f) {
        StringBuilder out = new StringBuilder();
        int start = 0;
        for (int i = 0; i < s.length(); ) {
            char c = s.charAt(i);
            if (c != '\'' && c != '"') {
                i++;
                continue;
            }
            out.append(f.apply(s.substring(start, i)));
            int j = i + 1;
            while (j < s.length()) {
                if (s.charAt(j) == c) {
                    if (j + 1 < s.length() && s.charAt(j + 1) == c) {
                        j += 2; // doubled quote inside
                        continue;
                    }
                    break;
                }
                j++;
            }
            j = Math.min(j + 1, s.length());
            out.append(s, i, j);
            i = start = j;
        }
        return out.append(f.apply(s.substring(start))).toString();
    }

    /** [schema or null, name] of a possibly qualified DM name. 拆分限定名。 */
    private static String[] qname(String qn) {
        List<String> parts = new ArrayList<>();
        Matcher m = P_ID.matcher(qn);
        while (m.find()) {
            parts.add(unquote(m.group()));
        }
        return parts.size() > 1 ? new String[] {parts.get(0), parts.get(1)} : new String[] {null, parts.get(0)};
    }

    /** "a""b" → a"b; unquoted names are upper-cased as DM does. 去引号；未加引号的名字转大写。 */
    static String unquote(String id) {
        return id.startsWith("\"") ? id.substring(1, id.length() - 1).replace("\"\"", "\"") : id.toUpperCase();
    }

    static String quote(String id) {
        return "\"" + id.replace("\"", "\"\"") + "\"";
    }

    private static String lit(String s) {
        return "'" + s.replace("'", "''") + "'";
    }
}
