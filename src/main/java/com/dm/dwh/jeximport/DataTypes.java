/*
 * Holds a fixed list of canonical SQL column type names and a set of static lookups keyed on those
 * names. The lookups map synonyms to a canonical name, give default and maximum precision and
 * scale, say whether precision or scale may be edited and whether a type can take an identity
 * column, and turn a default value into literal text. Name lookups ignore case, but apart from a
 * few aliases they recognise only the exact spellings held in dataTypes; other names get a
 * fallback value. Three bit-field helpers unpack a packed interval precision value. There is no
 * instance state; the static type array is the only shared state.
 */
package com.dm.dwh.jeximport;

public class DataTypes
{
    /**
     * Plain types come first, then the interval types, written with an empty () after the leading
     * field, e.g. INTERVAL DAY() TO SECOND. Every interval comparison below depends on exactly
     * this spelling.
     */
    private static String[]
        dataTypes = {
            "BIGINT",
            "BINARY",
            "BIT",
            "BLOB",
            "CHAR",
            "CLOB",
            "DATE",
            "DECIMAL",
            "DOUBLE",
            "FLOAT",
            "INTEGER",
            "SMALLINT",
            "TIME",
            "TIMESTAMP",
            "TINYINT",
            "VARBINARY",
            "VARCHAR",
            "INTERVAL YEAR",
            "INTERVAL YEAR() TO MONTH",
            "INTERVAL MONTH",
            "INTERVAL DAY",
            "INTERVAL DAY() TO HOUR",
            "INTERVAL DAY() TO MINUTE",
            "INTERVAL DAY() TO SECOND",
            "INTERVAL HOUR",
            "INTERVAL HOUR() TO MINUTE",
            "INTERVAL HOUR() TO SECOND",
            "INTERVAL MINUTE",
            "INTERVAL MINUTE() TO SECOND",
            "INTERVAL SECOND"
        };
    
    /**
     * Returns the static array itself, not a copy, so a caller that writes into it changes the
     * names every later caller sees.
     */
    public static String[] getDatatypes()
        { return dataTypes; }

    /**
     * Maps common synonyms onto canonical names, ignoring case: DEC, NUMERIC and MONEY become
     * DECIMAL, TEXT becomes CLOB, DATETIME becomes TIMESTAMP. Any other name comes back exactly as
     * passed, case included, so varchar returns varchar rather than VARCHAR. This matters because
     * the other lookups match canonical names only: getTypeDefPrec gives 0 for NUMERIC but 16 for
     * DECIMAL.
     */
    public static String getShowTypeName(String type)
    {
        if(type.equalsIgnoreCase("DEC")
                || type.equalsIgnoreCase("NUMERIC")
                || type.equalsIgnoreCase("MONEY"))
            return "DECIMAL";
        else
        if(type.equalsIgnoreCase("CHARACTER"))
            return "CHAR";
        else
        if(type.equalsIgnoreCase("BYTE"))
            return "BIT";
        else
        if(type.equalsIgnoreCase("INT"))
            return "INTEGER";
        else
        if(type.equalsIgnoreCase("REAL"))
            return "FLOAT";
        else
        if(type.equalsIgnoreCase("DATETIME"))
            return "TIMESTAMP";
        else
            if(type.equalsIgnoreCase("TEXT")
                    || type.equalsIgnoreCase("LONGVARCHAR"))
                return "CLOB";
            else
            if(type.equalsIgnoreCase("SOUND")
                    || type.equalsIgnoreCase("IMAGE")
                    || type.equalsIgnoreCase("LONGVARBINARY"))
                return "BLOB";
            else
            if(type.equalsIgnoreCase("CHAR VARYING")
                    || type.equalsIgnoreCase("CHARACTER VARYING"))
                return "VARCHAR";
            else
            if(type.equalsIgnoreCase("DOUBLE PRECISION"))
                return "DOUBLE";
        return type;
    }
    
