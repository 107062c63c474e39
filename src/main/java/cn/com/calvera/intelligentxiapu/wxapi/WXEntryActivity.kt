/*
 * Receives WeChat's replies, turns each into a MessageEvent posted on EventBus, and finishes at
 * once. A login reply with a code starts two GET requests on a TaskExecutor thread against the
 * configured API base: the code is exchanged for an access token, then the token and openid fetch
 * the user info. Any errcode or exception becomes a failure event. The page callback stored by
 * sendAuthRequest is wrapped so that it answers at most once, however many subscribers call it.
 */
package cn.com.calvera.intelligentxiapu.wxapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.com.calvera.android.jsbridge.CallBackFunction
import cn.com.calvera.android.kindframe.core.base.BaseApplication
import cn.com.calvera.android.kindframe.download.TaskExecutor
import cn.com.calvera.android.kindframe.util.LogUtils
import cn.com.calvera.android.kindframe.util.SpUtils
import cn.com.calvera.intelligentxiapu.R
import cn.com.calvera.intelligentxiapu.global.Constants
import cn.com.calvera.intelligentxiapu.global.KindApplication
import cn.com.calvera.intelligentxiapu.wechat.MessageEvent
import cn.com.calvera.intelligentxiapu.wechat.WXAccessTokenInfo
import cn.com.calvera.intelligentxiapu.wechat.WXErrorInfo
import cn.com.calvera.intelligentxiapu.wechat.WXUserInfo

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

import org.greenrobot.eventbus.EventBus

