/*
 * Retrofit declarations for the shopping, account, message and site endpoints, grouped by the
 * section comments. Most reads are GETs with a query map, and most writes are multipart POSTs with
 * a part map. smsPhone is the only form-encoded call. Four methods take an @Url, so the caller
 * picks the path: the order list, order details, order deletion and the show list. uploadImg
 * answers with a bare UploadImageResult, while every other call is wrapped in Result.
 */
package com.pelveno.minhanhui.network.api;

import com.pelveno.minhanhui.dao.Address;
import com.pelveno.minhanhui.dao.CartData;
import com.pelveno.minhanhui.dao.Goods;
import com.pelveno.minhanhui.dao.HelpData;
import com.pelveno.minhanhui.dao.IndexData;
import com.pelveno.minhanhui.dao.NoticeData;
import com.pelveno.minhanhui.dao.OrderData;
import com.pelveno.minhanhui.dao.OrderPriviewData;
import com.pelveno.minhanhui.dao.PageResult;
import com.pelveno.minhanhui.dao.PwdParseData;
import com.pelveno.minhanhui.dao.RegisterData;
import com.pelveno.minhanhui.dao.SearchHistoryData;
import com.pelveno.minhanhui.dao.ShareQrCodeDao;
import com.pelveno.minhanhui.dao.ShowData;
import com.pelveno.minhanhui.dao.SiteInfo;
import com.pelveno.minhanhui.dao.UploadImageResult;
import com.pelveno.minhanhui.dao.UserBasicData;
import com.pelveno.minhanhui.dao.UserInfoData;
import com.pelveno.minhanhui.dao.Version;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MRetrofitInterface {

    // 首页
    @GET("api/index/index")
    Call<Result<IndexData>> getIndex(@Query("access_token") String token);

    /**
     * Retrofit converts query-map values to strings, and a null key or value makes it throw when
     * the request is built.
     */
    @GET("api/goods/list")
    Call<Result<PageResult<IndexData.GoodsListBean>>> getGoodsList(@QueryMap Map<String, String> map);

    /**
     * Values are Objects, each turned into its string form for the query.
     */
    @GET("api/goods/index")
    Call<Result<PageResult<IndexData.GoodsListBean>>> getGoodsIndex(@QueryMap Map<String, Object> map);

    @GET("api/goods/search")
    Call<Result<PageResult<IndexData.GoodsListBean>>> searchGoods(@QueryMap Map<String, String> map);

    /**
     * Both the token and the goods id go as query parameters.
     */
    @GET("api/goods/detail")
    Call<Result<Goods>> getGoodsDetailById(@Query("access_token") String token, @Query("goods_id") String goodsId);

    @GET("api/goods/pwd")
    Call<Result<Goods>> getGoodsByPwd(@Query("access_token") String token, @Query("pwd") String code);

    /**
     * Takes an int goods id and no token.
     */
    @GET("api/goods/qrcode")
    Call<Result<ShareQrCodeDao>> getQrCode(@Query("goods_id") int goodsId);

    /**
     * Takes no parameters and returns the category entries as a plain list.
     */
    @GET("api/category/index")
    Call<Result<List<IndexData.CatListBean.ListBean>>> getCat();

    // 搜索
    @GET("api/search/related")
    Call<Result<List<String>>> searchRelatedList(@QueryMap Map<String, String> map);

    /**
     * Clears the search history through a multipart POST.
     */
    @Multipart
    @POST("api/search/history-delete")
    Call<Result<Object>> clearHistory(@PartMap Map<String, RequestBody> map);

    @GET("api/search/history")
    Call<Result<List<SearchHistoryData>>> getSearchHistory(@QueryMap Map<String, String> map);

    @GET("api/search/hot")
    Call<Result<List<String>>> getHotKeywords();

    // 剪贴板口令(商品或购物车)
    @GET("api/pwd/parse")
    Call<Result<PwdParseData>> parsePwd(@QueryMap Map<String, String> map);

    // 购物车
    @Multipart
    @POST("api/cart/add")
    Call<Result<Object>> addToCart(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("api/cart/edit")
    Call<Result<Object>> editToCart(@PartMap Map<String, RequestBody> map);

    /**
     * A paged cart list whose query values may be any objects.
     */
    @GET("api/cart/index")
    Call<Result<PageResult<CartData>>> getCartList(@QueryMap Map<String, Object> map);

    @Multipart
    @POST("api/cart/delete")
    Call<Result<Object>> deleteOnCartById(@PartMap Map<String, RequestBody> map);

    /**
     * The result's data is a single string.
     */
    @Multipart
    @POST("api/cart/pwd")
    Call<Result<String>> getCartPwd(@PartMap Map<String, RequestBody> map);

    // 订单
    @Multipart
    @POST("api/order/preview")
    Call<Result<OrderPriviewData>> previewOrderById(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("api/order/submit")
    Call<Result<OrderData>> submitOrder(@PartMap Map<String, RequestBody> map);

    /**
     * The path comes from the caller. A relative value is resolved against the base URL.
     */
    @GET
    Call<Result<PageResult<OrderData>>> getOrderList(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Call<Result<OrderData>> getOrderInfoById(@Url String url, @QueryMap Map<String, String> map);

    @Multipart
    @POST("api/order/confirm")
    Call<Result<Object>> confirmOrderById(@PartMap Map<String, RequestBody> map);

    /**
     * A multipart POST whose path is chosen by the caller.
     */
    @Multipart
    @POST
    Call<Result<Object>> deleteOrderById(@Url String url, @PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("api/order/pay")
    Call<Result<Object>> pay(@PartMap Map<String, RequestBody> map);

    /**
     * Shares its shape with pay. The two differ only in endpoint.
     */
    @Multipart
    @POST("api/order/user-pay")
    Call<Result<Object>> userPay(@PartMap Map<String, RequestBody> map);

    // 收货地址
    @GET("api/address/index")
    Call<Result<PageResult<Address>>> getAddressList(@QueryMap Map<String, String> map);

    /**
     * The address id and the token are separate query parameters.
     */
    @GET("api/address/detail")
    Call<Result<Address>> getAddressInfo(@Query("address_id") String addressId, @Query("access_token") String token);

    /**
     * id goes in the query string, and the address fields go as parts.
     */
    @Multipart
    @POST("api/address/save")
    Call<Result<Object>> addOrEditAddress(@Query("id") String id, @PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("api/address/delete")
    Call<Result<Object>> deleteAddress(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("api/address/set-default")
    Call<Result<Object>> setDefaultAddress(@PartMap Map<String, RequestBody> map);

    // 账号
    @FormUrlEncoded
    @POST("api/sms/send")
    Call<Result<Object>> smsPhone(@FieldMap Map<String, String> map);

    /**
     * The standard registration call. registerForDealer returns the same RegisterData shape.
     */
    @Multipart
    @POST("api/user/register")
    Call<Result<RegisterData>> register(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("api/user/register-dealer")
    Call<Result<RegisterData>> registerForDealer(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("api/user/access-token")
    Call<Result<RegisterData>> accessToken(@PartMap Map<String, RequestBody> map);

    /**
     * A POST with only query parameters, so Retrofit sends an empty body.
     */
    @POST("api/user/logout")
    Call<Result<RegisterData>> logout(@Query("access_token") String token, @Query("_it_csrf") String csrf);

    @GET("api/user/info")
    Call<Result<UserInfoData>> getUserInfo(@Query("access_token") String token);

    /**
     * Takes a _it_csrf query value beside the token, as logout does.
     */
    @GET("api/user/basic-info")
    Call<Result<UserBasicData>> getUserBasicInfo(@Query("access_token") String token, @Query("_it_csrf") String csrf);

    @Multipart
    @POST("api/user/nickname")
    Call<Result<Object>> modifyNickname(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("api/user/avatar")
    Call<Result<Object>> modifyAvatar(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("api/user/bind-mobile")
    Call<Result<Object>> bindPhone(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("api/user/change-password")
    Call<Result<Object>> changePwd(@PartMap Map<String, RequestBody> map);

    /**
     * The single part carries its own name and filename.
     */
    @Multipart
    @POST("api/upload/image")
    Call<UploadImageResult> uploadImg(@Part MultipartBody.Part file);

    // 消息
    @GET("api/msg/index")
    Call<Result<PageResult<NoticeData>>> getMsgList(@QueryMap Map<String, String> map);

    /**
     * Marks a message as read. The message is identified by the fields in the part map.
     */
    @Multipart
    @POST("api/msg/read")
    Call<Result<Object>> readMsgById(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("api/msg/delete")
    Call<Result<Object>> deleteMsgById(@PartMap Map<String, RequestBody> map);

    // 帮助与反馈
    @GET("api/help/index")
    Call<Result<PageResult<HelpData>>> getHelpList();

    /**
     * The help entry to fetch is named by the query map.
     */
    @GET("api/help/detail")
    Call<Result<HelpData>> getHelpDetail(@QueryMap Map<String, String> map);

    @Multipart
    @POST("api/feedback/add")
    Call<Result<Object>> feedback(@PartMap Map<String, RequestBody> map);

    // 站点信息
    @GET("api/site/info")
    Call<Result<SiteInfo>> siteInfo(@QueryMap Map<String, String> map);

    /**
     * Answers with the Version record, from which callers read android_version and android_dl.
     */
    @GET("api/site/version")
    Call<Result<Version>> lastVersion(@QueryMap Map<String, String> map);

    // 电视扫码登录
    @GET("api/tv/scan")
    Call<Result<Object>> getTvLogin(@QueryMap Map<String, String> map);

    /**
     * The multipart POST that follows getTvLogin in the TV scan-login section.
     */
    @Multipart
    @POST("api/tv/confirm")
    Call<Result<Object>> postTvLogin(@PartMap Map<String, RequestBody> map);

    // 买家秀
    @GET
    Call<Result<PageResult<ShowData>>> getShow(@Url String url, @QueryMap Map<String, String> map);
}
