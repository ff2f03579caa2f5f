/*
 * Gathers string and integer constants shared across the app into one holder whose private
 * constructor stops it from being instantiated. The constants are a static HTML page, broadcast
 * action names, request codes, bundle keys and storage keys. The nested classes only group the
 * values and hold no state or behavior, so callers read fields directly, for example
 * AppConstants.BundleOption.STRING_KEY. A bundle key works only when the code that puts an extra
 * and the code that reads it use the same string. The storage keys in Common must also stay
 * unchanged across releases, or data saved under an old string can no longer be found.
 */
package co.velmezo.stopmotion;

/**
 * 项目中通用的常量定义
 */
public class AppConstants {

    /**
     * Despite its name, this holds a whole HTML document rather than an address. It has inline
     * CSS, a title block and numbered sections, each with text steps and img elements whose src
     * loads an image from a remote file server by file id. The viewport meta tag turns off user
     * scaling and the style rule sets images to width 100%, so when rendered each picture fills
     * the page width, and the images appear only when that server can be reached. Because the
     * field is public and not final, any code can replace the page at run time, and readers see
     * the current value.
     */
    public static String URL = "<!DOCTYPE html><html lang=en><head><title>账号管理</title><meta charset=UTF-8><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no\"><style>*{margin: 0;padding: 0} html,body{height: auto;margin: 0;padding: 0;overflow: auto;-webkit-overflow-scrolling : touch;} .news-wrap{font-family: 'Helvetica Neue For Number,-apple-system,BlinkMacSystemFont,Segoe UI,Roboto,PingFang SC,Hiragino Sans GB,Microsoft YaHei,Helvetica Neue,Helvetica,Arial,sans-serif';box-sizing: border-box; max-width: 100%; min-height: 100%;overflow: hidden;} .news-wrap ol,.news-wrap ul{margin-left: 20px} .news-wrap p{margin-bottom: 10px;line-height: normal;}.news-wrap blockquote{background-color: #ccc;padding-left: 10px;padding-right:10px;border-left: 2px solid #999;} .news-wrap .image-wrap img{width: 100%} .media-wrap.image-wrap{margin-top: 16px}</style></head><body><div class='news-wrap'><div style='font-size: 24px;font-weight:bold;margin-top:40px;padding-bottom:16px;border-bottom:1px dashed #EAEAEA;margin-bottom: 23px'>账号管理</div><h2><span style=\"font-size:16px;\"><strong>一、查看账号</strong></span></h2><p><span style=\"font-size:16px;\">输入“用户名”</span> <span style=\"font-size:24px;\">→ </span><span style=\"font-size:16px;\">点击“查询”</span> <span style=\"font-size:24px;\">→ </span><span style=\"font-size:16px;\">点击“查看”即可。</span></p><div class=\"media-wrap image-wrap\"><img id=\"132J0PPTDGKVK02J\" alt=\"图片\" src=\"http://files.example/gridfs/find?fileId=132J0PPTDGKVK02J\"/></div><p></p><div class=\"media-wrap image-wrap\"><img id=\"131M08CBDNKVK0S1\" alt=\"图片\" src=\"http://files.example/gridfs/find?fileId=131M08CBDNKVK0S1\"/></div><p></p><div class=\"media-wrap image-wrap\"><img id=\"131M08CD9OKVK0S3\" alt=\"图片\" src=\"http://files.example/gridfs/find?fileId=131M08CD9OKVK0S3\"/></div><p></p><div class=\"media-wrap image-wrap\"><img id=\"131M08CF6HKVK0S5\" alt=\"图片\" src=\"http://files.example/gridfs/find?fileId=131M08CF6HKVK0S5\"/></div><p></p><p><span style=\"font-size:16px;\"><strong>二、修改账号</strong></span></p><p><span style=\"font-size:16px;\">点击此条账号右侧的“修改”</span> <span style=\"font-size:24px;\">→ </span><span style=\"font-size:16px;\">修改明细。</span></p><div class=\"media-wrap image-wrap\"><img id=\"131M08DMRUKVK0S7\" alt=\"图片\" src=\"http://files.example/gridfs/find?fileId=131M08DMRUKVK0S7\"/></div><p></p><div class=\"media-wrap image-wrap\"><img id=\"131M08DP0OKVK0S9\" alt=\"图片\" src=\"http://files.example/gridfs/find?fileId=131M08DP0OKVK0S9\"/></div><p></p><h2><span style=\"font-size:16px;\"><strong>三、删除账号</strong></span></h2><p><span style=\"font-size:16px;\">点击此条账号右侧的“删除”按钮</span> <span style=\"font-size:24px;\">→ </span><span style=\"font-size:16px;\">点击“确定”即可。</span></p><div class=\"media-wrap image-wrap\"><img id=\"132J0PTHOBKVK02O\" alt=\"图片\" src=\"http://files.example/gridfs/find?fileId=132J0PTHOBKVK02O\"/></div><p></p><div class=\"media-wrap image-wrap\"><img id=\"132J0Q6STIKVK02T\" alt=\"图片\" src=\"http://files.example/gridfs/find?fileId=132J0Q6STIKVK02T\"/></div><p></p><h2><span style=\"font-size:16px;\"><strong>四、新建账号</strong></span></h2><p><span style=\"font-size:16px;\">点击“新增”按钮</span> <span style=\"font-size:24px;\">→ </span><span style=\"font-size:16px;\">输入“姓名”、“手机号码”，选择“角色名”</span> <span style=\"font-size:24px;\">→ </span><span style=\"font-size:16px;\">点击“保存”即可。</span></p><div class=\"media-wrap image-wrap\"><img id=\"132J0Q7QE5KVK02V\" alt=\"图片\" src=\"http://files.example/gridfs/find?fileId=132J0Q7QE5KVK02V\"/></div><p></p><div class=\"media-wrap image-wrap\"><img id=\"132J0Q910IKVK031\" alt=\"图片\" src=\"http://files.example/gridfs/find?fileId=132J0Q910IKVK031\"/></div><p></p><div class=\"media-wrap image-wrap\"><img id=\"132J0QCA2KKVK033\" alt=\"图片\" src=\"http://files.example/gridfs/find?fileId=132J0QCA2KKVK033\"/></div><p></p><h2><span style=\"font-size:16px;\"><strong>五、查看新增信息</strong></span></h2><p><span style=\"font-size:16px;\">点击新增账号右侧“查看”按钮。</span></p><div class=\"media-wrap image-wrap\"><img id=\"132J0QD7U4KVK035\" alt=\"图片\" src=\"http://files.example/gridfs/find?fileId=132J0QD7U4KVK035\"/></div><p></p><div class=\"media-wrap image-wrap\"><img id=\"132J0QE6LLKVK037\" alt=\"图片\" src=\"http://files.example/gridfs/find?fileId=132J0QE6LLKVK037\"/></div><p></p><h2><span style=\"font-size:16px;\"><strong>六、修改新增账号</strong></span></h2><p><span style=\"font-size:16px;\">点击新增账号右侧“修改”按钮</span> <span style=\"font-size:24px;\">→ </span><span style=\"font-size:16px;\">修改后点击“保存”按钮。</span></p><div class=\"media-wrap image-wrap\"><img id=\"132J0QIUMOKVK03F\" alt=\"图片\" src=\"http://files.example/gridfs/find?fileId=132J0QIUMOKVK03F\"/></div><p></p><div class=\"media-wrap image-wrap\"><img id=\"132J0QE6LLKVK037\" alt=\"图片\" src=\"http://files.example/gridfs/find?fileId=132J0QE6LLKVK037\"/></div><p></p><h2><span style=\"font-size:16px;\"><strong>七、删除新增账号</strong></span></h2><p><span style=\"font-size:16px;\">点击新增账号右侧“删除”按钮</span> <span style=\"font-size:24px;\">→ </span><span style=\"font-size:16px;\">点击“确定”按钮。</span></p><div class=\"media-wrap image-wrap\"><img id=\"132J0QFUINKVK039\" alt=\"图片\" src=\"http://files.example/gridfs/find?fileId=132J0QFUINKVK039\"/></div><p></p><div class=\"media-wrap image-wrap\"><img id=\"132J0QKHKSKVK03J\" alt=\"图片\" src=\"http://files.example/gridfs/find?fileId=132J0QKHKSKVK03J\"/></div><p></p><h2><span style=\"font-size:16px;\"><strong>八、重置</strong></span></h2><p><span style=\"font-size:16px;\">点击“重置”，清空筛选条件，展示全部数据。</span></p><div class=\"media-wrap image-wrap\"><img id=\"132J0QHAVVKVK03D\" alt=\"图片\" src=\"http://files.example/gridfs/find?fileId=132J0QHAVVKVK03D\"/></div><p></p><p></p><p></p></div></body></html>";

