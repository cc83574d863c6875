/*
 * An OkHttp Dns that hands every hostname to Dns.SYSTEM unchanged.
 */
package com.velnovio.data_module

import java.net.InetAddress
import okhttp3.Dns

/**
 * 接口域名解析
 */
object HttpDnsHelper : Dns {
    override fun lookup(hostname: String): List<InetAddress> = Dns.SYSTEM.lookup(hostname)
}
