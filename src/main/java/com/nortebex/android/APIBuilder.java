package com.nortebex.android;

import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nortebex.android.model.Error;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.GsonConverter;

/**
 * Builds the shop API client.
 */
public class APIBuilder {

    /**
     * Header carrying the signed-in user's token.
     */
    public static final String HEADER_TOKEN = "X-User-Token";

    /**
     * JSON keys are the models' field names in snake case (realPrice is real_price); dates look
     * like "2016-03-01 10:00:00".
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();

    /**
     * BuildConfig.BASE_URL, unless the system property nortebex.base_url names another shop.
     */
    public static String getBaseUrl() {
        return System.getProperty("nortebex.base_url", BuildConfig.BASE_URL);
    }

    /**
     * Each request carries the client headers and, for a signed-in user, the token. An error
     * answer reaches the subscriber as an APIError holding the answer's model Error; a failure
     * without an answer (no connection) stays a RetrofitError.
     */
    public static API create() {
        return new RestAdapter.Builder()
                .setEndpoint(getBaseUrl())
                .setConverter(new GsonConverter(GSON))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addHeader("Accept", "application/vnd.nortebex-v1+json");
                        request.addHeader("X-Client-Version", "v" + BuildConfig.VERSION_NAME);
                        request.addHeader("X-Client-Type", "2");
                        String token = UserInfoStore.getInstance().getUserToken();
                        if (!TextUtils.isEmpty(token)) {
                            request.addHeader(HEADER_TOKEN, token);
                        }
                    }
                })
                .setErrorHandler(new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        if (cause.getResponse() != null) {
                            try {
                                Error error = (Error) cause.getBodyAs(Error.class);
                                if (error != null && error.getMessage() != null) {
                                    return new APIError(error);
                                }
                            } catch (RuntimeException notJson) {
                                // not a model error: handed on as it is
                            }
                        }
                        return cause;
                    }
                })
                .build()
                .create(API.class);
    }
}
