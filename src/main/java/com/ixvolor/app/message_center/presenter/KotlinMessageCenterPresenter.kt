/*
 * Presenter for the message center that sends three message requests through one Retrofit service,
 * created in init and reused by every call. getMessage goes through HttpThreadLauncher with the
 * stored handler and the TYPE_MESSAGES parser type, then passes the parsed MessageCenterBean to
 * the attached view through mView, inherited from RxPresenter. getMessageUnread and messageRead
 * enqueue raw Retrofit calls and read the JSON body themselves. Unread counts are saved to
 * SharePreferenceTools and are not pushed to the view.
 */
package com.ixvolor.app.message_center.presenter

import android.content.Context
import android.os.Handler

import com.google.gson.Gson
import com.ixvolor.app.base.RxPresenter
import com.ixvolor.app.bean.MessageCenterBean
import com.ixvolor.app.message_center.view.KotlinMessageCenterView
import com.ixvolor.app.retrofit.HttpResponseParser
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback
import com.ixvolor.app.retrofit.HttpThreadLauncher
import com.ixvolor.app.retrofit.RetrofitInterface
import com.ixvolor.app.retrofit.RetrofitServiceFactory
import com.ixvolor.app.util.Constants
import com.ixvolor.app.util.KotlinLogUtil
import com.ixvolor.app.util.SharePreferenceTools
import com.ixvolor.app.util.StringUtil

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the Preventer contract; the handler and context are kept as fields, the handler for
 * HttpThreadLauncher and the context for preference writes.
 */
class KotlinMessageCenterPresenter(handler: Handler, context: Context) : RxPresenter<KotlinMessageCenterView.View>(), KotlinMessageCenterView.Preventer {

    var handler: Handler = handler
    var retrofitInterface: RetrofitInterface
    var context: Context = context

    init {
        retrofitInterface = RetrofitServiceFactory.createService(RetrofitInterface::class.java)
    }

    /**
     * The presenter itself is passed as the fourth argument to HttpThreadLauncher.execute, the
     * same slot the refund list activity fills with its httpResponseErrorCallback.
     */
    override fun getMessage(sessionToken: String, deviceToken: String) {
        val result = retrofitInterface.getMessages(sessionToken, Constants.CHANNEL_ANDROID, deviceToken)
        HttpThreadLauncher.execute(handler, result, HttpResponseParser.TYPE_MESSAGES, this,
                object : HttpResponseSuccessCallback {
                    override fun onSuccess(obj: Any?) {
                        // The cast depends on HttpResponseParser producing a MessageCenterBean for
                        // TYPE_MESSAGES; any other type throws ClassCastException here.
                        var messageCenterBean = obj as MessageCenterBean
                        mView.messageCenterData(messageCenterBean)
                    }
                })
    }

    override fun getMessageUnread(sessionToken: String, deviceToken: String) {
        var resultCall = retrofitInterface.getMessagesUnRead(sessionToken, Constants.CHANNEL_ANDROID, "", deviceToken)
        resultCall.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                // Only HTTP 200 is processed; other status codes and a null response end here
                // without any change.
                if (response?.code() == 200) {
                    try {
                        // An OkHttp ResponseBody stream can be read once, so the text is kept in
                        // json and used for both the log and parsing.
                        var json = response!!.body().string()
                        KotlinLogUtil.e("json", "" + json.toString())
                        var jsonObject = JSONObject(json)
                        // getInt throws JSONException when resCode is missing or not numeric,
                        // which the catch below absorbs.
                        var resCode = jsonObject.getInt("resCode")
                        if (resCode == 0) {
                            // This shadows the outer jsonObject, so the count lookups below read
                            // from the "data" object.
                            var jsonObject = jsonObject.getJSONObject("data")
                            // The key must exist and its string form must not be empty before
                            // getInt runs; getInt still throws on non-numeric text.
                            if (jsonObject.has("userMessageUnReadCount") && !StringUtil.isNullOrEmpty(jsonObject.getString("userMessageUnReadCount"))) {
                                var userMessageUnReadCount = jsonObject.getInt("userMessageUnReadCount")
                                SharePreferenceTools.saveInt(context, "userMessageUnReadCount", userMessageUnReadCount)
                            }
                            if (jsonObject.has("systemMessageUnReadCount") && !StringUtil.isNullOrEmpty(jsonObject.getString("systemMessageUnReadCount"))) {
                                var systemMessageUnReadCount = jsonObject.getInt("systemMessageUnReadCount")
                                SharePreferenceTools.saveIntWithoutUser(context, "systemMessageUnReadCount", systemMessageUnReadCount)
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    override fun messageRead(messageId: Int, msgType: Int, sessionToken: String, deviceToken: String) {
        // Gson turns this map into the request body, for example messageId 7 and msgType 1 give
        // {"messageId":7,"msgType":1}.
        var map = mapOf("messageId" to messageId, "msgType" to msgType)
        var paramJson = Gson().toJson(map)
        var resultCall = retrofitInterface.messageRead(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken)
        resultCall.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                if (response?.code() == 200) {
                    try {
                        var json = response!!.body().string()
                        var resCode = JSONObject(json).getInt("resCode")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
            }

        })
    }
}
