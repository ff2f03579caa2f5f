/*
 * Plain data holders for the JSON replies of ApiService. Response wraps each reply with a code, a
 * message and typed data. InitData carries the app version and a list of links, and the four item
 * beans share IsBuyOrFree for free and purchase flags. All fields are public with no constructors,
 * so they are filled by direct field assignment.
 */
package co.velmezo.stopmotion.network;

import java.util.List;

/**
 * 请求接口与数据Bean相关
 */
public class ReceiveData {

    /**
     * 响应接口
     */
    public static class Response<T> {

        /**
         * 返回状态码
         */
        public int resp_code;
        /**
         * 返回状态码信息,失败原因
         */
        public String resp_message;
        /**
         * Json数据对应的响应体
         */
        public T data;

        /**
         * Success means any strictly positive resp_code: 1 gives true, while 0 or a negative code
         * gives false.
         */
        public boolean isSuccess() {
            boolean isSuccess = false;
            if (resp_code > 0) {
                isSuccess = true;
            }
            return isSuccess;
        }

    }


    /**
     * Payload of the init call: one version record plus the list of links.
     */
    public static class InitData {
        public AppVersion appVersion;
        public List<HomeLink> adLink;
    }


    public static class AppVersion {
        public String id;
        public String name;
        public String code;
        public String publish_time;
        public String description;
        public String num;
        public String link;
    }

    public static class HomeLink {
        public String id;
        public String name;
        public String url;
    }

    /**
     * 一般元素信息
     */
    public static class IsBuyOrFree {
        public String free;
        /**
         * Defaults to false and nothing in this class sets it, so BuyedOrNot reports false until
         * other code assigns the field.
         */
        public boolean isBuyed = false;   // 是否购买

        public boolean BuyedOrNot() {
            return isBuyed;
        }

        /**
         * True only when free is exactly "1"; any other string such as "0" gives false, and a null
         * free throws NullPointerException.
         */
        public boolean IsFree() {
            return free.equals("1") ? true : false;
        }
    }

    /**
     * Api接口数据,短小精悍
     */
    public static class ThemeBean extends IsBuyOrFree {
        public String id;
        public String name;
        public String description;   //描述
        public String link;   //下载地址
        public String price;
    }

    /**
     * MusicBean and AudioBean have identical fields: those of ThemeBean plus play_time.
     */
    public static class MusicBean extends IsBuyOrFree {
        public String id;
        public String name;
        public String description;   //描述
        public String link;   //下载地址
        public String play_time;
        public String price;
    }

    public static class AudioBean extends IsBuyOrFree {
        public String id;
        public String name;
        public String description;   //描述
        public String link;   //下载地址
        public String play_time;
        public String price;
    }

    public static class ForegroundBean extends IsBuyOrFree {
        public String id;
        public String name;
        public String description;   //描述
        public String link;   //前景图片的下载地址
        public String price;
    }
}
