/*
 * Presenter that loads redemption and promotion product lists and sends favorite and shopping-cart
 * requests, passing each result to mView. The first three requests go through HttpThreadLauncher
 * with the shared handler and a parser type, and their callbacks receive an already parsed bean.
 * The two cart requests are enqueued on Retrofit directly and read the raw JSON body themselves.
 * All requests use the one service built at construction and send the Android channel constant.
 */
package com.ixvolor.app.myorder_about.presenter

import android.os.Handler

import com.ixvolor.app.base.RxPresenter
import com.ixvolor.app.bean.IsFavoriteBean
import com.ixvolor.app.myorder_about.bean.KotlinRedemptionTargetProductBean
import com.ixvolor.app.myorder_about.impl.KotlinRedemptionProductsView
import com.ixvolor.app.personal_center.bean.PromotionProductsBean
import com.ixvolor.app.retrofit.HttpResponseParser
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback
import com.ixvolor.app.retrofit.HttpThreadLauncher
import com.ixvolor.app.retrofit.RetrofitInterface
import com.ixvolor.app.retrofit.RetrofitServiceFactory
import com.ixvolor.app.util.Constants

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class KotlinRedemptionProductsPresenter(handler: Handler) :RxPresenter<KotlinRedemptionProductsView.View>(),KotlinRedemptionProductsView.Presenter{
    /**
     * Handed to HttpThreadLauncher on every launcher call.
     */
    var handler = handler
    /**
     * Created once per presenter and shared by all five requests.
     */
    var retrofitInterface = RetrofitServiceFactory.createService(RetrofitInterface::class.java)

    override fun getRedemptionProductsData(promotionType: Int, promotionId: Int, sessionToken: String, deviceToken: String) {
        val call = retrofitInterface.getPromotionTargetProduct(promotionType,promotionId,Constants.CHANNEL_ANDROID,sessionToken,deviceToken)
        HttpThreadLauncher.execute(handler,call,HttpResponseParser.TYPE_TARGET_PRODUCT,this,object : HttpResponseSuccessCallback{
            override fun onSuccess(obj: Any?) {
                var bean = obj as KotlinRedemptionTargetProductBean
                // Size is null when the parsed list is null, so a missing list and an empty list
                // both lead to the no-data view.
                val size = bean?.promotionTargetProductVos?.size
                if(size == null || size ==0){
                    mView.showNoDataView()
                }else{
                    mView.redemptionProductsData(bean)
                }
            }
        })
    }

    override fun getPromotionProducts(promotionType: Int, promotionId: Int, currentPage: Int, pageSize: Int, sortColumn: Int, sortType: Int, sessionToken: String, deviceToken: String) {
        val call = retrofitInterface.getPromotionProducts(promotionType, promotionId, currentPage, pageSize, sortColumn, sortType, Constants.CHANNEL_ANDROID, sessionToken, deviceToken)
        // This call bypasses the HttpResponseParser constant names and passes its parser type as a
        // bare number.
        HttpThreadLauncher.execute(handler,call,94,this,object : HttpResponseSuccessCallback{
            override fun onSuccess(obj: Any?) {
                val promotionProductsBean = obj as PromotionProductsBean
                val vos = promotionProductsBean?.promotionProductVos
                if(vos!=null){
                    // Only an empty first page counts as nothing. For example, page 3 with zero
                    // items still goes to promotionProducts, so the view can decide that paging
                    // has ended.
                    if(currentPage==1&&vos.size==0){
                        mView.promotionProductsNothing()
                    }else{
                        mView.promotionProducts(promotionProductsBean)
                    }

                }else{
                    // A null list is treated as empty on any page, unlike the size check above.
                    mView.promotionProductsNothing()
                }
            }
        })
    }

    override fun productLike(sessionToken: String, deviceToken: String, paramJson: String) {
        var call = retrofitInterface.favoriteProduct( sessionToken,Constants.CHANNEL_ANDROID,paramJson,deviceToken)
        HttpThreadLauncher.execute(handler, call,HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT,this,object : HttpResponseSuccessCallback{
            override fun onSuccess(obj: Any?) {
                var isFavoriteBean = obj as IsFavoriteBean
                mView.productLike(isFavoriteBean)
            }
        })
    }

    override fun cartAddBatch(shoppingCartParamJson: String, sessionToken: String, deviceToken: String) {
        val call = retrofitInterface.cartAddBatch(shoppingCartParamJson,Constants.CHANNEL_ANDROID,sessionToken,deviceToken)
        // Unlike the launcher-based requests above, this one uses neither the handler nor a
        // parser.
        call.enqueue(object : Callback<ResponseBody>{
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Any non-200 status reaches no view method at all.
                if(response.code() == 200) {

                    try {
                        val result = String(response.body()!!.bytes())
                        val json = JSONObject(result)

                        // getString throws when a key is missing. The catch below swallows that,
                        // so the view gets no callback.
                        val resCode = json.getString("resCode")
                        val resMsg = json.getString("resMsg")

                        if (resCode == "0") {
                            // An empty JSON array in the request still succeeds on the server, but
                            // it is reported as false. For example, the string "[]" leads to
                            // addToShoppingCart(false).
                            if(shoppingCartParamJson=="[]"){
                                mView.addToShoppingCart(false)
                            }else{
                                mView.addToShoppingCart(true)
                            }

                        } else {//提交失败
                            mView.addToShoppingCartFail(resMsg)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Network failures are only printed, so the view is never told.
                t.printStackTrace()
            }

        })
    }

    /**
     * Same resCode handling as cartAddBatch, but a success always reports true because there is no
     * empty-array case.
     */
    override fun addToShoppingCart(paramJson:String,sessionToken: String, deviceToken:String){
        val call = retrofitInterface.addToShoppingCart(paramJson, sessionToken   ,Constants.CHANNEL_ANDROID , deviceToken)
        call.enqueue(object : Callback<ResponseBody> {

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.code() == 200) {
                    try {
                        // The body is read fully into a string here. A null body makes the !!
                        // operator throw, and that exception lands in the catch.
                        val result = String(response.body()!!.bytes())
                        val json = JSONObject(result)

                        val resCode = json.getString("resCode")
                        val resMsg = json.getString("resMsg")

                        if (resCode == "0") {
                            mView.addToShoppingCart(true)
                        } else {//提交失败
                            mView.addToShoppingCartFail(resMsg)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                t.printStackTrace()
            }
        })
    }
}
