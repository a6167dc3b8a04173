/*
 * A Retrofit interface whose one call POSTs package_name as a form field to the full URL the
 * caller passes.
 */
package com.allefen.videoeditor.adsinit;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface Api {

    /**
     * Posts the app's package name to the config URL.
     */
    @FormUrlEncoded
    @POST
    Call<AdsResponse> getAdsResponse(@Url String url, @Field("package_name") String packageName);
}
