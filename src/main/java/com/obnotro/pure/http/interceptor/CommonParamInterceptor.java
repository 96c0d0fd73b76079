package com.obnotro.pure.http.interceptor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.model.CommonParam;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common parameters (CommonParam: ver, source, timestamp, lang, channel, platform,
 * deviceId), read afresh for each request, and the user's uid and session, by which the server
 * knows the user (an unknown session answers 1004), to the query of every request.
 */
public class CommonParamInterceptor implements Interceptor {

    private CommonParamInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl.Builder url = request.url().newBuilder();
        JsonObject params = JsonParser.parseString(new CommonParam().toString()).getAsJsonObject();
        for (Map.Entry<String, JsonElement> param : params.entrySet()) {
            url.setQueryParameter(param.getKey(), param.getValue().getAsString());
        }
        url.setQueryParameter("uid", UserInfo.INSTANCE.getUid());
        url.setQueryParameter("session", UserInfo.INSTANCE.getSession());
        return chain.proceed(request.newBuilder().url(url.build()).build());
    }

    public static class Builder {
        public CommonParamInterceptor build() {
            return new CommonParamInterceptor();
        }
    }
}
