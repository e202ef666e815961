/*
 * Reads a delimited text file whose rows end with the row tag and whose fields are split by the
 * column tag, giving header names, a column count, a capped row count and a preview of parsed
 * rows. Each reading method reopens the file itself and reads only a leading slice (8000, 20000 or
 * 100000 characters, or 204800-byte blocks), so its result covers only that slice. A row or field
 * holding an odd number of text flags counts as unfinished and is extended to the next tag, using
 * TagNumInStr; an empty text flag turns this off. ReplaceFlagInStr turns doubled flags inside a
 * field back into one.
 */
package com.dm.dwh.jeximport;

import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.util.Vector;

public final class ParserTxt {
	/**
	 * Source file, set by the constructor and reopened by every reading method.
	 */
	File txtfile = null;

	ParserTxt(File txtfile){
		this.txtfile = txtfile;
	}
	/**
	 * 配置页面中，得到txt第一行中的字段名称
	 * @param txtTrans
	 * @return
	 * @throws Exception
	 */
	Vector getColumnNames(TxtTransformation txtTrans) throws Exception{
		// Only the first 8000 characters are read, in the platform default encoding; the first row
		// tag must appear within them, or indexOf gives -1 and substring throws.
		FileReader fr = new FileReader(this.txtfile);
		char[] tempchar = new char[8000];
		fr.read(tempchar,0,8000);
		fr.close();
		String tempString = new String(tempchar);
		int firstLineLength = tempString.indexOf(txtTrans.rowTag);
		/**column
		 *  the first Row of the record, include the entire column length*/
		String firstLine = tempString.substring(0, firstLineLength);
		Vector ColumnVec = new Vector(0);
		int i=0;
		int j=0;
		// Walks from tag to tag; with a one-character column tag, i ends each pass one past the
		// tag just found. For a,b,,c with tag "," this yields a, b and an empty name, and leaves i
		// at 6, so the tail below starts at 5 and gives c.
		while(j!=-1){
			j = firstLine.indexOf(txtTrans.columnTag, i);
			// When j equals i, two column tags are adjacent; the empty header name keeps its
			// place, as the data rows keep their empty field.
			if(j==i){
				ColumnVec.add("");
			}
			else if(j!=-1){
				String column = firstLine.substring(i, j);
				if(!txtTrans.textFlag.equals("") && column.indexOf(txtTrans.textFlag) != -1){
					int columnBegin = column.indexOf(txtTrans.textFlag);
					// A name that stands in the text flag is the text between its first and second
					// occurrence; any other name is taken as it is.
					int columnEnd = column.indexOf(txtTrans.textFlag,columnBegin+1);
					column = column.substring(columnBegin+txtTrans.textFlag.length(), columnEnd);
				}
				ColumnVec.add(column);
				i = j;
			}
			i++;
		}
		/**last column*/
		String column = firstLine.substring(i-1, firstLine.length());
		if(!txtTrans.textFlag.equals("") && column.indexOf(txtTrans.textFlag) != -1){
			int columnBegin = column.indexOf(txtTrans.textFlag);
			int columnEnd = column.indexOf(txtTrans.textFlag,columnBegin+1);
			column = column.substring(columnBegin+txtTrans.textFlag.length(), columnEnd);
		}
		ColumnVec.add(column);
		return ColumnVec;
	}
	/**
	 * 数据导入时，得到txt有多少个字段
	 * @param txtTrans
	 * @return 列数
	 * @throws Exception
	 */
	int getColumnNum(TxtTransformation txtTrans) throws Exception{
		FileReader fr = new FileReader(this.txtfile);
		char[] tempchar = new char[20000];
		fr.read(tempchar,0,20000);
		fr.close();
		String tempString = new String(tempchar);
		int m = 0;
		// The first row tag must lie within the 20000 characters read, or substring throws.
		int n = tempString.indexOf(txtTrans.rowTag,0);
		String rowStr = tempString.substring(m, n);
		/**如果有文本标识，就忽略，直到文本标识为偶数个*/
		while((TagNumInStr(txtTrans.textFlag,rowStr)%2)!=0){
			n = tempString.indexOf(txtTrans.rowTag,n+1);
			rowStr = tempString.substring(m, n);//一行
		}
		
		/**计录列的总数**/
		int columnNum = 1;
		int i=0;
		int j = 0;
		boolean endflag = false;
		while(j!=-1){
			j = rowStr.indexOf(txtTrans.columnTag, i);
			if(j==i){
				columnNum = columnNum + 1;
			}
			else if(j!=-1 && j!=i){
				String column = rowStr.substring(i, j);
				while((TagNumInStr(txtTrans.textFlag,column)%2)!=0){
					j = rowStr.indexOf(txtTrans.columnTag,j+1);
					if(j<0){
						column = rowStr.substring(i, rowStr.length());
						endflag = true;
					}
					else{
						column = rowStr.substring(i, j);
					}
				}
				columnNum = columnNum + 1;
				i = j;
			}
			i++;
		}
		// A quoted field that ran to the end of the row was counted as if a tag followed it, so
		// that extra count is taken back.
		if(endflag){
			columnNum = columnNum - 1;
		}
		return columnNum;
	}
	
