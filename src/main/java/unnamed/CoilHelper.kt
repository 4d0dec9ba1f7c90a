/*
 * Builds one configured Coil ImageLoader and installs it as the process-wide default, so later
 * Coil.imageLoader(context) lookups use it, including the ImageView.load extension. init should
 * run before the first image load.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.os.Build
import coil.Coil
import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.SvgDecoder
import coil.fetch.VideoFrameFileFetcher
import coil.fetch.VideoFrameUriFetcher
import coil.util.CoilUtils
import okhttp3.OkHttpClient
import java.io.File

object CoilHelper {
    @JvmStatic
    fun init(
        context: Context
    ) {
        // Fades each loaded image in over 200 ms.
        val imageLoader = ImageLoader.Builder(context)
            .crossfade(200)
            .okHttpClient {
                OkHttpClient.Builder()
                    .cache(CoilUtils.createDefaultCache(context))
                    .build()
            }
            .componentRegistry(
                ComponentRegistry.Builder().apply {
                    // From API 28 the platform ImageDecoder decodes animated images. Older devices
                    // fall back to GifDecoder.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        add(ImageDecoderDecoder())
                    } else {
                        add(GifDecoder())
                    }
                    add(SvgDecoder(context))
                    // These video-frame fetchers let File and Uri data that point at videos load
                    // as a still frame.
                    add(VideoFrameFileFetcher(context), File::class.java)
                    add(VideoFrameUriFetcher(context), Uri::class.java)
                }.build()
            )
            .build()
        // Calling init again replaces the previously installed loader.
        Coil.setImageLoader(imageLoader)
    }
}
