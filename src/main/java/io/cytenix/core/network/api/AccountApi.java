/*
 * Retrofit declarations for account-level requests: server configuration, OAuth token issue and
 * refresh, user sign-up, password reset, vehicle make and model lookups, and coupon lookup.
 * Methods returning a Retrofit Call send nothing until the caller executes or enqueues them, while
 * those returning an RxJava Single send the request when subscribed. Both token methods post
 * form-encoded fields to the same oauth/token path.
 */
package io.cytenix.core.network.api;

import io.reactivex.Single;
import io.cytenix.core.network.model.OAuthToken;
import io.cytenix.core.network.model.ServerVersion;
import io.cytenix.core.vehicles.CarMake;
import io.cytenix.core.vehicles.CarModel;
import io.cytenix.dto.CouponDTO;
import io.cytenix.dto.PaginatedList;
import io.cytenix.dto.PasswordRequestDTO;
import io.cytenix.dto.UserDTO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AccountApi {

    @GET("configuration")
    Call<ServerVersion> getServerVersion();

    /**
     * Exchanges a username and password for a token, with the caller choosing the grant type and
     * scope.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<OAuthToken> requestOAuthToken(
            @Field("username") String username,
            @Field("password") String password,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("grant_type") String grantType,
            @Field("scope") String scope
    );

    /**
     * Sends refresh_token in place of username and password, so the grant type passed must match
     * that field.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<OAuthToken> refreshOAuthToken(
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("grant_type") String grantType,
            @Field("scope") String scope,
            @Field("refresh_token") String refreshToken
    );

    @POST("users")
    Single<UserDTO> createUser(@Body UserDTO user);

    @POST("user/password/request")
    Call<Void> requestPasswordReset(@Body PasswordRequestDTO request);

    @GET("compatibility/makes")
    Single<PaginatedList<CarMake>> getAllBrands();

    /**
     * Same path as getAllBrands, but the reply is read as models; Retrofit leaves a
     * null makeName or modelName out of the query.
     */
    @GET("compatibility/makes")
    Single<PaginatedList<CarModel>> getCarModels(@Query("name") String makeName, @Query("include") String modelName);

    /**
     * A null couponCode drops the code filter from the query.
     */
    @GET("coupons")
    Call<PaginatedList<CouponDTO>> getCoupons(@Query("code") String couponCode);
}
