/*
 * Builds the OkHttp clients used across the app and creates Retrofit services on top of the main
 * one. The private client behind createService adds header, mock and logging interceptors. The
 * lazily built jniClient and glideClient are lighter variants, and the companion's sharedClient
 * adds a retry interceptor and longer timeouts. Every client resolves names through HttpDnsHelper
 * and logs through createLoggingInterceptor, whose level depends on the tag and the verbose-log
 * setting.
 */
package com.velnovio.data_module

import com.velnovio.base.executors.Executor
import com.velnovio.data_module.converter.CustomGsonConverterFactory
import com.velnovio.data_module.interceptor.HeaderJsonInterceptor
import com.velnovio.data_module.interceptor.MockInterceptor
import com.velnovio.data_module.interceptor.RetryInterceptor

import com.velnovio.proxy.AppConfig
import java.net.Proxy
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.tls.HandshakeCertificates
import retrofit2.Retrofit

open class BaseRetrofitClient {
    /**
     * Built on the first createService call and reused for every service this instance creates, so
     * those services share one connection pool and dispatcher.
     */
    private val client: OkHttpClient by lazy {
        // Trusts only the platform's trusted certificate authorities; no extra certificates are
        // added.
        val certificate = HandshakeCertificates.Builder().addPlatformTrustedCertificates().build()
        val clientBuilder =
            OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS).dns(HttpDnsHelper)
                .sslSocketFactory(certificate.sslSocketFactory(), certificate.trustManager)
        // Application interceptors run in the order they are added, so headers are applied before
        // the mock interceptor. The network logging interceptor sees the request only after both
        // of them.
        clientBuilder.hostnameVerifier(getHostnameVerifier())
            .addInterceptor(HeaderJsonInterceptor())
            .addNetworkInterceptor(createLoggingInterceptor("api"))
            .addInterceptor(MockInterceptor())
            .connectionPool(ConnectionPool(5, 1, TimeUnit.MINUTES))
            .dispatcher(Dispatcher(Executor.networkExecutor()))
            .build()
    }

    // JNI 层使用的独立轻量 OkHttpClient，只带日志拦截器
    val jniClient: OkHttpClient by lazy {
        // Has no custom TLS setup and no header or retry interceptor, so OkHttp's default trust
        // and hostname checks apply.
        OkHttpClient.Builder()
            .dns(HttpDnsHelper)
            .readTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).connectTimeout(10, TimeUnit.SECONDS)
            .addNetworkInterceptor(createLoggingInterceptor("api")).build()
    }

    // Glide 图片加载使用的独立 OkHttpClient，直连不走系统代理
    val glideClient: OkHttpClient by lazy {
        // Proxy.NO_PROXY bypasses any system proxy. No timeouts are set here, so OkHttp's defaults
        // apply.
        OkHttpClient.Builder()
            .dns(HttpDnsHelper)
            .proxy(Proxy.NO_PROXY)
            .sslSocketFactory(handshakeCertificates.sslSocketFactory(), handshakeCertificates.trustManager)
            .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
            .addNetworkInterceptor(createLoggingInterceptor("glide"))
            .dispatcher(Dispatcher(Executor.networkExecutor()))
            .build()
    }

    /**
     * Each call builds a new Retrofit instance around the shared client. Retrofit rejects a
     * baseUrl whose path does not end in a slash.
     */
    open fun <Service> createService(
        serviceClass: Class<Service>,
        baseUrl: String = AppConfig.api().baseHost
    ): Service {
        return Retrofit.Builder()
            .client(client)
            .addConverterFactory(CustomGsonConverterFactory.createDefault())
            .baseUrl(baseUrl)
            .build()
            .create(serviceClass)
    }

    companion object {
        private val downloadTag = "download_course"

        /**
         * Declared before sharedClient because companion properties initialise in order, and
         * sharedClient reads it during construction.
         */
        private val handshakeCertificates: HandshakeCertificates =
            HandshakeCertificates.Builder().addPlatformTrustedCertificates().build()

        /**
         * Built eagerly when the companion is first used. RetryInterceptor is added first, so it
         * wraps the header interceptor and everything after it.
         */
        val sharedClient: OkHttpClient =
            OkHttpClient.Builder().readTimeout(15, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS).dns(HttpDnsHelper)
                .addInterceptor(RetryInterceptor())
                .addInterceptor(HeaderJsonInterceptor())
                .addNetworkInterceptor(createLoggingInterceptor("download"))
                .sslSocketFactory(handshakeCertificates.sslSocketFactory(), handshakeCertificates.trustManager)
                .hostnameVerifier(getHostnameVerifier())
                .connectionPool(ConnectionPool(5, 1, TimeUnit.MINUTES))
                .dispatcher(Dispatcher(Executor.networkExecutor()))
                .build()

        // 自有域名与其余域名均交给系统默认校验
        private fun getHostnameVerifier(): HostnameVerifier {
            return HostnameVerifier { hostname, session ->
                when {
                    hostname.endsWith(".edu-portal.example") ||
                            hostname.endsWith(".lesson-hub.example") ||
                            hostname.endsWith("meeting-alpha.example") ||
                            hostname.endsWith("meeting-beta.example") -> HttpsURLConnection.getDefaultHostnameVerifier()
                        .verify(hostname, session)

                    else -> HttpsURLConnection.getDefaultHostnameVerifier()
                        .verify(hostname, session)
                }
            }
        }

        fun createLoggingInterceptor(tag: String): HttpLoggingInterceptor {
            val logging = HttpLoggingInterceptor(TagLogger(tag))
            if (AppConfig.isVerboseLogEnabled()) {
                // BODY level applies only to the api tag, and only with verbose logging on. For
                // example, the download tag with verbose logging still logs BASIC, which gives one
                // line each for request and response.
                logging.level = if ("api" == tag) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.BASIC
            } else {
                logging.level = HttpLoggingInterceptor.Level.BASIC
            }
            return logging
        }

        private class TagLogger(private val tag: String) : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                // The log tag becomes okhttp_ plus the tag, for example okhttp_download, so each
                // client group's lines can be filtered apart.
                AppConfig.getLogSink().debug("okhttp_$tag", message)
            }
        }
    }
}
