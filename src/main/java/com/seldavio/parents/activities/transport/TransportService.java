/*
 * Declares Retrofit GET endpoints for the parent's vehicle list and the transport route list, both
 * returning ZResponse.
 */
package com.seldavio.parents.activities.transport;

import com.seldavio.parents.ZResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TransportService {

	@GET("parent/vehicles") Call<ZResponse> vehicles(@Query("authorization_key") String authorizationKey);

	@GET("rest/transport/route/list") Call<ZResponse> routes(@Query("__token__") String token);
}