    /**
     * True for any name that starts with INTERVAL in any case, including names that are not in
     * dataTypes. A null type throws NullPointerException, as it does in the name lookups below.
     */
    public static boolean isTypeInterval(String type)
    {
        if(type.toUpperCase().startsWith("INTERVAL"))
            return true;
        else
            return false;
    }
    
    /**
     * One packed value feeds three helpers: bits 0-3 hold the scale, bits 4-7 the precision and
     * bits 8-15 the qualifier, and higher bits are ignored. For prec = 0x0326,
     * getIntervalQualifier gives 3, getIntervalPrec gives 2 and getIntervalScale gives 6.
     * Precision and scale therefore range from 0 to 15, and the qualifier from 0 to 255.
     */
    public static int getIntervalPrec(long prec)
        { return (int)((prec & 0xf0)>>4); }
    
    public static int getIntervalScale (long prec)
        { return (int)(prec & 0xf); }

    /**
     * The qualifier is the second byte of the value, shifted down to the range 0 to 255.
     */
    public static int getIntervalQualifier (long prec)
        { return (int)((prec & 0xff00)>>8); }

    /**
     * Returns the default precision for a canonical name, and also accepts INT as an alias of
     * INTEGER. BLOB and CLOB report Integer.MAX_VALUE and every interval name reports 2. Synonyms
     * such as NUMERIC or CHARACTER fall through to 0, so names should pass through getShowTypeName
     * first.
     */
    public static int getTypeDefPrec(String type)
    {
        if(type.equalsIgnoreCase("BIGINT"))
            return 19;
        else
        if(type.equalsIgnoreCase("BINARY"))
            return 10;
        else
        if(type.equalsIgnoreCase("BIT"))
            return 1;
        else
        if(type.equalsIgnoreCase("BLOB"))
            return Integer.MAX_VALUE;
        else
        if(type.equalsIgnoreCase("CHAR"))
            return 10;
        else
        if(type.equalsIgnoreCase("CLOB"))
            return Integer.MAX_VALUE;
        else
        if(type.equalsIgnoreCase("DATE"))
            return 10;
        else
        if(type.equalsIgnoreCase("DECIMAL"))
            return 16;
        else
        if(type.equalsIgnoreCase("DOUBLE"))
            return 53;
        else
        if(type.equalsIgnoreCase("FLOAT"))
            return 53;
        else
        if(type.equalsIgnoreCase("INTEGER")
                || type.equalsIgnoreCase("INT"))
            return 10;
        else
        if(type.equalsIgnoreCase("SMALLINT"))
            return 5;
        else
        if(type.equalsIgnoreCase("TIME"))
            return 15;
        else
        if(type.equalsIgnoreCase("TIMESTAMP"))
            return 26;
        else
        if(type.equalsIgnoreCase("TINYINT"))
            return 3;
        else
        if(type.equalsIgnoreCase("VARBINARY"))
            return 50;
        else
        if(type.equalsIgnoreCase("VARCHAR"))
            return 50;
        else
        if(type.equalsIgnoreCase("INTERVAL YEAR")
                || type.equalsIgnoreCase("INTERVAL YEAR() TO MONTH")
                || type.equalsIgnoreCase("INTERVAL MONTH")
                || type.equalsIgnoreCase("INTERVAL DAY")
                || type.equalsIgnoreCase("INTERVAL DAY() TO HOUR")
                || type.equalsIgnoreCase("INTERVAL DAY() TO MINUTE")
                || type.equalsIgnoreCase("INTERVAL DAY() TO SECOND")
                || type.equalsIgnoreCase("INTERVAL HOUR")
                || type.equalsIgnoreCase("INTERVAL HOUR() TO MINUTE")
                || type.equalsIgnoreCase("INTERVAL HOUR() TO SECOND")
                || type.equalsIgnoreCase("INTERVAL MINUTE")
                || type.equalsIgnoreCase("INTERVAL MINUTE() TO SECOND")
                || type.equalsIgnoreCase("INTERVAL SECOND"))
            return 2;
        // Any unrecognised name gets 0.
        return 0;
    }

