/*
 * Holds the SQLite database file name as a shared constant.
 */
package com.aldavex.hbgk.common.db;

public class DBContant
{
    
    /**
     * 数据库名称
     */
    public static final String DATABASE_NAME = "hbgk.db";


}
