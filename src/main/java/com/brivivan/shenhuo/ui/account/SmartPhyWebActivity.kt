/*
 * Shows a web page in this AgentWeb-based activity and links it to native features through a JS
 * object registered as "SandApp". A payment request from the page arrives as JSON in showPwd and
 * is kept in h5PayBean. That bean picks the payment screen, and createVenueOrder turns it into
 * view model parameters. The payment result observer then either calls back into the page or loads
 * another URL, depending on the bean's type. QR scanning checks permissions, launches
 * ScanCodeActivity and passes a QR code's raw value to the page.
 */
package com.brivivan.shenhuo.ui.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanBase
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseJSInterface
import com.brivivan.shenhuo.base.BaseWebViewActivity
import com.brivivan.shenhuo.model.bean.CreateOrderQueryBean
import com.brivivan.shenhuo.model.bean.H5PayBean
import com.brivivan.shenhuo.model.bean.H5PayResultBean
import com.brivivan.shenhuo.model.bean.WebDataBean
import com.brivivan.shenhuo.ui.login.LoginActivity
import com.brivivan.shenhuo.ui.login.SettingLoginPasswordActivity
import com.brivivan.shenhuo.ui.membership.MemberShipActivity
import com.brivivan.shenhuo.ui.my.ForgetLoginPwdActivity
import com.brivivan.shenhuo.ui.scancode.ScanCodeActivity
import com.brivivan.shenhuo.ui.venue.OrderPayActivity
import com.brivivan.shenhuo.util.SystemUtil
import com.brivivan.shenhuo.view.dialog.BaseDialogFragment
import com.brivivan.shenhuo.view.dialog.PayPwdDialog
import com.brivivan.shenhuo.viewmode.WebActivityViewModel
import permission.request.core.PermissionRequester
import permission.request.core.PermissionResult
import permission.request.core.ResultConsumer
import timber.log.Timber
import unnamed.ActivityHelper
import unnamed.getMkvStrValue
import unnamed.showToast

class SmartPhyWebActivity : BaseWebViewActivity(), BaseJSInterface.onJSCallBack {
	/**
	 * Read from the intent's "data" extra in onCreate; when it is null the title is empty and the
	 * URL is built from the text "null".
	 */
	var dataBean: WebDataBean? = null
	/**
	 * Last payment request parsed by showPwd; its type decides whether results go back to the page
	 * as a JS call ("3") or as a page load (anything else).
	 */
	var h5PayBean : H5PayBean?=null

	/**
	 * The activity is passed twice, both as the host and as the callback target for the JS
	 * interface.
	 */
	override fun getJsMapObject(): MutableMap<String, Any> =
		ArrayMap<String, Any>().apply {
			put(
				"SandApp", BaseJSInterface(
					mAgentWeb, this@SmartPhyWebActivity,
					this@SmartPhyWebActivity
				)
			)
		}

	override fun getWebTitle(): String = dataBean?.title ?: ""

	/**
	 * Adds user_key with "&" when the URL already has a query, else with "?". Example: "page?x=1"
	 * with userkey k gives "page?x=1&user_key=k", while "page" gives "page?user_key=k".
	 */
	override fun getWebUrl(): String? {
		val url = dataBean?.webUrl
		return if(dataBean != null && url != null && url.contains("?")){
			"$url&user_key=${dataBean?.userkey}"
		}else{
			"$url?user_key=${dataBean?.userkey}"
		}
	}