	/**
	 * Decodes each block in the default charset, and a row with unpaired text flags absorbs the
	 * next row tags. Returns "-1" once more than 1000 rows are found, otherwise the count as text,
	 * less one when the first line holds column names.
	 */
	String getRowNum(TxtTransformation txtTrans) throws Exception{
		int rowNum = 0;
		RandomAccessFile raf = new RandomAccessFile(txtfile,"r");
		long len = raf.length();
		long start = 0;
		
		/**分块读取文件，每块以行结束标志为分割，下一块从最后一个完整行之后开始*/
		while(start<len){
			int readlen = 204800;
			long end = start+readlen;
			int tempend;
			byte[] tempByte = new byte[readlen];
			if(end>len){
				readlen = (int)(len-start);
				tempByte = new byte[readlen];
			}
			raf.seek(start);
			raf.readFully(tempByte);
			String txtStr = new String(tempByte);


			/**查找行结束标志*/
			int m = 0;
			int n = txtStr.indexOf(txtTrans.rowTag,m);
			
			// n>0 means a tag at index 0 of a block is not taken as a row end; after the first
			// row, m sits on the previous row tag.
			while(n>0){
				String rowStr = txtStr.substring(m, n);
				/**如果有文本标识，就忽略，直到文本标识为偶数个*/
				while((TagNumInStr(txtTrans.textFlag,rowStr)%2)!=0 && n>0){
					n = txtStr.indexOf(txtTrans.rowTag,n+1);
					if(n>0){
						rowStr = txtStr.substring(m, n);//一行
					}
				}
				
				/**如果找到了有效的一行*/
				if(n>0){
					rowNum++;//行数加1
					if(rowNum>1000){
						raf.close();
						return "-1";
					}
					m = n;
					n = txtStr.indexOf(txtTrans.rowTag,n+1);
				}
			}
			// The next block starts one byte past the start of the last counted row tag, measured
			// in encoded bytes; if no row was found, m is 0 and the start moves on by one byte.
			tempend = txtStr.substring(0, m).getBytes().length;
			start = start+tempend+1;
		}
		
		raf.close();
		if(txtTrans.fistLine_is_column_Inf){
			return (rowNum-1)+"";
		}
		else{
			return rowNum+"";
		}
	}
	
