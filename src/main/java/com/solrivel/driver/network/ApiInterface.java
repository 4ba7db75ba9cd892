/*
 * Declares the Retrofit calls the app makes, each taking a full URL per call and returning the raw
 * response body: a form-encoded POST and a multipart POST, both with caller-given headers, and a
 * plain GET.
 */
package com.solrivel.driver.network;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface ApiInterface {

    @FormUrlEncoded
    @POST
    Call<ResponseBody> APICall(@Url String url, @HeaderMap HashMap<String, String> headerMap, @FieldMap HashMap<String, String> contentHashMap);

    @Multipart
    @POST
    Call<ResponseBody> APICallMultipart(@Url String url, @HeaderMap HashMap<String, String> headerMap, @PartMap HashMap<String, RequestBody> contentHashMap);

    @GET
    Call<ResponseBody> getMethod(@Url String url);

}
