package fentazo.in.shopapp.API;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs one blocking request and returns the response body as text, or null when the server can't
 * be reached or answers with an error status.
 */
public class HTTPCall {

    private static final OkHttpClient client = new OkHttpClient();

    public String GET(String url) {
        return execute(new Request.Builder().url(url).build());
    }

    public String POST(String url, RequestBody body) {
        return execute(new Request.Builder().url(url).post(body).build());
    }

    private String execute(Request request) {
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