    /**
     * Returns 6 for TIME, TIMESTAMP and the interval types that end in SECOND, and 0 for every
     * other listed type. Because the fallback for unknown names is also 0, only the names that map
     * to 6 change the result.
     */
    public static int getTypeDefScale(String type)
    {
        if(type.equalsIgnoreCase("BIGINT"))
            return 0;
        else
        if(type.equalsIgnoreCase("BINARY"))
            return 0;
        else
        if(type.equalsIgnoreCase("BIT"))
            return 0;
        else
        if(type.equalsIgnoreCase("BLOB"))
            return 0;
        else
        if(type.equalsIgnoreCase("CHAR"))
            return 0;
        else
        if(type.equalsIgnoreCase("CLOB"))
            return 0;
        else
        if(type.equalsIgnoreCase("DATE"))
            return 0;
        else
        if(type.equalsIgnoreCase("DECIMAL"))
            return 0;
        else
        if(type.equalsIgnoreCase("DOUBLE"))
            return 0;
        else
        if(type.equalsIgnoreCase("FLOAT"))
            return 0;
        else
        if(type.equalsIgnoreCase("INTEGER")
                || type.equalsIgnoreCase("INT"))
            return 0;
        else
        if(type.equalsIgnoreCase("SMALLINT"))
            return 0;
        else
        if(type.equalsIgnoreCase("TIME"))
            return 6;
        else
        if(type.equalsIgnoreCase("TIMESTAMP"))
            return 6;
        else
        if(type.equalsIgnoreCase("TINYINT"))
            return 0;
        else
        if(type.equalsIgnoreCase("VARBINARY"))
            return 0;
        else
        if(type.equalsIgnoreCase("VARCHAR"))
            return 0;
        else
        if(type.equalsIgnoreCase("INTERVAL YEAR"))
            return 0;
        else
        if(type.equalsIgnoreCase("INTERVAL YEAR")
                || type.equalsIgnoreCase("INTERVAL YEAR() TO MONTH")
                || type.equalsIgnoreCase("INTERVAL MONTH")
                || type.equalsIgnoreCase("INTERVAL DAY")
                || type.equalsIgnoreCase("INTERVAL DAY() TO HOUR")
                || type.equalsIgnoreCase("INTERVAL DAY() TO MINUTE")
                || type.equalsIgnoreCase("INTERVAL HOUR")
                || type.equalsIgnoreCase("INTERVAL HOUR() TO MINUTE")
                || type.equalsIgnoreCase("INTERVAL MINUTE"))
            return 0;
        else
        if(type.equalsIgnoreCase("INTERVAL DAY() TO SECOND")
                || type.equalsIgnoreCase("INTERVAL HOUR() TO SECOND")
                || type.equalsIgnoreCase("INTERVAL MINUTE() TO SECOND")
                || type.equalsIgnoreCase("INTERVAL SECOND"))
            return 6;
        return 0;
    }

    /**
     * True only for DECIMAL and the interval types with a seconds field. For those intervals
     * getTypeDefScale gives 6 and getTypeMaxScale caps the scale at 6.
     */
    public static boolean getScaleEditable(String type)
    {
        if(type.equalsIgnoreCase("DECIMAL")
                || type.equalsIgnoreCase("INTERVAL SECOND")
                || type.equalsIgnoreCase("INTERVAL DAY() TO SECOND")
                || type.equalsIgnoreCase("INTERVAL HOUR() TO SECOND")
                || type.equalsIgnoreCase("INTERVAL MINUTE() TO SECOND"))
            return true;
        else
            return false;
    }

