package com.brivivan.shenhuo.model.bean

import android.graphics.Bitmap

/**
 * @Description 二维码获取返回数据
 */
data class BusQrCodeEncryDataBean(
    //返回信息
    var message: String?,
    //二维码有效期时间
    var qrcDueTime: Int?,
    //二维码
    var bitmap: Bitmap?,
    var createTime: String?
)
