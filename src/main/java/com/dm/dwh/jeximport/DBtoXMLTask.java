/*
 * Writes a set of database objects into one XML file through XMLWriter: a header with the product
 * name, user and time, then one element per object. executeTransformation runs the objects in
 * order, resets the inherited progress fields for each one and records failures in
 * faildtransVector. executeSingleTrans fetches the object's definition and writes either a table
 * element or a view element. A table element carries its create SQL, columns, keys, indexes and
 * rows, while a view element carries only its create SQL. copyDatas turns each table row into one
 * comma-separated line, and each LOB is saved to its own file next to the XML file and referenced
 * by "#" and its path.
 */
package com.dm.dwh.jeximport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

public final class DBtoXMLTask extends LongTask 
{
    /**
     * Supplies the product name, the user and the JDBC connection for the data queries.
     */
    JeiDatabase sourceDb = null;
    File detinationfile;
    /**
     * Created in the constructor for the destination file; executeTransformation checks its fw
     * after writing the head and stops if it is null.
     */
    XMLWriter xmlwriter;
    /**
     * Per-row counters that number the CLOB and BLOB files; copyDatas resets both after each row.
     */
    int textNum = 0;
    int imageNum = 0;
    final static int DM = 0;
    final static int SQL = 1;
    final static int Oracle = 2;
    final static int ACCESS = 3;

    DBtoXMLTask(JeiDatabase sourcedatabase, File detinationfile,
            Vector transformations, Vector failedtransformations)
    {
        this.sourceDb = sourcedatabase;
        this.detinationfile = detinationfile;
        transVector = transformations;
        faildtransVector = failedtransformations;
        xmlwriter = new XMLWriter(detinationfile);

    }

    /**
     * 执行转换
     *
     */
    void executeTransformation()
    {
        xmlwriter.WriteXMLHead();
        if (xmlwriter.fw == null)
        {
            // The file could not be opened: every object is reported failed.
            failRemaining(JDTSResourceBundle.getString("faild_task") + detinationfile.getAbsolutePath());
            return;
        }
        // The header order is: database begin with the product name, then the user, then the run
        // time as Date.toString.
        xmlwriter.WriteDatabasebegin(sourceDb.getDatabaseProductName());
        xmlwriter.WriteTansUser(sourceDb.getServerUser());
        Date tanstime = new Date();
        xmlwriter.WriteTansTime(tanstime.toString());
        for (int i = 0; i < transVector.size(); i++)
        {
            // Spins while subTaskDone is still true. This class only ever sets the flag to true,
            // so each object after the first waits until another thread clears it.
            while (subTaskDone == true)
            {
            }

            currentRow = i + 1;
            Transformation currentTrans = (Transformation) transVector
                    .elementAt(i);

            // The failure state is reset before the object runs, because executeSingleTrans
            // appends to failedReason.
            currentTrans.failedReason = "";
            currentTrans.isTransforSuccess = true;

            Date startTime = new Date();

            // rowHaveCopied restarts at zero for each object, so both the status and the LOB file
            // names count rows within that object only.
            rowHaveCopied = 0;
            rowNum = new Integer(currentTrans.rowNum);

            executeSingleTrans(currentTrans);

            Date endTime = new Date();
            long ts = endTime.getTime() - startTime.getTime();
            if (currentTrans.isTransforSuccess)
            {
                status = new StringBuffer().append(
                        JDTSResourceBundle.getString("succeed_task")).append(
                        rowHaveCopied).append(")").toString();
            }
            else
            {
                // A failed object's status is the reason built in executeSingleTrans, and the
                // object is also added to the shared failure list.
                status = currentTrans.failedReason;

                faildtransVector.add(currentTrans);
            }

            // Elapsed time is rounded to whole seconds; for example, 2600 ms gives "3(s)".
            times = new StringBuffer().append(Math.round(ts / 1000.0))
                    .append("(s)").toString();
            subTaskDone = true;
        }
        // The closing database element is written once, after the last object, whatever the
        // results of the objects were.
        xmlwriter.WriteDatabaseend();
        allTaskDone = true;
    }