	override fun observe() {
		super.observe()
		mViewModel.submitting.observe(this, Observer { isSubmitting ->
			if (isSubmitting) {
				showProgressDialog(R.string.string_loading_text)
			} else {
				dismissProgressDialog()
			}
		})

		// A null result counts as a failed payment.
		mViewModel.lifeSandOrderPayResult.observe(this, Observer<H5PayResultBean?>{
			if(it != null) {
				when (h5PayBean?.type) {
					"3" -> {
						// For type "3" the page receives code "0000"; any other type loads the
						// result's redirect_url instead.
						mAgentWeb.jsAccessEntrace.quickCallJs(
							"invokePayResByNativeToJS",
							"0000",
							"成功"
						)
					}
					else -> {
						mAgentWeb.urlLoader.loadUrl(it.redirect_url)
					}
				}
			}else{
				when (h5PayBean?.type) {
					"3" -> {
						// For type "3" the page receives failure code "1111"; other types go back
						// to the order list URL.
						mAgentWeb.jsAccessEntrace.quickCallJs(
							"invokePayResByNativeToJS",
							"1111",
							"失败"
						)
					}
					else -> {
						mAgentWeb.urlLoader.loadUrl(h5PayBean?.orderListUrl)//刷新订单列表
					}
				}
			}
		})
		// Sticky, so a value posted before this observer was attached still causes one reload.
		LiveEventBus.get("refresh_webview", Boolean::class.java).observeSticky(this, Observer<Boolean> {
			mAgentWeb.urlLoader.reload()
		})
	}

	override fun onBackPressed() {
		// Web history is walked back first; the activity handles back only when the page has no
		// history left.
		if (!mAgentWeb.back()) {
			super.onBackPressed()
		}
	}

	override fun openScanKitQr() {
		// Camera and storage are asked for together; the scanner starts only when the result
		// reports them granted.
		PermissionRequester(this@SmartPhyWebActivity)
			.request(
				Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE
			)
			.subscribe(object : ResultConsumer<PermissionResult> {
				override fun accept(result: PermissionResult) {
					when {
						result.granted -> {
							startScanActivity.launch(
								Intent(
									this@SmartPhyWebActivity,
									ScanCodeActivity::class.java
								)
							)
						}
						// Denied but the system will still ask again, so only a toast is shown. A
						// permanent denial offers a shortcut to the app settings.
						result.shouldShowRequestPermissionRationale -> {
							com.brivivan.shenhuo.App.instance.showToast("拒绝相机权限不能使用该功能")
						}
						else -> {
							showConfirmDialog("请开启相机权限",
								"取消",
								"确认",{

								},{
									SystemUtil.openAppDetailsInSetting(this@SmartPhyWebActivity)
								})
						}
					}
				}
			})
	}

