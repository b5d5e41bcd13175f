package com.gg.engine;

import network.ApiCall;

import request.HttpGet;
import request.QueryParam;

/**
 * check-update sends branchCode as the "branch" query parameter. Both responses carry an rcode and
 * a message.
 */
public interface ApiService {

    // Domain switching
    @HttpGet("check-domains")
    ApiCall<DomainResponse> getDomain();

    // Auto update
    @HttpGet("check-update")
    ApiCall<CheckUpdateResponse> checkUpdateAndroidApk(@QueryParam("branch") String branchCode);
}
