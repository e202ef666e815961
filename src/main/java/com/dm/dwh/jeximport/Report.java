/*
 * Writes a transfer record as XML-style text to one file, built from localized templates in
 * JeiTypes.JRB and filled in with MessageFormat. The constructor only stores the target file.
 * writeHead opens the writer and emits the declaration, version, timestamp and a source/target
 * block chosen by the static TransInfos.strategy. Then one of writeFaildTaskReport or writeReport
 * appends the job entries and the closing record tag, and closes the writer. The fw field is the
 * state shared across these calls, so the order must be constructor, writeHead, then one closing
 * method; a second closing call would write to a closed writer and throw an IOException.
 */
package com.dm.dwh.jeximport;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Package-private and final. One instance produces one record file, and it cannot be reused once a
 * closing method has run.
 */
final class Report{
	/**
	 * Target file, fixed at construction. It is opened only in writeHead, which overwrites any
	 * existing contents.
	 */
	File fn;
	/**
	 * Null until writeHead runs. Both closing methods close it after writing the record end tag.
	 */
	FileWriter fw;
        /**
         * Does no file I/O, so a missing directory or an unwritable path shows up only as an
         * IOException from writeHead.
         */
        public Report(File file)
	{
            this.fn=file;
        }
        /**
         * Which arguments are read depends on TransInfos.strategy. souceDB is read for DBtoDB,
         * DBtoXML, DBtoExcel and DBtoSQL. desDB is read for DBtoDB, XMLtoDB, TXTtoDB and
         * ExceltoDB. desFile is read by every branch except DBtoDB, and sourceFile is never read.
         * An argument that the current branch does not read may be null. A strategy that matches
         * no branch, DBtoTXT among them, gets only the header lines up to the timestamp.
         */
        void writeHead(JeiDatabase souceDB,JeiDatabase desDB,File sourceFile,File desFile)throws IOException
	{
            // The only place the writer is created. Calling either report method without this
            // first throws a NullPointerException on fw. Calling it twice truncates the file and
            // leaves the earlier writer unclosed.
            // Written in the encoding the declaration below names.
            fw=new FileWriter(fn, java.nio.charset.Charset.forName("GB2312"));
            // The encoding named in this declaration and the charset passed to the FileWriter
            // above must be changed together, or readers will decode the file wrongly.
            fw.write("<?xml version=\"1.0\" encoding=\"GB2312\"?>\r\n");
            // Each line is a resource string followed by CRLF, built with StringBuffer. Resource
            // strings written this way are copied verbatim and are not parsed by MessageFormat.
            fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("string.dm.xml")).append("\r\n").toString());
            // The opening record tag is written without a line terminator. Its matching
            // xml.transfer.recordEnd is written by whichever closing method runs.
            fw.write(JeiTypes.JRB.getString("xml.transfer.record"));
            // A single argument, so the version template can only use placeholder {0}.
            Object args[]={
                        JeiTypes.VERSION
                    };
            // Template text goes through MessageFormat parsing, so a literal apostrophe or brace
            // in these resource strings must be quoted. Argument values are inserted as given,
            // with no escaping of any kind.
            MessageFormat form=new MessageFormat(JeiTypes.JRB.getString("xml.jdts.version"));
            fw.write((new StringBuffer()).append(form.format(args)).append("\r\n").toString());
            // The time is taken when the header is written, before any job runs. MessageFormat
            // formats the Date with the pattern in the template, or with the default locale's
            // date-time style if the template gives none.
            Date tanstime=new Date();
            Object args1[]={
                        tanstime
                    };
            form=new MessageFormat(JeiTypes.JRB.getString("xml.transfer.time"));
            fw.write((new StringBuffer()).append(form.format(args1)).append("\r\n").toString());
            // This "" is replaced in every branch below, and it is only ever used as element 0 of
            // that branch's argument array.
            String direction="";
            // The static strategy is read at call time, so it must already hold the run's
            // direction before writeHead is called.
            if(TransInfos.strategy==Const.DBtoDB)
            {
                direction=JeiTypes.JRB.getString("string.database.toDB");
                // Seven elements: 0 is the direction, 1 to 3 are the source product name, URL and
                // user, and 4 to 6 are the same three values for the target. Every template in
                // this branch receives this same array, so any placeholder can reach any of the
                // seven values.
                Object args2[]={
                            direction,souceDB.getDatabaseProductName(),souceDB.getServerUrl(),souceDB.getServerUser(), desDB.getDatabaseProductName(),desDB.getServerUrl(),desDB.getServerUser()
                        };
                form=new MessageFormat(JeiTypes.JRB.getString("xml.transfer.direction"));
                fw.write((new StringBuffer()).append(form.format(args2)).append("\r\n").toString());
                fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.database.srcInfo")).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.type.text"));
                fw.write((new StringBuffer()).append(form.format(args2)).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.address.text"));
                fw.write((new StringBuffer()).append(form.format(args2)).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.user.text"));
                fw.write((new StringBuffer()).append(form.format(args2)).append("\r\n").toString());
                fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.database.srcInfoEnd")).append("\r\n").toString());
                fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.database.targetDBInfo")).append("\r\n").toString());
                // The target block uses the separate *.text1 keys, while the other branches reuse
                // the plain keys for whichever database they describe.
                form=new MessageFormat(JeiTypes.JRB.getString("xml.type.text1"));
                fw.write((new StringBuffer()).append(form.format(args2)).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.address.text1"));
                fw.write((new StringBuffer()).append(form.format(args2)).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.user.text1"));
                fw.write((new StringBuffer()).append(form.format(args2)).append("\r\n").toString());
                fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.database.targetDBInfoEnd")).append("\r\n").toString());
            } else if(TransInfos.strategy==Const.DBtoXML)
            {
                direction=JeiTypes.JRB.getString("string.DB.toXML");
                // Five elements: direction, then the source database's product name, URL and user
                // at indices 1 to 3, then the output file's absolute path at index 4.
                Object args2[]={
                            direction,souceDB.getDatabaseProductName(),souceDB.getServerUrl(),souceDB.getServerUser(),desFile.getAbsolutePath()
                        };
                form=new MessageFormat(JeiTypes.JRB.getString("xml.transfer.direction"));
                fw.write((new StringBuffer()).append(form.format(args2)).append("\r\n").toString());
                fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.database.srcInfo")).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.type.text"));
                fw.write((new StringBuffer()).append(form.format(args2)).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.address.text"));
                fw.write((new StringBuffer()).append(form.format(args2)).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.user.text"));
                fw.write((new StringBuffer()).append(form.format(args2)).append("\r\n").toString());
                fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.database.srcInfoEnd")).append("\r\n").toString());
                // xml.file.target receives the same array, so the file path is available to it at
                // index 4.
                form=new MessageFormat(JeiTypes.JRB.getString("xml.file.target"));
                fw.write((new StringBuffer()).append(form.format(args2)).append("\r\n").toString());
            } else if(TransInfos.strategy==Const.DBtoExcel)
            {
                // Same layout and keys as the DBtoXML branch; only the direction text differs.
                direction=JeiTypes.JRB.getString("string.DB.toExcel");
                Object args2[]={
                            direction,souceDB.getDatabaseProductName(),souceDB.getServerUrl(),souceDB.getServerUser(),desFile.getAbsolutePath()
                        };
                form=new MessageFormat(JeiTypes.JRB.getString("xml.transfer.direction"));
                fw.write((new StringBuffer()).append(form.format(args2)).append("\r\n").toString());
                fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.database.srcInfo")).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.type.text"));
                fw.write((new StringBuffer()).append(form.format(args2)).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.address.text"));
                fw.write((new StringBuffer()).append(form.format(args2)).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.user.text"));
                fw.write((new StringBuffer()).append(form.format(args2)).append("\r\n").toString());
                fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.database.srcInfoEnd")).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.file.target"));
                fw.write((new StringBuffer()).append(form.format(args2)).append("\r\n").toString());
            } else if(TransInfos.strategy==Const.XMLtoDB)
            {
                direction=JeiTypes.JRB.getString("string.XML.toDB");
                // Here indices 1 to 3 hold the target database, not the source, so the same
                // xml.type/address/user.text keys describe the target in these directions. The
                // path shown as the source file is whatever is passed as desFile.
                Object args3[]={
                        direction,desDB.getDatabaseProductName(),desDB.getServerUrl(),desDB.getServerUser(),desFile.getAbsolutePath()
                };
                form=new MessageFormat(JeiTypes.JRB.getString("xml.transfer.direction"));
                fw.write((new StringBuffer()).append(form.format(args3)).append("\r\n").toString());
                // In file-to-database directions, the source-file line comes first and the target
                // database block follows it. There is no srcInfo block.
                form=new MessageFormat(JeiTypes.JRB.getString("xml.file.src"));
                fw.write((new StringBuffer()).append(form.format(args3)).append("\r\n").toString());
                fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.database.targetDBInfo")).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.type.text"));
                fw.write((new StringBuffer()).append(form.format(args3)).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.address.text"));
                fw.write((new StringBuffer()).append(form.format(args3)).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.user.text"));
                fw.write((new StringBuffer()).append(form.format(args3)).append("\r\n").toString());
                fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.database.targetDBInfoEnd")).append("\r\n").toString());
            } else if(TransInfos.strategy==Const.TXTtoDB)
            {
                // Same layout and keys as the XMLtoDB branch; only the direction text differs.
                direction=JeiTypes.JRB.getString("string.txt.toDB");
                Object args4[]={
                        direction,desDB.getDatabaseProductName(),desDB.getServerUrl(),desDB.getServerUser(),desFile.getAbsolutePath()
                };
                form=new MessageFormat(JeiTypes.JRB.getString("xml.transfer.direction"));
                fw.write((new StringBuffer()).append(form.format(args4)).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.file.src"));
                fw.write((new StringBuffer()).append(form.format(args4)).append("\r\n").toString());
                fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.database.targetDBInfo")).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.type.text"));
                fw.write((new StringBuffer()).append(form.format(args4)).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.address.text"));
                fw.write((new StringBuffer()).append(form.format(args4)).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.user.text"));
                fw.write((new StringBuffer()).append(form.format(args4)).append("\r\n").toString());
                fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.database.targetDBInfoEnd")).append("\r\n").toString());
            } else if(TransInfos.strategy==Const.DBtoSQL)
            {
                // Same layout and keys as the DBtoXML branch; only the direction text differs.
                direction=JeiTypes.JRB.getString("string.DB.toSql");
                Object args2[]={
                        direction,souceDB.getDatabaseProductName(),souceDB.getServerUrl(),souceDB.getServerUser(),desFile.getAbsolutePath()
                };
                form=new MessageFormat(JeiTypes.JRB.getString("xml.transfer.direction"));
                fw.write((new StringBuffer()).append(form.format(args2)).append("\r\n").toString());
                fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.database.srcInfo")).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.type.text"));
                fw.write((new StringBuffer()).append(form.format(args2)).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.address.text"));
                fw.write((new StringBuffer()).append(form.format(args2)).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.user.text"));
                fw.write((new StringBuffer()).append(form.format(args2)).append("\r\n").toString());
                fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.database.srcInfoEnd")).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.file.target"));
                fw.write((new StringBuffer()).append(form.format(args2)).append("\r\n").toString());
            } else if(TransInfos.strategy==Const.ExceltoDB)
            {
                // Same layout and keys as the XMLtoDB branch; only the direction text differs.
                direction=JeiTypes.JRB.getString("string.Excel.toDB");
                Object args5[]={
                        direction,desDB.getDatabaseProductName(),desDB.getServerUrl(),desDB.getServerUser(),desFile.getAbsolutePath()
                };
                form=new MessageFormat(JeiTypes.JRB.getString("xml.transfer.direction"));
                fw.write((new StringBuffer()).append(form.format(args5)).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.file.src"));
                fw.write((new StringBuffer()).append(form.format(args5)).append("\r\n").toString());
                fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.database.targetDBInfo")).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.type.text"));
                fw.write((new StringBuffer()).append(form.format(args5)).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.address.text"));
                fw.write((new StringBuffer()).append(form.format(args5)).append("\r\n").toString());
                form=new MessageFormat(JeiTypes.JRB.getString("xml.user.text"));
                fw.write((new StringBuffer()).append(form.format(args5)).append("\r\n").toString());
                fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.database.targetDBInfoEnd")).append("\r\n").toString());
            }
        }
        /**
         * Despite the name, this writes an entry for every Transformation in the vector,
         * successful or not, and each entry gets its own state line. The vector must hold only
         * Transformation objects, or the cast throws ClassCastException. An empty vector yields
         * just the all-jobs start and end tags and the record end. The writer is closed at the
         * end.
         */
        void writeFaildTaskReport(Vector TransVec)throws IOException
	{
            fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.allJob.start")).append("\r\n").toString());
            MessageFormat form=null;
            for(int Counter=0;Counter<TransVec.size();Counter++)
	    {
                Transformation trans=(Transformation)TransVec.elementAt(Counter);
                // Five values shared by every template in this entry: creator, source table,
                // query, destination table and failure reason. They are inserted into the text
                // unescaped.
                Object args[]={
                            trans.getSourceTableCreator(),trans.getSourceTabName(),trans.getQuery(),trans.getDestTabName(),trans.failedReason
                        };
                String Type="";
                // The first two tests exclude result copies, so a result copy always falls to the
                // third branch whatever its objType. An entry with objType other than 0 or 1 that
                // is not a result copy gets no type, creator or name line, only the target,
                // tactic, state and end lines.
                if(trans.objType==0 && !trans.isResultCopy)
		{
                    Type=JeiTypes.JRB.getString("string.type.table");
                    // The appended quote and angle bracket end the opening tag begun by
                    // xml.job.type, so the Type text lands inside that tag's last attribute value.
                    fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.job.type")).append(Type).append("\">").append("\r\n").toString());
                    form=new MessageFormat(JeiTypes.JRB.getString("xml.creator.text"));
                    fw.write((new StringBuffer()).append(form.format(args)).append("\r\n").toString());
                    form=new MessageFormat(JeiTypes.JRB.getString("xml.name.text"));
                    fw.write((new StringBuffer()).append(form.format(args)).append("\r\n").toString());
		} else if(trans.objType==1 && !trans.isResultCopy)
		{
                    Type=JeiTypes.JRB.getString("string.type.view");
                    fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.job.type")).append(Type).append("\">").append("\r\n").toString());
                    form=new MessageFormat(JeiTypes.JRB.getString("xml.creator.text"));
                    fw.write((new StringBuffer()).append(form.format(args)).append("\r\n").toString());
                    form=new MessageFormat(JeiTypes.JRB.getString("xml.name.text"));
                    fw.write((new StringBuffer()).append(form.format(args)).append("\r\n").toString());
		} else if(trans.isResultCopy)
		{
                    // Only DBtoDB, DBtoXML and DBtoTXT show the select statement. TXTtoDB and
                    // ExceltoDB label a result copy as a temporary table and show only its name.
                    // Under any other strategy a result copy gets no type or name line.
                    if(TransInfos.strategy==Const.DBtoDB || TransInfos.strategy==Const.DBtoXML || TransInfos.strategy==Const.DBtoTXT)
		    {
                        Type=JeiTypes.JRB.getString("string.type.selectResultSet");
                        fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.job.type")).append(Type).append("\">").append("\r\n").toString());
                        // xml.name.text is also used by writeReport with a two-element array. A
                        // placeholder change must suit both arrays: index 1 is the source table
                        // here and the object name there.
                        form=new MessageFormat(JeiTypes.JRB.getString("xml.name.text"));
                        fw.write((new StringBuffer()).append(form.format(args)).append("\r\n").toString());
                        form=new MessageFormat(JeiTypes.JRB.getString("xml.selectStmt.text"));
                        fw.write((new StringBuffer()).append(form.format(args)).append("\r\n").toString());
		    } else if(TransInfos.strategy==Const.TXTtoDB)
		    {
                        Type=JeiTypes.JRB.getString("string.table.temp");
                        fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.job.type")).append(Type).append("\">").append("\r\n").toString());
                        form=new MessageFormat(JeiTypes.JRB.getString("xml.name.text"));
                        fw.write((new StringBuffer()).append(form.format(args)).append("\r\n").toString());
		    } else if(TransInfos.strategy==Const.ExceltoDB)
		    {
                        Type=JeiTypes.JRB.getString("string.table.temp");
                        fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.job.type")).append(Type).append("\">").append("\r\n").toString());
                        form=new MessageFormat(JeiTypes.JRB.getString("xml.name.text"));
                        fw.write((new StringBuffer()).append(form.format(args)).append("\r\n").toString());
		    }
		}
                // Written for every entry, whichever type branch ran above.
                form=new MessageFormat(JeiTypes.JRB.getString("xml.name.target"));
                fw.write((new StringBuffer()).append(form.format(args)).append("\r\n").toString());
                // An unrecognized transfer strategy leaves this "", so the tactic line is written
                // with an empty value.
                String strategy="";
                // The staggered else lines form a plain else-if chain; only the first matching
                // constant sets the label.
                if(trans.getTransforStrategy()==Const.CREATE_NEW_TABLE)
                    strategy=JeiTypes.JRB.getString("string.strategy.create");
		else
                    if(trans.getTransforStrategy()==Const.CREATE_NEW_TABLE_AND_DELETE)
                        strategy=JeiTypes.JRB.getString("string.strategy.recreate");
		else
                    if(trans.getTransforStrategy()==Const.DELETE_ROW)
                        strategy=JeiTypes.JRB.getString("string.strategy.replaceRow");
		else
                    if(trans.getTransforStrategy()==Const.APPEND_ROW)
                        strategy=JeiTypes.JRB.getString("string.strategy.addRow");
                form=new MessageFormat(JeiTypes.JRB.getString("xml.transfer.tactic"));
                Object args4[]={
                            strategy
                        };
                fw.write((new StringBuffer()).append(form.format(args4)).append("\r\n").toString());
                // A success writes a fixed line. Otherwise the state template receives the full
                // args array, which carries failedReason at index 4.
                if(trans.isTransforSuccess)
                    fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.state.succeed")).append("\r\n").toString());
		else
		{
                    form=new MessageFormat(JeiTypes.JRB.getString("xml.state.text"));
                    fw.write((new StringBuffer()).append(form.format(args)).append("\r\n").toString());
		}
                // Closes this entry; each loop pass writes exactly one job start and one job end.
                fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.job.end")).append("\r\n").toString());
	    }
            fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.allJob.end")).append("\r\n").toString());
            // The record end has no trailing CRLF. Closing here makes any later write through fw
            // throw.
            fw.write(JeiTypes.JRB.getString("xml.transfer.recordEnd"));
            fw.close();
	}
        /**
         * Writes the tactic block, one job entry per DMSource in transVector, and the task log,
         * then closes the writer. writeHead must have run first. Strategy codes outside the
         * handled values produce an empty label instead of an error.
         */
        void writeReport(DMtoDMTask dmtodmTask)throws IOException
	{	
            fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.transferTactic.start")).append("\r\n").toString());
            String ObjectStrategy="";
            // ObjectStrategy codes 0, 1 and 2 map to create, create-and-include and
            // delete-and-create. Any other code leaves "".
            if(dmtodmTask.ObjectStrategy==0)
                ObjectStrategy=JeiTypes.JRB.getString("string.ObjectStrategy.create");
	    else
                if(dmtodmTask.ObjectStrategy==1)
                    ObjectStrategy=JeiTypes.JRB.getString("string.ObjectStrategy.create&include");
	    else
                if(dmtodmTask.ObjectStrategy==2)
                    ObjectStrategy=JeiTypes.JRB.getString("string.ObjectStrategy.del&create");
            Object args[]={
                        ObjectStrategy
                    };
            MessageFormat form=null;
            form=new MessageFormat(JeiTypes.JRB.getString("xml.transferTactic.Object"));
            fw.write((new StringBuffer()).append(form.format(args)).append("\r\n").toString());
            String DataStrategy="";
            // DataStrategy 0 means replace and 1 means add. Any other code leaves "", giving an
            // empty table-data line.
            if(dmtodmTask.DataStrategy==0)
                DataStrategy=JeiTypes.JRB.getString("string.DataStrategy.replace");
	    else
                if(dmtodmTask.DataStrategy==1)
                    DataStrategy=JeiTypes.JRB.getString("string.DataStrategy.add");
            Object args1[]={
                        DataStrategy
                    };
            form=new MessageFormat(JeiTypes.JRB.getString("xml.copyTactic.tableData"));
            fw.write((new StringBuffer()).append(form.format(args1)).append("\r\n").toString());
            String tableStrategy="";
            // tableStrategy codes 0, 1 and 2 select index, trigger, or trigger-and-index. Any
            // other code leaves "".
            if(dmtodmTask.tableStrategy==0)
                tableStrategy=JeiTypes.JRB.getString("string.tableStrategy.Index");
	    else
                if(dmtodmTask.tableStrategy==1)
                    tableStrategy=JeiTypes.JRB.getString("string.tableStrategy.trigger");
	    else
                if(dmtodmTask.tableStrategy==2)
                    tableStrategy=JeiTypes.JRB.getString("string.tableStrategy.trigger&index");
            Object args2[]={
                        tableStrategy
                    };
            form=new MessageFormat(JeiTypes.JRB.getString("xml.copyTactic.tableStructure"));
            fw.write((new StringBuffer()).append(form.format(args2)).append("\r\n").toString());
            fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.transferTactic.end")).append("\r\n").toString());
            // No CRLF here. The job entries below are also written without line terminators, so
            // the job list runs on one line unless the templates contain line breaks themselves.
            fw.write(JeiTypes.JRB.getString("xml.allJob.start"));
            for(int Counter1=0;Counter1<dmtodmTask.transVector.size();Counter1++)
            {
                // transVector must hold only DMSource objects, or the cast throws
                // ClassCastException. An empty vector writes only the start and end tags.
                DMSource dmsource=(DMSource)dmtodmTask.transVector.elementAt(Counter1);
                // getType() fills the type attribute the same way as in writeFaildTaskReport,
                // inserted unescaped before the closing quote and bracket.
                fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.job.type")).append(dmsource.getType()).append("\">").toString());
                // Two elements: the schema at {0} and the object name at {1}.
                Object args5[]={
                                dmsource.getSchema(),dmsource.getName()
                            };
                form=new MessageFormat(JeiTypes.JRB.getString("xml.schema.text"));
                fw.write(form.format(args5));
                form=new MessageFormat(JeiTypes.JRB.getString("xml.name.text"));
                fw.write(form.format(args5));
                fw.write(JeiTypes.JRB.getString("xml.job.end"));
            }
            fw.write((new StringBuffer()).append(JeiTypes.JRB.getString("xml.allJob.end")).append("\r\n").toString());
            // The log is a single argument. MessageFormat writes a null as the text "null" and
            // other non-number, non-date objects through toString().
            Object args6[]={
                        dmtodmTask.log
                    };
            form=new MessageFormat(JeiTypes.JRB.getString("xml.state.execute"));
            fw.write((new StringBuffer()).append(form.format(args6)).append("\r\n").toString());
            // The record end goes after the execution state, with no trailing CRLF. The close that
            // follows ends the file, as in writeFaildTaskReport.
            fw.write(JeiTypes.JRB.getString("xml.transfer.recordEnd"));
            fw.close();
    }	
}
