/*
 * Prebuilt header entries for requests, created once when the class loads so every request reuses
 * the same instances.
 */
package app.http2;

import io.grpc.internal.GrpcUtil;
import io.grpc.okhttp.internal.framed.Header;

public class Headers {
    public static final Header CONTENT_TYPE_GRPC;
    public static final Header METHOD_GET;
    public static final Header METHOD_POST;
    public static final Header SCHEME_HTTP;
    public static final Header SCHEME_HTTPS;
    public static final Header TE_TRAILERS;

    static {
        SCHEME_HTTPS = new Header(Header.TARGET_SCHEME, "https");
        SCHEME_HTTP = new Header(Header.TARGET_SCHEME, "http");
        METHOD_POST = new Header(Header.TARGET_METHOD, "POST");
        METHOD_GET = new Header(Header.TARGET_METHOD, "GET");
        CONTENT_TYPE_GRPC = new Header(GrpcUtil.CONTENT_TYPE_KEY.name(), "application/grpc");
        // Unlike the other entries, this one takes its name as a plain string rather than a shared
        // constant.
        TE_TRAILERS = new Header("te", "trailers");
    }
}
