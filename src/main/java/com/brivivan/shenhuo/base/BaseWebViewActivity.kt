/*
 * Hosts a web page in an AgentWeb-managed WebView for subclasses, which supply the URL, an
 * optional fixed title and the JavaScript objects to expose. onCreate builds the web view into
 * layout_container, loads the URL, applies extra settings and then registers the JavaScript
 * objects. When the page asks to upload a file, the chrome client stores the callback in one of
 * two fields and runs a permission prompt. That prompt leads to takePhoto, which opens a
 * gallery-or-camera chooser with request code 101. onActivityResult sends the result to the
 * handler for the stored callback; imageUri is shared between takePhoto and both handlers, and
 * every path clears the callback it answered.
 */
package com.brivivan.shenhuo.base

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import com.gyf.immersionbar.ktx.showStatusBar
import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.IAgentWebSettings
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.just.agentweb.filechooser.FileCompressor
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.util.SystemUtil
import com.brivivan.shenhuo.viewmode.WebActivityViewModel
import java.io.File
import permission.request.core.PermissionRequester
import com.gyf.immersionbar.ImmersionBar
import timber.log.Timber
import unnamed.ActivityHelper
import unnamed.showToast

abstract class BaseWebViewActivity() : BaseVmActivity<WebActivityViewModel>(),
    FileCompressor.FileCompressEngine {
    /**
     * Assigned inside toSetting while the AgentWeb builder runs in onCreate, so reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mWebView: WebView
    lateinit var mAgentWeb: AgentWeb

    /**
     * Name-to-object map exposed to page JavaScript; null or empty exposes nothing. A non-empty
     * getWebTitle replaces the page's own title in the toolbar.
     */
    abstract fun getJsMapObject(): Map<String, Any>?
    abstract fun getWebUrl(): String?
    abstract fun getWebTitle(): String
    /**
     * Pending callback from onShowFileChooser; when set, it takes priority over mValueCallback in
     * onActivityResult.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Set only by takePhoto and read by the result handlers, so a result arriving without a prior
     * takePhoto would throw on access.
     */
    private lateinit var imageUri: Uri
    /**
     * Pending single-Uri callback from the openFileChooser overloads, answered by
     * onActivityResultBelow.
     */
    private var mValueCallback: ValueCallback<Uri>? = null

    var smartSportsCome = "0"
    var isSmartSportH5 = "0"

    override fun layoutRes(): Int = R.layout.activity_webview

    /**
     * Leaves every URL load to AgentWeb's default handling.
     */
    private val mWebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }

    }


    /**
     * Must run after mAgentWeb is created; it calls getJsMapObject twice, so an override should
     * return the same map each time.
     */
    fun initDatas() {
        if (!getJsMapObject().isNullOrEmpty()) {
            mAgentWeb.jsInterfaceHolder.addJavaObjects(getJsMapObject())
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                findViewById<LinearLayout>(R.id.layout_container),
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            )
            .useDefaultIndicator()
            .setAgentWebWebSettings(object : AbsAgentWebSettings() {
                override fun bindAgentWebSupport(agentWeb: AgentWeb) {
                }

                // Captures the WebView that AgentWeb creates so subclasses can reach it directly
                // through mWebView.
                override fun toSetting(webView: WebView?): IAgentWebSettings<*> {
                    webView?.let {
                        mWebView = webView
                    }
                    return super.toSetting(webView)
                }

            })
            .setWebChromeClient(mWebChromeClient)
            .setWebViewClient(mWebViewClient)
            .setMainFrameErrorView(R.layout.agentweb_error_page, -1)//设置主界面加载失败的页面
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他页面时，弹窗质问用户
            .interceptUnkownUrl() //拦截找不到相关页面的Scheme
            .createAgentWeb()
            .ready()
            .go(getWebUrl())

        // These settings are applied after go(), on the settings object that AgentWeb already
        // bound to the WebView.
        mAgentWeb.agentWebSettings.webSettings.useWideViewPort = true; //将图片调整到适合webview的大小

        mAgentWeb.agentWebSettings.webSettings.loadWithOverviewMode = true; // 缩放至屏幕的大小

        mAgentWeb.agentWebSettings.webSettings.domStorageEnabled = true; // 开启DOM storage	 API

        // Registers this activity as the compress engine on FileCompressor's shared instance, so
        // AgentWeb's file chooser calls compressFile.
        FileCompressor.getInstance().registerFileCompressEngine(this);
        // Placed last because it needs mAgentWeb's jsInterfaceHolder.
        initDatas();
    }


    override fun initImmersionBar() {
        super.initImmersionBar()
        // Uses title_activity as the title bar so content sits below the status bar; the dark font
        // keeps icons readable on the white status bar.
        ImmersionBar.with(this, false).apply {
            titleBar(findViewById<View>(R.id.title_activity))
            statusBarColor(R.color.white)
            statusBarDarkFont(true, 0.2f)
            this@BaseWebViewActivity.showStatusBar()
            init()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the chooser started by takePhoto uses 101; when both callbacks are set, the array
        // callback is answered and mValueCallback stays pending.
        if (requestCode == 101) {
            if (mValueCallback == null && mFilePathCallback == null) {
                return
            }
            if (mFilePathCallback != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mValueCallback != null) {
                onActivityResultBelow(resultCode, data)
            }
        }
    }

    override fun onBackPressed() {
        // Goes back in page history first and finishes the top activity only when mAgentWeb.back()
        // returns false.
        if (!mAgentWeb.back()) {
            ActivityHelper.finishTopStackActivity()
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Runs on every received title, so the toolbar is set as action bar again each time. The left
     * text finishes the activity outright, while the close icon first goes back through page
     * history, like onBackPressed.
     */
    open fun showWebTitle(title: String?) {
        setSupportActionBar(findViewById(R.id.tool_bar))
        findViewById<TextView>(R.id.tool_bar_left_tv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tool_bar_left_tv).setOnClickListener {
            finish()
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayUseLogoEnabled(false)
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<Toolbar>(R.id.tool_bar).setNavigationIcon(R.drawable.ic_baseline_close_24)
        findViewById<Toolbar>(R.id.tool_bar)
            .setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (!mAgentWeb.back()) {
                        ActivityHelper.finishTopStackActivity()
                    }
                }
            })
    }


    private val mWebChromeClient = object : WebChromeClient() {

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // A non-empty fixed title from the subclass wins over the title reported by the page.
            if (getWebTitle().isNotEmpty()) {
                showWebTitle(getWebTitle())
            } else {
                showWebTitle(title)
            }
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // Returning true tells the WebView the chooser is handled, so this callback must later
            // get a value or null before another file input works.
            mFilePathCallback = filePathCallback
            openImageActivity()
            return true
        }


        // The openFileChooser overloads serve older WebViews; each stores only a non-null callback
        // and then starts the same prompt.
        override fun openFileChooser(valueCallback: ValueCallback<Uri>?) {
            super.openFileChooser(valueCallback)
            valueCallback?.let {
                mValueCallback = valueCallback
                openImageActivity()
            }

        }

        override fun openFileChooser(valueCallback: ValueCallback<*>?, acceptType: String?) {
            super.openFileChooser(valueCallback, acceptType)
            valueCallback?.let {
                mValueCallback = valueCallback as ValueCallback<Uri>?
                openImageActivity()
            }
        }

        override fun openFileChooser(
            uploadFile: ValueCallback<Uri>?,
            acceptType: String?,
            capture: String?
        ) {
            super.openFileChooser(uploadFile, acceptType, capture)
            uploadFile?.let {
                mValueCallback = uploadFile
                openImageActivity()
            }
        }


        override fun onGeolocationPermissionsShowPrompt(
            origin: String?,
            callback: GeolocationPermissions.Callback?
        ) {
            // After the user confirms the explanation, both location permissions are requested.
            // Each result is passed to the WebView with retain set to false, so the origin will be
            // asked again next time.
            showMessageConfirmDialog("", "为了能够提供相关商品服务，需要访问您的定位权限", "我知道了") {
                PermissionRequester(this@BaseWebViewActivity).request(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ).subscribe { permission ->
                    callback?.invoke(origin, permission.granted, false)
                    // 被永久拒绝时引导到设置页开启
                    if (!permission.granted && !permission.shouldShowRequestPermissionRationale) {
                        showConfirmDialog("请开启定位权限", "取消", "确认", {}, {
                            SystemUtil.openAppDetailsInSetting(this@BaseWebViewActivity)
                        })
                    }
                }
            }
        }


        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            // Page console output of every level is logged at error level.
            Timber.e(consoleMessage?.message())
            return super.onConsoleMessage(consoleMessage)
        }
    }


    override fun viewModelClass(): Class<WebActivityViewModel> {
        return WebActivityViewModel::class.java
    }

    override fun compressFile(
        type: String?,
        uri: Array<out Uri>?,
        callback: ValueCallback<Array<Uri>>?
    ) {

    }


    /**
     * 打开相机
     */
    fun openImageActivity() {
        // A grant leads to takePhoto. A denial with rationale shows a toast, and a permanent
        // denial offers the settings page; both denials answer the pending callback with null so
        // the page is not left waiting.
        showMessageConfirmDialog("", "为了能够使用该功能，需要访问您的相机图库权限", "我知道了") {
            PermissionRequester(this).request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).subscribe { permission ->
                if (permission.granted) {
                    takePhoto()
                } else if (permission.shouldShowRequestPermissionRationale) {
                    App.instance.showToast("拒绝相机权限不能使用该功能")
                    cancelFileChooser()
                } else {
                    cancelFileChooser()
                    showConfirmDialog("请开启相机权限", "取消", "确认", {}, {
                        SystemUtil.openAppDetailsInSetting(this@BaseWebViewActivity)
                    })
                }
            }
        }

    }

    /**
     * 拍照
     */
    private fun takePhoto() {
        // Photos go to a Pictures folder under the app's external cache; if it can't be created,
        // the chooser is cancelled rather than left pending.
        val cachePath: String = externalCacheDir.toString() + File.separator + "Pictures"
        val folder = File(cachePath)

        if (!folder.exists()) {
            val res = folder.mkdirs()
            if (!res) {
                this.showToast("存储路径创建失败")
                cancelFileChooser()
                return
            }
        }
        // The file name is the current time in milliseconds plus ".jpg".
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        val file = File(folder.path + File.separator + fileName)
        imageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this, "${packageName}.shenhuoProvider", file)
        } else {
            Uri.fromFile(file)
        }
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Grants the camera app access to write the content Uri given as EXTRA_OUTPUT.
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        val mediaIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        mediaIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        mediaIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        // The gallery picker is the chooser's main intent, and the camera intent is added as an
        // extra option through EXTRA_INITIAL_INTENTS.
        val chooserIntent = Intent.createChooser(mediaIntent, "Image Chooser")
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(captureIntent))
        startActivityForResult(chooserIntent, 101)
    }

    /**
     * Sends null to each pending callback and clears both fields; a null value tells the WebView
     * the selection was cancelled.
     */
    private fun cancelFileChooser() {
        mFilePathCallback?.onReceiveValue(null)
        mFilePathCallback = null
        mValueCallback?.onReceiveValue(null)
        mValueCallback = null
    }

    /**
     * 更新相册
     */
    private fun updatePhotos() { // 该广播即使多发（即选取照片成功时也发送）也没有关系，只是唤醒系统刷新媒体文件
        // Asks the media scanner to index imageUri so a new photo shows in the gallery; it is sent
        // on every OK result, even for picked images.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = imageUri
        sendBroadcast(intent) // 这里传入一个带着update Pictures的intent
    }

    /**
     * openFileChooser 的回调 根据状态设置不同回调
     */
    private fun onActivityResultBelow(resultCode: Int, data: Intent?) {
        // Outcomes: OK with a picked Uri returns that Uri; OK with an intent but no Uri returns
        // null; OK with no intent returns imageUri, the camera file; any other result code returns
        // null.
        if (resultCode == Activity.RESULT_OK) {
            updatePhotos()
            if (data != null) {
                val result = data.data
                if (result != null) {
                    if (mValueCallback != null) {
                        mValueCallback?.onReceiveValue(result)
                    }
                } else {
                    if (mValueCallback != null) {
                        mValueCallback?.onReceiveValue(null)
                    }
                }
            } else {
                if (mValueCallback != null) {
                    mValueCallback?.onReceiveValue(imageUri)
                }
            }
        } else {
            if (mValueCallback != null) {
                mValueCallback?.onReceiveValue(null)
            }
        }
        mValueCallback = null
    }

    /**
     * onShowFileChooser 的回调 根据返回的状态 调用不同的回调
     */
    private fun onActivityResultAboveL(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Repeats onActivityResult's check so the non-null assertion below holds.
        if (requestCode != 101 || mFilePathCallback == null) {
            return
        }
        var results: Array<Uri>? = null
        if (resultCode == Activity.RESULT_OK) {
            // The camera is started with EXTRA_OUTPUT and writes to imageUri, so a result intent
            // that is null or carries no data is taken as a capture and imageUri is returned.
            if (intent == null || (intent.data == null && intent.clipData == null)) { //  拍照
                results = arrayOf(imageUri)
            } else { //  选择图片
                val dataString = intent.dataString
                val clipData = intent.clipData
                if (clipData != null) {
                    // Multi-select: for example, three picked images give clipData.itemCount 3 and
                    // an array of their three Uris.
                    results = arrayOfNulls<Uri>(clipData.itemCount) as Array<Uri>
                    for (i in results!!.indices) {
                        val item = clipData.getItemAt(i)
                        val uri = item.uri
                        results[i] = uri
                    }
                }
                // When the intent also has a data string, it replaces the clip-data array with
                // that single Uri.
                if (dataString != null) results = arrayOf(Uri.parse(dataString))
            }
        }
        // results stays null for any result code other than RESULT_OK, which the WebView treats as
        // a cancelled selection.
        mFilePathCallback!!.onReceiveValue(results)
        mFilePathCallback = null
    }

}
