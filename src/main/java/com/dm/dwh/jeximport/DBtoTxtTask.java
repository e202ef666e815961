/*
 * Exports the rows of one query to a delimited text file, taking the row separator, column
 * separator and text qualifier from a TxtTransformation. executeTransformation times the run and
 * calls writefile. It then turns either success or the thrown exception into the inherited status,
 * times and done flags, which are set on both paths. writefile writes each row straight to the
 * file cell by cell, choosing the output form by the column's JDBC type, and counts finished rows
 * in rowHaveCopied so that a failure message can report how many were written. ReplaceFlagInStr
 * doubles the qualifier inside quoted text.
 */
package com.dm.dwh.jeximport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Date;

public final class DBtoTxtTask extends LongTask 
{


    /**
     * Supplies the JDBC connection that writefile queries.
     */
    JeiDatabase sourceDb = null;

    /**
     * Supplies the query, both separators, the qualifier, the header switch and the expected row
     * count.
     */
    TxtTransformation txtTrans;

    /**
     * Output file; opening it in writefile replaces any content it already has.
     */
    File detinationfile;

    /**
     * Text of the exception that ended the export; it is copied into the failure status.
     */
    String failedReason;

    /**
     * True only after writefile returned without throwing.
     */
    boolean isSuccessTrans = false;

    DBtoTxtTask(JeiDatabase sourcedatabase, File detinationfile,
            TxtTransformation txttransformation)
    {
        this.sourceDb = sourcedatabase;

        this.detinationfile = detinationfile;
        this.txtTrans = txttransformation;
    }

    /**
     * 执行转换
     *
     */
    void executeTransformation()
    {
        // Start time for the elapsed seconds, which are reported on both the success and the
        // failure path.
        Date startTime = new Date();
        currentRow = 1;

        try
        {
            // rowNum is set from the transformation's row count before any writing starts.
            rowNum = new Integer(txtTrans.rowNum);
            writefile();
        }
        catch (Exception e)
        {
            isSuccessTrans = false;
            Date endTime = new Date();
            long ts = endTime.getTime() - startTime.getTime();

            // Elapsed milliseconds are rounded to whole seconds: 1499 ms gives 1.499 and "1(s)",
            // while 1500 ms gives "2(s)".
            times = new StringBuffer().append(Math.round(ts / 1000.0))
                    .append("(s)").toString();
            failedReason = e.toString();
			// The failure status joins the localized failure text, the exception text and the
			// count of rows written before the failure.
			status = new StringBuffer().append(
							JDTSResourceBundle.getString("faild_task")).append(failedReason)
							.append(JDTSResourceBundle.getString("have_copyed")).append(rowHaveCopied)
							.toString();
            // Both flags are set on failure too, so anything waiting on them also sees the end of
            // a failed run.
            subTaskDone = true;
            allTaskDone = true;
            return;

        }
        isSuccessTrans = true;
        Date endTime = new Date();
        long ts = endTime.getTime() - startTime.getTime();

        times = new StringBuffer().append(Math.round(ts / 1000.0))
                .append("(s)").toString();
        // The success status is the localized text, then the rows written, then a closing
        // parenthesis.
        status = new StringBuffer().append(
                JDTSResourceBundle.getString("succeed_task")).append(
                rowHaveCopied).append(")").toString();
        subTaskDone = true;
        allTaskDone = true;
    }

