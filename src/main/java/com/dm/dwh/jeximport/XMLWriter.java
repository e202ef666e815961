/*
 * Writes a database export as a GB2312-encoded XML document through a sequence of element-writing
 * calls on one shared FileWriter. WriteXMLHead has to come first, because it creates fw and writes
 * the declaration and inline DTD. WriteDatabaseend has to come last, because it closes fw. Between
 * them the caller emits begin/end pairs in the order the DTD lays out: Database, TansUser and
 * TansTime, then for each table CreateSQLInfo, ColumnsInfo with Column entries, OtherInfo and
 * DataInfo with Value entries, or a View with CreateSQLInfo. Most text values pass through escape,
 * and every method reports an IOException by printing it and carrying on.
 */
package com.dm.dwh.jeximport;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public final class XMLWriter
{
    /**
     * Target path; changing it with setXMLFile only has an effect before WriteXMLHead, the one
     * place a writer is opened on it.
     */
    File XMLFile;

    /**
     * Null until WriteXMLHead, so any Write call before that throws NullPointerException; after
     * WriteDatabaseend, each write on the closed writer fails with an IOException that is printed.
     */
    FileWriter fw;

    /** Tells which characters the file's declared GB2312 can carry; escape asks it for every value. */
    private final java.nio.charset.CharsetEncoder gb2312 = java.nio.charset.Charset.forName("GB2312").newEncoder();

    public XMLWriter(File xmlfile)
    {

        this.XMLFile = xmlfile;

    }

    void WriteDatabasebegin(String DbType)
    {
        try
        {
            // DbType goes in unescaped, so it must not contain a double quote or markup
            // characters.
            fw.write("<Database type=\"" + DbType + "\">\n");
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    void WriteDatabaseend()
    {
        try
        {
            fw.write("</Database>\n");
            // Closing flushes the buffered output; without this call the end of the document may
            // never reach the file.
            fw.close();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    void WriteTansTime(String time)
    {
        try
        {
            // time is written as given, without escape, so it must already be plain text.
            fw.write("<TansTime>" + time + "</TansTime>\n");
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }

    }

    void WriteTansUser(String username)
    {
        try
        {
            // A null username is passed through by escape and concatenated as the text "null".
            fw.write("<TansUser>" + escape(username) + "</TansUser>\n");

        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    void WriteTablebegin(String tablename, String creator)
    {
        try
        {
            // The spaces around = in creator = are allowed by XML attribute syntax.
            fw.write("<Table name=\""+escape(tablename)+"\" creator = \""+escape(creator)+
                     "\">\n");

        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }

    }

    void WriteViewbegin(String viewname, String creator)
    {
        try
        {
            fw.write("<View name=\""+escape(viewname)+"\" creator = \""+escape(creator)+"\">\n");
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    void WriteViewend()
    {
        try
        {
            fw.write("</View>\n");
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    void WriteTableend()
    {
        try
        {
            fw.write("</Table>\n");
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    void WriteCreateSQLInfo(String sql)
    {
        try
        {
            fw.write("<CreateSQLInfo>" + escape(sql) + "</CreateSQLInfo>\n");
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    void WriteColumnsInfobegin()
    {
        try
        {
            fw.write("<ColumnsInfo>\n");
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }
    void WriteColumnsInfoend()
    {
        try
        {
            fw.write("</ColumnsInfo>\n");
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Collects all three lists into one string and writes it with a single call. A null list is
     * skipped and an empty one adds nothing, so three nulls give just <OtherInfo>\n</OtherInfo>\n.
     * Each element's toString() is escaped, so a key text a<b becomes
     * <ForeignKey>a&lt;b</ForeignKey>.
     */
    void WriteOtherInfo(Vector foreignkey, Vector unique, Vector index)
    {
        String otherinfo = "<OtherInfo>\n";
        if (foreignkey != null)
        {
            for (int i = 0; i < foreignkey.size(); i++)
            {
                otherinfo = otherinfo + "<ForeignKey>" +
                    escape(foreignkey.elementAt(i).toString()) + "</ForeignKey>\n";
            }
        }
        if (unique != null)
        {
            for (int i = 0; i < unique.size(); i++)
            {
                otherinfo = otherinfo + "<Unique>" +
                    escape(unique.elementAt(i).toString()) + "</Unique>\n";
            }
        }
        if (index != null)
        {
            for (int i = 0; i < index.size(); i++)
            {
                otherinfo = otherinfo + "<Index>" +
                    escape(index.elementAt(i).toString()) + "</Index>\n";
            }
        }
        otherinfo = otherinfo + "</OtherInfo>\n";

        try
        {
            fw.write(otherinfo);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    void WriteColumn(ColumnInfo colInfo)
    {
        // Builds one self-closing Column element. Precision, scale, seed and increment are
        // concatenated without escaping, while getDefault() goes through escape, so a null default
        // is written as default="null".
        String columnattribute = "<Column name=\"" +
            escape(colInfo.getDestColumnName()) +
            "\" ";
        columnattribute += "type=\"" +
            escape(colInfo.getColumnTypeName()) + "\" ";
        columnattribute += "precision=\"" + colInfo.getPrecision() +
            "\" ";
        columnattribute += "scale=\"" + colInfo.getScale() +
            "\" ";
        columnattribute += "default=\"" + escape(colInfo.getDefault()) +
            "\" ";
        if (colInfo.getNullable())
        {
            columnattribute += "notnull=\"true\" ";
        }
        else
        {

            columnattribute += "notnull=\"false\" ";
        }
        if (colInfo.gethasPK())
        {
            columnattribute += "primarykey=\"true\" ";
        }
        else
        {

            columnattribute += "primarykey=\"false\" ";
        }
        // Identity, seed and increament attributes are added only when getIdentity() has non-blank
        // text; because of trim(), an all-space value counts as blank.
        if (!colInfo.getIdentity().trim().equals(""))
        {
            columnattribute += "identity=\"" +
                escape(colInfo.getIdentity()) + "\" ";
            columnattribute += "seed=\"" + colInfo.getSeed() +
                "\" ";
            columnattribute += "increament=\"" +
                colInfo.getIncrement() + "\" ";
        }
        columnattribute += "/>\n";
        try
        {
            fw.write(columnattribute);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    void WriteValuesbegin()
    {
        try
        {
            fw.write("<DataInfo>\n");
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    void WriteValuesend()
    {
        try
        {
            fw.write("</DataInfo>\n");
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    void WriteValue(String value)
    {
        try
        {
            // Each cell value becomes its own Value element, and a null value becomes the text
            // null.
            fw.write("<Value>" + escape(value) + "</Value>\n");
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }

    }

    void setXMLFile(File xmlfile)
    {
        this.XMLFile = xmlfile;
    }

    File getXMLFile()
    {
        return XMLFile;
    }

    void WriteXMLHead()
    {
        try
        {
            // Opens the file for writing, replacing any existing content, in the encoding the
            // declaration below names.
            fw = new FileWriter(XMLFile, java.nio.charset.Charset.forName("GB2312"));
            // The declared encoding has to match the one given to the FileWriter above, or parsers
            // would misread non-ASCII bytes.
            fw.write("<?xml version=\"1.0\" encoding=\"GB2312\"?>\n");
            // A localized line from JeiTypes.JRB sits between the declaration and the DOCTYPE.
            fw.write(JeiTypes.JRB.getString(
                "string.dm.xml") + "\n");

            // Internal DTD describing what the Write methods produce; the child order it gives for
            // Database and Table is the order in which a caller must invoke them.
            fw.write(
                "<!DOCTYPE Database [\n"
                + "<!ELEMENT Database (TansUser, TansTime, (Table|View)*)>\n"
                +
                "<!ATTLIST Database \n"
                + "type CDATA #REQUIRED\n"
                + ">\n\n"
                + "<!ELEMENT TansUser (#PCDATA)>\n"
                + "<!ELEMENT TansTime (#PCDATA)>\n"
                +
                "<!ELEMENT Table (CreateSQLInfo, ColumnsInfo, OtherInfo, DataInfo)>\n"
                + "<!ELEMENT View (CreateSQLInfo)>\n"
                + "<!ELEMENT CreateSQLInfo (#PCDATA)>\n"
                + "<!ELEMENT ColumnsInfo (Column+)>\n"
                + "<!ELEMENT OtherInfo (#PCDATA | ForeignKey)*>\n"
                + "<!ELEMENT DataInfo (#PCDATA | Value)*>\n\n"
                + "<!ELEMENT Column EMPTY>\n"
                + "<!ATTLIST Column\n"
                + "       name CDATA #REQUIRED\n"
                + "       type CDATA #REQUIRED\n"
                + "       precision CDATA #REQUIRED\n"
                + "       scale CDATA #REQUIRED\n"
                + "       default CDATA #REQUIRED\n"
                + "       notnull (false | true) #REQUIRED\n"
                + "       primarykey (false | true) #REQUIRED\n"
                + ">\n\n"
                + "<!ELEMENT ForeignKey (#PCDATA)>\n"
                + "<!ATTLIST Table\n"
                + "       name CDATA #REQUIRED\n"
                + "       creator CDATA #REQUIRED\n"
                + ">\n"
                + "<!ATTLIST View\n"
                + "       name CDATA #REQUIRED\n"
                + "       creator CDATA #REQUIRED\n"
                + ">\n"
                + "<!ELEMENT Value (#PCDATA)>\n" +
                "]>\n");


        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Replaces &, ', ", < and > with entities. For example, a<b "x" becomes a&lt;b &quot;x&quot;.
     * Characters that GB2312, the file's declared encoding, can't carry become character
     * references, so ç becomes &#231;. Null returns null.
     */
    public String escape(String str)
    {
        if (str == null)
        {
            return null;
        }
        String retStr = str;
         // replaceAll takes a regex, but none of these five characters is special, so they match
         // literally. & goes first, so the entities below are not escaped again.
         retStr = retStr.replaceAll("&","&amp;");
         retStr = retStr.replaceAll("\'","&apos;");
         retStr = retStr.replaceAll("\"","&quot;");
         retStr = retStr.replaceAll("<","&lt;");
         retStr = retStr.replaceAll(">","&gt;");
        // Checking the whole string first skips the per-character pass whenever every character
        // already fits GB2312.
        if (!gb2312.canEncode(retStr))
        {
            StringBuffer sb = new StringBuffer();
            // Steps by code point rather than char, so a character outside the BMP such as U+1F600
            // becomes the single reference &#128512; instead of two separate surrogate halves.
            for (int i = 0; i < retStr.length(); i = retStr.offsetByCodePoints(i, 1))
            {
                int c = retStr.codePointAt(i);
                if (gb2312.canEncode(new String(Character.toChars(c))))
                    sb.appendCodePoint(c);
                else
                    sb.append("&#").append(c).append(';');
            }
            retStr = sb.toString();
        }
        return retStr;
    }

}
