package app.user.api;

import java.util.List;

import app.network.result.ApiResult;
import app.user.model.RenewalGoodsQuery;

import com.velrinor.common.data.entity.Product;

import u785.u620;
import u785.u796.u58f;
import u785.u796.u789;

public interface GoodsApi {

    /**
     * The reply wraps a list of products. The body is a RenewalGoodsQuery.
     */
    @u789(value = "goods/getRenewalGoodsList")
    u620<ApiResult<List<Product>>> getRenewalGoods(@u58f RenewalGoodsQuery body);
}