    /**
     * 输出内容到文件
     */
    void writefile() throws Exception
    {

        // The statement is scroll-insensitive so the cursor can move to the last row and back
        // before the data pass.
        Connection con_source = sourceDb.getJdbcConnection();
        Statement stmt = null;
        ResultSet sourceRs = null;
        stmt = con_source.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
        sourceRs = stmt.executeQuery(txtTrans.getQuery());
        ResultSetMetaData rsmeta = sourceRs.getMetaData();
        int columncount = rsmeta.getColumnCount();
        // Opening the stream truncates an existing file, and every write below goes straight to
        // it. String.getBytes here and below encodes with the platform default charset.
        FileOutputStream out = new FileOutputStream(this.detinationfile);
        String rowTag = txtTrans.rowTag;
        String rowTag_New = "";
        String columnTag = txtTrans.columnTag;
        String columnTag_New = "";
        String textFlag = txtTrans.textFlag;
        //添加第一行列信息
        if (txtTrans.fistLine_is_column_Inf)
        {
            String columns = "";
            // Each column except the last is written qualified and followed by the column
            // separator, and the last is appended after the loop without one. With qualifier " and
            // separator , the columns A, B, C give "A","B","C" followed by the row separator.
            for (int i = 1; i < columncount; i++)
            {
                columnTag_New = columnTag;
                columns = columns + textFlag + rsmeta.getColumnName(i)
                        + textFlag + columnTag_New;
            }
            columns = columns + textFlag
                    + rsmeta.getColumnName(columncount) + textFlag;
            rowTag_New = rowTag;
            out.write((columns + rowTag_New).getBytes());
        }

        String value = "";

        // Moves to the last row; beforeFirst then rewinds so that the while loop still starts at
        // the first row.
        sourceRs.last();
        sourceRs.getRow();
        // Counts cells across all rows and is never reset; it is read only in the separator check
        // after each cell.
        int cellCount = 0;

        sourceRs.beforeFirst();
        //取字段内容
        try
        {
            // For each row, one pass over the columns is followed by the row separator and one
            // more in rowHaveCopied.
            while (sourceRs.next())
            {

                for (int i = 0; i < columncount; i++)
                {
                    cellCount = cellCount + 1;
                    int sourceType = rsmeta.getColumnType(i + 1);
                    columnTag = txtTrans.columnTag;
                    columnTag_New = columnTag;
                    // The last column gets an empty separator, so only the row separator follows
                    // it.
                    if (i == columncount - 1)
                    { //最后一列，不需要加列分隔符
                        columnTag_New = "";
                    }
                    switch (sourceType)
                    {
                    // Binary values are written as raw bytes, with no qualifier and no doubling; a
                    // null writes nothing.
                    case java.sql.Types.LONGVARBINARY:
                    case java.sql.Types.BLOB:

                        try
                        {
                            Blob currentBlob = sourceRs.getBlob(i + 1);
                            if (sourceRs.wasNull())
                            {
                                value = value + "";
                            }
                            else
                            {
                                //取BLOB字段的输入流
                                InputStream blobStream = currentBlob
                                        .getBinaryStream();
                                byte[] buf = new byte[Const.LOBREADLEN];
                                int nbytes = 0;
                                //读取，写入
                                while ((nbytes = blobStream.read(buf)) != -1)
                                {
                                    // A short final read is copied into an exact-size array;
                                    // either branch writes exactly nbytes bytes.
                                    if (nbytes < buf.length)
                                    {
                                        byte[] b = new byte[nbytes];
                                        System.arraycopy(buf, 0, b, 0, nbytes);
                                        out.write(b, 0, nbytes);
                                    }
                                    else
                                    {
                                        out.write(buf, 0, nbytes);
                                    }
                                }
                                blobStream.close();
                            }
                        }
                        catch (Exception e)
                        {
                            throw e;
                        }
                        break;
                    // Character values are always wrapped in the qualifier. A null becomes an
                    // empty qualified pair, so with " as qualifier a null writes "" and the text
                    // a"b writes "a""b".
                    case java.sql.Types.VARCHAR:
                    case java.sql.Types.CHAR:
                        String temp = null;
                        try
                        {
                            temp = sourceRs.getString(i + 1);
                            if (sourceRs.wasNull())
                            {
                                value = value + textFlag + textFlag;
                            }
                            else
                            {
                                value = value + textFlag
                                        + ReplaceFlagInStr(temp) + textFlag;
                            }
                            // value holds only this cell and is cleared right after it is written.
                            out.write(value.getBytes());
                            value = "";
                        }
                        catch (Exception e)
                        {
                            throw e;
                        }
                        break;

                    // Long text is streamed in chunks of up to 16384 characters. Each chunk has its
                    // qualifiers doubled separately and is written between one opening and one
                    // closing qualifier. A null value writes nothing, not even the qualifiers.
                    case java.sql.Types.LONGVARCHAR:
                    case java.sql.Types.CLOB:

                        try
                        {
                            Clob currentclob = sourceRs.getClob(i + 1);

                            if (sourceRs.wasNull())
                            {
                                value = value + "";
                            }
                            else
                            {
                                Reader fr = currentclob
                                        .getCharacterStream();
                                int nn = 0;

                                char[] buf = new char[Const.LOBREADLEN];
                                String chunk = null;
                                byte[] chunkBytes = null;
                                if (textFlag != null
                                        && textFlag.length() > 0)
                                {
                                    out.write(textFlag.getBytes());
                                }
                                while ((nn = fr.read(buf)) != -1)
                                {
                                    if (nn >= buf.length)
                                    {
                                        chunk = ReplaceFlagInStr(new String(buf));
                                        chunkBytes = chunk.getBytes();
                                        out.write(chunkBytes, 0, chunkBytes.length);
                                    }
                                    else
                                    {
                                        char[] b = new char[nn];
                                        System.arraycopy(buf, 0, b, 0, nn);
                                        chunk = ReplaceFlagInStr(new String(b));
                                        chunkBytes = chunk.getBytes();
                                        out.write(chunkBytes, 0, chunkBytes.length);
                                    }

                                }
                                if (textFlag != null
                                        && textFlag.length() > 0)
                                {
                                    out.write(textFlag.getBytes());
                                }

                                fr.close();

                            }
                        }
                        catch (Exception e)
                        {

                            throw e;
                        }
                        break;
                    // Every other type is written as getString returns it, with no qualifier and
                    // no doubling; a null writes nothing.
                    default:
                        try
                        {
                            String temp1 = null;
                            temp1 = sourceRs.getString(i + 1);
                            if (sourceRs.wasNull())
                            {
                                value = value + "";

                            }
                            else
                            {
                                value = value + temp1;
                                out.write(value.getBytes());
                            }
                            value = "";
                        }
                        catch (Exception e)
                        {
                            throw e;
                        }
                        break;
                    }
                    // cellCount equals columncount only at the last cell of the first row, where
                    // the separator is already empty. With 3 columns and 2 rows, cellCount runs
                    // from 1 to 6 and matches once, so in every row the last column is followed by
                    // nothing.
                    if (cellCount != columncount)
                    {
                        out.write(columnTag_New.getBytes());
                    }
                }

                rowTag_New = rowTag;
                out.write((rowTag_New).getBytes());
                value = "";
                // Incremented only after the row separator is written, so a failure message counts
                // complete rows.
                rowHaveCopied++;
            }
        }
        catch (Exception e)
        {
            // The file is closed, so its handle is released and the rows written so far stay.
            out.close();
            throw e;
        }

        if (sourceRs != null)
        {
            sourceRs.close();
        }
        if (stmt != null)
        {
            stmt.close();
        }
        out.flush();
        out.close();
    }

    /**
     * 将字符串中的文本限定符加倍
     * 
     * @param str
     *            要处理的字符串
     * @return 经过转换后的字符串
     */
    String ReplaceFlagInStr(String str)
    {
        // An empty input is returned unchanged, and so is any input when the qualifier is empty.
        if (str.equals(""))
            return str;
        String flag = txtTrans.textFlag;
        if (flag.equals(""))
        {
            return str;
        }
        // After each doubling, the search resumes past the inserted copy so that the copy is not
        // found again. With qualifier " the text say "hi" becomes say ""hi"".
        String s = str;
        int n = 0;
        int m = s.indexOf(flag, n);
        while (m >= 0)
        {
            s = s.substring(0, m + flag.length()) + flag
                    + s.substring(m + flag.length(), s.length());
            // For a one-character qualifier found at m, the copy sits at m+1, so n = m+2 starts
            // just after it.
            n = m + flag.length() + 1;
            m = s.indexOf(flag, n);
        }

        return s;

    }
}
