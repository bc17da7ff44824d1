/*
 * Defines the schema of the local SQLite file chx_channels.db through Android's SQLiteOpenHelper.
 * String constants name every table and column, and each create method builds a CREATE TABLE IF
 * NOT EXISTS statement from them and runs it with execSQL. onCreate builds twelve tables in a
 * fixed sequence the first time the file is created, and onUpgrade simply reruns onCreate. Because
 * every statement is IF NOT EXISTS, a rerun keeps existing tables and their rows and only adds
 * tables that are missing; column changes to an existing table are not applied. The DAO classes
 * reuse several of these column constants, such as CATEGORY_ID, CID and POS, in their query
 * filters.
 */
package com.dm.asura.qcxdr.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper defers the work: onCreate or onUpgrade runs only when getWritableDatabase or
 * getReadableDatabase first opens the file, not when this object is constructed.
 */
public class ChannelDbHelper extends SQLiteOpenHelper {
    public static final String TITLE = "title";
    public static final String PID = "pid";
    /**
     * PID_ALIAS holds the same text as PID, so both constants name the one "pid" column wherever
     * they appear.
     */
    public static final String PID_ALIAS = "pid";
    public static final String NAME = "name";
    public static final String PROFILE_IMAGE_URL = "profileimageurl";
    public static final String AVATAR_LARGE = "avatarlarge";
    public static final String AVATAR_HD = "avatarhd";
    public static final String SCREEN_NAME = "screenname";
    public static final String CID = "cid";

    /**
     * POS is the position column in the channels, BBS channel and recoid tables; ChxRecoidDao
     * orders its query results by it.
     */
    public static final String  POS = "pos";
    public static final String RID = "rid";
    public static final String RESPONSE_BODY = "responseBody";

    /**
     * PID_BACKUP is also the text "pid"; the patch info, server conf and crash info tables use it
     * as their primary key column.
     */
    public static final String PID_BACKUP = "pid";
    public static final String PATCH_INFO_TABLE = "chx_patchinfo";
    public static final String APP_VERSION = "app_v";
    public static final String PATCH_VERSION = "patch_v";
    public static final String PATCH_URL = "patch_url";
    public static final String IS_DOWNLOAD = "isDownLoad";
    public static final String IS_UPDATE = "isUpdate";

    public static final String NEWS_CELL_BODY_TABLE = "NewsCell_Body";


    /**
     * The database file name; every instance of this helper opens the same file, so all tables
     * below share one database.
     */
    public static final String DATABASE_NAME = "chx_channels.db";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the file; raising it, for
     * example to 2, sends existing installs through onUpgrade, which here only recreates missing
     * tables.
     */
    public static final int DATABASE_VERSION = 1;

    public static final String CHANNELS_TABLE = "chx_channels";
    public static final String FAVORITE_TABLE = "chx_favorite";

    public static final String RECOID_TABLE = "chx_recoid";
    public static final String RECOID = "recoid";
    public static final String C_TIME = "cTime";

    public static final String FAVORITE_PID = "favorite_pid";


    public static final String QQ_NICKNAME = "qqnickname";
    public static final String QQ_FIGURE_URL1 = "qqfigureurl1";
    public static final String QQ_FIGURE_URL2 = "qqfigureurl2";

    public static final String URL = "url";
    public static final String STATUS = "status";
    public static final String MSG = "msg";

    public static final String CITY = "city";
    public static final String PROVINCE = "province";

    public static final String SERVER_CONF_TABLE = "chx_serverconf";

    public static final String LOGO_URL = "logoUrl";

    public static final String SPLASH_URL = "splashUrl";
    
    public static final String CHANNEL_VERSION = "channel_version";

    public static final String SP_BEGIN_TIME = "spBTime"; //开屏广告展示时间
    public static final String SP_END_TIME = "spETime"; //开屏广告展示时间
    
    public static final String CLIDS_TABLE = "chx_clids";
    public static final String SHOWIDS_TABLE = "chx_showids";
    public static final String REQIDS_TABLE = "chx_reqids";
    public static final String FUNIDS_TABLE = "chx_funids";

