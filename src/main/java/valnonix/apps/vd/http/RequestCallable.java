package valnonix.apps.vd.http;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Runs a request's blocking execute on the pool of HttpRequest.executeAsync.
 */
public final class RequestCallable implements Callable<HttpResponse> {
    private final HttpRequest request;

    public RequestCallable(HttpRequest request) {
        this.request = request;
    }

    @Override
    public HttpResponse call() throws IOException {
        // An IOException thrown here becomes the cause of the ExecutionException that
        // HttpResponse.connect unwraps.
        return request.execute();
    }
}