    /**
     * True for BINARY, CHAR, VARBINARY, VARCHAR, DECIMAL and every interval name. Integer,
     * floating-point, date-time and LOB types, and unknown names, are reported as not editable.
     */
    public static boolean getPrecEditable(String type)
    {
        if(type.equalsIgnoreCase("BINARY")
                || type.equalsIgnoreCase("CHAR")
                || type.equalsIgnoreCase("DECIMAL")
                || type.equalsIgnoreCase("VARBINARY")
                || type.equalsIgnoreCase("VARCHAR")
                || type.equalsIgnoreCase("INTERVAL YEAR")
                || type.equalsIgnoreCase("INTERVAL YEAR() TO MONTH")
                || type.equalsIgnoreCase("INTERVAL MONTH")
                || type.equalsIgnoreCase("INTERVAL DAY")
                || type.equalsIgnoreCase("INTERVAL DAY() TO HOUR")
                || type.equalsIgnoreCase("INTERVAL DAY() TO MINUTE")
                || type.equalsIgnoreCase("INTERVAL DAY() TO SECOND")
                || type.equalsIgnoreCase("INTERVAL HOUR")
                || type.equalsIgnoreCase("INTERVAL HOUR() TO MINUTE")
                || type.equalsIgnoreCase("INTERVAL HOUR() TO SECOND")
                || type.equalsIgnoreCase("INTERVAL MINUTE")
                || type.equalsIgnoreCase("INTERVAL MINUTE() TO SECOND")
                || type.equalsIgnoreCase("INTERVAL SECOND"))
            return true;
        else
            return false;
    }

    /**
     * The scale is checked first, so a nonzero scale refuses identity whatever the type: DECIMAL
     * with scale 0 gives true, DECIMAL with scale 2 gives false. TINYINT and the alias INT are not
     * in the accepted set, so they return false even at scale 0.
     */
    public static boolean getTypeCanIdentity(String type, int scale)
    {
        if(scale != 0)
            return false;
        if(type.equalsIgnoreCase("INTEGER")
                || type.equalsIgnoreCase("BIGINT")
                || type.equalsIgnoreCase("SMALLINT")
                || type.equalsIgnoreCase("DECIMAL"))
            return true;
        else
            return false;
    }
    
    /**
     * Returns 38 for DECIMAL, 9 for every interval name, and 65535 for everything else, unknown
     * names included.
     */
    public static int getTypeMaxPrec(String type)
    {
        if(type.equalsIgnoreCase("DECIMAL"))
            return 38;
        else
        if(type.equalsIgnoreCase("INTERVAL YEAR")
                || type.equalsIgnoreCase("INTERVAL YEAR() TO MONTH")
                || type.equalsIgnoreCase("INTERVAL MONTH")
                || type.equalsIgnoreCase("INTERVAL DAY")
                || type.equalsIgnoreCase("INTERVAL DAY() TO HOUR")
                || type.equalsIgnoreCase("INTERVAL DAY() TO MINUTE")
                || type.equalsIgnoreCase("INTERVAL DAY() TO SECOND")
                || type.equalsIgnoreCase("INTERVAL HOUR")
                || type.equalsIgnoreCase("INTERVAL HOUR() TO MINUTE")
                || type.equalsIgnoreCase("INTERVAL HOUR() TO SECOND")
                || type.equalsIgnoreCase("INTERVAL MINUTE")
                || type.equalsIgnoreCase("INTERVAL MINUTE() TO SECOND")
                || type.equalsIgnoreCase("INTERVAL SECOND"))
            return 9;
        return 65535;
    }
    
    /**
     * Returns 6 only for the interval types with a seconds field and 65535 for every other name,
     * DECIMAL included.
     */
    public static int getTypeMaxScale(String type)
    {
        if(type.equalsIgnoreCase("INTERVAL SECOND")
                || type.equalsIgnoreCase("INTERVAL DAY() TO SECOND")
                || type.equalsIgnoreCase("INTERVAL HOUR() TO SECOND")
                || type.equalsIgnoreCase("INTERVAL MINUTE() TO SECOND"))
           return 6; 
        return 65535;
    }

    /**
     * Reads none of its arguments and returns true for every call.
     */
    public static boolean chechDefaultValue(String type, int prec, int scale, String defVal)
        { return true; }
    
