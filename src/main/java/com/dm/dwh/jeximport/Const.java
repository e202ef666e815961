/*
 * Shared integer codes for the import package: column slot positions, database type codes,
 * transfer strategies, copy modes, object types, result and state codes, and size limits. All of
 * them are plain ints, so one number recurs across groups. For example, 0 is DB_TYPE_DM, DBtoDB,
 * COPY_TABLES and SOURCECOLUMNNAME, and only the context in which a value is compared tells them
 * apart.
 */
package com.dm.dwh.jeximport;

public class Const {

    /**
     * 1 shifted left by 14 is 16384.
     */
    public static final int LOBLEN = 0x1 << 14; //最大的内存Lob长度
    /**
     * Same value as LOBLEN: 16384.
     */
    public static final int LOBREADLEN = 0x01 << 14; //每次读取Lob块的大小

    // Excel单元格能接受的最长字符串
    public static final int EXCELFIELDLEN = 14500;
    
    //任务模式相关常量
    public static final int SEQUENCE                = 0;
    public static final int ISSELECTED              = 1;
    public static final int SOURCETABLENAME         = 2;
    public static final int DESTINATIONTABLENAME    = 3;
    public static final int TRANSFOREDITOR          = 4;

    //源字段列表相关常量
    public static final int SOURCECOLUMNNAME        = 0;
    /**
     * These values match the Vector slots that ColumnInfo uses, from destination name at 1 to
     * identity increment at 10. Slots 8 to 10 exist only in the 9- or 11-slot layouts.
     */
    public static final int COLUMNNAME              = 1;
    public static final int COLUMNTYPENAME          = 2;
    public static final int COLUMNPRECISION         = 3;
    public static final int COLUMNSCALE             = 4;
    public static final int DEFAULT                 = 5;
    public static final int COLUMNISNULLABLE        = 6;
    public static final int HASPK                   = 7;
    public static final int INCREASMENTAL           = 8;
    public static final int IDEN_SEED               = 9;
    public static final int IDEN_INCRE              = 10;

    /**
     * 8 * 1024 = 8192.
     */
    public static final int MAX_SQL_LEN             = 8*1024;  //最大一条语句长度为8kb

    //并发读出数据和写入数据缓冲的线程个数
    public static final int READ_WRITE_THREAD_NUM   = 4;

    //其它可能的数据库类型
    public static final int DB_TYPE_DEFAULT         = -1;
    /**
     * ColumnInfo and ColumnString compare these codes against TransInfos values and constructor
     * arguments; DB_TYPE_DEFAULT (-1) lies outside this range.
     */
    public static final int DB_TYPE_DM              = 0;
    public static final int DB_TYPE_DM3             = 1;
    public static final int DB_TYPE_SQLSERVER       = 2;
    public static final int DB_TYPE_ORACLE          = 3;
    public static final int DB_TYPE_DB2             = 4;
    public static final int DB_TYPE_MYSQL           = 5;
    public static final int DB_TYPE_POSTGRESQL      = 6;
    public static final int DB_TYPE_DM4             = 7;
    public static final int DB_TYPE_ACCESS          = 8;
    public static final int DB_TYPE_PARADOX         = 9;
    public static final int DB_TYPE_MYSQL5          = 10;
    public static final int DB_TYPE_INFORMIX        = 11;

    //用于非数据库对象转换的数据库类型
    public static final int RStoDB                  = 35;

    //转换对象结果码
    public static final int DATA_TRANS_OK           = 0;
    public static final int DATA_TRANS_FAIL         = 1;
    public static final int DATA_TRANS_OVER         = 2;

    //转换任务类型
    public static final int TASK_TYPE_DB_TO_DB      = 0;
    public static final int TASK_TYPE_DM_TO_DM      = 1;

    //移植对象类型
    public static final int OBJ_TYPE_TABLE          = 0;
    /**
     * The numbering skips 1, so the values line up with the TRANS_OBJ codes below, where 1 is
     * TRANS_OBJ_FOREIGN_TABLE.
     */
    public static final int OBJ_TYPE_VIEW           = 2;
    public static final int OBJ_TYPE_PROC           = 3;
    public static final int OBJ_TYPE_SEQ            = 4;
    public static final int OBJ_TYPE_TRIG           = 5;

    //转换对象的类型
    public static final int TRANS_OBJ_TABLE             = 0;
    public static final int TRANS_OBJ_FOREIGN_TABLE     = 1;
    public static final int TRANS_OBJ_VIEW              = 2;
    public static final int TRANS_OBJ_PROC              = 3;
    public static final int TRANS_OBJ_SEQUENCE          = 4;
    public static final int TRANS_OBJ_TRIGGER           = 5;

    /**
     * ColumnInfo compares the static TransInfos.strategy against DBtoSQL (7) and DBtoXML (1) to
     * choose its 11-slot layout.
     */
    public static final int DBtoDB      = 0;
    public static final int DBtoXML     = 1;
    public static final int XMLtoDB     = 2;
    public static final int TXTtoDB     = 3;
    public static final int DBtoTXT     = 4;
    public static final int ExceltoDB   = 5;
    public static final int DBtoExcel   = 6;
    public static final int DBtoSQL     = 7;
    public static final int DMtoDM      = 8;


    public static final int COPY_TABLES     = 0;
    /**
     * Passing COPY_RESULTS to ColumnInfo keeps its layout at 8 slots whatever the database type.
     */
    public static final int COPY_RESULTS    = 1;
    public static final int COPY_DMOBJ      = 2;

    /**
     * Unlike most constants here, these four are package-private.
     */
    static final int CREATE_NEW_TABLE            = 0;
    static final int CREATE_NEW_TABLE_AND_DELETE = 1;
    static final int DELETE_ROW                  = 2;
    static final int APPEND_ROW                  = 3;

    //源数据库中索引类型
    public static final int INDEX        = 0;
    public static final int TRIGGER      = 1;
    public static final int INDEX_TRIGGER= 2;

    // 存储过程相关常量
    public static final int CREATE      = 0;
    public static final int CREATE_ASSOCIATE = 1;
    public static final int CREATE_ASSOCIATE_DELETE = 2;
    public static final int CREATE_DELETE = 3;

    /**
     * These are separate from DELETE_ROW and APPEND_ROW above, which use 2 and 3.
     */
    public static final int REPLACE_ROWS = 0; // 替换现有数据
    public static final int APPEND_ROWS  = 1; // 追加到现有数据

    //对象转换状态
    public static final int OBJ_TRANS_NONE      = 0;
    public static final int OBJ_TRANS_OVER      = 1;
    public static final int OBJ_TRANS_RETRY     = 2;

    // 未知的字段类型
    public static final int DATA_TYPE_UNKNOWN   = -9999;

    // 连接用途：测试连接、源数据库、目标数据库
    public static final int TEST_DB   = -1;
    /**
     * TEST_DB (-1) comes before the source (0) and destination (1) codes.
     */
    public static final int SOURCE_DB   = 0;
    public static final int DEST_DB  =1;

}
