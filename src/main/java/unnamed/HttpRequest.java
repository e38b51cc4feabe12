/*
 * A plain holder for one request and its outcome: target URL, HTTP method, body bytes and the
 * RequestSender that asked, plus the response text or bytes filled in afterwards. No method here
 * connects or validates anything. The two static fields are shared by all requests, not held per
 * request.
 */
package unnamed;

/**
 * 一个联网请求; HttpCommunicator 把结果写进一个新的 HttpRequest 交给发送者
 */
public final class HttpRequest {
    /**
     * Server addresses, set by AppContext from the application properties QQ-Server-URL and
     * QQ-Alt-Server-URL (the latter for channel 888888); the command path is appended.
     */
    public static String serverUrl;
    public static String altServerUrl;
    private String url;
    private String method;
    private byte body[];
    private RequestSender sender;
    public long downloaded;
    private String responseText;
    private byte responseData[];

    public HttpRequest(String url, byte body[], RequestSender sender) {
        this.url = url;
        this.body = body;
        this.sender = sender;
        // The method starts as "GET" even when a body is passed; a caller that needs another
        // method has to call setMethod.
        method = "GET";
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getMethod() {
        return method;
    }

    public final void setMethod(String method) {
        this.method = method;
    }

    public final byte[] getBody() {
        return body;
    }

    public final RequestSender getSender() {
        return sender;
    }

    /**
     * The error text goes into the same field that getResponseText returns, so an error and a text
     * response share one slot.
     */
    public final void setError(String text) {
        responseText = text;
    }

    public final String getResponseText() {
        return responseText;
    }

    public final void setData(byte data[]) {
        responseData = data;
    }

    public final byte[] getResponseData() {
        return responseData;
    }
}
