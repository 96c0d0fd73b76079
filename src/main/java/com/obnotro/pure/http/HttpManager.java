/*
 * Builds one shared OkHttp client, one Retrofit instance and one ApiService for the app, each
 * created lazily on first request and cached in static fields. The Retrofit instance wraps the
 * client and reads its base URL from EnvironmentSwitcher only once, when it is first built.
 */
package com.obnotro.pure.http;

import com.obnotro.pure.core.App;
import com.obnotro.pure.http.dns.HttpDns;
import com.obnotro.pure.http.interceptor.CommonHeaderInterceptor;
import com.obnotro.pure.http.interceptor.CommonParamInterceptor;
import com.obnotro.pure.http.interceptor.HttpEventListener;
import com.obnotro.pure.http.interceptor.HttpLoggingInterceptor;
import com.zenbetec.environmentswitcher.EnvironmentSwitcher;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager {

    /**
     * Read and write timeouts are 60,000 ms; connecting is allowed 30,000 ms.
     */
    private static final long DEFAULT_READ_TIMEOUT = 60 * 1000L;

    private static final long DEFAULT_WRITE_TIMEOUT = 60 * 1000L;

    private static final long DEFAULT_CONN_TIMEOUT = 30 * 1000L;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes of response cache, stored under the app's cache
     * directory.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private static OkHttpClient mClient;
    private static ApiService apiService;
    private static Retrofit retrofit;
    /**
     * The base URL is fixed when this first runs, so a later environment change does not affect
     * the cached instance.
     */
    private static Retrofit getRetrofit(){
        if (retrofit == null) {
            synchronized (HttpManager.class){
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                            .client(getHttpClient())
                            .baseUrl(EnvironmentSwitcher.getAppEnvironment(App.getInstance(), false))
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                }
            }
        }

        return retrofit;
    }

    private static OkHttpClient createDefaultClient() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE means the logging interceptor stays in the chain but writes nothing.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Interceptors run in the order added: the User-Agent header, then common parameters, then
        // logging, so logging would see both additions.
        mClient = new OkHttpClient.Builder()
                .addInterceptor(new CommonHeaderInterceptor.Builder()
                        .addHeaderParams("User-Agent", App.getUserAgent())
                        .build())
                .connectionPool(new ConnectionPool(16, 3, TimeUnit.MINUTES))
                .addInterceptor(new CommonParamInterceptor.Builder().build())
                .addInterceptor(httpLoggingInterceptor)
                .cache(new Cache(App.getInstance().getCacheDir(), CACHE_SIZE))
                .eventListenerFactory(HttpEventListener.FACTORY)
                .dns(new HttpDns())
                .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(DEFAULT_CONN_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
        // Allows up to 32 concurrent requests per host.
        mClient.dispatcher().setMaxRequestsPerHost(32); // 默认 5条

        return mClient;
    }

    public static OkHttpClient getHttpClient() {
        if (mClient == null) {
            mClient = createDefaultClient();
        }
        return mClient;
    }

    /**
     * Creates the ApiService from the shared Retrofit instance on the first call and then returns
     * the same object every time.
     */
    public static ApiService createApiService() {
        if (apiService == null) {
            synchronized (ApiService.class){
                if (apiService == null) {
                    apiService = getRetrofit().create(ApiService.class);
                }
            }
        }
        return apiService;
    }
}
