/*
 * Shared string keys for app, user and bus-code data, plus paging sizes and fixed bus-code
 * defaults. Readers and writers meet on the string value, not the constant name. USER_ACCOUTN
 * holds "USER_ACCOUNT" and IS_NOT_AGREE_PRIVACY holds "isNotAgreePrivacy". Renaming a constant is
 * harmless, but changing a value detaches anything already keyed by the old one.
 */
@file:JvmName("ConstantsKt")

package unnamed

//**********************************App数据*****************************//
// 用户token
const val ACCESS_TOKEN = "ACCESS_TOKEN"
// 刷新token
const val REFRESH_TOKEN = "REFRESH_TOKEN"
// 判断用户进入App是不是第一次进入，人为自定义的标志
const val IS_FIRST_ENTER = "IS_FIRST_ENTER"
// 判断用户是否未同意隐私政策
const val IS_NOT_AGREE_PRIVACY = "isNotAgreePrivacy"
// 登录成功用户Uid
const val USER_UID = "USER_UID"
// 登录成功用户秘钥
const val USER_KEY = "USER_KEY"
// 登录账号
const val USER_ACCOUTN = "USER_ACCOUNT"

// 用户身份证信息 姓名 脱敏手机号 身份证合规
const val USER_NAME = "USER_NAME"
// （非脱敏）用户手机号码
const val USER_PHONE = "USER_PHONE"
// （脱敏）用户手机号码,用于前端显示
const val USER_PHONE_SHOW = "USER_PHONE_SHOW"
/**
 * This key has no comment of its own. The identity comment two lines up lists compliance alongside
 * name and masked phone, so it belongs to that group.
 */
const val USER_IDENTITY_COMPLIANCE = "USER_IDENTITY_COMPLIANCE"
// 用户会员卡等级信息
const val USER_VIP_INFO = "USER_VIP_INFO"
/**
 * It sits under the VIP-info comment but is a separate key. The two values differ, so they never
 * clash.
 */
const val USER_CARD_NO = "USER_CARD_NO"
// 深火账户是否设置支付密码
const val USER_SHEN_HUO_SET_PAY_PWD = "USER_SHEN_HUO_SET_PAY_PWD"
// 深火账户是否开通
const val USER_SHEN_HUO_ACCOUNT_IS_OPEN = "USER_SHEN_HUO_ACCOUNT_IS_OPEN"
// 深火账户余额（如果已经开通账户）
const val USER_SHEN_HUO_ACCOUNT_BALANCE = "USER_SHEN_HUO_ACCOUNT_BALANCE"
// 用户是否开通交通乘车码
const val USER_TRAIN_CODE_IS_OPEN = "USER_TRAIN_CODE_IS_OPEN"


// 首页余额是否显示
const val ACCOUNT_BALANCE_SHOW = "ACCOUNT_BALANCE_SHOW"

//**********************************公用*****************************//
// 每页请求请求条数
const val PAGE_SIZE = 10
/**
 * Page size for the equity list, twice PAGE_SIZE. The third page of 20 covers items 41 to 60,
 * where PAGE_SIZE would give 21 to 30.
 */
const val PAGE_SIZE_EQUITY_LIST = 20

//**********************************乘车码********************************//
// 乘车码每次的生成二维码密钥对
const val BUS_CODE_PRIVATE_KEY = "BUS_CODE_PRIVATE_KEY"
// 乘车码的 token
const val BUS_ACCESS_TOKEN = "BUS_ACCESS_TOKEN"
// 乘车码生成码配置
const val BUS_CODE_CONFIG = "bus_code_config"
// 乘车码生成码过期时间
const val BUS_CODE_EXPIRED_TIME = "BUS_CODE_EXPIRED_TIME"
// 乘车码生成码系统过期时间
const val BUS_CODE_SYS_EXPIRED_TIME = "BUS_CODE_SYS_EXPIRED_TIME"
// 乘车码生成码信息
const val BUS_CODE_DATA = "BUS_CODE_DATA"
// 乘车码用户ID
const val BUS_USER_ID = "BUS_USER_ID"
// 乘车码TOKEN
const val BUS_TOKEN = "BUS_TOKEN"
// 乘车码版本
const val BUS_VERSION = "BUS_VERSION"
// 乘车码TRANS卡编号
const val BUS_TRANS_CARD_NO = "BUS_TRANS_CARD_NO"
// 乘车码是否设置过支付方式
const val BUS_IS_PAY_WAY = "BUS_IS_PAY_WAY"
// 乘车码是否注册过
const val BUS_IS_REGISTER = "BUS_IS_REGISTER"
// 乘车码生成微信码次数（未开通情况下）
const val BUS_GEN_TIMES = "BUS_GEN_TIMES"
// 乘车码生成微信码封顶次数（已开通情况下）
const val BUS_HAVE_GEN_TIMES = "BUS_HAVE_GEN_TIMES"
// 乘车码服务器时间差（秒）
const val BUS_DIFF_SEC = "BUS_DIFF_SEC"
// 二维码字段标识
const val BUS_KEY_QRCODE = "12345"
// 注册二维码字段标识
const val BUS_KEY_REGISTER = "87654321"
// 初始微信ID
const val BUS_INIT_WECHATID = "123"
// 乘车码配置初始 CHANNEL
const val BUS_INIT_CHANNEL = "jiuyou_sdk"
// 乘车码是否初始化成功（成功：true/失败：false）
const val BUS_INIT_RESULT = "BUS_INIT_RESULT"


//**********************************数据存储字段********************************//
const val LIFE_SAND_WEB_KEY = "LIFE_SAND_WEB_KEY"
// 当前配置的深火业务tab列表
const val BUSINESS_TAB_LIST = "business_tab_list"
// 客服电话
const val CUSTOMER_SERVICE_PHONE = "customer_service_phone"
// 设备OAID
const val DEVICE_OAID = "device_oaid"

/**
 * Its value is the same upper-case text as its name, unlike the lower-case event-bus key
 * CLICK_MY_TO_CHANGE_CLICK_STATE, so the two strings never collide.
 */
const val CLICK_MY_TO_LOGIN = "CLICK_MY_TO_LOGIN"