    /**
     * ITEM_IDS ("item_ids") and ITEM_IDS_LIST ("itemids") are different column names; the clids
     * and showids tables are built with ITEM_IDS.
     */
    public static final String ITEM_IDS = "item_ids";

    public static final String ITEM_IDS_LIST = "itemids";

    public static final String FUN_IDS = "fun_ids";

    public static final String CRASH_INFO_TABLE = "chx_crash_info";

    public static final String SERVER_ERRORS_TABLE = "chx_serverErrors";

    public static final String DELTA_TIME = "delta_time";

    public static final String BEGIN_TIME = "begin_time";

    public static final String END_TIME = "end_time";

    public static final String EMPTY = "";

    public static final String BBS_CHANNEL_TABLE = "bbs_channel";

    public static final String CATEGORY_ID = "categoryid";

    public static final String C_TYPE = "cType";

    public static final String CUR_PAGE = "curPage";

    public static final String ITEMS_PER_PAGE = "itemsPerPage";

    public static final String KEYS = "keys";

    public static final String READY_STATE = "ready_state";

    public static final String U_TIME = "uTime";
    
    public static final String CAR_BRAND_TABLE = "car_brand";
    
    public static final String BRAND_CODE = "brand_code";
    
    public static final String BFIRST_LETTER = "bfirst_letter";
    
    public static final String BRAND_NAME = "brand_name";
    
    public static final String ICON_SRC = "icon_src";

    /**
     * Context is kept only so getContext can hand it back; the superclass receives its own
     * reference in the constructor.
     */
    private Context context;

    public ChannelDbHelper(Context context) {
        // The null argument selects SQLite's default cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No statement references another table, so the order of these calls does not matter; a
        // SQLException from any one of them stops the tables after it from being created.
        this.createChannelsTable(db);
        this.createFavoriteTable(db);
        this.createRecoidTable(db);
        this.createNewsCellBodyTable(db);
        this.createPatchInfoTable(db);
        this.createServerConfTable(db);
        this.createClidsTable(db);
        this.createReqIdsTable(db);
        this.createShowIdsTable(db);
        this.createFunIdsTable(db);
        this.createCrashInfoTable(db);
        this.createServerErrorsTable(db);
    }

    /**
     * In SQLite, CHAR(48) and VARCHAR(255) only give the column text affinity; the lengths are not
     * enforced, so longer strings are stored whole.
     */
    public void createChannelsTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(CHANNELS_TABLE)
                .append("(")
                .append(PID).append(" CHAR(48)  PRIMARY KEY , ")
                .append(TITLE).append(" VARCHAR(255) , ")
                .append(CID).append(" INTEGER , ")
                .append(POS).append(" INTEGER ")
                .append(")");

