/*
 * Adds a fixed set of headers to every OkHttp request. The Builder collects name and value pairs
 * in insertion order, and build hands that map to the interceptor. intercept copies each request
 * with those headers set and then proceeds.
 */
package com.obnotro.pure.http.interceptor;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sets the headers given to the builder on every request.
 */
public class CommonHeaderInterceptor implements Interceptor {
    private final Map<String, String> headerParams;

    private CommonHeaderInterceptor(Map<String, String> headerParams) {
        this.headerParams = headerParams;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> header : headerParams.entrySet()) {
            // header() replaces any value already set under the same name rather than adding a
            // second one, so the configured value wins.
            builder.header(header.getKey(), header.getValue());
        }
        return chain.proceed(builder.build());
    }

    public static class Builder {
        private final Map<String, String> headerParams = new LinkedHashMap<>();

        public Builder addHeaderParams(String name, String value) {
            // Adding the same name again overwrites its earlier value.
            headerParams.put(name, value);
            return this;
        }

        public CommonHeaderInterceptor build() {
            return new CommonHeaderInterceptor(headerParams);
        }
    }
}
