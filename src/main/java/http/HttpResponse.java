package http;

/**
 * Status code and body text of a request made by {@link HttpRequest}.
 */
public final class HttpResponse {

    public final int code;
    public final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
