package com.renrovel.drive.models.map.navigation.yandex.voice

import java.security.cert.X509Certificate

import javax.net.ssl.X509TrustManager

public class TrustAllCertificates : X509TrustManager {
    public override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
    public override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
    public override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
}
