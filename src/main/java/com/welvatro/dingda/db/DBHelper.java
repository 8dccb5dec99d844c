/*
 * Creates and opens the local SQLite database file hm_qcg.db at schema version 1. SQLiteOpenHelper
 * calls onCreate only when the file does not yet exist. onCreate builds six tables: system
 * settings, the user profile, visited cities, saved search names, visited shops and visited goods.
 * onUpgrade has an empty body, so the schema stays as onCreate built it. The protected name
 * constants let subclasses address these tables.
 */
package com.welvatro.dingda.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DBNAME = "hm_qcg.db";
    /**
     * These constants match the literal table names in onCreate, but onCreate does not use them;
     * renaming a constant does not rename its table.
     */
    protected static final String SYSINITINFO = "sysinfor";// 系统初始化信息
    protected static final String USER = "user";// 用户
    protected static final String VISIT_CITYS = "visit_citys";// 访问过的城市
    protected static final String SYS_CASCADE_SEARCH = "sys_cascade_search";//搜索

    protected static final String VISIT_SHOP = "visit_shop";// 访问过的商家
    protected static final String VISIT_GOOD = "visit_good";// 访问过的商品

    public DBHelper(Context context) {
        // Null selects the default cursor factory; raising the version above 1 would send existing
        // files to onUpgrade instead of onCreate.
        super(context, DBNAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column definitions are joined by string concatenation, so each piece except the last
        // must end with a comma, or the CREATE statement fails to parse.
        String sys = "sys_web_service text,"
                + "sys_plugins text,"
                + "sys_show_iospay text, android_must_update text,"
                + "android_last_version text, iphone_must_update text, "
                + "iphone_last_version text,"

                + "sys_chat_ip text, "
                + "sys_chat_port text,"

                + "sys_pagesize text,"
                + "sys_service_phone text,"
                + "android_update_url text,"
                + "iphone_update_url text,"
                + "apad_update_url text,"
                + "ipad_update_url text,"
                + "iphone_comment_url text,"

                + "msg_invite text, "
                + "start_url text, "
                + "msg_switch text,"
                + "sys_delivery_phone text ";

        // In SQLite an integer primary key aliases the rowid, so an insert without an id gets the
        // next id automatically.
        String sysSQL = "create table sysinfor (id integer primary key," + sys
                + ")";
        // SQLiteOpenHelper runs onCreate inside a transaction, so if any statement here throws,
        // none of the tables are kept and onCreate runs again on the next open.
        db.execSQL(sysSQL);

        // Every column is text, including counts and flags, so comparisons and ORDER BY work on
        // strings: "10" sorts before "9".
        String user =

                // 系统自动生成
                "U_id text primary key ,"
                        // 用户名
                        + "username text,"
                        // 邮箱(不可编辑)
                        + "email text,"
                        // 昵称
                        + "nickname text,"
                        // 电话(不可编辑)
                        + "mobile text,"
                        // 密码(不可编辑)
                        + "password text,"
                        // 昵称首字母(不可编辑)
                        + "charindex text, "
                        // 性别(1:男;)
                        + "sex text,"
                        // 头像小图
                        + "avatar text,"
                        // 头像大图
                        + "avatarbig text,"
                        // 背景图片
                        + "backimg text, "
                        // 地址
                        + "district_name text,"
                        // 用户在线标识（1在线；0离线）
                        + "onlineflag text, "
                        // 账号状态(0:禁用,1:启用，2：邮箱未验证)
                        + "validflag text,"
                        // 设备类型 1手机2:pad 3:手表
                        + "devicetype text,"
                        // 登陆设备号（第一次有效，手机唯一标识、手表，平板序列号）
                        + "deviceid text,"
                        // 上次登陆时间(不可编辑)
                        + "lastlogintime text,"
                        // 上次登陆系统版本号（不可编辑）
                        + "lastloginversion text,"
                        // 注册时间(不可编辑)
                        + "regdate text,"
                        // 角色 1:维修师;2普通用户;
                        + "role text, "
                        // 第三方登录key
                        + "token text,"
                        // 银行
                        + "bankuser text,"
                        // 银行
                        + "bankname text,"
                        // 银行卡号
                        + "bankcard text,"
                        // 开户地址
                        + "bankaddress text, "
                        // 积分：
                        + "score text, "
                        // 闲币
                        + "feeaccount text, "
                        // 支付密码
                        + "paypassword text";

        // U_id is a text primary key, so inserting a second row with the same U_id fails unless
        // the caller uses replace or update.
        String userSQL = "create table user (" + user + ")";
        db.execSQL(userSQL);

        String citys = "id text primary key,name text,parentid text,"
                + "nodepath text,namepath text,charindex text,level text,orderby text";
        String citysSQL = "create table visit_citys (" + citys + ")";
        db.execSQL(citysSQL);

        // This table has a single column with no key or unique constraint, so the same search name
        // can be stored twice unless callers check first.
        String search = "searchname text";
        String searchSQL = "create table sys_cascade_search (" + search + ")";
        db.execSQL(searchSQL);

        // The shop columns are also all text, including lng, lat and the prices, so any numeric
        // use needs parsing by the reader.
        String shop = "id text primary key, name text, phone text, address text, " +
                "businesshour text, lng text, lat text, imgurlbig text, imgurl text, " +
                "replycount text, goodcount text,loveflag text, type_imgurl text, price text, " +
                "sendfee text, sendfee_free text, goodrate text, goodlevel text, " +
                "buy_tips text, content text, type_id text, qq text ";
        String shopSQL = "create table visit_shop (" + shop + ")";
        db.execSQL(shopSQL);

        // id 	主键id
        // merchant_id 商家id
        // name 	商品名称
        // phone 	商家电话
        // address 	商家地址
        // businesshour 营业时间
        // lng 		经度
        // lat 		纬度
        // content 	商品介绍
        // oldprice 	商品原价
        // price 	商品现价
        // last_count 商品库存
        // visitcount 访问量
        // replycount 评论量
        // goodcount 好评量
        // paycount 购买量
        // imgurl 	商品图片
        // regdate 	上架时间
        // loveflag  收藏标识Y：收藏/N：未收藏
        // buy_tips 	商品条形码
        // content_url 商品地址
        //blog_type 大类ID	String	M
        // sendfee 	起送价格
        // sendfee_free 配送费
        String good = "id text primary key, merchant_id text, merchant_name text, " +
                "merchant_imgurl text, phone text, address text, " +
                "businesshour text, lng text, lat text, " +
                "name text, content text,detail text, oldprice text, " +
                "price text, last_count text, visitcount text, " +
                "replycount text,goodcount text, paycount text, " +
                "imgurlbig text, imgurl text, regdate text, " +
                "loveflag text, buy_tips text, content_url text, " +
                "blog_type text, sendfee text, sendfee_free text," +
                "avatar text, level text, contactname text, " +
                "othercontact text, sec_hand_district text," +
                "sec_hand_client_id text ";
        // The id column is the only key of visit_good; merchant_id is a plain column with no
        // foreign key to visit_shop.
        String goodSQL = "create table visit_good (" + good + ")";
        db.execSQL(goodSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
