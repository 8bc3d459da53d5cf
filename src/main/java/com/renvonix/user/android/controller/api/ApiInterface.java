/*
 * Declares the backend's GET endpoints for Retrofit: list endpoints whose JSON arrays Gson maps to
 * model lists, an operator status lookup by id, and a user token request. Each path starts with a
 * slash, so it resolves from the host root and drops any path in the base URL.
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

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {
    @GET("/api/v1/base/category/list") Call<List<Category>> getCategories();
    @GET("/api/v1/base/company/all") Call<List<Company>> getCompanies();
    @GET("/api/v1/base/news/list") Call<List<News>> getNews();
    @GET("/api/v1/base/message/list") Call<List<Message>> getMessages();
    @GET("/api/v1/base/faq/list") Call<List<FAQ>> getFAQs();
    @GET("/api/v1/base/emergency/list") Call<List<Emergency>> getEmergencies();

    // Operators
    @GET("/api/v1/twilio/operator-status") Call<List<OperatorStatus>> getOperatorStatus(@Query("id") int id);

    // Twilio
    @GET("/api/v1/twilio/user-token") Call<String> getTwilioToken(@Query("device_uuid") String deviceUuid, @Query("os") String os);
}
