package com.q3.mygalaxyupgrade.network.client;

import c.m;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.q3.mygalaxyupgrade.network.ApiService;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Process-wide singleton; the static block creates the only instance when the class loads, so
 * getInstance never returns null.
 */
public class ApiClient {

    private static ApiClient instance;

    private m retrofit;
    private ApiService service;

    static {
        if (instance == null)
            instance = new ApiClient();
    }

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return instance;
    }

    /**
     * Requires initService to have run first, since retrofit stays null until then.
     */
    public ApiService getService() {
        if (service == null) {
            service = retrofit.d(ApiService.class);
        }
        return service;
    }

    /**
     * Rebuilds the HTTP client and Retrofit on every call and replaces any service already
     * created.
     */
    public void initService(String baseUrl) {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Level NONE keeps the logging interceptor attached but writes nothing.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        // Each of the three timeouts is 60000 ms, one minute.
        okBuilder.d(60000L, TimeUnit.MILLISECONDS);
        okBuilder.e(60000L, TimeUnit.MILLISECONDS);
        okBuilder.f(60000L, TimeUnit.MILLISECONDS);
        okBuilder.a(logging);
        // Every request is sent with a JSON Content-Type header.
        okBuilder.a(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.b();
                Request.Builder ongoing = request.g();
                ongoing.a("Content-Type", "application/json");
                return chain.proceed(ongoing.b());
            }
        });
        OkHttpClient okClient = okBuilder.b();

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.c();
        Gson gson = gsonBuilder.b();

        m.b_2 retrofitBuilder = new m.b_2();
        retrofitBuilder.a(c.p.a.a_2.d(gson));
        // The base URL is fixed; the argument is not used.
        retrofitBuilder.b("https://api.backend.example/Registration/");
        retrofitBuilder.f(okClient);
        retrofit = retrofitBuilder.d();

        service = retrofit.d(ApiService.class);
    }
}
