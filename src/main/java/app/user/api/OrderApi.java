package app.user.api;

import app.network.result.ApiResult;
import app.user.model.GooglePayResult;
import app.user.model.OrderRequest;

import com.velrinor.common.data.entity.PayOrder;

import u785.u620;
import u785.u796.u58f;
import u785.u796.u789;

public interface OrderApi {

    /**
     * Sends an OrderRequest and gets a PayOrder back inside ApiResult.
     */
    @u789(value = "order/generateAlipayOrderCode")
    u620<ApiResult<PayOrder>> generateAlipayOrderCode(@u58f OrderRequest body);

    /**
     * The reply payload is typed only as Object.
     */
    @u789(value = "order/pushGooglePayResultData")
    u620<ApiResult<Object>> pushGooglePayResultData(@u58f GooglePayResult body);
}
