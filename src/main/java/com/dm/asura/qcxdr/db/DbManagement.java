/*
 * Defines the schema of the SQLite file chx_channels.db through Android's SQLiteOpenHelper. Table
 * and column names are string constants, and each createXxx method joins them into one CREATE
 * TABLE IF NOT EXISTS statement and runs it with execSQL. The framework calls onCreate the first
 * time the file is opened, and onCreate runs twelve of the create methods in turn; onUpgrade
 * reruns that same sequence. Every statement is guarded by IF NOT EXISTS, so rerunning it only
 * adds tables that are absent and never alters or drops one that exists.
 */
package com.dm.asura.qcxdr.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbManagement extends SQLiteOpenHelper {
    /**
     * 数据库名称
     */
    public static final String DB_NAME = "chx_channels.db";

    /**
     * 数据库版本
     */
    public static final int VERSION = 1;

    /**
     * 频道表
     */
    public static final String TABLE_CHANNEL = "chx_channels";
    /**
     * 收藏频道的id
     */
    public static final String TABLE_FAVORITE = "chx_favorite";
    public static final String TABLE_NEWSCLICK = "";

    /**
     * 服务器配置
     */
    public static final String TABLE_SERVERCONF = "chx_serverconf";
    /**
     * Has the same three-column layout as TABLE_SHOWIDS: a rid key, a text cid and an item_ids
     * text column.
     */
    public static final String TABLE_CLIDS = "chx_clids";
    /**
     * 展现
     */
    public static final String TABLE_SHOWIDS = "chx_showids";
    /**
     * 网络请求
     */
    public static final String TABLE_REQ_IDS = "chx_reqids";
    /**
     * funids
     */
    public static final String TABLE_FUN_IDS = "chx_funids";
    /**
     * crash info
     */
    public static final String TABLE_CRASH_INFO = "chx_crash_info";
    /**
     * server error
     */
    public static final String TABLE_SERVER_ERROR = "chx_serverErrors";
    /**
     * 网络请求数据
     */
    public static final String TABLE_NEWSCELL_BODY = "NewsCell_Body";
    /**
     * 历史阅读记录
     */
    public static final String TABLE_RECOID = "chx_recoid";
    /**
     * 补丁列表
     */
    public static final String TABLE_PATCHINFO = "chx_patchinfo";
    /**
     * 车型大全品牌
     */
    public static final String TABLE_CARBRAND = "car_brand";
    /**
     * 社区频道
     */
    public static final String TABLE_BBSCHANNEL = "bbs_channel";

    /**
     * channel_version
     */
    public static final String CHANNEL_VERSION = "channel_version";
    /**
     * Columns of chx_serverconf, each declared as VARCHAR(128).
     */
    public static final String LOGOURL = "logoUrl";
    public static final String SPLASHURL = "splashUrl";

    /**
     * Also chx_serverconf columns, stored as VARCHAR(48) text rather than numbers.
     */
    public static final String SPBTIME = "spBTime";
    public static final String SPETIME = "spETime";

    /**
     * Shared by several tables. cid is INTEGER in chx_channels, chx_recoid and NewsCell_Body, but
     * VARCHAR(48) in chx_clids, chx_showids and chx_serverErrors, so the same name holds different
     * affinities.
     */
    public static final String PID = "pid";
    public static final String TITLE = "title";
    public static final String CID = "cid";
    public static final String POS = "pos";
    /**
     * Only the bbs_channel layout in createBBSChannels uses this column.
     */
    public static final String READY_STATE = "ready_state";

    public static final String FAVORITE_PID = "favorite_pid";

    public static final String NEWSCLICK_ITEM_IDS = "itemids";

    /**
     * These columns belong to bbs_channel; cTime is also a column of chx_recoid.
     */
    public static final String CTIME = "cTime";
    public static final String KEYS = "keys";
    public static final String UTIME = "uTime";
    public static final String URL = "url";
    public static final String CURPAGE = "curPage";
    public static final String ITEMSPERPAGE = "itemsPerPage";

    public static final String RID = "rid";

    public static final String CTYPE = "cType";
    public static final String CATEGORYID = "categoryid";

    /**
     * item_ids is the 4000-length text column of chx_clids and chx_showids; isDownLoad is a text
     * column of chx_patchinfo.
     */
    public static final String ITEM_IDS = "item_ids";
    public static final String ISDOWNLOAD = "isDownLoad";

    /*
     * 车型大全brand
     */
    public static final String BRAND_NAME = "brand_name";
    public static final String BRAND_CODE = "brand_code";
    public static final String BFIRST_LETTER = "bfirst_letter";
    public static final String ICON_SRC = "icon_src";

    /*
    * QQ 微博登录信息
    */
    public static final String WB_PID = "pid";
    public static final String WB_AVATAR_HD = "avatarhd";
    public static final String WB_AVATAR_LARGE = "avatarlarge";
    public static final String WB_NAME = "name";
    public static final String WB_SCREEN_NAME = "screenname";
    public static final String WB_PROFILE_IMAGE_URL = "profileimageurl";
    /**
     * Resolves to the same "pid" column name as PID and WB_PID.
     */
    public static final String QQ_PID = "pid";
    public static final String QQ_NICKNAME = "qqnickname";
    public static final String QQ_FIGUREURL_1 = "qqfigureurl1";
    public static final String QQ_FIGUREURL_2 = "qqfigureurl2";

    /*
     * 网络请求相关，用于记录网络请求数据
     */
    public static final String FUN_IDS = "fun_ids";
    public static final String MSG = "msg";
    public static final String CITY = "city";
    public static final String PROVINCE = "province";
    public static final String BEGIN_TIME = "begin_time";
    public static final String END_TIME = "end_time";
    public static final String DELTA_TIME = "delta_time";
    public static final String STATUS = "status";
    public static final String RECOID = "recoid";

    public static final String NEWS_RESPONSEBODY = "responseBody";

    public static final String PATCH_V = "patch_v";
    public static final String APP_V = "app_v";
    public static final String PATCH_URL = "patch_url";
    public static final String ISUPDATE = "isUpdate";

    /**
     * Kept only so callers can read it back through getContext; the helper itself receives it
     * through super.
     */
    private Context context;

    /**
     * Passes a null CursorFactory, so default cursors are used. Constructing the helper does not
     * open the file; onCreate or onUpgrade runs on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    public DbManagement(Context context) {
        super(context, DB_NAME, null, VERSION);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * No table refers to another, so the call order here carries no dependency. An SQLException
     * from any step propagates out of onCreate.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createChannels(db);
        createFavorite(db);
        createRecoid(db);
        createNewsCell(db);
        createPatch(db);

        createServerConf(db);

        createClids(db);
        createReqIds(db);
        createShowIds(db);
        createFunIds(db);
        createCrashInfo(db);

        createServerError(db);
    }

    /**
     * The concatenation yields, for example, "CREATE TABLE IF NOT EXISTS chx_channels(pid CHAR(48)
     * PRIMARY KEY , title VARCHAR(255) , cid INTEGER , pos INTEGER )". SQLite does not enforce the
     * (n) lengths; CHAR and VARCHAR only give the column TEXT affinity.
     */
    public void createChannels(SQLiteDatabase db) {
        StringBuilder channels_sql = new StringBuilder();
        channels_sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_CHANNEL).append("(");
        channels_sql.append(PID).append(" CHAR(48)  PRIMARY KEY , ");
        channels_sql.append(TITLE).append(" VARCHAR(255) , ");
        channels_sql.append(CID).append(" INTEGER , ");
        channels_sql.append(POS).append(" INTEGER ");
        channels_sql.append(")");
        db.execSQL(channels_sql.toString());
    }

    /**
     * onCreate and onUpgrade do not call this, so bbs_channel exists only if some other caller
     * runs it. Its pid text key rejects a second row with the same pid.
     */
    public void createBBSChannels(SQLiteDatabase db) {
        StringBuilder channels_sql = new StringBuilder();
        channels_sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_BBSCHANNEL).append("(");
        channels_sql.append(PID).append(" CHAR(48)  PRIMARY KEY , ");
        channels_sql.append(TITLE).append(" VARCHAR(255) , ");
        channels_sql.append(CTIME).append(" VARCHAR(255) , ");
        channels_sql.append(KEYS).append(" VARCHAR(255) , ");
        channels_sql.append(UTIME).append(" VARCHAR(255) , ");
        channels_sql.append(URL).append(" VARCHAR(255) , ");
        channels_sql.append(CTYPE).append(" INTEGER , ");
        channels_sql.append(CATEGORYID).append(" INTEGER , ");
        channels_sql.append(CURPAGE).append(" INTEGER , ");
        channels_sql.append(ITEMSPERPAGE).append(" INTEGER , ");
        channels_sql.append(READY_STATE).append(" INTEGER , ");
        channels_sql.append(POS).append(" INTEGER ");
        channels_sql.append(")");
        db.execSQL(channels_sql.toString());
    }

    /**
     * brand_code is declared INTEGER PRIMARY KEY, so in SQLite it becomes the rowid alias. This
     * table is also absent from the onCreate sequence.
     */
    public void createCarBrand(SQLiteDatabase db) {
        StringBuilder channels_sql = new StringBuilder();
        channels_sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_CARBRAND).append("(");
        channels_sql.append(BRAND_CODE).append(" INTEGER  PRIMARY KEY , ");
        channels_sql.append(BFIRST_LETTER).append(" VARCHAR(255) , ");
        channels_sql.append(BRAND_NAME).append(" VARCHAR(255) , ");
        channels_sql.append(ICON_SRC).append(" VARCHAR(255) , ");
        channels_sql.append(PID).append(" CHAR(48) ");
        channels_sql.append(")");
        db.execSQL(channels_sql.toString());
    }

    /**
     * A single-column table, so a favorite is either present or absent. Inserting an existing
     * favorite_pid violates the primary key.
     */
    public void createFavorite(SQLiteDatabase db) {
        StringBuilder favorite_sql = new StringBuilder();
        favorite_sql.append(" CREATE TABLE IF NOT EXISTS ").append(TABLE_FAVORITE).append("(");
        favorite_sql.append(FAVORITE_PID).append(" CHAR(48)  PRIMARY KEY ");
        favorite_sql.append(")");
        db.execSQL(favorite_sql.toString());
    }

    /**
     * Keyed by recoid, so each id appears at most once. cTime is text, so comparing it orders
     * values lexicographically.
     */
    public void createRecoid(SQLiteDatabase db) {
        StringBuilder favorite_sql = new StringBuilder();
        favorite_sql.append(" CREATE TABLE IF NOT EXISTS ").append(TABLE_RECOID).append("(");
        favorite_sql.append(RECOID).append(" CHAR(48)  PRIMARY KEY , ");
        favorite_sql.append(CTIME).append(" VARCHAR(48) ,  ");
        favorite_sql.append(CID).append(" INTEGER ,  ");
        favorite_sql.append(POS).append(" INTEGER  ");
        favorite_sql.append(")");
        db.execSQL(favorite_sql.toString());
    }

    /**
     * The responseBody length of 255 is not enforced by SQLite, so longer bodies are still stored
     * whole.
     */
    public void createNewsCell(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NEWSCELL_BODY).append("(");
        sql.append(RID).append(" CHAR(48)  PRIMARY KEY , ");
        sql.append(CID).append(" INTEGER , ");
        sql.append(NEWS_RESPONSEBODY).append(" VARCHAR(255)  ");
        sql.append(")");
        db.execSQL(sql.toString());
    }

    /**
     * isDownLoad and isUpdate are text columns, so any flag values written to them come back as
     * strings.
     */
    public void createPatch(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append(" CREATE TABLE IF NOT EXISTS ").append(TABLE_PATCHINFO).append("(");
        sql.append(PID).append(" VARCHAR(48)  PRIMARY KEY , ");
        sql.append(APP_V).append(" VARCHAR(48) , ");
        sql.append(PATCH_V).append(" VARCHAR(48) , ");
        sql.append(PATCH_URL).append(" VARCHAR(1000) , ");
        sql.append(ISDOWNLOAD).append(" VARCHAR(48) , ");
        sql.append(ISUPDATE).append(" VARCHAR(48)  ");
        sql.append(")");
        db.execSQL(sql.toString());
    }

    /**
     * Keyed by pid.
     */
    public void createServerConf(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append(" CREATE TABLE IF NOT EXISTS ").append(TABLE_SERVERCONF).append("( ");
        sql.append(PID).append(" VARCHAR(48)  PRIMARY KEY , ");// 唯一键
        sql.append(LOGOURL).append(" VARCHAR(128) , ");
        sql.append(SPLASHURL).append(" VARCHAR(128) , ");
        sql.append(CHANNEL_VERSION).append(" VARCHAR(10) , ");
        sql.append(SPBTIME).append(" VARCHAR(48) , ");
        sql.append(SPETIME).append(" VARCHAR(48)  ");
        sql.append(" ) ");
        db.execSQL(sql.toString());
    }

    /**
     * Has the same layout as createShowIds, differing only in the table name.
     */
    public void createClids(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append(" CREATE TABLE IF NOT EXISTS ").append(TABLE_CLIDS).append("( ");
        sql.append(RID).append(" VARCHAR(48)  PRIMARY KEY , ");// 唯一键
        sql.append(CID).append(" VARCHAR(48) , ");
        sql.append(ITEM_IDS).append(" VARCHAR(4000)  ");
        sql.append(" ) ");
        db.execSQL(sql.toString());
    }

    public void createShowIds(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append(" CREATE TABLE IF NOT EXISTS ").append(TABLE_SHOWIDS).append("( ");
        sql.append(RID).append(" VARCHAR(48)  PRIMARY KEY , ");// 唯一键
        sql.append(CID).append(" VARCHAR(48) , ");
        sql.append(ITEM_IDS).append(" VARCHAR(4000)  ");
        sql.append(" ) ");
        db.execSQL(sql.toString());
    }

    /**
     * Timing and status values are stored as text, so numeric comparisons on them need a cast.
     */
    public void createReqIds(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append(" CREATE TABLE IF NOT EXISTS ").append(TABLE_REQ_IDS).append("( ");
        sql.append(RID).append(" VARCHAR(48)  PRIMARY KEY , ");// 唯一键
        sql.append(STATUS).append(" VARCHAR(48) , ");// 请求状态 200成功 非200失败
        sql.append(MSG).append(" VARCHAR(1000) , ");// 返回错误信息
        sql.append(URL).append(" VARCHAR(1000) , ");// url
        sql.append(BEGIN_TIME).append(" VARCHAR(20) , ");// 请求开始时间
        sql.append(END_TIME).append(" VARCHAR(20) , ");// 请求结束时间
        sql.append(DELTA_TIME).append(" VARCHAR(10)  ");// 请求时长
        sql.append(" ) ");
        db.execSQL(sql.toString());
    }

    /**
     * Holds a rid key and one fun_ids text column.
     */
    public void createFunIds(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append(" CREATE TABLE IF NOT EXISTS ").append(TABLE_FUN_IDS).append("( ");
        sql.append(RID).append(" VARCHAR(48)  PRIMARY KEY , ");// 唯一键
        sql.append(FUN_IDS).append(" VARCHAR(256)  ");
        sql.append(" ) ");
        db.execSQL(sql.toString());
    }

    /**
     * Keyed by pid with one msg text column.
     */
    public void createCrashInfo(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append(" CREATE TABLE IF NOT EXISTS ").append(TABLE_CRASH_INFO).append("( ");
        sql.append(PID).append(" VARCHAR(48)  PRIMARY KEY , ");// 唯一键
        sql.append(MSG).append(" VARCHAR(1000)  ");// crash
        sql.append(" ) ");
        db.execSQL(sql.toString());
    }

    /**
     * Has the same column names as createClids except that msg replaces item_ids.
     */
    public void createServerError(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append(" CREATE TABLE IF NOT EXISTS ").append(TABLE_SERVER_ERROR).append("( ");
        sql.append(RID).append(" VARCHAR(48)  PRIMARY KEY , ");// 唯一键
        sql.append(CID).append(" VARCHAR(48) , ");
        sql.append(MSG).append(" VARCHAR(1000)  ");
        sql.append(" ) ");
        db.execSQL(sql.toString());
    }

    /**
     * Reruns onCreate whatever oldVersion and newVersion are. Raising VERSION therefore only adds
     * tables missing from the file, and an existing table keeps its old columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
