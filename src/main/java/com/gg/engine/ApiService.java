/*
 * Retrofit endpoints, relative to the client's base URL: fetch the domain list, and check for an
 * update for one branch code.
 */
package com.gg.engine;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    // Domain switching
    @GET("check-domains")
    Call<DomainResponse> getDomain();

    // Auto update
    @GET("check-update")
    Call<CheckUpdateResponse> checkUpdateAndroidApk(@Query("branch") String branchCode);
}
