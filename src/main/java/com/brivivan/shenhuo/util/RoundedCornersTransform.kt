/*
 * Crops a Glide bitmap to the aspect ratio of the requested output size and draws it with rounded
 * corners, where any corner can be left square. transform works out the crop size, scales the
 * radius to it, and paints the source through a shader onto a pooled bitmap. equals, hashCode and
 * updateDiskCacheKey all depend on the radius and the four corner flags, so Glide caches one
 * result per configuration. These fields are mutable vars, so changing them after handing the
 * transform to Glide also changes its cache identity.
 */
package com.brivivan.shenhuo.util

import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import java.security.MessageDigest

class RoundedCornersTransform(context: Context?, radius: Float, leftTop: Boolean = true, rightTop: Boolean = true, leftBottom: Boolean = true, rightBottom: Boolean = true) : Transformation<Bitmap> {
    /**
     * 圆角大小
     */
    var radius: Float = radius
    /**
     * 是否显示左上角圆角
     */
    var leftTop: Boolean = leftTop

    /**
     * 是否显示右上角圆角
     */
    var rightTop = rightTop

    /**
     * 是否显示左下角圆角
     */
    var leftBottom = leftBottom

    /**
     * 是否显示右下角圆角
     */
    var rightBottom = rightBottom

    /**
     * context must not be null here, or the !! throws a NullPointerException when the transform is
     * built.
     */
    private val mBitmapPool: BitmapPool = Glide.get(context!!).bitmapPool
    private val id = RoundedCornersTransform::class.java.name
    private val idBytes: ByteArray = id.toByteArray()

    /**
     * Compares the same values that hashCode and the disk key use, so Glide's memory and disk
     * caches reuse a result only for an identical radius and set of corners.
     */
    override fun equals(obj: Any?): Boolean {
        return obj is RoundedCornersTransform && obj.radius == radius && obj.leftTop == leftTop &&
                obj.rightTop == rightTop && obj.leftBottom == leftBottom && obj.rightBottom == rightBottom
    }

    override fun hashCode(): Int {
        return listOf(id, radius, leftTop, rightTop, leftBottom, rightBottom).hashCode()
    }

    override fun transform(context: Context, toTransform: Resource<Bitmap>, outWidth: Int, outHeight: Int): Resource<Bitmap> {
        val source = toTransform.get()
        var width: Int
        var height: Int
        // Keeps the full source length on one axis and derives the other axis from the output
        // ratio, falling back to the other axis if that overflows. For example, with a 1000x300
        // source and a 200x100 output, width 1000 gives height 500, which is more than 300, so
        // height becomes 300 and width becomes 600.
        if (outWidth > outHeight) {
            width = source.width
            height = (width * (outHeight.toFloat() / outWidth)).toInt()
            if (height > source.height) {
                height = source.height
                width = (height * (outWidth.toFloat() / outHeight)).toInt()
            }
        } else if (outWidth < outHeight) {
            height = source.height
            width = (height * (outWidth.toFloat() / outHeight)).toInt()
            if (width > source.width) {
                width = source.width
                height = (width * (outHeight.toFloat() / outWidth)).toInt()
            }
        } else {
            width = minOf(source.width, source.height)
            height = width
        }
        // Scales the radius into bitmap pixels so the corner measures radius once the bitmap is
        // shown at outHeight. For example, 10 * (500 / 100) = 50.
        val radius = this.radius * (height.toFloat() / outHeight)
        val bitmap = mBitmapPool.get(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        val shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // These are the centring offsets; translating the shader by their negatives places the
        // middle of the source in the crop.
        val dstLeft = (source.width - width) / 2
        val dstTop = (source.height - height) / 2
        if (dstLeft != 0 || dstTop != 0)//居中 不是全屏
        {
            val matrix = Matrix()
            matrix.setTranslate((-dstLeft).toFloat(), (-dstTop).toFloat())
            shader.setLocalMatrix(matrix)
        }
        paint.shader = shader
        paint.isAntiAlias = true
        val canvasWidth = canvas.width.toFloat()
        val canvasHeight = canvas.height.toFloat()
        val rectF = RectF(0f, 0f, canvasWidth, canvasHeight)
        canvas.drawRoundRect(rectF, radius, radius, paint)
        // Each flag that is off repaints that corner's radius-sized square with the same shader,
        // covering the rounded cut.
        if (!leftTop) {
            canvas.drawRect(0f, 0f, radius, radius, paint)
        }
        if (!rightTop) {
            canvas.drawRect(canvasWidth - radius, 0f, canvasWidth, radius, paint)
        }
        if (!leftBottom) {
            canvas.drawRect(0f, canvasHeight - radius, radius, canvasHeight, paint)
        }
        if (!rightBottom) {
            canvas.drawRect(canvasWidth - radius, canvasHeight - radius, canvasWidth, canvasHeight, paint)
        }
        // obtain has a nullable return type, so the !! asserts that it returned a resource.
        return BitmapResource.obtain(bitmap, mBitmapPool)!!
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The disk cache key is the class name bytes followed by the radius and corner flags.
        messageDigest.update(idBytes)
        messageDigest.update("$radius$leftTop$rightTop$leftBottom$rightBottom".toByteArray())
    }


}
