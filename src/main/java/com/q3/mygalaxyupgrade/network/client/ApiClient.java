/*
 * Holds one shared Retrofit client for the backend API. initService builds an OkHttp client with
 * 60 second connect, read and write timeouts and a JSON Content-Type header on every request. When
 * SslConfigurator has prepared a socket factory, the client also uses that factory and its trust
 * manager. initService then builds Retrofit with a Gson converter and creates the ApiService.
 * getService returns that service, so initService must run first, because only initService builds
 * retrofit.
 */
package com.q3.mygalaxyupgrade.network.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.q3.mygalaxyupgrade.network.ApiService;
import com.q3.mygalaxyupgrade.network.SslConfigurator;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Assigned in the static initializer when the class loads, so getInstance returns the same
     * non-null object from the first access onward.
     */
    private static ApiClient instance;

    private Retrofit retrofit;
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

    public ApiService getService() {
        if (service == null) {
            service = retrofit.create(ApiService.class);
        }
        return service;
    }

    public void initService(String baseUrl) {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Level NONE means this interceptor records nothing about requests or responses.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder.connectTimeout(60000L, TimeUnit.MILLISECONDS);
        okBuilder.readTimeout(60000L, TimeUnit.MILLISECONDS);
        okBuilder.writeTimeout(60000L, TimeUnit.MILLISECONDS);
        okBuilder.addInterceptor(logging);
        okBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder ongoing = request.newBuilder();
                // Adds the JSON content type to every outgoing request before passing it down the
                // chain.
                ongoing.addHeader("Content-Type", "application/json");
                return chain.proceed(ongoing.build());
            }
        });
        // HTTPS is checked against the bundled keystore that SslConfigurator loaded at start.
        if (SslConfigurator.socketFactory != null)
            okBuilder.sslSocketFactory(SslConfigurator.socketFactory, SslConfigurator.trustManager);
        OkHttpClient okClient = okBuilder.build();

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Null fields are written as JSON null instead of being left out of request bodies.
        gsonBuilder.serializeNulls();
        Gson gson = gsonBuilder.create();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        // The base URL comes from the api.base.url system property, else the fixed backend; the
        // argument is not used.
        retrofitBuilder.baseUrl(System.getProperty("api.base.url", "https://api.backend.example/Registration/"));
        retrofitBuilder.client(okClient);
        retrofit = retrofitBuilder.build();

        service = retrofit.create(ApiService.class);
    }
}