    // 私有构造函数
    private AppConstants() {
    }

    /**
     * Broad casts
     */
    public static class BroadCastOption {
        //项目地图项目选择
        public static final String GO_BACK_MAP_PROJECT = "back_to_map_project";

        //获取项目区域监测报警
        public static final String GET_PROJECT_AREA_MONITOR = "get_project_area_monitor";

        //账号过期
        public static final String VALIDITY_BROADCAST = "validity_broadcast";

    }

    /**
     * Codes run from 10001 to 10005. Any new code must differ from these, because a caller that
     * gets a result back can tell its requests apart only by this number.
     */
    public static class RequestCode {
        //飞行记录详情
        public static final int REQUEST_FLIGHT = 10001;
        //报警详情
        public static final int REQUEST_ALARM_SELECT = 10002;
        //实况数据
        public static final int REQUEST_REAL_TIME_DATA = 10003;
        //添加室内温度增设增设
        public static final int REQUEST_ADD_INDOOR_TEMPERATURE = 10004;
        //添加室内温度增设修改
        public static final int REQUEST_ADD_INDOOR_TEMPERATURE_UPDATE = 10005;
    }

    //bundle通用传值key
    public static class BundleOption {
        //bundle布尔类型key
        public final static String BOOLEAN_KEY = "boolean_key";
        //bundle字符串类型key
        public final static String STRING_KEY = "string_key";
        //bundle序列化类型key
        public final static String SERIAL_KEY = "serial_key";
        //bundle INT
        public final static String INT_KEY = "int_key";
        //智能设备父级ID
        public final static String SERIAL_SMART_PARENT_DEVICE_ID = "serial_smart_parent_device_id";
        //智能设备父级ID
        public final static String STRING_SMART_PARENT_DEVICE_ID = "string_smart_parent_device_id";
        //默认地图界面的项目
        public final static String SERIAL_HOME_PROJECT = "serial_home_project";
        /**
         * Its value differs from SERIAL_HOME_PROJECT, so both extras can sit in one bundle without
         * one overwriting the other.
         */
        public final static String DEFAULT_PROJECT = "default_project";
        //默认室内界面数据
        public final static String DEFAULT_INDOOR_DATA = "default_indoor_data";
        //报警详情
        public final static String ALARM_DETAIL = "alarm_detail";
        //报警类型
        public final static String ALARM_TYPE = "alarm_type";
        //Jpush关店通知
        public final static String JPUSH_CLOSE_APPLY_NOTIFY = "jpush_close_shop";
        //JPush报警
        public final static String JPUSH_ALARM_NOTIFY = "jpush_alarm";

