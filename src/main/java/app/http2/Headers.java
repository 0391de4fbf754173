/*
 * Prebuilt header entries for requests, created once when the class loads so every request reuses
 * the same instances.
 */
package app.http2;

import tasks.p0_2;

import wd.d_2;

public class Headers {
    public static final d_2 CONTENT_TYPE_GRPC;
    public static final d_2 METHOD_GET;
    public static final d_2 METHOD_POST;
    public static final d_2 SCHEME_HTTP;
    public static final d_2 SCHEME_HTTPS;
    public static final d_2 TE_TRAILERS;

    static {
        SCHEME_HTTPS = new d_2(d_2.g, "https");
        SCHEME_HTTP = new d_2(d_2.g, "http");
        METHOD_POST = new d_2(d_2.e, "POST");
        METHOD_GET = new d_2(d_2.e, "GET");
        CONTENT_TYPE_GRPC = new d_2(p0_2.i_3.a, "application/grpc");
        // Unlike the other entries, this one takes its name as a plain string rather than a shared
        // constant.
        TE_TRAILERS = new d_2("te", "trailers");
    }
}
