/*
 * Retrofit service with one POST endpoint: a RenewalGoodsQuery body goes out, and a list of
 * Product comes back inside ApiResult.
 */
package app.user.api;

import java.util.List;

import app.network.result.ApiResult;
import app.user.model.RenewalGoodsQuery;

import com.velrinor.common.data.entity.Product;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GoodsApi {

    @POST(value = "goods/getRenewalGoodsList")
    Call<ApiResult<List<Product>>> getRenewalGoods(@Body RenewalGoodsQuery body);
}
