/*
 * String keys for event-bus messages. A sender and its listeners meet only by sharing the same
 * string value, so each value here must stay unique, and each one is. The value is what matches,
 * not the constant name. For example, WEBVIEW_CALL_PAY_RESULT carries "WEBVIEW_CALL_RESULT".
 */
@file:JvmName("ChannelKt")

package unnamed

// event bus常量

/**
 * 微信充值支付结果
 */
const val WX_PAY_RECHARGE_RESULT = "wx_pay_recharge_result"


/**
 * This key has no doc of its own. Like the rest, only its exact string links posters and
 * receivers.
 */
const val TEMP_DATA_CHANGED = "temp_data_changed"

/**
 * 用户登录信息
 */
const val USER_LOGIN_INFO = "user_login_info"
/**
 * 用户登录状态变更
 */
const val USER_LOGIN_STATE_CHANGED = "user_login_state_changed"

/**
 * 余额，芝麻分，身份认证变更
 */
const val UPDATE_ACCOUNT_AMOUNT = "update_account_amount"

/**
 * 用户信息变更
 */
const val UPDATE_USER_INFO = "update_user_info"

/**
 * 刷新WebView
 */
const val REFRESH_WEBVIEW = "refresh_webview"

/**
 * 更新权益支付中页面的成功支付结果
 */
const val WEBVIEW_CALL_PAY_RESULT = "WEBVIEW_CALL_RESULT"

/**
 * 点击购卡，提示用户未登录弹窗中，切换到登录重新点击登录状态
 */
const val CLICK_MY_TO_CHANGE_CLICK_STATE = "click_my_to_change_click_state"

/**
 * 更新首页权益状态和权益列表
 */
const val UPDATE_MEMBERSHIP_INFO = "update_membership_info"

/**
 * 支付时，点击从交通行业切换到主页
 */
const val SELECT_HOME_TAB = "select_home_tab"

/**
 * 支付时，点击从首页切换到交通行业
 */
const val SELECT_BUS_TAB = "select_bus_tab"

/**
 * 交通行业 生成二维码时候手动点击关闭
 */
const val BUS_TRAIN_CODE_CLOSE = "bus_train_code_close"

/**
 * 导入业务结果
 */
const val IMPORT_BUSINESS_SUCCESS = "import_business_success"

/**
 * 设备绑定，搜索门店后选择设备类型和门店，点击确定绑定门店时触发
 */
const val DEVICE_BIND_SELECTED_STORE = "device_bind_selected_store"
