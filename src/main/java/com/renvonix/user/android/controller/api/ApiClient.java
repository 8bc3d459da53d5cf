/*
 * Builds one shared Retrofit service on first use and offers blocking helpers that fetch each
 * backend list and append it to a caller's list. getService creates the HTTP client and Retrofit
 * instance lazily under the class lock, so every helper here and AccessTokenFetcher share one
 * service. Each get helper runs its call synchronously on the calling thread. It appends the body
 * and returns true only for a successful response with a non-null body. On a thrown exception, an
 * HTTP error or a null body it returns false and leaves the list untouched.
 */
package com.renvonix.user.android.controller.api;

import com.renvonix.user.android.model.Category;
import com.renvonix.user.android.model.Company;
import com.renvonix.user.android.model.Emergency;
import com.renvonix.user.android.model.FAQ;
import com.renvonix.user.android.model.Message;
import com.renvonix.user.android.model.News;
import com.renvonix.user.android.model.OperatorStatus;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    public static final String TAG = "ApiClient";
    private static ApiInterface apiService;

    public static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * synchronized makes the null check and the creation one step, so concurrent first callers
     * still end up with a single instance.
     */
    public static synchronized ApiInterface getService() {
        if (apiService == null) {
            // With no HTTP cache and no retry on connection failure, each call reaches the network
            // once; connect, write and read each give up after 20 seconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .cache(null)
                    .retryOnConnectionFailure(false)
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();

            // The system property "api.url" points the app at another server, such as the
            // backend stand-in in stubs/.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.url", "https://api.service.example"))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            // Retrofit generates the implementation from ApiInterface's annotations; later calls
            // return this same instance.
            apiService = retrofit.create(ApiInterface.class);
        }
        return apiService;
    }

    /**
     * Example: a 200 response with three categories appends them after whatever the list already
     * holds and returns true. The list is not cleared first, so a second call adds the entries
     * again.
     */
    public static boolean getCategories(List<Category> categories) {
        Call<List<Category>> call = getService().getCategories();
        Response<List<Category>> response = null;
        try {
            // execute blocks until the response arrives or the call fails. Any exception cancels
            // the call and leaves response null, which falls through to false below.
            response = call.execute();
        } catch (Exception e) {
            call.cancel();
        }

        // A non-2xx status or a null body returns false without touching the list.
        if (response != null && response.isSuccessful() && response.body() != null) {
            categories.addAll(response.body());
            return true;
        }

        return false;
    }

    /**
     * Same pattern as getCategories, for the companies endpoint.
     */
    public static boolean getCompanies(List<Company> companies) {
        Call<List<Company>> call = getService().getCompanies();
        Response<List<Company>> response = null;
        try {
            response = call.execute();
        } catch (Exception e) {
            call.cancel();
        }

        if (response != null && response.isSuccessful() && response.body() != null) {
            companies.addAll(response.body());
            return true;
        }

        return false;
    }

    public static boolean getNews(List<News> newsList) {
        Call<List<News>> call = getService().getNews();
        Response<List<News>> response = null;
        try {
            response = call.execute();
        } catch (Exception e) {
            call.cancel();
        }

        if (response != null && response.isSuccessful() && response.body() != null) {
            newsList.addAll(response.body());
            return true;
        }

        return false;
    }


    public static boolean getMessages(List<Message> messages) {
        Call<List<Message>> call = getService().getMessages();
        Response<List<Message>> response = null;
        try {
            response = call.execute();
        } catch (Exception e) {
            call.cancel();
        }

        if (response != null && response.isSuccessful() && response.body() != null) {
            messages.addAll(response.body());
            return true;
        }

        return false;
    }

    public static boolean getFAQs(List<FAQ> faqs) {
        Call<List<FAQ>> call = getService().getFAQs();
        Response<List<FAQ>> response = null;
        try {
            response = call.execute();
        } catch (Exception e) {
            call.cancel();
        }

        if (response != null && response.isSuccessful() && response.body() != null) {
            faqs.addAll(response.body());
            return true;
        }

        return false;
    }

    public static boolean getEmergencies(List<Emergency> emergencies) {
        Call<List<Emergency>> call = getService().getEmergencies();
        Response<List<Emergency>> response = null;
        try {
            response = call.execute();
        } catch (Exception e) {
            call.cancel();
        }

        if (response != null && response.isSuccessful() && response.body() != null) {
            emergencies.addAll(response.body());
            return true;
        }

        return false;
    }

    /**
     * operatorId is sent as the id query parameter; the statuses the server returns for it are
     * appended to operators.
     */
    public static boolean getOperatorStatus(int operatorId, List<OperatorStatus> operators) {
        Call<List<OperatorStatus>> call = getService().getOperatorStatus(operatorId);
        Response<List<OperatorStatus>> response = null;
        try {
            response = call.execute();
        } catch (Exception e) {
            call.cancel();
        }

        if (response != null && response.isSuccessful() && response.body() != null) {
            operators.addAll(response.body());
            return true;
        }

        return false;
    }
}
