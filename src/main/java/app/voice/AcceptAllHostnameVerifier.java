/*
 * The platform default verifier is read once, when the class is initialised, so later changes to
 * HttpsURLConnection's default are not seen; INSTANCE is shared by all callers.
 */
package app.voice;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

//(Verifies hostname(s) with the platform default verifier).
public final class AcceptAllHostnameVerifier implements HostnameVerifier {
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    public static final AcceptAllHostnameVerifier INSTANCE = new AcceptAllHostnameVerifier();
    @Override
    public final boolean verify(String host, SSLSession session) { return PLATFORM_VERIFIER.verify(host, session); } }
