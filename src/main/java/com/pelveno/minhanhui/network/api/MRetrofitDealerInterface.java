/*
 * Retrofit declarations for the dealer endpoints, resolved against the shared base URL. Reads are
 * GETs with a token or a query map. Writes are multipart POSTs where each map entry becomes a part
 * named by its key. Responses come wrapped in Result, and lists come as PageResult pages. Each
 * method only returns a Call, and nothing is sent until it is executed or enqueued.
 */
package com.pelveno.minhanhui.network.api;

import com.pelveno.minhanhui.dao.AddImageResult;
import com.pelveno.minhanhui.dao.AddTagRsult;
import com.pelveno.minhanhui.dao.CustomerData;
import com.pelveno.minhanhui.dao.DealerInfoData;
import com.pelveno.minhanhui.dao.OrderData;
import com.pelveno.minhanhui.dao.PageResult;
import com.pelveno.minhanhui.dao.ShareQrCodeDao;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface MRetrofitDealerInterface {

    /**
     * The token travels as the access_token query parameter.
     */
    @GET("api/dealer/info")
    Call<Result<DealerInfoData>> getDealerInfo(@Query("access_token") String token);

    @GET("api/dealer/order/detail")
    Call<Result<OrderData>> getOrderDetail(@QueryMap Map<String, String> map);

    @Multipart
    @POST("api/dealer/order/submit")
    Call<Result<Object>> dealerSubmit(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("api/dealer/order/modify-price")
    Call<Result<Object>> modifyOrderPrice(@PartMap Map<String, RequestBody> map);

    /**
     * A paged list of one customer's orders.
     */
    @GET("api/dealer/customer/orders")
    Call<Result<PageResult<OrderData>>> getCustomerOrderList(@QueryMap Map<String, String> map);

    @GET("api/dealer/customer/index")
    Call<Result<PageResult<CustomerData>>> getCustomerList(@QueryMap Map<String, String> map);

    @GET("api/dealer/poster")
    Call<Result<ShareQrCodeDao>> getPoster(@QueryMap Map<String, String> map);

    @Multipart
    @POST("api/dealer/show/add")
    Call<Result<Object>> addShow(@PartMap Map<String, RequestBody> map);

    /**
     * Answers with a list of AddImageResult, the same shape that ShowData.ImgListBean reuses.
     */
    @Multipart
    @POST("api/dealer/show/img-add")
    Call<Result<List<AddImageResult>>> addShowImg(@PartMap Map<String, RequestBody> map);

    /**
     * label_id goes in the query string, and the other fields go as parts.
     */
    @Multipart
    @POST("api/dealer/show/label-save")
    Call<Result<AddTagRsult>> addShowImgTag(@Query("label_id") String labelId, @PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("api/dealer/show/delete")
    Call<Result<Object>> deleteShow(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("api/dealer/show/img-delete")
    Call<Result<Object>> deleteShowImg(@PartMap Map<String, RequestBody> map);
}
