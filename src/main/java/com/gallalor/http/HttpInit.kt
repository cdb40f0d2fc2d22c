package com.gallalor.http

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.gallalor.common.HttpConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.RequestBuilder
import java.util.concurrent.TimeUnit

/**
 * Sets up the app's HTTP client. Retrofit is built on first use for the current server root
 * (HttpConfig.baseUrl) and rebuilt if that root changes. Answers are delivered on the main thread.
 * A token the server hands out in the `HEADER` response header is kept in HttpConfig.
 */
object HttpInit {
    /**
     * A missing or empty header leaves the stored token as it was.
     */
    const val HEADER = "HEADER"

    @JvmStatic
    var config: HttpConfig = HttpConfig.getInstance()
        private set
    @JvmStatic
    var builder: RequestBuilder = RequestBuilder()
        private set

    private var retrofit: Retrofit? = null
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * One client is shared by every Retrofit built here, so rebuilding for a new root keeps its
     * connection pool and timeouts.
     */
    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val response = chain.proceed(chain.request())
                // Reads `config` when each response arrives, so a config swapped in by init still
                // receives later tokens.
                response.header(HEADER)?.takeIf { it.isNotEmpty() }?.let { config.setToken(it) }
                response
            }
            .build()
    }

    @JvmStatic
    fun init(context: Context, config: HttpConfig, debug: Boolean, appId: String, builder: RequestBuilder) {
        this.config = config
        this.builder = builder
        HttpAppConfig.appId = appId
    }

    /**
     * baseUrl must end in "/" or Retrofit.Builder throws. Synchronized so two threads never build
     * two instances at once.
     */
    @JvmStatic
    @Synchronized
    fun retrofit(): Retrofit {
        val baseUrl = config.baseUrl
        retrofit?.let { if (it.baseUrl().toString() == baseUrl) return it }
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { mainHandler.post(it) }
            .build()
            .also { retrofit = it }
    }

    /**
     * A service keeps the Retrofit it was made from; after the root changes, create the service
     * again.
     */
    @JvmStatic
    fun <T> create(service: Class<T>): T = retrofit().create(service)
}
