/*
 * Hosts the app's web pages in an X5 WebView, puts a first-run guide pager or a splash image in
 * front of them, and lets page scripts call native features by name. initBridge fills a map from
 * names to BridgeHandler objects and registers it with KindBridgeHandler. Each handler reads the
 * string the page sent, which is usually JSON. It then either answers at once through its
 * CallBackFunction or stores that callback in a field to answer later. Payment results come back
 * through onActivityResult or through EventBus MessageEvents, which onMoonEvent routes to the
 * stored callbacks and then clears. The "sp_first_start_app" preference drives the splash flow: 0
 * shows the guide, and 1 lets the splash slide away two seconds after hideProgressDialog.
 */
package cn.com.calvera.intelligentxiapu.browser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.viewpager.widget.ViewPager

import cn.com.calvera.android.jsbridge.BridgeHandler
import cn.com.calvera.android.jsbridge.CallBackFunction
import cn.com.calvera.android.jsbridge.KindBridgeHandler
import cn.com.calvera.android.kindframe.common.browser.BridgeX5BrowserActivity
import cn.com.calvera.android.kindframe.common.browser.bean.NativeResultUtils
import cn.com.calvera.android.kindframe.common.browser.bean.WebViewSetting
import cn.com.calvera.android.kindframe.config.AppConfig
import cn.com.calvera.android.kindframe.download.DownloadManager
import cn.com.calvera.android.kindframe.core.image.ImageLoader
import cn.com.calvera.android.kindframe.core.gson.GsonUtil
import cn.com.calvera.android.kindframe.util.LogUtils
import cn.com.calvera.android.kindframe.util.SpUtils
import cn.com.calvera.android.kindframe.util.StringUtils
import cn.com.calvera.intelligentxiapu.R
import cn.com.calvera.intelligentxiapu.wechat.MessageEvent
import cn.com.calvera.intelligentxiapu.ui.guide.adapter.GuidePagerAdapter
import cn.com.calvera.intelligentxiapu.navigation.MapNavigator
import cn.com.calvera.intelligentxiapu.global.KindApplication
import cn.com.calvera.intelligentxiapu.module.guide.SplashPopup
import cn.com.calvera.intelligentxiapu.wxapi.WXEntryActivity

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ThreadUtils
import com.chinaums.pppay.unify.UnifyPayListener
import com.chinaums.pppay.unify.UnifyPayPlugin
import com.chinaums.pppay.unify.UnifyPayRequest
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.OnNavigationBarListener
import com.liulishuo.filedownloader.BaseDownloadTask
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.core.BasePopupView
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.CookieManager
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.unionpay.UPPayAssistEx

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class XiaPuBridgeX5BrowserActivity : BridgeX5BrowserActivity() {

    /**
     * Callback of the latest cloudQuickPay call. onActivityResult answers it when a non-empty
     * pay_result arrives and then clears it. A second call before that replaces it, so only the
     * newest page request gets the result.
     */
    private var mYsfPayFunction: CallBackFunction? = null
    /**
     * Callback of the latest aliMiniProPay call. onMoonEvent answers it and clears it when an
     * ALIMINIPAYRESULT event arrives.
     */
    private var mAlipayMiniprogramFunction: CallBackFunction? = null

    /**
     * Both payment objects are created in initAfterCreate. startPay reaches them through safe
     * calls, so a payment request made before that point does nothing.
     */
    private var payPlugin: UnifyPayPlugin? = null
    private var payRequest: UnifyPayRequest? = null

    /**
     * Only initSplashPopup assigns this, so showSplash and dismissSplashPopup do nothing while it
     * is still null.
     */
    private var mSplashPopup: BasePopupView? = null

    private var mCode: String = ""

    override fun attachLayoutRes(): Int {
        return R.layout.kind_frame_activity_jsbridge_browser_xiapu
    }

    override fun isRegistEventBus(): Boolean {
        return true
    }

    override fun getCustomWebViewSetting(): WebViewSetting {
        return WebViewSetting.Builder()
                .url(AppConfig.getHomeUrl())
                .showToolBar(false)
                .showMoreMenu(false)
                .toolBarBgColor(R.color.kind_frame_color_white)
                .build()
    }

    /**
     * Turns on full-screen immersion and hides the status bar. statusBarListener only logs when
     * the navigation bar appears or disappears.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this).fullScreen(true).setOnNavigationBarListener(statusBarListener).init()
        ImmersionBar.hideStatusBar(window)
    }

    /**
     * Once the guide has been finished (flag 1), the splash slides out two seconds after this is
     * called. On first launch (flag 0) nothing happens here, and the splash stays until the
     * guide's click listener hides it.
     */
    override fun hideProgressDialog() {
        if (SpUtils.getInt(this, "sp_first_start_app", 0) == 1) {
            ThreadUtils.runOnUiThreadDelayed({ hideSplash() }, 2000)
        }
    }

    /**
     * The splash views are prepared right after the base setup. One plugin and one reusable
     * request object then serve every later payment call.
     */
    override fun initAfterCreate() {
        super.initAfterCreate()
        initSplashView()
        payPlugin = UnifyPayPlugin.getInstance(this)
        payRequest = UnifyPayRequest()
    }

    /**
     * 初始化引导页
     */
    private fun initSplashView() {
        // There are three cases. Pages opened through start() are built with showGuide(false), so
        // the splash layout is removed at once. Otherwise a flag of 0 shows the guide pager, and
        // any other value shows the static splash image.
        if (!mWebViewSetting.isShowGuide) {
            //不显示引导页的页面
            findViewById<RelativeLayout>(R.id.rlayout_splash)?.visibility = View.GONE
        } else if (SpUtils.getInt(this, "sp_first_start_app", 0) == 0) {
            //第一次启动应用
            findViewById<ImageView>(R.id.imgv_splash)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.llayout_guide)?.visibility = View.VISIBLE
            // The guide pages appear in this order, one drawable per page.
            val imageList = ArrayList<Int>()
            imageList.add(R.drawable.bg_guide_01)
            imageList.add(R.drawable.bg_guide_02)
            imageList.add(R.drawable.bg_guide_03)
            // Clicking in the guide stores flag 1, so the next launch takes the splash-image
            // branch. It then slides the splash out.
            val guidePagerAdapter = GuidePagerAdapter(this, imageList, View.OnClickListener { v ->
                SpUtils.putInt(this, "sp_first_start_app", 1)
                hideSplash()
            })
            findViewById<ViewPager>(R.id.vp_content)?.adapter = guidePagerAdapter

        } else {
            //非第一次启动应用
            findViewById<ImageView>(R.id.imgv_splash)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llayout_guide)?.visibility = View.GONE
            // The same drawable is the error fallback, so a failed load still shows the splash
            // picture.
            ImageLoader.getInstance()
                    .load(R.drawable.bg_splash)
                    .error(R.drawable.bg_splash)
                    .into(findViewById<ImageView>(R.id.imgv_splash))
        }
    }

    /**
     * Only acts while the splash layout is visible. Once the out-animation has ended and hidden
     * it, further calls, such as the delayed one from hideProgressDialog, do nothing.
     */
    private fun hideSplash() {
        val splashLayout = findViewById<RelativeLayout>(R.id.rlayout_splash)
        if (splashLayout?.visibility == View.VISIBLE) {
            // The splash slides out to the left while the content slides in from the right at the
            // same time. The splash becomes GONE and the content VISIBLE only when each animation
            // ends.
            val animOutSplash: Animation = AnimationUtils.loadAnimation(this, R.anim.anim_left_out)
            animOutSplash.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    findViewById<RelativeLayout>(R.id.rlayout_splash)?.visibility = View.GONE
                }

                override fun onAnimationStart(animation: Animation?) {
                }
            })
            findViewById<RelativeLayout>(R.id.rlayout_splash)?.startAnimation(animOutSplash)
            val animInContent: Animation = AnimationUtils.loadAnimation(this, R.anim.anim_right_in)
            animInContent.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    findViewById<RelativeLayout>(R.id.rlayout_content)?.visibility = View.VISIBLE
                }

                override fun onAnimationStart(animation: Animation?) {

                }
            })
            findViewById<RelativeLayout>(R.id.rlayout_content)?.startAnimation(animInContent)
        }
    }

    private fun showContent() {
    }

    private fun showSplash() {
        mSplashPopup?.show()
    }

    private fun dismissSplashPopup() {
        mSplashPopup?.dismiss()
    }

    /**
     * The popup cannot be closed by touching outside it, and it uses CustomAnimator for its
     * motion.
     */
    private fun initSplashPopup() {
        mSplashPopup = XPopup.Builder(this)
                .customAnimator(CustomAnimator())
                .dismissOnTouchOutside(false)
                .asCustom(SplashPopup(this))
    }

    /**
     * 自定义Animator-动画
     */
    class CustomAnimator : PopupAnimator() {
        /**
         * The target starts 1 pixel to the right. Showing animates it back to 0 over 5000 ms, and
         * dismissing moves it to 1 pixel over the same 5000 ms.
         */
        override fun initAnimator() {
            targetView.translationX = 1f
        }

        override fun animateShow() {
            targetView.animate().translationX(0f).setDuration(5000).start()
        }

        override fun animateDismiss() {
            targetView.animate().translationX(1f).setDuration(5000).start()
        }
    }

    class TicketHandler : BridgeHandler() {
        /**
         * Ignores data and always answers with the same fixed "ticket" property, wrapped by
         * NativeResultUtils.success.
         */
        override fun handler(context: Context, data: String, function: CallBackFunction) {
            val result = JsonObject()
            result.addProperty("ticket", "123456")
            function.onCallBack(NativeResultUtils.success(result))
        }
    }

    class UserInfoHandler : BridgeHandler() {
        /**
         * Ignores data and answers success with an empty JSON object.
         */
        override fun handler(context: Context, data: String, function: CallBackFunction) {
            function.onCallBack(NativeResultUtils.success(JsonObject()))
        }
    }

    override fun initBridge() {
        super.initBridge()
        // The keys are the names page scripts use to call native code. The whole map goes to
        // KindBridgeHandler in one call at the end, after super.initBridge has run.
        val map: MutableMap<String, BridgeHandler> = HashMap()
        //获取ticket
        map["getTicket"] = TicketHandler()
        //获取用户信息
        map["getUserInfo"] = UserInfoHandler()
        //跳转到新的webpage页面
        map["gotoPage"] = object : BridgeHandler() {
            override fun handler(context: Context, data: String, function: CallBackFunction) {
                start(mContext, data.replace("\"", ""), true, false)
            }
        }
        //跳转到小程序页面
        map["openApplet"] = object : BridgeHandler() {
            override fun handler(context: Context, data: String, function: CallBackFunction) {
                // The quotes are stripped the same way as in gotoPage. The url then opens in the
                // applet activity, which has a toolbar and a more menu.
                startApplet(mContext, data.replace("\"", ""))
            }
        }
        //downloadFile
        map["downloadFile"] = object : BridgeHandler() {
            override fun handler(context: Context, data: String, function: CallBackFunction) {
                val path = data.replace("\"", "")
                // The page's callback is invoked once for each progress report, with status
                // "downloading" and the byte counts. It then gets either one "downloadSuccess" or
                // a failure message that carries the error text.
                DownloadManager.downloadWithCallback(mContext,path, object : DownloadManager.DownloadCallback {
                    override fun onProgress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                        val result = JsonObject()
                        result.addProperty("status", "downloading")
                        result.addProperty("soFarBytes", soFarBytes)
                        result.addProperty("totalBytes", totalBytes)
                        function.onCallBack(NativeResultUtils.success(result))
                    }

                    override fun onError(message: String?) {
                        function.onCallBack(NativeResultUtils.fail("下载失败：$message"))
                    }

                    // The local file path is not sent back; the page only learns that the download
                    // finished.
                    override fun onSuccess(path: String?) {
                        val result = JsonObject()
                        result.addProperty("status", "downloadSuccess")
                        function.onCallBack(NativeResultUtils.success(result))
                    }
                })
            }
        }
        //在浏览器中打开url
        map["openInBrowser"] = object : BridgeHandler() {
            override fun handler(context: Context, data: String, function: CallBackFunction) {
                val url = data.replace("\"", "")
                LogUtils.log("打开的url:$url")
                val uri = Uri.parse(url)
                // ACTION_VIEW hands the url to whatever external app the system picks for it. The
                // page gets no answer.
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
        }
        //唤起百度导航
        map["baiduGuide"] = object:BridgeHandler(){
            override fun handler(context: Context, data: String, function: CallBackFunction) {
                // Expects {"lat","lng","address"}. If any key is missing, get returns null and the
                // asString call throws. For example, lat 26.8, lng 120.0 and address Pier produce
                // the destination "latlng:26.8,120.0|name:Pier" with the driving mode.
                val kindElement = JsonParser().parse(data).asJsonObject
                val lat = kindElement.get("lat").asString
                val lng = kindElement.get("lng").asString
                val address = kindElement.get("address").asString
                val to = "latlng:$lat,$lng|name:$address"
                MapNavigator.openBaiduRoute(mContext, "", to, "driving", "霞浦", "", "", "", "", "", "")
            }
        }
        //唤起高德导航
        map["gaodeGuide"] = object : BridgeHandler() {
            override fun handler(context: Context, data: String, function: CallBackFunction) {
                // Reads the same three fields as baiduGuide. Here they go to openAmapRoute as
                // separate arguments, with the app name first, instead of one combined string.
                val kindElement = JsonParser().parse(data).asJsonObject
                MapNavigator.openAmapRoute(mContext,
                        AppConfig.getAppName(), "","","","","",
                        kindElement.get("lat").asString,
                        kindElement.get("lng").asString,
                        kindElement.get("address").asString,
                        "","0")
            }
        }
        //分享
        map["share"] = object : BridgeHandler() {
            override fun handler(context: Context, data: String, function: CallBackFunction) {
                val kindElement = JsonParser().parse(data)
                // Every field is read with ?., so missing keys give nulls instead of throwing. A
                // type of 2 shares to WeChat Moments. A type of 1, any other number, or no type at
                // all shares to a WeChat chat.
                val shareType = kindElement.asJsonObject.get("type")?.asInt
                val shareUrl = kindElement.asJsonObject.get("url")?.asString
                val shareTitle = kindElement.asJsonObject.get("title")?.asString
                val shareContent = kindElement.asJsonObject.get("desc")?.asString
                val web = UMWeb(shareUrl)
                web.title = shareTitle//标题
                // The thumbnail is always the launcher icon, whatever the page sends.
                web.thumb = UMImage(mContext, R.mipmap.ic_launcher)  //缩略图
                web.description = shareContent//描述
                var share_media = SHARE_MEDIA.WEIXIN
                when (shareType) {
                    1 -> {
                        share_media = SHARE_MEDIA.WEIXIN
                    }
                    2 -> {
                        share_media = SHARE_MEDIA.WEIXIN_CIRCLE
                    }
                }
                // ShareAction needs an Activity, so mContext is cast. The share result is not
                // reported back to the page.
                ShareAction(mContext as Activity?)
                        .setPlatform(share_media)
                        .withMedia(web)
                        .share()
            }
        }
        //logout
        map["logout"] = object : BridgeHandler() {
            override fun handler(context: Context, data: String, function: CallBackFunction) {
                // Only acts when a WebView exists. It clears the cache, including disk files
                // because of the true argument, then removes both session and persistent cookies
                // from the X5 CookieManager.
                val webView = getWebView()
                if (webView != null) {
                    webView.clearCache(true)
                    CookieSyncManager.createInstance(webView.context)
                    val cookieManager = CookieManager.getInstance()
                    cookieManager.setAcceptCookie(true)
                    cookieManager.removeSessionCookie()
                    cookieManager.removeAllCookie()
                }
            }
        }
        //getStatusBarHeight
        map["getStatusBarHeight"] = object : BridgeHandler() {
            override fun handler(context: Context, data: String, function: CallBackFunction) {
                val result = JsonObject()

                // The height comes from ImmersionBar in pixels and goes back as {"height": n}. The
                // dark-font support check is only logged.
                val height = ImmersionBar.getStatusBarHeight(this@XiaPuBridgeX5BrowserActivity)
                LogUtils.log("isSupportStatusBarDarkFont:" + ImmersionBar.isSupportStatusBarDarkFont().toString())
                result.addProperty("height", height)
                function.onCallBack(NativeResultUtils.success(result))
            }
        }
        //拨打电话
        map["callPhone"] = CallPhoneHandler()
        //微信登录
        map["wxLogin"] = WxLoginHandler()
        //使用微信支付
        map["wxPay"] = object : BridgeHandler() {
            override fun handler(context: Context, data: String, function: CallBackFunction) {
                val kindElement = JsonParser().parse(data)
                // Only the appPayRequest string field is passed on. The channel code is the one
                // this handler uses, and the outcome goes through PayResultListener.
                val appPayRequest = kindElement.asJsonObject.get("appPayRequest").asString
                startPay("01", appPayRequest)
            }
        }
        //跳转微信小程序支付
        map["wxAppletPay"] = object : BridgeHandler() {
            override fun handler(context: Context, data: String, function: CallBackFunction) {
                val kindElement = JsonParser().parse(data)
                // The path field becomes the mini-program page path. The callback goes along so
                // WXEntryActivity can hold it.
                val path = kindElement.asJsonObject.get("path").asString
                openWxApplet(context, path, function)
            }
        }
        //调起支付宝支付
        map["aliPay"] = object : BridgeHandler() {
            override fun handler(context: Context, data: String, function: CallBackFunction) {
                val kindElement = JsonParser().parse(data)
                val appPayRequest = kindElement.asJsonObject.get("appPayRequest").asString
                startPay("02", appPayRequest)
            }
        }
        //跳转支付宝小程序并支付
        map["aliMiniProPay"] = object : BridgeHandler() {
            override fun handler(context: Context, data: String, function: CallBackFunction) {
                // The callback is stored before the payment starts, so the ALIMINIPAYRESULT event
                // can find it. A second call before the result arrives replaces it.
                mAlipayMiniprogramFunction = function
                val kindElement = JsonParser().parse(data)
                val appPayRequest = kindElement.asJsonObject.get("appPayRequest").asString
                startPay("04", appPayRequest)
            }
        }
        //调起云闪付支付
        map["cloudQuickPay"] = object : BridgeHandler() {
            override fun handler(context: Context, data: String, function: CallBackFunction) {
                // The callback is stored first, so onActivityResult can answer once the payment
                // activity returns.
                mYsfPayFunction = function
                val kindElement = JsonParser().parse(data)
                val appPayRequest = kindElement.asJsonObject.get("appPayRequest").asString
                // If appPayRequest is not JSON or has no "tn" field, the JSONException is printed
                // and the payment still starts with this default value.
                var tn = "空"
                try {
                    val jsonObject = JSONObject(appPayRequest)
                    tn = jsonObject.getString("tn")//支付流水号
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                UPPayAssistEx.startPay(context, null, null, tn, "00")
                Log.d("test", "云闪付支付 tn = $tn")
            }
        }
        KindBridgeHandler.getInstance().registerHandler(map)
    }

    /**
     * 调用小程序--微信小程序
     */
    private fun openWxApplet(context: Context, path: String, function: CallBackFunction) {
        // WXEntryActivity.callBack is one static slot, so a newer mini-program request replaces
        // the callback of an earlier one.
        WXEntryActivity.callBack = function
        val appId = "WX_APP_ID_PLACEHOLDER"
        val wxApi: IWXAPI = WXAPIFactory.createWXAPI(context, appId)
        val request = WXLaunchMiniProgram.Req()
        //小程序源始ID
        request.userName = "MINI_PROGRAM_ID_PLACEHOLDER"
        //拉起的小程序页面的可带参路径
        request.path = path
        //小程序版本类型
        request.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST
        wxApi.sendReq(request)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // UMShareAPI sees every activity result first, so share flows complete even when there is
        // no payment data.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        /*
        云闪付支付回调
        */
        val payResult = data.extras?.getString("pay_result")
        val resultJson = com.alibaba.fastjson.JSONObject()
        if (!StringUtils.isEmpty(payResult)) {
            if (payResult.equals("success", ignoreCase = true)) { //交易成功
                resultJson["resultCode"] = "0000"
                resultJson["resultInfo"] = "云闪付支付成功"
            } else if (payResult.equals("fail", ignoreCase = true)) { //交易失败
                resultJson["resultCode"] = "0001"
                resultJson["resultInfo"] = "云闪付支付失败"
            } else if (payResult.equals("cancel", ignoreCase = true)) { //交易取消
                resultJson["resultCode"] = "0002"
                resultJson["resultInfo"] = "用户取消支付"
            }
            mYsfPayFunction?.onCallBack(GsonUtil.toJson(resultJson))
            mYsfPayFunction = null
        }
    }

    /**
     * 订阅消息
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMoonEvent(messageEvent: MessageEvent) {
        // Runs on the main thread because of ThreadMode.MAIN, and it receives events because
        // isRegistEventBus returns true. Login results are wrapped as success or fail.
        // Mini-program pay data is passed on unwrapped. Other event types are ignored.
        Log.d(TAG, "onMoonEvent: $messageEvent")
        when (messageEvent.type) {
            MessageEvent.EventType.WXLOGINSUCCESS -> {
                messageEvent.callBack?.onCallBack(NativeResultUtils.success(messageEvent.data))
            }
            MessageEvent.EventType.WXLOGINFAILED -> {
                messageEvent.callBack?.onCallBack(NativeResultUtils.fail(messageEvent.data))
            }
            MessageEvent.EventType.WXMINIPAYRESULT -> {
                messageEvent.callBack?.onCallBack(messageEvent.data)
            }
            MessageEvent.EventType.ALIMINIPAYRESULT -> {
                // Clearing the field after answering means a repeated event finds no callback and
                // is dropped.
                mAlipayMiniprogramFunction?.onCallBack(messageEvent.data)
                mAlipayMiniprogramFunction = null
            }
            else -> {
            }
        }
    }

    companion object {

        /**
         * Opens a page with no toolbar and with the default cache mode (LOAD_DEFAULT).
         */
        fun startDefault(context: Context?, url: String) {
            start(context, url, false, true)
        }

        /**
         * Every page started this way has showGuide(false), so its splash layout is removed at
         * once. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it. With a null context
         * the intent is built but nothing is started.
         */
        fun start(context: Context?, url: String, showToolBar: Boolean, useCache: Boolean) {
            val intent = Intent(context, XiaPuBridgeX5BrowserActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(
                    "key_webview_setting",
                    WebViewSetting.Builder()
                            .url(url)
                            .showToolBar(showToolBar)
                            .showMoreMenu(false)
                            .toolBarBgColor(R.color.kind_frame_color_white)
                            .showGuide(false)
                            .cacheMode(if (useCache) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_NO_CACHE)
                            .build()
            )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtras(bundle)
            if (context != null) {
                context.startActivity(intent)
            }
        }

        /**
         * 打开小程序页面
         */
        fun startApplet(context: Context?, url: String) {
            // The context only names the target class. ActivityUtils does the launch, with no
            // NEW_TASK flag added here.
            val intent = Intent(context, XiaPuBridgeX5AppletActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(
                    "key_webview_setting",
                    WebViewSetting.Builder()
                            .url(url)
                            .showMoreMenu(true)
                            .showToolBar(true)
                            .toolBarBgColor(R.color.kind_frame_color_white)
                            .build())

            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    /**
     * The one request object is overwritten on each call, and the listener is set again before
     * every send. Calls made before initAfterCreate do nothing because both fields are still null.
     */
    private fun startPay(payChannel: String, payData: String) {
        payRequest?.payChannel = payChannel
        payRequest?.payData = payData
        payPlugin?.setListener(PayResultListener)
        payPlugin?.sendPayRequest(payRequest)
    }

    /**
     * A singleton object, so it holds no activity reference. Only resultCode "0000" posts an
     * event, and other codes are only logged. Every successful channel posts ALIMINIPAYRESULT with
     * resultInfo, or "" when that is null, and onMoonEvent hands it to mAlipayMiniprogramFunction.
     */
    private object PayResultListener : UnifyPayListener {
        override fun onResult(resultCode: String?, resultInfo: String?) {
            LogUtils.log("onResult resultCode=$resultCode  resultInfo=$resultInfo")
            if (resultCode == "0000") {
                EventBus.getDefault().post(MessageEvent(MessageEvent.EventType.ALIMINIPAYRESULT, resultInfo ?: "", null))
            }
        }
    }

    class CallPhoneHandler : BridgeHandler() {
        override fun handler(context: Context, data: String, function: CallBackFunction) {
            // Reads the "phone" field and opens the dialer with it filled in. The page gets no
            // answer.
            val phone = JsonParser().parse(data).asJsonObject.get("phone")?.asString
            PhoneUtils.dial(phone.toString())
        }
    }

    /**
     * 微信登录
     */
    class WxLoginHandler : BridgeHandler() {
        override fun handler(context: Context, data: String, function: CallBackFunction) {
            // The page's callback goes to WXEntryActivity together with the shared
            // KindApplication.wxApi. onMoonEvent answers WXLOGINSUCCESS and WXLOGINFAILED events
            // through the callback each event carries.
            WXEntryActivity.sendAuthRequest(context, KindApplication.wxApi, function)
        }
    }

    /**
     * 导航栏显示/隐藏监听
     */
    private val statusBarListener = OnNavigationBarListener { isPopup, _ ->
        LogUtils.log("statusBar:导航栏${if (isPopup) "显示了" else "隐藏了"}")
    }

}
