/*
 * Keeps the array it is given; the getter hands back that same array, so edits are shared.
 */
package kr.ixtevio.lib.zoneplayer.util;

// Body of a successful HttpUtil.get request
public class SimpleHttpResponse {
    private final byte[] httpResponseBody;

    public SimpleHttpResponse(byte[] httpResponseBody) {
        this.httpResponseBody = httpResponseBody;
    }

    public byte[] getHttpResponseBody() {
        return httpResponseBody;
    }
}
