/*
 * Copies delimited text files into destination database tables, one table for each Transformation
 * in transVector. executeTransformation walks that list and resets each entry's status. It calls
 * executeSingleTrans, then publishes status, timing and the subTaskDone flag through fields
 * inherited from ToDbLongTask. executeSingleTrans prepares the target table according to the
 * transfer strategy and then calls copyDatas. copyDatas reads the source file in byte chunks,
 * splits rows and columns using the row tag, column tag and text flag of txtTrans, and inserts
 * each row through one prepared statement. destinationConn, raf, batch and commitLim are shared
 * between these calls.
 */
package com.dm.dwh.jeximport;

import java.io.RandomAccessFile;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

/**
 * <p>Description: TXT转换到数据库的类</p>
 */
public final class TxttoDBTask extends ToDbLongTask {
  TxtTransformation txtTrtans = null;  //TXT的文件属性
  Transformation trans;
  /**
   * Supplies the row tag, column tag, text flag and header-line setting used by copyDatas when
   * parsing; set by the constructor.
   */
  TxtTransformation txtTrans;
//判断目标数据库是否是SQL数据库
  boolean destDBisSQL = false;

	/**
	 * Number of rows executed between commits in copyDatas; lowered to 50 when any destination
	 * column has a long or large-object type.
	 */
	int commitLim = 5000; 	//设置统一提交
	/**
	 * Rows executed since the last commit; set back to 0 each time copyDatas commits.
	 */
	int    batch = 0;       //设置记录批量count

	/**
	 * Taken once per executeTransformation run and used by copyDatas for the metadata query, the
	 * inserts and the commits.
	 */
	Connection destinationConn = null; //定义数据库连接
	/**
	 * Held in a field so executeSingleTrans can close it when copyDatas throws partway through a
	 * file.
	 */
	RandomAccessFile raf=null;

