/*
 * Hosts an H5 page as the abstract base of an Android screen, builds its navigation bar and
 * answers a fixed set of JavaScript bridge calls with native features. initBeforeCreate reads the
 * settings from the launching Intent. initViews then binds the header views, colours them, wires
 * the click handlers and registers the bridge handlers, and only after that hands the start URL to
 * the subclass's initWebView. Subclasses own the actual web view through the abstract loadUrl,
 * reload, goBack, canGoBack, clearCache and fileCallBack methods. Picture and scan requests keep
 * the page's callback in a field until onActivityResult answers it once and clears it, while mUrls
 * keeps a history of visited pages with no adjacent duplicates.
 */
package cn.com.calvera.android.kindframe.common.browser;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;

import cn.com.calvera.android.jsbridge.BridgeHandler;
import cn.com.calvera.android.jsbridge.CallBackFunction;
import cn.com.calvera.android.jsbridge.KindBridgeHandler;
import cn.com.calvera.android.kindframe.R;
import cn.com.calvera.android.kindframe.config.AppConfig;
import cn.com.calvera.android.kindframe.common.browser.bean.NativeResultUtils;
import cn.com.calvera.android.kindframe.common.browser.bean.WebMenuBean;
import cn.com.calvera.android.kindframe.common.browser.bean.WebViewSetting;
import cn.com.calvera.android.kindframe.core.base.BaseActivity;
import cn.com.calvera.android.kindframe.core.base.BasePresenter;
import cn.com.calvera.android.kindframe.core.scan.CaptureEmbeddActivity;
import cn.com.calvera.android.kindframe.util.FileUtils;
import cn.com.calvera.android.kindframe.util.StringUtils;
import cn.com.calvera.android.kindframe.widget.GlideImageEngine;
import cn.com.calvera.android.kindframe.widget.KindActionSheet;
import cn.com.calvera.android.kindframe.widget.WebMoreMenuPopupWindow;

import com.alibaba.android.arouter.utils.TextUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * <h6>class Title: KindBaseBridgeBrowserActivity<h6>
 * <p>
 * class Description: 与 JavaScript 交互的 H5 容器的基类，封装了 H5 容器的基础方法
 */
public abstract class KindBaseBridgeBrowserActivity extends BaseActivity<BasePresenter> {
    /**
     * WebView
     */
    public static final String KEY_WEBVIEW_SETTING = "key_webview_setting";
    /**
     * Settings for this screen. They are set in initBeforeCreate before any view code runs, and
     * getStatusBarTintColor, initViews and the more menu all dereference them.
     */
    public WebViewSetting mWebViewSetting;

    /**
     * 导航栏
     */
    public RelativeLayout mRlayoutWebHead;
    public LinearLayout mWebviewContainerLeftBack;
    public LinearLayout mWebviewContainerLeftClose;
    public ImageView mImgvWebviewNavigationIcon;
    public ImageView mImgvWebviewCloseIcon;
    public TextView mTvWebviewTitle;
    public ProgressBar mPbWebview;
    public LinearLayout mWebviewContainerRightMore;
    public ImageView mImgvWebviewMoreIcon;
    public LinearLayout mLlayoutWebviewContainer;
    public CardView mCardHead;
    /**
     * 扫码的requestCode
     */
    public static final int SCAN_CODE = 102;
    /**
     * 访问过的Url记录
     */
    public final Stack<String> mUrls = new Stack<>();
    /**
     * 是否正在加载
     */
    public boolean mIsloading = false;
    /**
     * 图片选择的requestCode
     */
    public int RESULT_CODE_PICTURE = 101;
    /**
     * 图片回调
     */
    public CallBackFunction mPictureCallBackFunction;
    /**
     * Holds the page's callback for a pending scan between the scan bridge handler and the
     * SCAN_CODE branch of onActivityResult, which answers it and then sets it back to null.
     */
    public CallBackFunction mScanCallBackFunction;