        /**
         * Like the other SERIAL_ keys, this names a serialized extra, and the reader must cast it
         * back to the same type the sender put in, or the cast fails at run time.
         */
        public final static String SERIAL_ALL_DEVICE_LIST = "serial_all_device_list";

        public final static String SERIAL_SMART_DEVICE_INFO = "serial_smart_device_info";

        /**
         * The value mixes a hyphen with underscores. Bundle keys match only as exact strings, so
         * code should refer to this constant rather than retyping the key.
         */
        public final static String SERIAL_AUTO_SEARCH_DEVICE_INFO = "serial_auto-search_device_info";
        //是否从连接wifi界面进入扫码进行绑定服务
        public final static String STRING_GO_TO_WIFI_INIT_FOR_BACK = "string_go_to_wifi_init_for_back";


    }

    //通用存储Key
    public static class Common {

        /**
         * The value "first_login" does not match the constant name. If it is changed after
         * release, a read falls back to its default and the earlier saved flag is lost.
         */
        public static final String IS_FIRST_LOGIN = "first_login";

        //用户是否阅读了用户须知
        public static final String READ_USER = "user_know";

        /**
         * The value is distinct from the "app_login_uid" key used in MySharedPreferences, so both
         * entries can share one preference file without collision.
         */
        public static final String LOGIN_INFO = "login_info";


    }
}
