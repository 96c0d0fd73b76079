package com.obnotro.pure.http.interceptor;

import com.linkzhang.xloglibrary.L;
import com.obnotro.pure.config.Constants;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and its response through L: nothing at NONE, the request and status lines at
 * BASIC, the headers too at HEADERS, and the response body too at BODY.
 * Every client of the app (API, DNS-over-HTTPS) has one, so it also applies the loopback setting
 * (Constants.STUB_SERVER): when set, each request goes to that server over plain HTTP instead of
 * the product host, keeping its path and query.
 */
public class HttpLoggingInterceptor implements Interceptor {
    public enum Level { NONE, BASIC, HEADERS, BODY }

    private volatile Level level = Level.NONE;

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String stubServer = Constants.getSTUB_SERVER();
        if (stubServer != null) {
            HttpUrl server = HttpUrl.get("http://" + stubServer + "/");
            request = request.newBuilder().url(request.url().newBuilder()
                    .scheme("http").host(server.host()).port(server.port()).build()).build();
        }
        Level level = this.level;
        if (level == Level.NONE) return chain.proceed(request);
        L.d("HTTP", "--> " + request.method() + " " + request.url());
        if (level != Level.BASIC) L.d("HTTP", request.headers().toString());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        L.d("HTTP", "<-- " + response.code() + " " + request.url() + " (" + (System.nanoTime() - start) / 1000000 + "ms)");
        if (level != Level.BASIC) L.d("HTTP", response.headers().toString());
        if (level == Level.BODY) L.d("HTTP", response.peekBody(Long.MAX_VALUE).string());
        return response;
    }
}
