package io.cytenix.core.network;

import c.ab;
import c.w;

import io.d.b_2;
import io.d.p;
import io.cytenix.core.checkup.post.PostTripCheckUp;
import io.cytenix.core.checkup.pre.PreTripCheckUp;
import io.cytenix.core.enrollment.Enrollment;
import io.cytenix.core.network.model.OAuthToken;
import io.cytenix.core.vehicles.CarMake;
import io.cytenix.core.vehicles.CarModel;
import io.cytenix.dto.CarDTO;
import io.cytenix.dto.CouponDTO;
import io.cytenix.dto.DeviceDTO;
import io.cytenix.dto.EventDTO;
import io.cytenix.dto.GarageDTO;
import io.cytenix.dto.PaginatedList;
import io.cytenix.dto.PairingDTO;
import io.cytenix.dto.PasswordRequestDTO;
import io.cytenix.dto.TimeSeriesDTO;
import io.cytenix.dto.UserDTO;
import io.cytenix.dto.UserDeviceDTO;

import java.util.List;

/**
 * Endpoints of the API. Id types differ between calls: updateCar takes an int, getCar a long, and
 * listEvents a String.
 */
public interface ApiService {

    p<UserDTO> getCurrentUser();

    p<CarDTO> updateCar(int carId, CarDTO carDTO);

    p<CarDTO> getCar(long carId);

    p<EventDTO> updateEvent(long eventId, EventDTO eventDTO);

    p<EventDTO> createEvent(EventDTO eventDTO);

    p<PairingDTO> createPairing(PairingDTO pairingDTO);

    p<UserDTO> updateUser(UserDTO userDTO);

    p<UserDeviceDTO> createUserDevice(UserDeviceDTO userDeviceDTO);

    /**
     * Takes limit as an Integer, so callers may pass null. listEvents requires an int limit, and
     * getCoupons takes it as a String.
     */
    p<GarageDTO> getGarage(Integer limit);

    p<PaginatedList<TimeSeriesDTO>> getTimeSeries(Integer limit, String eventDTOID, String key);

    p<PaginatedList<CarModel>> listByQuery(String query);

    p<PaginatedList<EventDTO>> listEvents(String carId, String type, int limit, long version);

    /**
     * The methods taking a ResponseCallback return nothing. Their result or failure arrives only
     * through onSuccess or onError.
     */
    void uploadPart(ab body, w.b_2 part, ResponseCallback<Void> callback);

    void changePassword(PasswordRequestDTO passwordRequestDTO, ResponseCallback<Void> callback);

    void getCoupons(String limit, ResponseCallback<PaginatedList<CouponDTO>> responseCallback);

    void login(String clientId, String clientSecret, String grantType, String scope, String username, String password,
            ResponseCallback<OAuthToken> callback);

    b_2 deleteEvent(long eventId);

    p<List<PairingDTO>> getPairings();

    p<PreTripCheckUp> getPreTripCheckUp(int carId);

    p<UserDTO> registerUser(UserDTO user);

    void resetPassword(PasswordRequestDTO passwordRequestDTO, ResponseCallback<Void> callback);

    p<List<DeviceDTO>> getDevices();

    p<PostTripCheckUp> getPostTripCheckUp(long eventId);

    p<PaginatedList<CarMake>> listReviews();

    b_2 sendRequest(Enrollment enrollment);
}