    /**
     * 执行单个转换
     * 
     * @param currentTrans
     *            待执行的转换
     */
    void executeSingleTrans(Transformation currentTrans)
    {

        TransInfos.setTransInfo(sourceDb, null, currentTrans,
                currentTrans.copyWhichObjects);

        try
        {
            //取创建视图信息中可能需要的信息
            if (currentTrans.objType == Transformation.OBJVIEW)
            {
                TransInfos.setViewDef(sourceDb, currentTrans, null);
            }
            //取创建序列信息中可能需要的信息
            else if (currentTrans.objType == Transformation.OBJSEQUENCE)
            {
                TransInfos.setSequenceDef(sourceDb, currentTrans);
            }

        }
        catch (SQLException e)
        {
            // Without its definition the object is reported failed and not written.
            currentTrans.isTransforSuccess = false;
            currentTrans.failedReason = currentTrans.failedReason
                    + JDTSResourceBundle.getString("faild_task") + e.getMessage();
            return;
        }

        // Only a table is exported with columns and rows. Every other type, sequences included,
        // is written as a view element holding just its create SQL.
        if (currentTrans.objType == Transformation.OBJTABLE)
        {

            //创建结构
            xmlwriter.WriteTablebegin(currentTrans.getDestTabName(),
                    currentTrans.getSourceTableCreator());
            xmlwriter.WriteCreateSQLInfo(currentTrans.getCreateTabSQL());
            xmlwriter.WriteColumnsInfobegin();
            ColumnInfos colInfos = currentTrans.getColumnInfos();
            for (int i = 0; i < colInfos.getColCount(); i++)
            {
                ColumnInfo column = colInfos.getColumnInf(i);
                xmlwriter.WriteColumn(column);
            }
            xmlwriter.WriteColumnsInfoend();
            xmlwriter.WriteOtherInfo(TransInfos.getForeignKeyVector(
                    currentTrans, currentTrans.getColumnInfos()), TransInfos
                    .getUniqueStringVector(currentTrans, currentTrans
                            .getColumnInfos()), TransInfos
                    .getIndexStringVector(currentTrans, currentTrans
                            .getColumnInfos()));
            //创建结构结束
            //开始处理记录
            xmlwriter.WriteValuesbegin();
            //创建记录
            try
            {
                // A copy failure is caught here, so WriteValuesend and WriteTableend still run
                // after a partial copy.
                copyDatas(currentTrans);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                currentTrans.isTransforSuccess = false;
                // The message reports, through the localized one-argument pattern, how many rows
                // were written before the failure.
                Object[] messageArguments = new Object[1];
                messageArguments[0] = String.valueOf(rowHaveCopied);
                MessageFormat formatter = new MessageFormat(
                        JDTSResourceBundle
                                .getString("string.data.copied"));
                currentTrans.failedReason = currentTrans.failedReason
                        + JDTSResourceBundle.getString("faild_task")
                        + e.getMessage() + ",\n"
                        + formatter.format(messageArguments);

            }
            xmlwriter.WriteValuesend();
            xmlwriter.WriteTableend();
        }
        else
        {
            //创建结构
            xmlwriter.WriteViewbegin(currentTrans.getSourceTabName(),
                    currentTrans.getSourceTableCreator());
            // The view element is opened under the source table name, whereas tables use the
            // destination name.
            xmlwriter.WriteCreateSQLInfo(currentTrans.getCreateTabSQL());
            xmlwriter.WriteViewend();
        }
    }

