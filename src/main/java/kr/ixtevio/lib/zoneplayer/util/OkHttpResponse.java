/*
 * The getter returns the stored array itself, not a copy, so changes to it are shared.
 */
package kr.ixtevio.lib.zoneplayer.util;

// Body of a successful HttpUtil.get2 request
public class OkHttpResponse {
    private final byte[] httpResponseBody;

    public OkHttpResponse(byte[] httpResponseBody) {
        this.httpResponseBody = httpResponseBody;
    }

    public byte[] getHttpResponseBody() {
        return httpResponseBody;
    }
}
