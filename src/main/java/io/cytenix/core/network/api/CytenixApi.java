/*
 * Retrofit declarations for cars, devices, events, time series, pairings, the user profile and
 * picture, password update, push and user devices, and recommendation requests. Single and
 * Completable results send their request on subscription, while Call results wait for execute or
 * enqueue. Relative paths resolve under the base URL's path.
 */
package io.cytenix.core.network.api;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.cytenix.dto.CarDTO;
import io.cytenix.dto.DeviceDTO;
import io.cytenix.dto.EventDTO;
import io.cytenix.dto.PaginatedList;
import io.cytenix.dto.PairingDTO;
import io.cytenix.dto.PasswordRequestDTO;
import io.cytenix.dto.PushDeviceDTO;
import io.cytenix.dto.RecommendationRequestDTO;
import io.cytenix.dto.TimeSeriesDTO;
import io.cytenix.dto.UserDTO;
import io.cytenix.dto.UserDeviceDTO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CytenixApi {
    @PATCH("cars/{id}")
    Single<CarDTO> updateCar(@Path("id") int carId, @Body CarDTO car);

    @GET("cars/{id}")
    Single<CarDTO> getCar(@Path("id") long carId);

    @GET("devices")
    Single<PaginatedList<DeviceDTO>> getDevices();

    @GET("devices/{id}")
    Single<DeviceDTO> getDevice(@Path("id") int id);

    @POST("events")
    Single<EventDTO> postEvent(@Body EventDTO event);

    /**
     * limit and carId are primitives, so they are always sent, while a null offset or type is left
     * out; the dotted name car.id is sent as written.
     */
    @GET("events")
    Single<PaginatedList<EventDTO>> getEventsPaginated(@Query("offset") String offset, @Query("type") String type, @Query("limit") int limit, @Query("car.id") long carId);

    @DELETE("events/{id}")
    Completable deleteEvent(@Path("id") long eventId);

    @PATCH("events/{id}")
    Single<EventDTO> updateEvent(@Path("id") long eventId, @Body EventDTO event);

    /**
     * deviceId and location always appear in the query; a null date or offset is omitted.
     */
    @GET("timeseries")
    Single<PaginatedList<TimeSeriesDTO>> timeSeries(@Query("device.id") long deviceId, @Query("date") String date, @Query("location") boolean location, @Query("offset") String offset);

    @GET("pairings")
    Single<PaginatedList<PairingDTO>> getPairings();

    @GET("user")
    Single<UserDTO> getUser();

    @PATCH("user")
    Single<UserDTO> updateUser(@Body UserDTO user);

    @Multipart
    @POST("user/picture")
    Call<Void> uploadUserPicture(@Part("payload") RequestBody body, @Part MultipartBody.Part picture);

    @POST("user/password/update")
    Call<Void> requestPasswordUpdate(@Body PasswordRequestDTO request);

    @POST("pairings")
    Single<PairingDTO> createPairings(@Body PairingDTO pairing);

    @POST("push-devices")
    Single<PushDeviceDTO> createPushDevice(@Body PushDeviceDTO pushDevice);

    /**
     * The leading slash makes Retrofit resolve this path against the host root, dropping any path
     * segments of the base URL.
     */
    @POST("/recommendation-requests")
    Single<RecommendationRequestDTO> getRecommendations(@Body RecommendationRequestDTO request);

    @POST("user-devices")
    Single<UserDeviceDTO> createUserDevice(@Body UserDeviceDTO device);
}