    @Override
    protected int attachLayoutRes() {
        return R.layout.kind_frame_activity_jsbridge_browser;
    }

    @Override
    protected int getStatusBarTintColor() {
        // The status bar tint follows the configured toolbar background, so it relies on
        // mWebViewSetting having been loaded in initBeforeCreate.
        return mWebViewSetting.getToolBarBgColor();
    }

    @Override
    protected void initBeforeCreate() {
        super.initBeforeCreate();
        // Settings come from the Serializable extra under KEY_WEBVIEW_SETTING. When there are no
        // extras at all, or the extra is missing, the subclass hook getCustomWebViewSetting
        // supplies them instead.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mWebViewSetting = (WebViewSetting) bundle.getSerializable(KEY_WEBVIEW_SETTING);
            if (null == mWebViewSetting) {
                mWebViewSetting = getCustomWebViewSetting();
            }
        } else {
            mWebViewSetting = getCustomWebViewSetting();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initInject() {
    }

    /**
     * 绑定全局成员变量
     */
    protected void bindToView() {
        // Looks up every header view once so the rest of the class can use the public fields; the
        // fields stay null until this runs.
        mImgvWebviewNavigationIcon = findViewById(R.id.imgv_webview_navigation_icon);
        mWebviewContainerLeftBack = findViewById(R.id.webview_container_left_back);
        mImgvWebviewCloseIcon = findViewById(R.id.imgv_webview_close_icon);
        mWebviewContainerLeftClose = findViewById(R.id.webview_container_left_close);
        mTvWebviewTitle = findViewById(R.id.tv_webview_title);
        mRlayoutWebHead = findViewById(R.id.rlayout_web_head);
        mCardHead = findViewById(R.id.card_head);
        mPbWebview = findViewById(R.id.pb_webview);
        mWebviewContainerRightMore = findViewById(R.id.webview_container_right_more);
        mImgvWebviewMoreIcon = findViewById(R.id.imgv_webview_more_icon);
        mLlayoutWebviewContainer = findViewById(R.id.llayout_webview_container);
    }

    @Override
    protected void initViews() {
        // bindToView must come before any use of the header fields below.
        getToolBar().init();
        bindToView();

        // With the toolbar shown, the header gets the configured background and ImmersionBar
        // places it under a white status bar with dark icons; otherwise the whole card header is
        // hidden.
        if (mWebViewSetting.isShowToolBar()) {
            mRlayoutWebHead.setBackgroundColor(getResources().getColor(mWebViewSetting.getToolBarBgColor()));
            //状态颜色
            ImmersionBar.with(this).titleBar(mCardHead).statusBarColor(R.color.kind_frame_color_white).statusBarDarkFont(true).init();
        } else {
            //如果不显示工具条
            mCardHead.setVisibility(View.GONE);
        }

        // Picks the icon and title tint: a toolbar colour other than transparent or the white
        // colour resource gets white icons and text, and those two values get black.
        if (mWebViewSetting.getToolBarBgColor() != Color.TRANSPARENT && mWebViewSetting.getToolBarBgColor() != R.color.kind_frame_color_white) {
            mImgvWebviewNavigationIcon.setColorFilter(Color.WHITE);
            mImgvWebviewCloseIcon.setColorFilter(Color.WHITE);
            mImgvWebviewMoreIcon.setColorFilter(Color.WHITE);
            mTvWebviewTitle.setTextColor(Color.WHITE);
        } else {
            mImgvWebviewNavigationIcon.setColorFilter(Color.BLACK);
            mImgvWebviewCloseIcon.setColorFilter(Color.BLACK);
            mImgvWebviewMoreIcon.setColorFilter(Color.BLACK);
            mTvWebviewTitle.setTextColor(Color.BLACK);
        }
        // Listeners and bridge handlers are in place before initWebView is given the start URL, so
        // the handlers are already registered when the first page is requested.
        initOnClickListener();
        initBridge();
        initWebView(mWebViewSetting.getUrl());
        // INVISIBLE rather than GONE keeps the space of the right slot in the layout when the menu
        // is not offered.
        if (mWebViewSetting.isShowMoreMenu()) {
            mWebviewContainerRightMore.setVisibility(View.VISIBLE);
        } else {
            mWebviewContainerRightMore.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化点击事件监听器
     */
    private void initOnClickListener() {
        // Back steps through web history when the subclass reports it can and otherwise closes the
        // screen; the close button always finishes directly.
        mWebviewContainerLeftBack.setOnClickListener(new OnBackClickListener());

        mWebviewContainerLeftClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebviewContainerRightMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is obtained for the fixed-up configured URL each time the more button
                // is tapped. Its listener dispatches on the menu id of the tapped item; every
                // handled id dismisses the popup after acting, and an unknown id leaves it open.
                final WebMoreMenuPopupWindow webMoreMenuPopupWindow = WebMoreMenuPopupWindow.getInstance(mContext,
                        StringUtils.fixUrl(mWebViewSetting.getUrl()));
                webMoreMenuPopupWindow.setOnMenuItemClickListener(new WebMoreMenuPopupWindow.OnMenuItemClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onMenuItemClickListner(WebMoreMenuPopupWindow webMoreMenuPopupWindow, BaseQuickAdapter adapter, View view, int position) {
                        // 跳转后立即销毁 PopupWindow
                        WebMenuBean menuBean = (WebMenuBean) adapter.getItem(position);
                        // A position with no item is ignored and the popup stays open.
                        if (menuBean == null) {
                            return;
                        }
                        switch (menuBean.getMenuId()) {
                            // 刷新
                            case "menu_id_refresh":
                                reload();
                                webMoreMenuPopupWindow.dismiss();
                                break;
                            // 复制链接
                            case "menu_id_copy_link":
                                // Copies the configured start URL, not necessarily the page now
                                // shown, to the clipboard under the label webUrl.
                                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                ClipData clipData = ClipData.newPlainText("webUrl", mWebViewSetting.getUrl());
                                clipboardManager.setPrimaryClip(clipData);
                                webMoreMenuPopupWindow.dismiss();
                                ToastUtils.showLong("复制成功");
                                break;
                            // 浏览器打开
                            case "menu_id_refresh_browser":
                                // Hands the configured URL to whatever app handles ACTION_VIEW for
                                // it; the popup is dismissed after startActivity returns.
                                Uri uri = Uri.parse(mWebViewSetting.getUrl());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                                webMoreMenuPopupWindow.dismiss();
                                break;
                            // Clears the subclass's cache first and reloads afterwards, in that
                            // order.
                            case "menu_id_clear_cache":
                                clearCache();
                                reload();
                                webMoreMenuPopupWindow.dismiss();
                                break;
                            // 内核X5状态反馈更新
                            case "menu_id_x5_status":
                                // Both X5 entries load fixed diagnostic pages into this same web
                                // view instead of starting another activity.
                                loadUrl("http://soft.imtt.qq.com/browser/tes/feedback.html");
                                webMoreMenuPopupWindow.dismiss();
                                break;
                            // 内核X5调试工具
                            case "menu_id_x5_debug":
                                loadUrl("http://debugtbs.qq.com/");
                                webMoreMenuPopupWindow.dismiss();
                                break;
                        }
                    }
                });
                new XPopup.Builder(mContext).asCustom(webMoreMenuPopupWindow).show();
            }
        });
    }

    /**
     * Same order as onKeyDown: web history first, then finishing the screen.
     */
    private class OnBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (canGoBack()) {
                goBack();
            } else {
                finish();
            }
        }
    }

    /**
     * 初始化Bridge
     */
    protected void initBridge() {
        // Handlers are collected by name and registered together; the keys refresh, scan,
        // getPicture and clearCache are the names under which they are looked up.
        Map<String, BridgeHandler> bridgeHandlerMap = new HashMap<>();

        // 注册BridgeHandler
        BridgeHandler refresh = new BridgeHandler() {
            @Override
            public void handler(Context context, String data, CallBackFunction callBackFunction) {
                // Ignores the data and never answers the callback.
                KindBaseBridgeBrowserActivity.this.reload();
            }
        };
        bridgeHandlerMap.put("refresh", refresh);

        BridgeHandler scan = new BridgeHandler() {
            @Override
            public void handler(Context context, String data, CallBackFunction callBackFunction) {
                // The callback is kept so onActivityResult can answer it, and a second scan before
                // the first returns replaces it. The scan runs in CaptureEmbeddActivity for the
                // three listed formats, with beep off and rotation allowed, and reports back under
                // SCAN_CODE.
                mScanCallBackFunction = callBackFunction;
                new IntentIntegrator(KindBaseBridgeBrowserActivity.this).setCaptureActivity(CaptureEmbeddActivity.class)
                        .setDesiredBarcodeFormats("PDF_417", "QR_CODE", "CODE_128").setBeepEnabled(false).setOrientationLocked(false).setRequestCode(SCAN_CODE).initiateScan();
            }
        };
        bridgeHandlerMap.put("scan", scan);

        BridgeHandler getPicture = new BridgeHandler() {
            @Override
            public void handler(Context context, String data, CallBackFunction callBackFunction) {
                // Stored for onActivityResult or the cancel path there; a new request overwrites
                // an unanswered one.
                mPictureCallBackFunction = callBackFunction;
                // 0 拍照并从相册选择 1 拍照 2 从相册选择
                int pictureMode = 0;
                int selectMaxNum = 0;
                int hasSelectNum = 0;
                // data must parse as a JSON object, and absent keys keep their default of 0. The
                // remaining allowance is selectMaxNum minus hasSelectNum, for example 9 and 4 give
                // 5; with both missing it is 0.
                JsonObject jsonObject = new JsonParser().parse(data).getAsJsonObject();
                if(jsonObject.has("pictureMode")){
                    pictureMode = jsonObject.get("pictureMode").getAsInt();
                }
                if(jsonObject.has("selectMaxNum")){
                    selectMaxNum = jsonObject.get("selectMaxNum").getAsInt();
                }
                if(jsonObject.has("hasSelectNum")){
                    hasSelectNum = jsonObject.get("hasSelectNum").getAsInt();
                }
                int maxNum = selectMaxNum-hasSelectNum;
                // Mode 0 lets the user choose through an action sheet, 1 goes straight to the
                // camera, and any other value, including 2, opens the album.
                if (pictureMode == 0) {
                    showSelectImageMethod(maxNum);
                } else if (pictureMode == 1) {
                    takePhoto(RESULT_CODE_PICTURE);
                } else {
                    openAlbum(maxNum, RESULT_CODE_PICTURE);
                }
            }
        };
        bridgeHandlerMap.put("getPicture", getPicture);

        BridgeHandler clearCache = new BridgeHandler() {
            @Override
            public void handler(Context context, String data, CallBackFunction callBackFunction) {
                // Cache clearing runs only on Lollipop and later, but the reload happens on every
                // version and the callback is not answered.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    clearCache();
                }
                KindBaseBridgeBrowserActivity.this.reload();
            }
        };
        bridgeHandlerMap.put("clearCache", clearCache);

        // The handlers are anonymous inner classes that refer to this activity's fields, and they
        // are handed to the shared KindBridgeHandler instance.
        KindBridgeHandler.getInstance().registerHandler(bridgeHandlerMap);
        //注册方法管理器
        new BridgeMethodManager(mContext);
    }

    /**
     * 初始化WebView
     *
     * @param url
     */
    protected abstract void initWebView(String url);

    /**
     * 返回
     */
    protected abstract void goBack();

    /**
     * 刷新
     */
    protected abstract void reload();

    /**
     * 清除缓存
     */
    protected abstract void clearCache();

    /**
     * activity返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key: step back in web history when possible and consume the event; otherwise, and
        // for every other key, the default handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            //返回键
            if (canGoBack()) {
                goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 是否可以返回
     */
    protected abstract Boolean canGoBack();

    /**
     * 找出之前的Url
     *
     * @return
     */
    private synchronized String getLastPageUrl() {
        // Returns the top of mUrls without removing it, or null when the history is empty;
        // recordUrl compares against this.
        if (mUrls.size() > 0) {
            return mUrls.peek();
        } else {
            return null;
        }
    }

    /**
     * 弹出Url
     *
     * @return
     */
    public String popLastPageUrl() {
        // Treats the top entry as the current page. With at least two entries it discards that one
        // and then removes and returns the one below it, so a stack of a, b, c with c on top is
        // left as just a and returns b. With fewer than two entries nothing changes and null is
        // returned.
        String url = null;
        if (mUrls.size() >= 2) {
            mUrls.pop();
            url = mUrls.pop();
        }
        return url;
    }

    /**
     * 保存当前Url
     *
     * @param url
     */
    public void recordUrl(String url) {
        // Empty or null URLs are skipped, and a URL equal to the top entry, ignoring case, is not
        // pushed again, so repeated reports of the same page add one entry. A URL seen earlier but
        // not on top is pushed again.
        if (!TextUtils.isEmpty(url)) {
            String lastPage = getLastPageUrl();
            if (!url.equalsIgnoreCase(lastPage)) {
                mUrls.push(url);
            }
        }
    }


    /**
     * 下载：调用本地浏览器
     *
     * @param url 下载地址
     */
    public void downloadByBrowser(String url) {
        // Delegates the download to an external app that handles browsable ACTION_VIEW intents for
        // the URL.
        Intent intent = new Intent();
        //为 Intent 设置 Action 属性
        intent.setAction(Intent.ACTION_VIEW);
        //为 Intent 设置 category 属性
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        //为 Intent 设置 DATA 属性
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Fallback settings used by initBeforeCreate when the Intent carries none; this base returns
     * null.
     */
    protected WebViewSetting getCustomWebViewSetting() {
        return null;
    }

    protected abstract void loadUrl(String url);

    /**
     * Receives the Uris of picked files after a picture result, and null whenever any request
     * comes back without RESULT_OK.
     */
    protected abstract void fileCallBack(Uri[] results);

    /**
     * 点击按钮弹出选择图片的 ActionSheet
     */
    public void showSelectImageMethod(final int selectMaxNum) {
        // Index 0 is the first of the other buttons, so it opens the camera, and any other index
        // opens the album with the same remaining limit. Dismissing the sheet does nothing.
        KindActionSheet.createBuilder(mContext, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍摄照片", "从相册选择")
                .setCancelableOnTouchOutside(true)
                .setListener(new KindActionSheet.OnActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(KindActionSheet actionSheet, int index) {
                        if (index == 0) { //拍照
                            takePhoto(RESULT_CODE_PICTURE);
                        } else {
                            openAlbum(selectMaxNum, RESULT_CODE_PICTURE);
                        }
                    }

                    @Override
                    public void onDismiss(KindActionSheet actionSheet, boolean isCancel) {
                    }
                })
                .show();
    }

    /**
     * 打开相册,根据requestCode判断
     *
     * @param requstCode
     */
    public void openAlbum(int selectMaxNum, int requstCode) {
        // Opens an image-only gallery with no camera entry, allowing up to selectMaxNum picks,
        // with compression on. The result comes back to onActivityResult under requstCode.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .isCamera(false)
                .maxSelectNum(selectMaxNum)
                .selectionMode(2)
                .isCompress(true)
                .minimumCompressSize(50)
                .compressQuality(100)
                .loadImageEngine(GlideImageEngine.getInstance())
                .setOutputCameraPath(AppConfig.getPictureSavePath())
                .forResult(requstCode);
    }

    /**
     * 拍照，根据requestCode判断
     *
     * @param requstCode
     */
    private void takePhoto(int requstCode) {
        // Opens the camera directly, saving under the picture path from AppConfig, with the same
        // compression settings and image engine as openAlbum.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .setOutputCameraPath(AppConfig.getPictureSavePath())
                .isCompress(true)
                .minimumCompressSize(50)
                .compressQuality(100)
                .loadImageEngine(GlideImageEngine.getInstance())
                .forResult(requstCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A result other than OK first tells the subclass that no files were chosen and answers a
        // pending picture callback with a cancel failure. It then returns for every request except
        // a scan.
        super.onActivityResult(requestCode, resultCode, data);
        if (!(resultCode == RESULT_OK)) {
            fileCallBack(null);
            if (requestCode == RESULT_CODE_PICTURE && mPictureCallBackFunction != null) {
                mPictureCallBackFunction.onCallBack(NativeResultUtils.fail("已取消"));
                mPictureCallBackFunction = null;
            }
            // a cancelled scan goes on to the scan branch, which answers its failure
            if (requestCode != SCAN_CODE) {
                return;
            }
        }
        if (requestCode == RESULT_CODE_PICTURE) {
            // Each selected image is read from its path into a base64 string plus its file name
            // for the page, and its file Uri is collected for fileCallBack. An empty selection
            // gives an empty fileList and an empty array.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

            Uri[] results = new Uri[selectList.size()];

            JsonArray fileList = new JsonArray();

            for (int i = 0; i < selectList.size(); i++) {

                LocalMedia media = selectList.get(i);
                JsonObject fileInfo = new JsonObject();
                File file = new File(media.getPath());
                fileInfo.addProperty("imgBase64", FileUtils.toBase64(file));
                fileInfo.addProperty("imgName", media.getFileName());
                fileList.add(fileInfo);
                results[i] = Uri.fromFile(file);
            }
            // The page gets a success result holding fileList before fileCallBack runs, and the
            // callback is cleared so it is answered only once.
            if (mPictureCallBackFunction != null) {
                JsonObject pictureCallBackInfo = new JsonObject();
                pictureCallBackInfo.add("fileList", fileList);
                mPictureCallBackFunction.onCallBack(NativeResultUtils.success(pictureCallBackInfo));
                mPictureCallBackFunction = null;
            }
            fileCallBack(results);
        } else if (requestCode == SCAN_CODE) {
            // Null contents answer with a failure; otherwise the text goes through recode and is
            // returned as scanCode. In both cases the stored callback is cleared afterwards.
            IntentResult scanBean = IntentIntegrator.parseActivityResult(resultCode, data);
            if (scanBean.getContents() == null) {
                mScanCallBackFunction.onCallBack(NativeResultUtils.fail("解析失败"));
            } else {
                String scanRlt = recode(scanBean.getContents());
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("scanCode", scanRlt);
                mScanCallBackFunction.onCallBack(NativeResultUtils.success(jsonObject));
            }
            mScanCallBackFunction = null;
        }
    }

    /**
     * 字符转码处理
     *
     * @return gb2312
     */
    private String recode(String str) {
        // Text that ISO-8859-1 can encode is turned back into its Latin-1 bytes and decoded as
        // GB2312; other text is returned unchanged. Plain ASCII such as ABC comes out as ABC
        // either way. If the encoding is unsupported, the trace is printed and the empty string is
        // returned.
        String formart = "";

        try {
            boolean ISO = Charset.forName("ISO-8859-1").newEncoder()
                    .canEncode(str);
            if (ISO) {
                formart = new String(str.getBytes("ISO-8859-1"), "GB2312");
            } else {
                formart = str;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return formart;
    }
}