        db.execSQL(sb.toString());
    }

    /**
     * onCreate does not run this method, so the BBS channel table exists only after some caller
     * passes an open database here; IF NOT EXISTS makes repeat calls harmless.
     */
    public void createBbsChannelTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(BBS_CHANNEL_TABLE)
                .append("(")
                .append(PID).append(" CHAR(48)  PRIMARY KEY , ")  //pid
                .append(TITLE).append(" VARCHAR(255) , ") //频道名称
                .append(C_TIME).append(" VARCHAR(255) , ") //【cTime:创作时间】
                .append(KEYS).append(" VARCHAR(255) , ") //【标签】
                .append(U_TIME).append(" VARCHAR(255) , ") //【最后更新时间】
                .append(URL).append(" VARCHAR(255) , ") //【详情页URL地址】
                .append(C_TYPE).append(" INTEGER , ") //【类别】
                .append(CATEGORY_ID).append(" INTEGER , ") //【类别ID】
                .append(CUR_PAGE).append(" INTEGER , ") //【当前页码】
                .append(ITEMS_PER_PAGE).append(" INTEGER , ") //【每页显示条数】
                .append(READY_STATE).append(" INTEGER , ") //【状态】
                .append(POS).append(" INTEGER ")
                .append(")");

        db.execSQL(sb.toString());
    }
    
    
    /**
     * An INTEGER PRIMARY KEY column becomes SQLite's rowid alias, so brand_code must be a whole
     * number and unique; pid here is an ordinary column. onCreate does not call this method
     * either.
     */
    public void createCarBrandTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(CAR_BRAND_TABLE)
            .append("(")
            .append(BRAND_CODE).append(" INTEGER  PRIMARY KEY , ")  //品牌编码
            .append(BFIRST_LETTER).append(" VARCHAR(255) , ")       //首字母
            .append(BRAND_NAME).append(" VARCHAR(255) , ")          //品牌名称
            .append(ICON_SRC).append(" VARCHAR(255) , ")            //品牌Logo名称
            .append(PID).append(" CHAR(48) ")
            .append(")");
    
        db.execSQL(sb.toString());
    }
    

    /**
     * The favorite table has one column, so each row records only a pid and its primary key allows
     * that pid at most once.
     */
    public  void createFavoriteTable(SQLiteDatabase db){
        StringBuilder sb = new StringBuilder();
        sb.append(" CREATE TABLE IF NOT EXISTS ").append(FAVORITE_TABLE)
        .append("(")
        .append(FAVORITE_PID).append(" CHAR(48)  PRIMARY KEY ")
        .append(")");
        db.execSQL(sb.toString());

    }


    /**
     * The recoid itself is the key, so saving the same recoid again replaces its cid and pos
     * instead of adding a row.
     */
    public  void createRecoidTable(SQLiteDatabase db){
        StringBuilder sb = new StringBuilder();
        sb.append(" CREATE TABLE IF NOT EXISTS ").append(RECOID_TABLE)
        .append("(")
        .append(RECOID) .append(" CHAR(48)  PRIMARY KEY , ")
        .append(C_TIME) .append(" VARCHAR(48) ,  ")
        .append(CID).append(" INTEGER ,  ")
        .append(POS).append(" INTEGER  ")
        .append(")");
        db.execSQL(sb.toString());

    }

    /**
     * Response bodies are kept per rid; the 255 in VARCHAR(255) is not a size limit in SQLite.
     */
    public void createNewsCellBodyTable(SQLiteDatabase db){
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(NEWS_CELL_BODY_TABLE)
                .append("(")
                .append(RID).append(" CHAR(48)  PRIMARY KEY , ")
                .append(CID) .append(" INTEGER , ")
                .append(RESPONSE_BODY) .append(" VARCHAR(255)  ")
                .append(")");

        db.execSQL(sb.toString());
    }


    /**
     * Versions and the two flags are stored as text, so PatchInfoDao compares patch_v as a string
     * when it matches rows to update.
     */
    public void createPatchInfoTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append(" CREATE TABLE IF NOT EXISTS ").append(PATCH_INFO_TABLE)
                .append("(")
                .append(PID_BACKUP).append(" VARCHAR(48)  PRIMARY KEY , ")
                .append(APP_VERSION).append(" VARCHAR(48) , ")
                .append(PATCH_VERSION).append(" VARCHAR(48) , ")
                .append(PATCH_URL).append(" VARCHAR(1000) , ")
                .append(IS_DOWNLOAD).append(" VARCHAR(48) , ")
                .append(IS_UPDATE).append(" VARCHAR(48)  ")
                .append(")");
        db.execSQL(sb.toString());
    }

    /**
     * Holds the server configuration keyed by pid, including the splash time window in spBTime and
     * spETime.
     */
    public void createServerConfTable(SQLiteDatabase db){
        StringBuilder sb = new StringBuilder();
        sb.append(" CREATE TABLE IF NOT EXISTS ").append(SERVER_CONF_TABLE)
        .append("( ")
        .append(PID_BACKUP).append(" VARCHAR(48)  PRIMARY KEY , ")
        .append(LOGO_URL).append(" VARCHAR(128) , ")
        .append(SPLASH_URL).append(" VARCHAR(128) , ")
        .append(CHANNEL_VERSION).append(" VARCHAR(10) , ")
        .append(SP_BEGIN_TIME).append(" VARCHAR(48) , ")
        .append(SP_END_TIME).append(" VARCHAR(48)  ")
        .append(" ) ");
        db.execSQL(sb.toString());
    }

    /**
     * The clids and showids tables share this exact layout: rid as key, cid as text, and item ids
     * packed into one text column.
     */
    public void createClidsTable(SQLiteDatabase db){
        StringBuilder sb = new StringBuilder();
        sb.append(" CREATE TABLE IF NOT EXISTS ").append(CLIDS_TABLE)
                .append("( ")
                .append(RID).append(" VARCHAR(48)  PRIMARY KEY , ")
                .append(CID).append(" VARCHAR(48) , ")
                .append(ITEM_IDS).append(" VARCHAR(4000)  ")
                .append(" ) ");
        db.execSQL(sb.toString());
    }

    /**
     * Same columns as the clids table; only the table name differs.
     */
    public void createShowIdsTable(SQLiteDatabase db){
        StringBuilder sb = new StringBuilder();
        sb.append(" CREATE TABLE IF NOT EXISTS ").append(SHOWIDS_TABLE)
                .append("( ")
                .append(RID).append(" VARCHAR(48)  PRIMARY KEY , ")
                .append(CID).append(" VARCHAR(48) , ")
                .append(ITEM_IDS).append(" VARCHAR(4000)  ")
                .append(" ) ");
        db.execSQL(sb.toString());
    }

    /**
     * Request timing columns are text, so begin, end and delta values are read back as strings and
     * must be parsed before doing arithmetic.
     */
    public void createReqIdsTable(SQLiteDatabase db){
        StringBuilder sb = new StringBuilder();
        sb.append(" CREATE TABLE IF NOT EXISTS ").append(REQIDS_TABLE)
                .append("( ")
                .append(RID).append(" VARCHAR(48)  PRIMARY KEY , ")
                .append(STATUS).append(" VARCHAR(48) , ")
                .append(MSG).append(" VARCHAR(1000) , ")
                .append(URL).append(" VARCHAR(1000) , ")
                .append(BEGIN_TIME).append(" VARCHAR(20) , ")
                .append(END_TIME).append(" VARCHAR(20) , ")
                .append(DELTA_TIME).append(" VARCHAR(10)  ")
                .append(" ) ");
        db.execSQL(sb.toString());
    }

    /**
     * Maps each rid to a single text column of function ids.
     */
    public void createFunIdsTable(SQLiteDatabase db){
        StringBuilder sb = new StringBuilder();
        sb.append(" CREATE TABLE IF NOT EXISTS ").append(FUNIDS_TABLE)
                .append("( ")
                .append(RID).append(" VARCHAR(48)  PRIMARY KEY , ")
                .append(FUN_IDS).append(" VARCHAR(256)  ")
                .append(" ) ");
        db.execSQL(sb.toString());
    }

    /**
     * One message per pid; writing a second crash with the same pid replaces the earlier message
     * when the write uses replace semantics.
     */
    public void createCrashInfoTable(SQLiteDatabase db){
        StringBuilder sb = new StringBuilder();
        sb.append(" CREATE TABLE IF NOT EXISTS ").append(CRASH_INFO_TABLE)
                .append("( ")
                .append(PID_BACKUP).append(" VARCHAR(48)  PRIMARY KEY , ")
                .append(MSG).append(" VARCHAR(1000)  ")
                .append(" ) ");
        db.execSQL(sb.toString());
    }

    /**
     * Server errors are keyed by rid, so one request id keeps at most one error row.
     */
    public void createServerErrorsTable(SQLiteDatabase db){
        StringBuilder sb = new StringBuilder();
        sb.append(" CREATE TABLE IF NOT EXISTS ").append(SERVER_ERRORS_TABLE)
                .append("( ")
                .append(RID).append(" VARCHAR(48)  PRIMARY KEY , ")
                .append(CID).append(" VARCHAR(48) , ")
                .append(MSG).append(" VARCHAR(1000)  ")
                .append(" ) ");
        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every create method uses IF NOT EXISTS, so rerunning onCreate leaves old tables and data
        // in place and only adds tables that are absent; the version numbers are ignored.
        onCreate(db);
    }
}
