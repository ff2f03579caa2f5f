/*
 * Declares the Retrofit endpoints the app calls: four form-encoded POSTs fetch theme, music, audio
 * and background item lists for a uuid, init fetches startup data, download streams any full URL,
 * and askOrder and buyOrNot send a uuid and pid. List and init calls return Call objects wrapping
 * ReceiveData.Response with typed data. Download and the order calls return RxJava Observables.
 * The order paths start with a slash, so Retrofit resolves them from the host root, not the base
 * URL's path.
 */
package co.velmezo.stopmotion.network;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit标准请求接口
 * 三大注释类型: 标记类注解 标记方法的注解 标记参数的注解
 * 请求方法类型:
 * GET—— 负责从服务器获取资源   >> @GET
 * POST——用于在服务端新建一个资源  >>@POST
 * PUT—— 用于在服务端更新资源 （客户端提供改变后的完整资源）  >>@PUT
 * PATCH—— 用于在服务端更新资源 （客户端提供改变的属性）  >>@PATCH
 * DELETE——用于从服务端删除资源  >>@DELETE
 */
public interface ApiService {

    /**
     * 动态参数方式
     */
    @FormUrlEncoded
    @POST("item/theme/lists")
    Call<ReceiveData.Response<List<ReceiveData.ThemeBean>>> themeList(@Field("uuid") String uuid);

    /**
     * Same uuid form field as themeList; only the path and the bean type of the list differ.
     */
    @FormUrlEncoded
    @POST("item/music/lists")
    Call<ReceiveData.Response<List<ReceiveData.MusicBean>>> musicList(@Field("uuid") String uuid);

    @FormUrlEncoded
    @POST("item/audio/lists")
    Call<ReceiveData.Response<List<ReceiveData.AudioBean>>> audiList(@Field("uuid") String uuid);

    @FormUrlEncoded
    @POST("item/bg/lists")
    Call<ReceiveData.Response<List<ReceiveData.ForegroundBean>>> bgList(@Field("uuid") String uuid);

    /**
     * 初始化请求
     */
    @POST("api/index/init")
    Call<ReceiveData.Response<ReceiveData.InitData>> init();

    /**
     * 流式下载完整URL的文件
     */
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

    /**
     * 用户提交订单
     */
    @FormUrlEncoded
    @POST("/user/item/buy")
    Observable<ReceiveData.Response> askOrder(@Field("uuid") String uuid, @Field("pid") String pid);

    /**
     * 查询用户订单
     */
    @FormUrlEncoded
    @POST("/user/item/view")
    Observable<ReceiveData.Response> buyOrNot(@Field("uuid") String uuid, @Field("pid") String pid);
}
