/*
 * Retrofit service for two order endpoints: one posts an OrderRequest and returns a PayOrder, and
 * the other posts a GooglePayResult whose reply body is left untyped as Object.
 */
package app.user.api;

import app.network.result.ApiResult;
import app.user.model.GooglePayResult;
import app.user.model.OrderRequest;

import com.velrinor.common.data.entity.PayOrder;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OrderApi {

    @POST(value = "order/generateAlipayOrderCode")
    Call<ApiResult<PayOrder>> generateAlipayOrderCode(@Body OrderRequest body);

    @POST(value = "order/pushGooglePayResultData")
    Call<ApiResult<Object>> pushGooglePayResultData(@Body GooglePayResult body);
}