	/**
	 * Registered as a property at construction, since the Activity Result API needs registration
	 * before the activity is started.
	 */
	private val startScanActivity =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
			if (result.resultCode == Activity.RESULT_OK) {
				// A result other than RESULT_OK is dropped silently, while missing data or a
				// missing scan object shows an error toast and stops.
				result.data ?: let {
					Timber.e("data 为空")
					com.brivivan.shenhuo.App.instance.showToast("识别错误")
					return@registerForActivityResult
				}

				val hmsScan = result.data?.getParcelableExtra<HmsScan>("scanResult")
				hmsScan ?: let {
					Timber.e("hmsScan 为空")
					com.brivivan.shenhuo.App.instance.showToast("识别错误")
					return@registerForActivityResult
				}
				// Only QR codes are passed to the page; other barcode types just show a toast.
				if (hmsScan.scanType == HmsScanBase.QRCODE_SCAN_TYPE) {
					mAgentWeb.jsAccessEntrace.quickCallJs(
						"invokeH5ByNativeScanQR",hmsScan.originalValue
					)
				}else{
					com.brivivan.shenhuo.App.instance.showToast("您扫描的非二维码")
				}
			}
		}

	override fun closeWebView() {
		ActivityHelper.finishTopStackActivity()
	}

	/**
	 * The page calls this with a JSON payment request. Parse errors are caught by runCatching and
	 * printed, and a null parse result returns with no effect.
	 */
	fun showPwd(msg: String) {
		kotlin.runCatching {
			val result = Gson().fromJson(msg, H5PayBean::class.java) ?: return
			h5PayBean = result
			h5PayBean ?: return
			// Payment goes ahead only when the stored pay-password flag is "1". Type "3" passes
			// mode "2" to goPageForJiuZhang, and every other type passes "1".
			if (getMkvStrValue("USER_SHEN_HUO_SET_PAY_PWD") == "1") {
				if(h5PayBean?.type == "3"){
					OrderPayActivity.goPageForJiuZhang(mAgentWeb,h5PayBean,"2")
				}else {
					OrderPayActivity.goPageForJiuZhang(mAgentWeb,h5PayBean,"1")
				}
			} else {
				// On confirm, the password setup screen opens and the web view loads the order
				// list, so the page does not stay on the pending payment.
				showConfirmDialog("提示", "请先设置支付密码", "取消", "去设置", onCancel = {

				}, onConfirm = {
					ActivityHelper.startActivity(SettingLoginPasswordActivity::class.java, mapOf("uiOfSetPwdType" to 1))
					mAgentWeb?.urlLoader?.loadUrl(h5PayBean?.orderListUrl)
				})
			}
		}.exceptionOrNull()?.printStackTrace()
	}

	/**
	 * Builds a pay-password dialog for the bean, with fixed order type 4 and the caption "请支付".
	 */
	private fun showPayDiaLog(bean: H5PayBean) {

		val args = Bundle().apply {
			putBoolean("dialog_back", true)
			putBoolean("dialog_cancelable_touch_out_side", false)
		}
		val orderBean = CreateOrderQueryBean(
			"",
			bean.orderId,
			4,
			bean.orderMoney,
			"",
			"请支付",
			bean.payMoney
		)
		args.putInt("isShowPayMoney", 1)
		args.putParcelable("payInfo", orderBean)

		val dialog = BaseDialogFragment.Companion.newInstance(PayPwdDialog::class.java, args) as PayPwdDialog?
		dialog?.show(
			supportFragmentManager,
			MemberShipActivity::class.simpleName
		)
		dialog?.setOnClickListener(object : PayPwdDialog.IPayPwdClickReturn {
			// Code 1 carries the entered password and submits the order, while code 0 opens the
			// forgot-password screen.
			override fun onClick(typeCode: Int, strResult: String) {
				when (typeCode) {
					1 -> {
						dialog.dismiss()
						createVenueOrder(strResult)
					}
					0 -> {
						ActivityHelper.startActivity(ForgetLoginPwdActivity::class.java, mapOf("forgetType" to 1))
					}
				}
			}
		})
	}

	/**
	 * Sends nothing without a pending payment request. Pay way is fixed at "4", and amounts, ID
	 * and type come from h5PayBean.
	 */
	private fun createVenueOrder(pay_pwd: String) {
		if (h5PayBean == null) {
			return
		}
		val params: MutableMap<String, Any?> = ArrayMap()
		params["trade_id"] = this.h5PayBean?.orderId  //订单交易ID
		params["pay_way"] = "4"
		params["pay_pwd"] = pay_pwd

		params["order_amount"] = this.h5PayBean?.orderMoney
		params["pay_amount"] = this.h5PayBean?.payMoney
		params["remark"] = ""
		params["type"] = this.h5PayBean?.type
		(mViewModel as WebActivityViewModel).lifeSandOrderPay(params)
	}

	companion object {

		/**
		 * 跳转智慧体育
		 * @params manager         FragmentManager
		 * @params dataBean       web页面参数，如加载的url等
		 */
		fun goPage(manager: FragmentManager, dataBean: WebDataBean) {
			// Only the "智慧体育" page skips the token check. Without a token, the login screen is
			// started instead of this page.
			if (dataBean.title != "智慧体育"){
				if (getMkvStrValue("ACCESS_TOKEN").isEmpty()) {
					ActivityHelper.startActivity(LoginActivity::class.java)
					return
				}
			}
			// The bean is passed under "data", the key that onCreate reads back.
			ActivityHelper.startActivity(
				SmartPhyWebActivity::class.java,
				mapOf("data" to dataBean)
			)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		// Assigned before super.onCreate, so dataBean is already set if the base class asks for
		// the title or URL while it is being created.
		dataBean =
			intent.getParcelableExtra("data")
		super.onCreate(savedInstanceState)
		// the key itself is not written to the log
		Timber.e("跳转的userKey ${if (dataBean?.userkey != null) "***" else null}")
	}
}