    /**
     * Turns a default value into literal text for the given type. Null comes back as null and a
     * blank value as an empty string, both before the type is examined, so a null type is harmless
     * in those two cases. Otherwise the value is trimmed, then quoted for character and date-time
     * types or wrapped as an INTERVAL literal for interval types. For numeric, binary and unknown
     * types it is returned trimmed only.
     */
    public static String setDefaultValue(String type, String defVal)
    {
        // Holds the untrimmed input at first, but every interval branch reassigns it before it is
        // read, so that first value is never returned.
        String tempDefVal = defVal;
        if(defVal == null)
            return defVal;
        // Trimming comes before the empty test, so a value of only spaces returns an empty string.
        defVal = defVal.trim();
        if(defVal.length() == 0)
            return defVal;
        if(type.equalsIgnoreCase("CHAR")
                || type.equalsIgnoreCase("VARCHAR")
                || type.equalsIgnoreCase("CLOB")
                || type.equalsIgnoreCase("DATE")
                || type.equalsIgnoreCase("TIME")
                || type.equalsIgnoreCase("TIMESTAMP"))
        {
            // A lone quote character both starts and ends with a quote, so the checks below would
            // leave it as it is; doubling it here gives '', an empty literal. Any other single
            // character, say x, becomes 'x', the same result the checks below would produce.
            if(defVal.length() == 1)
            {
                if(defVal.equals("'"))
                    defVal = "'" + defVal;
                else
                    defVal = "'" + defVal + "'";
            }
            // A quote is added only on the side that lacks one: abc becomes 'abc', 'abc becomes
            // 'abc', and abc' becomes 'abc'.
            if(!defVal.startsWith("'"))
                defVal = "'" + defVal;
            if(!defVal.endsWith("'"))
                defVal += "'";
        }
        // This test is case-sensitive. A value already starting with INTERVAL in upper case passes
        // through unchanged, and anything else, including the quoted character values above,
        // enters the block, where only an interval type name can match. The branches are separate
        // ifs, but the type equals at most one name, so a value is wrapped at most once.
        if(!defVal.startsWith("INTERVAL"))
        {
            // Each interval branch builds INTERVAL 'value' followed by the field words, with the
            // () dropped from the type name: 5 with type INTERVAL DAY() TO HOUR becomes INTERVAL
            // '5' DAY TO HOUR. A value that already ends in a quote is inserted as is, so '5'
            // gives the same result.
            if(type.equalsIgnoreCase("INTERVAL YEAR"))
            {
                if(defVal.endsWith("'"))
                    tempDefVal = "INTERVAL " + defVal + " YEAR";
                else
                    tempDefVal = "INTERVAL '" + defVal + "'" + " YEAR";
                defVal = tempDefVal;
            }
            if(type.equalsIgnoreCase("INTERVAL YEAR() TO MONTH"))
            {
                if(defVal.endsWith("'"))
                    tempDefVal = "INTERVAL " + defVal + " YEAR TO MONTH";
                else
                    tempDefVal = "INTERVAL '" + defVal + "'" + " YEAR TO MONTH";
                defVal = tempDefVal;
            }
            if(type.equalsIgnoreCase("INTERVAL MONTH"))
            {
                if(defVal.endsWith("'"))
                    tempDefVal = "INTERVAL " + defVal + " MONTH";
                else
                    tempDefVal = "INTERVAL '" + defVal + "'" + " MONTH";
                defVal = tempDefVal;
            }
            if(type.equalsIgnoreCase("INTERVAL DAY"))
            {
                if(defVal.endsWith("'"))
                    tempDefVal = "INTERVAL " + defVal + " DAY";
                else
                    tempDefVal = "INTERVAL '" + defVal + "'" + " DAY";
                defVal = tempDefVal;
            }
            if(type.equalsIgnoreCase("INTERVAL DAY() TO HOUR"))
            {
                if(defVal.endsWith("'"))
                    tempDefVal = "INTERVAL " + defVal + " DAY TO HOUR";
                else
                    tempDefVal = "INTERVAL '" + defVal + "'" + " DAY TO HOUR";
                defVal = tempDefVal;
            }
            if(type.equalsIgnoreCase("INTERVAL DAY() TO MINUTE"))
            {
                if(defVal.endsWith("'"))
                    tempDefVal = "INTERVAL " + defVal + " DAY TO MINUTE";
                else
                    tempDefVal = "INTERVAL '" + defVal + "'" + " DAY TO MINUTE";
                defVal = tempDefVal;
            }
            if(type.equalsIgnoreCase("INTERVAL DAY() TO SECOND"))
            {
                if(defVal.endsWith("'"))
                    tempDefVal = "INTERVAL " + defVal + " DAY TO SECOND";
                else
                    tempDefVal = "INTERVAL '" + defVal + "'" + " DAY TO SECOND";
                defVal = tempDefVal;
            }
            if(type.equalsIgnoreCase("INTERVAL HOUR"))
            {
                if(defVal.endsWith("'"))
                    tempDefVal = "INTERVAL " + defVal + " HOUR";
                else
                    tempDefVal = "INTERVAL '" + defVal + "'" + " HOUR";
                defVal = tempDefVal;
            }
            if(type.equalsIgnoreCase("INTERVAL HOUR() TO MINUTE"))
            {
                if(defVal.endsWith("'"))
                    tempDefVal = "INTERVAL " + defVal + " HOUR TO MINUTE";
                else
                    tempDefVal = "INTERVAL '" + defVal + "'" + " HOUR TO MINUTE";
                defVal = tempDefVal;
            }
            if(type.equalsIgnoreCase("INTERVAL HOUR() TO SECOND"))
            {
                if(defVal.endsWith("'"))
                    tempDefVal = "INTERVAL " + defVal + " HOUR TO SECOND";
                else
                    tempDefVal = "INTERVAL '" + defVal + "'" + " HOUR TO SECOND";
                defVal = tempDefVal;
            }
            if(type.equalsIgnoreCase("INTERVAL MINUTE"))
            {
                if(defVal.endsWith("'"))
                    tempDefVal = "INTERVAL " + defVal + " MINUTE";
                else
                    tempDefVal = "INTERVAL '" + defVal + "'" + " MINUTE";
                defVal = tempDefVal;
            }
            if(type.equalsIgnoreCase("INTERVAL MINUTE() TO SECOND"))
            {
                if(defVal.endsWith("'"))
                    tempDefVal = "INTERVAL " + defVal + " MINUTE TO SECOND";
                else
                    tempDefVal = "INTERVAL '" + defVal + "'" + " MINUTE TO SECOND";
                defVal = tempDefVal;
            }
            if(type.equalsIgnoreCase("INTERVAL SECOND"))
            {
                if(defVal.endsWith("'"))
                    tempDefVal = "INTERVAL " + defVal + " SECOND";
                else
                    tempDefVal = "INTERVAL '" + defVal + "'" + " SECOND";
                defVal = tempDefVal;
            }
        }
        // These numeric, binary and BLOB types get no quoting, so their value leaves as trimmed
        // text only.
        if(type.equalsIgnoreCase("BIGINT")
                || type.equalsIgnoreCase("BINARY")
                || type.equalsIgnoreCase("BIT")
                || type.equalsIgnoreCase("BLOB")
                || type.equalsIgnoreCase("DECIMAL")
                || type.equalsIgnoreCase("DOUBLE")
                || type.equalsIgnoreCase("FLOAT")
                || type.equalsIgnoreCase("INTEGER")
                || type.equalsIgnoreCase("SMALLINT")
                || type.equalsIgnoreCase("TINYINT")
                || type.equalsIgnoreCase("VARBINARY"))
            { 
            }
        // Unknown types also reach this point with only the trim applied.
        return defVal;
    }

}