    /**
     * 转换数据
     * 
     * @param currentTrans
     *            待执行的转换
     */
    void copyDatas(Transformation currentTrans) throws Exception
    {
        // Uses the default statement type, so the result set is read forward once.
        Connection con_source = sourceDb.getJdbcConnection();
        Statement stm_source = con_source.createStatement();
        ResultSet rs_source = stm_source.executeQuery(currentTrans.getQuery());
        ResultSetMetaData sourcersmeta = rs_source.getMetaData();
        String value = "";

        // Separator between the values of a row; it is reset to a comma for each column and
        // emptied for the last.
        String columnTag = ",";

        int sourcecolumncount = sourcersmeta.getColumnCount();

        //检索获取记录集合中的每一行
        while (rs_source.next())
        { //取字段内容
            for (int i = 0; i < sourcecolumncount; i++)
            {
                columnTag = ",";
                if (i == sourcecolumncount - 1  )
                { //最后一列，不需要加列分隔符
                    columnTag = "";
                }
                int sourceType = sourcersmeta.getColumnType(i + 1);
                switch (sourceType)
                {
                //根据不同类型取不同值
                case java.sql.Types.BIT:
                    // BIT is read as a byte and written as a bare number. On SQL NULL the driver
                    // returns 0, and wasNull selects the word null instead.
                    Byte currentByte = null;
                    currentByte = new Byte(rs_source.getByte(i + 1));
                    if (rs_source.wasNull())
                    {
                        value = value + "null" + columnTag;
                    }
                    else
                    {
                        value = value + currentByte + columnTag;
                    }
                    break;
                // DISTINCT, REF, NULL and STRUCT columns throw, which ends the copy of this table
                // at the current row; executeSingleTrans then marks the table failed.
                case java.sql.Types.DISTINCT:
                {
                    throw new SQLException(
							JDTSResourceBundle.getString("error.DistinctDataType.notSupport"));
                }
                // These types are written as getString text in double quotes, with inner quotes
                // doubled, so 5"x becomes "5""x"". A null becomes the bare word null.
                case java.sql.Types.VARBINARY:
                case java.sql.Types.BINARY:
                case java.sql.Types.VARCHAR:
                case java.sql.Types.CHAR:
                case java.sql.Types.DATE:
                case java.sql.Types.NUMERIC:
                case java.sql.Types.DECIMAL:
                case java.sql.Types.OTHER:
                case java.sql.Types.TIMESTAMP:
                case java.sql.Types.TIME:
                case java.sql.Types.JAVA_OBJECT:
                case java.sql.Types.ARRAY:

                    String temp = "";
                    temp = rs_source.getString(i + 1);
                    if (rs_source.wasNull())
                    {
                        value = value + "null" + columnTag;
                    }
                    else
                    {
                        value = value + '\"' + ReplaceFlagInStr(temp) + '\"' + columnTag;
                    }
                    break;
                case java.sql.Types.REF:
                {
                    throw new SQLException(
							JDTSResourceBundle.getString("error.REFType.notSupport"));
                }
                // TINYINT is read through getShort and BIGINT through getLong, and both are
                // written bare.
                case java.sql.Types.TINYINT:
                {
                    Short tempshort = null;
                    tempshort = new Short(rs_source.getShort(i + 1));
                    if (rs_source.wasNull())
                    {
                        value = value + "null" + columnTag;
                    }
                    else
                    {
                        value = value + tempshort + columnTag;
                    }
                    break;
                }
                case java.sql.Types.BIGINT:
                {
                    Long currentLong = null;
                    currentLong = new Long(rs_source.getLong(i + 1));
                    if (rs_source.wasNull())
                    {
                        value = value + "null" + columnTag;
                    }
                    else
                    {
                        value = value + currentLong + columnTag;
                    }

                    break;
                }
                case java.sql.Types.NULL:
                {
                    throw new SQLException(
							JDTSResourceBundle.getString("error.nullType.notSupport"));
                }
                // Each non-null BLOB is copied to its own .img file, and the row holds "#" plus
                // that file's absolute path, without quotes.
                case java.sql.Types.LONGVARBINARY:
                case java.sql.Types.BLOB:
                    Blob currentBlob = null;
                    currentBlob = rs_source.getBlob(i + 1);
                    if (rs_source.wasNull())
                    {
                        value = value + "null" + columnTag;
                    }
                    else
                    {
                        //获取输入流
                        InputStream blobStream = currentBlob.getBinaryStream();
                        byte[] buf = new byte[Const.LOBREADLEN];
                        int nbytes = 0;

                        // The destination file's absolute path minus its name is its directory
                        // with a trailing separator, so /out/data.xml gives /out/.
                        String destpath = detinationfile
                                .getAbsolutePath()
                                .substring(
                                        0,
                                        detinationfile
                                                .getAbsolutePath()
                                                .lastIndexOf(
                                                        detinationfile
                                                                .getName()));
                        //写入到图像文件
                        File imagefile = new File(destpath
                                + currentTrans.getDestTabName() + "_"
                                + rowHaveCopied + "_" + imageNum + ".img");
                        imageNum++;
                        value = value + "#"
                                + imagefile.getAbsolutePath() + columnTag;
                        // An existing file with the same name is overwritten.
                        FileOutputStream fw = new FileOutputStream(imagefile);
                        while ((nbytes = blobStream.read(buf)) != -1)
                        {
                            if (nbytes < buf.length)
                            {
                                byte[] b = new byte[nbytes];
                                System.arraycopy(buf, 0, b, 0, nbytes);
                                fw.write(b, 0, nbytes);
                            }
                            else
                            {
                                fw.write(buf, 0, nbytes);
                            }
                        }
                        blobStream.close();

                        fw.close();

                    }
                    break;
                // CLOBs are handled like BLOBs but saved as .txt files with their own counter; the
                // text does not appear in the row, only its path.
                case java.sql.Types.LONGVARCHAR:
                case java.sql.Types.CLOB:

                    Clob currentclob = null;
                    currentclob = rs_source.getClob(i + 1);
                    if (rs_source.wasNull())
                    {
                        value = value + "null" + columnTag;
                    }
                    else
                    {
                        Reader fr = currentclob.getCharacterStream();

                        int nn = 0;
                        //创建字符缓冲区
                        char[] buf = new char[Const.LOBREADLEN];
                        //取得目标文件路径
                        String destpath = detinationfile
                                .getAbsolutePath()
                                .substring(
                                        0,
                                        detinationfile
                                                .getAbsolutePath()
                                                .lastIndexOf(
                                                        detinationfile
                                                                .getName()));

                        File textfile = new File(destpath
                                + currentTrans.getDestTabName() + "_"
                                + rowHaveCopied + "_" + textNum + ".txt");
                        textNum++;
                        value = value + "#"
                                + textfile.getAbsolutePath() + columnTag;
                        // The text is written in UTF-8, which carries every character.
                        Writer fw = new OutputStreamWriter(new FileOutputStream(textfile), StandardCharsets.UTF_8);
                        //读取，写入
                        while ((nn = fr.read(buf)) != -1)
                        {

                            if (nn < buf.length)
                            {
                                char[] b = new char[nn];
                                System.arraycopy(buf, 0, b, 0, nn);
                                fw.write(b);
                            }
                            else
                            {
                                fw.write(buf);
                            }

                        }
                        fr.close();
                        fw.flush();
                        fw.close();

                    }
                    break;
                case java.sql.Types.STRUCT:
                {
					throw new SQLException(
							JDTSResourceBundle.getString("error.STRUCTType.notSupport"));
                }
                // SMALLINT and INTEGER are read with getInt and written bare; a null becomes the
                // word null.
                case java.sql.Types.SMALLINT:
                case java.sql.Types.INTEGER:

                    Integer currentInt;
                    currentInt = new Integer(rs_source.getInt(i + 1));
                    if (rs_source.wasNull())
                    {
                        value = value + "null" + columnTag;
                    }
                    else
                    {
                        value = value + currentInt + columnTag;
                    }
                    break;
                // Floating values go through Double.toString, so 1.5 stays 1.5 while 10000000
                // becomes 1.0E7.
                case java.sql.Types.FLOAT:
                case java.sql.Types.REAL:
                case java.sql.Types.DOUBLE:
                    Double currentDouble = null;
                    currentDouble = new Double(rs_source.getDouble(i + 1));
                    if (rs_source.wasNull())
                    {
                        value = value + "null" + columnTag;
                    }
                    else
                    {
                        value = value + currentDouble + columnTag;
                    }
                    break;
                // Any other type is written as getString text with no quotes or escaping; a null
                // becomes the word null.
                default:
                    temp = "";
                    temp = rs_source.getString(i + 1);
                    if (rs_source.wasNull())
                    {
                        value = value + "null" + columnTag;
                    }
                    else
                    {
                        value = value + temp + columnTag;
                    }

                }

            }
            // One call per row with the whole line; afterwards the line and both LOB counters are
            // reset and the row is counted.
            xmlwriter.WriteValue(value);
            value = "";
            textNum = 0;
            imageNum = 0;
            // Incremented after WriteValue, so the failure message counts rows already handed to
            // the writer.
            rowHaveCopied++;
        }

        rs_source.close();
        stm_source.close();

    }

    /**
     * 将字符串中的双引号加倍
     * 
     * @param str
     *            要处理的字符串
     * @return 经过转换后的字符串
     */
    String ReplaceFlagInStr(String str)
    {
        if (str.equals(""))
            return str;
        // Always doubles the double quote, whatever text qualifier is configured elsewhere.
        String quote = "\"";
        String s = str;
        int n = 0;
        int m = s.indexOf(quote, n);
        while (m >= 0)
        {
            // Each quote gets a copy inserted after it, and the search then skips past that copy,
            // so He said "hi" becomes He said ""hi"".
            s = s.substring(0, m + quote.length()) + quote
                    + s.substring(m + quote.length(), s.length());
            n = m + quote.length() + 1;
            m = s.indexOf(quote, n);
        }

        return s;

    }

}