	/**  构造函数 */
TxttoDBTask(JeiDatabase destinationDb,Vector transVector,Vector faildtransVector,TxtTransformation txtTrans){
  this.destinationDb = destinationDb;
  this.transVector = transVector;
  this.faildtransVector =faildtransVector;
  this.txtTrans = txtTrans;
}
void executeTransformation(){
//将失败运行的表记录分析请空
faildtransVector.clear();
//加载目标数据库连接
destinationConn = destinationDb.getJdbcConnection();

//根据转换的记录数，进行循环操作
for(int i = 0; i < transVector.size();i ++){
            while(subTaskDone);
            // The loop above spins while subTaskDone is true, and this method never clears it, so
            // each table starts only after the flag is reset elsewhere; currentRow is the 1-based
            // index of the table now being copied.
            currentRow = i+1;
  //从转换的vector内获取一条转换记录
  trans = (Transformation)transVector.elementAt(i);
  // failedReason also collects the success notes appended by executeSingleTrans, so it must start
  // empty for each table.
  trans.failedReason = "";
  //设置转换按钮被点击标志为false,并设置转换状态为成功
  trans.isTransClicked = false;
  trans.isTransforSuccess = true;
  //获取转换开始时间
  java.util.Date startTime = new java.util.Date();
  //设置已经复制的记录数为0
  rowHaveCopied = 0;

  try{
    // A missing or non-numeric rowNum leaves the row count at 0 instead of stopping the run.
    rowNum = new Integer(trans.rowNum);
  }catch(Exception e){
    rowNum = 0;
  }

  //执行每一个单表的转换
  executeSingleTrans(trans);

  //获取转换结束时间
  java.util.Date endTime = new java.util.Date();

  long ms = endTime.getTime()-startTime.getTime();

  if(trans.isTransforSuccess == true)
    status =  JeiTypes.JRB.getString("succeed_task")+rowHaveCopied+")";
	else{
    status = trans.failedReason;
    faildtransVector.add(trans);
	}
  // Example: ms = 1500 gives "1500" plus the ms text plus "2秒)", because Math.round(1.5) is 2.
  times = ms + JeiTypes.JRB.getString("string.ms.text")+Math.round(ms/1000.0) +"秒)";
  // Tells the waiting side that status and times for this table are ready.
  subTaskDone = true;
}
  // Reached after every entry has been processed, including failed ones.
  allTaskDone = true;
}

/**
*<p>Description: 执行每一个单表的转换</p>
*/
void executeSingleTrans(Transformation trans){
      //如果转换策略为0，则创建新表后再转换
     if(trans.getTransforStrategy() == Const.CREATE_NEW_TABLE){
     		try{
             //如果转换信息没有被编辑过，则启动自动补全功能
           		if(trans.editCreateTabSQL == false &&
            	    trans.getCreateTabSQL().equals("")){
        			// Create-table SQL is generated from the text file settings only when the user
        			// has neither edited nor filled it in.
        			TransInfos.setTXTtoDBTransInf(trans,txtTrans);

        		}
     			createNewTable(destinationDb.getJdbcConnection(), trans.getCreateTabSQL());
     		}catch(SQLException e){
           //转换此数据时失败，将失败原因设置
            trans.isTransforSuccess = false;
            // The method returns here before copyDatas, so no rows are loaded; rowHaveCopied is
            // still 0 because executeTransformation reset it.
            Object[] args = new Object[1];
            args[0] = String.valueOf(rowHaveCopied);
            MessageFormat form = new MessageFormat(JeiTypes.JRB.getString("string.data.copied"));
            trans.failedReason += JeiTypes.JRB.getString("faild_task")+e.getMessage()+
                            ",\n"+
            		     form.format(args);
            return ;
     		}
            // On success failedReason works as a progress note; status shows it only if the copy
            // later fails.
            trans.failedReason +=
            	JeiTypes.JRB.getString("create_table_succeed");
     }
     //如果转换策略为delete exit，则先删除表，然后重新创建并导入数据
     else if(trans.getTransforStrategy() == Const.CREATE_NEW_TABLE_AND_DELETE){
     	try{
             // Any SQLException from removing the old table or creating the new one skips the
             // copy.
             deleteTableIfExists(destinationDb.getJdbcConnection(),trans);
               //如果转换信息没有被编辑过，则启动自动补全功能
                if(trans.editCreateTabSQL == false &&
            	   trans.getCreateTabSQL().equals("")){
        			TransInfos.setTXTtoDBTransInf(trans,txtTrans);

        		}
            createNewTable(destinationDb.getJdbcConnection(), trans.getCreateTabSQL());
        }catch(SQLException e){
          trans.isTransforSuccess = false;
          Object[] args = new Object[1];
          args[0] = String.valueOf(rowHaveCopied);
          MessageFormat form = new MessageFormat(JeiTypes.JRB.getString("string.data.copied"));
          trans.failedReason += JeiTypes.JRB.getString("faild_task")+e.getMessage()+
               ",\n"+
               form.format(args);
               return ;
        }
        trans.failedReason +=
           JeiTypes.JRB.getString("create_table_succeed");
      }

      //如果为追加删除模式，则将目标表的数据全部删除
      else if(trans.getTransforStrategy() == Const.DELETE_ROW){
        try{
            deleteRows(destinationDb.getJdbcConnection(),trans.getDestTabName());
        }catch(SQLException e){
            trans.isTransforSuccess = false;
            Object[] args = new Object[1];
            args[0] = String.valueOf(rowHaveCopied);
            MessageFormat form = new MessageFormat(JeiTypes.JRB.getString("string.data.copied"));
            trans.failedReason += JeiTypes.JRB.getString("faild_task")+e.getMessage()+
               ",\n"+
               form.format(args);
                return ;
        }
        trans.failedReason +=
                JeiTypes.JRB.getString("orig_data_have_del");
      }
      else if(trans.getTransforStrategy() == Const.APPEND_ROW){
          //do nothing
      }

      //开始转换表数据，将数据复制过去
      try{
        // APPEND_ROW, and any other strategy value, reaches this copy with the table left as it
        // is.
        copyDatas(trans);
      }catch(Exception e){
        try{
          // Closing raf and switching identity insert off happen here because copyDatas skips its
          // own cleanup when it throws; errors in this cleanup are ignored.
          raf.close();
          String setOff = "SET IDENTITY_INSERT \"" +
                                    trans.getDestTabName() +
                                    "\" OFF";
          Statement stm = destinationDb.createStatement();
          stm.execute(setOff);
          stm.close();
        }
        catch(Exception ex)
        {
        }

           trans.isTransforSuccess = false;

            Object[] args = new Object[1];
            // Reports the 1-based number of the failing row: with 3 rows copied, the error is on
            // row 4.
            args[0] = String.valueOf(rowHaveCopied+1);
            MessageFormat form = new MessageFormat(JeiTypes.JRB.getString("error.happen.data"));
            trans.failedReason += JeiTypes.JRB.getString("faild_task")+ e.toString() +
               ",\n"+
               form.format(args)+"\n";
      }
  }

/**
 * 将源表的数据复制到目标表中
 * */
void copyDatas(Transformation trans)   throws Exception{
	  Statement stmt = null;
      ResultSet rs = null;

    	// 要复制数据的对象--目标数据表是否存在
     	stmt = destinationConn.createStatement();

    	// WHERE 1 = 2 returns no rows, so the query only supplies the destination column names and
    	// types.
    	rs = stmt.executeQuery("SELECT * FROM \"" + trans.getDestTabName() + "\" WHERE 1 = 2");

        ResultSetMetaData destRsMeta = rs.getMetaData();
        int destColCount = destRsMeta.getColumnCount();

        // Filled by the type loop below and later passed to setNull for empty fields.
        int[] destColumnType = new int[destColCount];
	    String tempinsertSQL = "";
		try{
     // 取自源表是否有identity属性，自动改为目的表是否有identity属性
     String setOn = "SET IDENTITY_INSERT \"" +
                  trans.getDestTabName() +
                  "\" ON";
     Statement tempStmt = null;
     try {
       tempStmt = destinationConn.createStatement();
       // SQL Server syntax that allows explicit values in an identity column.
       tempStmt.execute(setOn);
     }
     catch (SQLException e) {
       // 只要出现异常，我们就认为目的表没有identity属性
     }
     finally
     {
     	if(tempStmt!=null)
            tempStmt.close();
     }


      // Lists the columns explicitly, for example INSERT INTO "T"("A","B") VALUES(.
      tempinsertSQL = "INSERT INTO \"" + trans.getDestTabName() + "\"(";
        for (int i = 0; i < destColCount; ++i){
        	if (i == 0){
                tempinsertSQL += "\"" + destRsMeta.getColumnName(1) + "\"";
        	}
        	else
                tempinsertSQL += ",\"" + destRsMeta.getColumnName(i + 1) + "\"";
        }
        tempinsertSQL += ") VALUES(";

	}catch(Exception e){
		// If building the column list fails, the inserts match columns by position instead.
		tempinsertSQL = "INSERT INTO \"" + trans.getDestTabName() + "\" Values(";
	}

        for (int i = 0; i < destColCount; ++i){
            int ColumnType = destRsMeta.getColumnType(i + 1);
            destColumnType[i]=ColumnType;
            if(ColumnType == java.sql.Types.LONGVARBINARY ||
               ColumnType == java.sql.Types.LONGVARCHAR ||
               ColumnType == java.sql.Types.BLOB ||
               ColumnType == java.sql.Types.CLOB ||
               ColumnType == java.sql.Types.OTHER )
                //如果该列有大型二进制或字符型的数据时，提交限制阈值变小
                commitLim = 50;
        }
        String insertSQL = tempinsertSQL;
        for (int i = 0; i < destColCount; ++i){
            if (i == 0){
                insertSQL += "?";
                }
                else{
                insertSQL += ",?";
                }
             }
        // With three columns the finished statement ends in VALUES(?,?,?).
        insertSQL += ")";

        PreparedStatement pStmt = destinationConn.prepareStatement(insertSQL);
        // Auto-commit is off so that rows are committed in groups of commitLim and once more at
        // the end.
        destinationConn.setAutoCommit(false);

                //////////////真正开始读文件数据//////////////////////////////
                raf = new RandomAccessFile(trans.sourcefile,"r");
				long len = raf.length();
				// Byte offset in the file where the current chunk begins.
				long start = 0;
        boolean nextFlag = false; //一次读取内容尾部不应被保存

        boolean firstLineflag = true;//是否第一行为字段信息的标志
        int chunklen = 200*1024;//定义的最大缓冲长度为200K
        while(start<len){
                // The file is read in 200 * 1024 = 204800 byte chunks, twice as long while a row
                // does not fit in one. The last chunk is shortened to the bytes left.
                int readlen = chunklen;
                long end = start+readlen;
                byte[] tempByte = new byte[readlen];
                if(end>len){
                	readlen=(int)(len-start);
                	tempByte = new byte[readlen];
                }

                raf.seek(start);
                raf.readFully(tempByte);
                // Bytes are decoded with the platform default charset; tempend below encodes with
                // the same charset to find the next byte offset.
                String txtStr = new String(tempByte);
                // At the end of the file the rest is the last row: the last chunk gets a row tag
                // unless it ends with one or holds only the rest of the last one.
                if(start+readlen==len && !txtStr.endsWith(txtTrans.rowTag) && !txtTrans.rowTag.endsWith(txtStr))
                    txtStr += txtTrans.rowTag;

              ///////////解析字符串并将其转换到目标库里/////////////////////////////////////////////
              ///////////每读到一条记录就将其转换到目标库中////////////////////////////////
              ///////////有一种情况：一个列丢到下一次读文件的时候才将其读完全///////////////////
              String rowStr = ""; //定义行字符串
              int m = 0;//字符的开始指针
              // Rows lie between the tag at m and the tag at n.
              int n = txtStr.indexOf(txtTrans.rowTag,m);//字符的结束指针
              //如果第一次提取源表数据的时候将第一行作为列的定义，则直接向下获取第二行内容
              if(txtTrans.fistLine_is_column_Inf && firstLineflag){
                  // After the header is skipped, m points at its row tag, so later rows go through
                  // the else branch, which skips a leading tag.
                  m = n;
                  n = txtStr.indexOf(txtTrans.rowTag,n+1);
                  firstLineflag = false;//标志置为false，关闭
              }

              while(n>0){//如果仍然能找得到行标志
                  //在行标志之内判断文本标志是否成对出现,成单出现则将截串结尾设为下一个行标志的位置
                  //如果文本标志能够成对出现，那么这个字符串的内容肯定是有意义的
                  rowStr = ""; //每进入一次循环表示收到一条完整的数据（行）
                  int strstart = 0;
                  if(firstLineflag){//如果是读到文件首位置的时候
                      // The first row of the file has no row tag in front of it, so it starts at m
                      // itself.
                      rowStr = txtStr.substring(m,n);
                      // An odd count of text flags means the row tag lies inside a quoted value,
                      // so the row is extended to the next tag.
                      while(TagNumInStr(txtTrans.textFlag,rowStr)%2 != 0){
                         n = txtStr.indexOf(txtTrans.rowTag,n+1);
                         rowStr = txtStr.substring(m,n);
                     }
                     firstLineflag = false; //标志置为false，关闭
                  }else{
                     if(nextFlag){
                        // After a chunk boundary the new chunk begins rowTag.length()-1 characters
                        // before the row, because start advanced by tempend+1: with "\r\n" it
                        // begins at the "\n", and with "\n" it begins at the row itself.
                        rowStr = txtStr.substring(m+txtTrans.rowTag.length()-1,n);
                        nextFlag = false;
                        strstart = m+txtTrans.rowTag.length()-1;
                     }else{
                        rowStr = txtStr.substring(m+txtTrans.rowTag.length(),n);
                        strstart = m+txtTrans.rowTag.length();
                     }
                     // If no later tag closes the quote, n becomes -1 and the partial row is left
                     // for the next chunk.
                     while(TagNumInStr(txtTrans.textFlag,rowStr)%2 != 0 && n>0){
                         n = txtStr.indexOf(txtTrans.rowTag,n+1);
                         if(n>0){
                            rowStr = txtStr.substring(strstart,n);
                         }
                     }
                 }
                 // m still marks the last complete row, so the next chunk rereads from there.
                 if(n<=0){//一行的字符串没有获取完，需跳出进入下次循环
                    break;
                 }
                 //到现在一个单独行内容已经完成
                 //将次行中的内容进行列分隔，并将其存出，做成行对象
                 //存到这个对象中
                 java.util.Vector ColumnVec = new java.util.Vector(0);
                 int i = 0;//用于行截串的序位
                 int j = 0;//列分隔标志的位置
                 boolean endflag = false;//是否读到结尾

                 // i is where the current field starts and j is the next column tag. For the row
                 // "a,,c": "a" is taken at j=1, "" at j=i=2, and "c" by the j == -1 branch.
                 while(true){//将列信息取完就不要再走了
                     if(j == -1){//没有找着列标志，则意味着此列内容到行标志才结束
                         if(!endflag){//判断是否结束了
                             // i-1 undoes the extra i++ made on the pass that found no further
                             // tag: for "a,b", j becomes -1 while i is 2, i moves to 3, and
                             // substring(2) gives "b".
                             String column = rowStr.substring(i-1,rowStr.length());
                            	try{
                            		//如果文本识别符与列分隔符相同，则进行处理，把最开始和最结束的识别符去掉
                                 if(!txtTrans.textFlag.equals("") && column.startsWith(txtTrans.textFlag)){
                                     //如果最后的内容和文本识别符相同则将其去掉
                                    column = column.substring(0+txtTrans.textFlag.length(),column.length()-txtTrans.textFlag.length());
                                 }
                                }catch(Exception e){

                                }
                               // ReplaceFlagInStr turns doubled text flags into single ones, for
                               // example a""b becomes a"b.
                               ColumnVec.add(ReplaceFlagInStr(column,txtTrans));
                         }
                         break;
                     }
                     j = rowStr.indexOf(txtTrans.columnTag,i);
                  if(j == i){//空列标志
                     ColumnVec.add("");
                  }else if(j != -1){
                               String column = rowStr.substring(i,j);

                               //如果文本识别符是空值，则存入的时候不必处理
                               while(TagNumInStr(txtTrans.textFlag,column)%2 != 0){//如果出现单数，表示为取的信息没有取完
                                  // A field with an odd number of text flags contains a column tag
                                  // inside quotes, so j moves on to the next tag.
                                  j = rowStr.indexOf(txtTrans.columnTag,j+1);
                                  if(j<0){//说明找到头了
                                    column = rowStr.substring(i,rowStr.length());
                                    endflag = true;
                                    continue;
                                  }
                                  column = rowStr.substring(i,j);
                               }
                               //将字串去掉text_Flag
                               //如果文本识别符与列分隔符相同，则进行处理，把最开始和最结束的识别符去掉
                               try{
                               // Strips one flag from each end, so "x" becomes x; a field too
                               // short to strip stays as it is because the exception is ignored.
                               if(!txtTrans.textFlag.equals("") && column.startsWith(txtTrans.textFlag)){
                                     //如果最后的内容和文本识别符相同则将其去掉
                                column = column.substring(0+txtTrans.textFlag.length(),column.length()-txtTrans.textFlag.length());
                               }
                               }catch(Exception ex){

                               }
                               ColumnVec.add(ReplaceFlagInStr(column,txtTrans));
                               i = j;
                   }
                   // Together with i = j this moves one character past a column tag.
                   i++;
                }
               //一个行对象内容已经解析好了开始存到目标库
               for (int k = 0; k < destColCount; ++k){
                  int destDataType  = destColumnType[k];
                  // Fields are matched to destination columns by position. Extra fields are
                  // ignored, and a row with fewer fields than columns makes elementAt throw, which
                  // fails the table.
                  String tempStr = ColumnVec.elementAt(k).toString();
                  //当前字串为列内容
                  //如果为空，则直接给pStmt给null值，否则按字符串设置
                  if(tempStr.equals("")){
                      // Empty fields become NULL of the column's JDBC type; other values are
                      // passed as strings for the driver to convert.
                      pStmt.setNull(k + 1, destDataType);
                  }else{
                      pStmt.setString(k + 1,tempStr);
                  }
               }
               batch++;
               //如果受记录的阂值限制，则进行提交并将现有的记录进行进入数据库
               if (batch == commitLim)	{
                  pStmt.executeUpdate();
                  pStmt.clearParameters();
                  destinationConn.commit();
                  batch = 0;
               }
              //不然的话仅仅将现有的记录数据总计在内
              else{
                  pStmt.executeUpdate();
                  pStmt.clearParameters();
              }
              rowHaveCopied++;
              //删除循环的不足，否则会造成死循环
              m = n ;
              n = txtStr.indexOf(txtTrans.rowTag,n+1);
            }
            //将现有的对象截串去掉前面的部分,tempend为字符串和对应的字节大小
            int tempend = txtStr.substring(0,m).getBytes().length;
            // 一行也没有读完整且文件未读完时，加长缓冲，从原位置重读
            if(m==0 && start+readlen<len){
                chunklen = chunklen*2;
                continue;
            }
            // Advances past the consumed bytes plus one; nextFlag lets the next chunk's first row
            // allow for that one-character offset.
            start = start+tempend+1;
            nextFlag = true;
        }
        raf.close();

         //如果是sql server 则将原来的identity属性改为原来的那种属性
         //存入完成后对数据库进行提交
         try
         {
         // Errors are ignored here, as for tables without an identity column.
         String setOff = "SET IDENTITY_INSERT \"" +
        	       trans.getDestTabName() +
        	       "\" OFF";

        	Statement stm = destinationDb.createStatement();

        	stm.execute(setOff);

        	stm.close();
          	}
          catch(Exception e)
          {}

        //提交数据
        destinationConn.commit();
        //关闭结果集和语句
        rs.close();
        stmt.close();
        pStmt.close();
}

/**根据标志，计算字符串中标志出现的次数*/
private int  TagNumInStr(String tag,String Str){
   if(tag.equals(""))
       return 0;
   // The search resumes at k+1, so overlapping matches count: tag "''" in "'''" gives 2. An empty
   // tag gives 0, so the quote-balancing loops never extend a row or field.
   int j = 0;
   for(int k = Str.indexOf(tag,0);k>=0;k = Str.indexOf(tag,k+1)){
      j++;
   }
   return j;
}

private String ReplaceFlagInStr(String Str,TxtTransformation txtTrans){
   if(Str.equals(""))
         return Str;
   String flag = txtTrans.textFlag;
   //文本标识符为空，则不进行处理
   if(flag.equals(""))
       return Str;

   //将字符串中的文本标识符修改为一次
   flag = flag+flag;
   // Each doubled flag is cut to one and the search resumes just after the kept flag, so "''''"
   // with flag ' becomes "''".
   int i = 0;
   for(int j = Str.indexOf(flag,0);j>=0;j = Str.indexOf(flag,i)){
      Str = Str.substring(0,j+flag.length()/2) +  Str.substring(j+flag.length(),Str.length());
      i = j+flag.length()/2;
   }
   return Str;
}

}