/**
 * 微信回调页：登录授权（code -> access_token -> 用户信息）与小程序返回的结果，以 MessageEvent 发出
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Lazy, so the client is built only when a login reply needs the network, and it is built on
     * applicationContext rather than this short-lived activity.
     */
    private val httpClient by lazy { BaseApplication.addChuckInterceptor(applicationContext, OkHttpClient.Builder()).build() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // handleIntent calls onReq or onResp with this activity as the handler. finish follows at
        // once because the screen sets no content of its own.
        KindApplication.wxApi.handleIntent(intent, this)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest reply when the running instance is
        // reused.
        setIntent(intent)
        KindApplication.wxApi.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        LogUtils.log("WXEntryActivity onResp: type=${resp?.type} errCode=${resp?.errCode}")
        // 每个打开的浏览器都收到 MessageEvent：发起页面的回调只转交第一个结果
        var pageCallBack = callBack
        val function = CallBackFunction { data ->
            pageCallBack?.onCallBack(data)
            pageCallBack = null
        }
        // Reply types other than these two post nothing, so a page waiting on callBack gets no
        // answer for them.
        when (resp) {
            is SendAuth.Resp -> {
                val code = resp.code
                // Needs both ERR_OK and a non-empty code. A null or empty code with ERR_OK falls
                // to the else branch, where the generic reason then carries the ERR_OK code.
                if (resp.errCode == BaseResp.ErrCode.ERR_OK && !code.isNullOrEmpty()) {
                    // 微信接口地址：设置项（可被 SpUtils 中的同名值覆盖）
                    val apiUrl = SpUtils.get(this, WX_API_URL_KEY, getString(R.string.wx_api_url)).trimEnd('/')
                    // OkHttp's execute blocks, so both requests run on a TaskExecutor thread and
                    // the event is posted from that thread. Each subscriber's thread mode decides
                    // where it then runs.
                    TaskExecutor.getInstance().execute(Runnable {
                        EventBus.getDefault().post(requestUserInfo(apiUrl, code, function))
                    })
                } else {
                    val reason = when (resp.errCode) {
                        BaseResp.ErrCode.ERR_AUTH_DENIED -> "用户拒绝授权"
                        BaseResp.ErrCode.ERR_USER_CANCEL -> "用户取消授权"
                        else -> "微信授权失败：${resp.errCode} ${resp.errStr ?: ""}"
                    }
                    // Posted straight away on this thread. Denial and cancel get fixed reasons.
                    // Any other code gets a message with the code and errStr, with errStr replaced
                    // by an empty string when it is null.
                    EventBus.getDefault().post(MessageEvent(MessageEvent.EventType.WXLOGINFAILED, reason, function))
                }
            }
            is WXLaunchMiniProgram.Resp -> {
                // Every mini-program return is posted as WXMINIPAYRESULT with extMsg as its data.
                // A null extMsg becomes an empty string because MessageEvent.data is non-null.
                EventBus.getDefault().post(MessageEvent(MessageEvent.EventType.WXMINIPAYRESULT, resp.extMsg ?: "", function))
            }
        }
    }

    /**
     * 用授权 code 换取 access_token，再获取用户信息（在后台线程调用）
     */
    private fun requestUserInfo(apiUrl: String, code: String, function: CallBackFunction?): MessageEvent {
        // An exception from the network, from JSON parsing or from the null-body assertion lands
        // in the catch and becomes a failure event carrying its message. The caller therefore
        // always gets an event to post.
        return try {
            val tokenJson = getJson(HttpUrl.get("$apiUrl/sns/oauth2/access_token").newBuilder()
                    .addQueryParameter("appid", Constants.WeiXinConfig.appId)
                    .addQueryParameter("secret", Constants.WeiXinConfig.appSecret)
                    .addQueryParameter("code", code)
                    .addQueryParameter("grant_type", "authorization_code")
                    .build())
            // An error answer is recognised by its errcode field and checked before the body is
            // read as a token; without the field the body is taken as success.
            if (tokenJson.has("errcode")) {
                return failed(gson.fromJson(tokenJson, WXErrorInfo::class.java), function)
            }
            val tokenInfo = gson.fromJson(tokenJson, WXAccessTokenInfo::class.java)
            val userJson = getJson(HttpUrl.get("$apiUrl/sns/userinfo").newBuilder()
                    .addQueryParameter("access_token", tokenInfo.access_token)
                    .addQueryParameter("openid", tokenInfo.openid)
                    .build())
            if (userJson.has("errcode")) {
                return failed(gson.fromJson(userJson, WXErrorInfo::class.java), function)
            }
            val userInfo = gson.fromJson(userJson, WXUserInfo::class.java)
            // Gson serialises the parsed WXUserInfo again, so the data string holds only the
            // fields that class declares.
            MessageEvent(MessageEvent.EventType.WXLOGINSUCCESS, gson.toJson(userInfo), function)
        } catch (e: Exception) {
            LogUtils.log("WXEntryActivity requestUserInfo: $e")
            MessageEvent(MessageEvent.EventType.WXLOGINFAILED, "获取微信用户信息失败：${e.message}", function)
        }
    }

    private fun failed(error: WXErrorInfo, function: CallBackFunction?): MessageEvent {
        return MessageEvent(MessageEvent.EventType.WXLOGINFAILED, "微信授权失败：${error.errcode} ${error.errmsg}", function)
    }

    private fun getJson(url: HttpUrl): JsonObject {
        // use closes the response even through the early return. The body is read whole and must
        // be a JSON object; otherwise asJsonObject throws into the catch in requestUserInfo.
        httpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            return JsonParser.parseString(response.body()!!.string()).asJsonObject
        }
    }

    companion object {
        /** 设置项名：微信接口地址 */
        const val WX_API_URL_KEY = "wx_api_url"

        /**
         * One Gson instance is shared by all calls, including those on background threads.
         */
        private val gson = Gson()

        /**
         * 发起请求的页面回调，收到微信的结果时带在 MessageEvent 中
         */
        var callBack: CallBackFunction? = null

        /**
         * 发起微信登录授权
         */
        fun sendAuthRequest(context: Context, api: IWXAPI?, callBack: CallBackFunction) {
            // Stored before sending so that the reply, which arrives in a WXEntryActivity, can
            // pick it up. A later request overwrites it, and with a null api nothing is sent but
            // callBack is still replaced.
            this.callBack = callBack
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = AUTH_STATE
            api?.sendReq(req)
        }

        private const val AUTH_STATE = "wx_login"
    }
}
