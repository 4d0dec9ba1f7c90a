/*
 * Web addresses of the app's agreement and policy pages and of the ICP filing site, kept as
 * top-level strings. They are plain val, not const val, so callers read the property instead of
 * getting the text inlined.
 */
package com.brivivan.shenhuo.constants

val URL_BOOKING_AGREEMENT = "http://portal.example/wap/article/1" //预约服务声明

val URL_PRIVACY_POLICY = "http://portal.example/wap/article/2" //隐私政策

val URL_PRIVACY_POLICY_ABSTRACT = "http://portal.example/wap/article/13" // 摘要版隐私政策

val URL_USER_SERVICE_AGREEMENT = "http://portal.example/wap/article/3" //用户服务协议

val URL_BUY_BUS_SERVICE_AGREEMENT = "http://portal.example/wap/article/4" //购买巴士服务协议

val URL_SHANGSAI_UNSUBSCRIBE_AGREEMENT = "http://portal.example/wap/article/5" //商赛通取消认购协议

val URL_MEMBER_USERS_AGREEMENT = "http://portal.example/wap/article/6"//认购会员用户协议

val URL_SHENHUO_CARD_CHARTER = "http://portal.example/wap/article/7"//神火卡章程

val URL_PAYMENT_AUTHORIZATION = "http://portal.example/wap/article/8"//代扣授权管理

val URL_PERSON_INFO_COLLECTION = "http://portal.example/wap/article/11"//个人信息收集

val URL_PERSON_INFO_COLLECTION_NO_REAL_NAME = "http://portal.example/wap/article/12"//未实名认证用户隐私政策


/**
 * This is the only HTTPS entry and the only address outside the portal's article pages.
 */
val URL_ICP_NET_URL = "https://beian.miit.gov.cn/#/home"//icp备案网址