	/**
	 * Parses rows for preview; the count is checked after each row is added, so at most 101 rows
	 * are returned.
	 */
	Vector getTxtData(TxtTransformation txtTrans) throws Exception{
		Vector DataVec = new Vector(0);
		int rowNum = 0;
		boolean firstLineflag = true;//True if the row is the first line
		
		FileReader fr = new FileReader(txtfile);
		
		char[] tempchar = new char[100000];
		int readlen = fr.read(tempchar,0,100000);
		fr.close();
		String txtStr = new String(tempchar);
		// A file read whole whose last row has no row tag gets one after it.
		if(readlen>=0 && readlen<100000 && !txtStr.substring(0, readlen).endsWith(txtTrans.rowTag))
			txtStr = txtStr.substring(0, readlen)+txtTrans.rowTag;
		int m = 0;
		int n = txtStr.indexOf(txtTrans.rowTag,m);
		
		// With a header, m moves to the first row tag so parsing starts at the second row, and
		// firstLineflag is cleared because each later row begins after a row tag.
		if(txtTrans.fistLine_is_column_Inf && firstLineflag){
			m = n;
			n = txtStr.indexOf(txtTrans.rowTag,n+1);
			firstLineflag = false;
		}
		
		while(n>0){
			String rowStr = "";
			if(firstLineflag){
				rowStr = txtStr.substring(m, n);
				/**如果有文本标识，就忽略，直到文本标识为偶数个*/
				while((TagNumInStr(txtTrans.textFlag,rowStr)%2)!=0){
					n = txtStr.indexOf(txtTrans.rowTag,n+1);
					rowStr = txtStr.substring(m, n);//一行
				}
				firstLineflag = false;
			}
			else{
				// A later row starts at m, the previous row tag, so that tag's length is skipped.
				rowStr = txtStr.substring(m+txtTrans.rowTag.length(), n);
				/**如果有文本标识，就忽略，直到文本标识为偶数个*/
				while((TagNumInStr(txtTrans.textFlag,rowStr)%2)!=0){
					n = txtStr.indexOf(txtTrans.rowTag,n+1);
					rowStr = txtStr.substring(m+txtTrans.rowTag.length(), n);//一行
				}
			}
			Vector ColumnVec = new Vector(0);
			int i=0;
			int j=0;
			boolean endflag = false;
			while(j!=-1){
				j = rowStr.indexOf(txtTrans.columnTag, i);
				if(j==i){
					ColumnVec.add("");
				}
				else if(j!=-1 && j!=i){
					String column = rowStr.substring(i, j);
					while((TagNumInStr(txtTrans.textFlag,column)%2)!=0){
						j = rowStr.indexOf(txtTrans.columnTag,j+1);
						if(j<0){
							column = rowStr.substring(i, rowStr.length());
							endflag = true;
						}
						else{
							column = rowStr.substring(i, j);
						}
					}
					try{
						// A quoted field loses its leading flag and the same length from its end;
						// a field too short for this throws and is kept as it is.
						if(!txtTrans.textFlag.equals("") && column.startsWith(txtTrans.textFlag)){
							column = column.substring(0+txtTrans.textFlag.length(), column.length()-txtTrans.textFlag.length());
						}
					}catch(Exception e){}
					ColumnVec.add(ReplaceFlagInStr(column,txtTrans));
					i = j;
				}
				i++;
			}
			// A quoted field that ran to the row end has already been added, so the tail step is
			// skipped.
			if(!endflag){
				String column = rowStr.substring(i-1, rowStr.length());
				try{
					if(!txtTrans.textFlag.equals("") && column.startsWith(txtTrans.textFlag)){
						column = column.substring(0+txtTrans.textFlag.length(), column.length()-txtTrans.textFlag.length());
					}
				}catch(Exception e){}
				/**last column*/
				ColumnVec.add(ReplaceFlagInStr(column,txtTrans));
			}
			DataVec.add(ColumnVec);
			rowNum++;
			if(rowNum>100){
				break;
			}
			m = n;
			n = txtStr.indexOf(txtTrans.rowTag,n+1);
		}
		return DataVec;
	}
	
	/**得到文本标识符的个数，如果标识符为空，则返为偶数0*/
	private int TagNumInStr(String tag,String Str){
		if(tag.equals("")){
			return 0;
		}
		int j = 0;
		int k = Str.indexOf(tag,0);
		while(k>=0){
			j++;
			k = Str.indexOf(tag,k+1);
		}
		return j;
	}
	
	/**将连续两个文本标识符替换为一个*/
	private String ReplaceFlagInStr(String Str, TxtTransformation txtTrans){
		if(Str.equals("")){
			return Str;
		}
		String flag = txtTrans.textFlag;
		if(flag.equals("")){
			return Str;
		}
		/**引号个数增加一倍*/
		flag = flag+flag;
		int i=0;
		int j=Str.indexOf(flag,0);
		while(j>=0){
			Str = Str.substring(0, j+flag.length()/2)+Str.substring(j+flag.length(),Str.length());
			i = j+flag.length()/2;
			j = Str.indexOf(flag,i);
		}
		return Str;
	}
}
