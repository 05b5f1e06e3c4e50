/*
 * Talks to the server for user data through ApiService and turns each response into a User with a
 * UserMapper it creates itself. Each method builds or converts a UserDTO, hands it to the API, and
 * maps the returned UserDTO back through mapper.toUser. A reply that lacks a field toUser requires
 * therefore fails the Single. Registration also switches on push and email notifications for the
 * new account.
 */
package io.cytenix.core.user;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.cytenix.core.network.ApiService;
import io.cytenix.dto.ChannelNotificationSettingsDTO;
import io.cytenix.dto.EulaDTO;
import io.cytenix.dto.NotificationSettingsDTO;
import io.cytenix.dto.UserDTO;

import java.util.List;

public final class UserRepositoryImpl implements UserRepository {
	private final UserMapper mapper;
	private final ApiService serverApi;

	public Single<User> register(String email, String password, String firstName, String lastName, String nickname, List<? extends EulaDTO> agreedEulas) {
		// Email, password and nickname must be non-null; first name, last name and the EULA list
		// may be null and are sent as given.
		Intrinsics.checkParameterIsNotNull(email, "email");
		Intrinsics.checkParameterIsNotNull(password, "password");
		Intrinsics.checkParameterIsNotNull(nickname, "nickname");
		ApiService api = this.serverApi;
		UserDTO dto = new UserDTO();
		dto.setMail(email);
		dto.setPassword(password);
		dto.setFirstName(firstName);
		dto.setLastName(lastName);
		dto.setNickname(nickname);
		dto.setAgreedEulas((List) agreedEulas);
		NotificationSettingsDTO notificationSettings = new NotificationSettingsDTO();
		ChannelNotificationSettingsDTO channelSettings = new ChannelNotificationSettingsDTO();
		channelSettings.setEnabled(true);
		notificationSettings.setPush(channelSettings);
		// Email gets its own settings object rather than sharing push's, so changing one later
		// leaves the other alone.
		channelSettings = new ChannelNotificationSettingsDTO();
		channelSettings.setEnabled(true);
		notificationSettings.setEmail(channelSettings);
		dto.setNotificationSettings(notificationSettings);
		// The emitted User is built from the server's reply, not from the DTO that was sent.
		Single single = api.registerUser(dto).map((Function) (new Function() {
            @Override
			public Object apply(Object value) {
			return toUser((UserDTO) value);
		}

			public final User toUser(UserDTO it) {
				Intrinsics.checkParameterIsNotNull(it, "it");
				return mapper.toUser(it);
			}
                                                       }));
		Intrinsics.checkExpressionValueIsNotNull(single, "serverApi.createUser(Use…pper.toUser(it)\n        }");
		return single;
	}

	public Single<User> getUser() {
		// Always asks the server; no local copy is read here.
		Single single = serverApi.getCurrentUser().map((Function) (new Function() {
            @Override
			public Object apply(Object value) {
			return toUser((UserDTO) value);
		}

			public final User toUser(UserDTO it) {
				Intrinsics.checkParameterIsNotNull(it, "it");
				return mapper.toUser(it);
			}
                                                          }));
		Intrinsics.checkExpressionValueIsNotNull(single, "serverApi.user\n         …map { mapper.toUser(it) }");
		return single;
	}

	public Single<User> updateUser(User user) {
		Intrinsics.checkParameterIsNotNull(user, "user");
		// The User is turned into a full DTO before sending, and the result is taken from the
		// server's reply rather than from the User passed in.
		Single single = serverApi.updateUser(this.mapper.toDto(user)).map((Function) (new Function() {
            @Override
			public Object apply(Object value) {
			return toUser((UserDTO) value);
		}

			public final User toUser(UserDTO it) {
				Intrinsics.checkParameterIsNotNull(it, "it");
				return mapper.toUser(it);
			}
                                                                    }));
		Intrinsics.checkExpressionValueIsNotNull(single, "serverApi.updateUser(map…map { mapper.toUser(it) }");
		return single;
	}

	public UserRepositoryImpl(ApiService serverApi) {
		Intrinsics.checkParameterIsNotNull(serverApi, "serverApi");
		this.serverApi = serverApi;
		// One mapper per repository; UserMapper has no fields, so it keeps no state between calls.
		this.mapper = new UserMapper();
	}

	public static final UserMapper access$getMapper$p(UserRepositoryImpl $this) {
		return $this.mapper;
	}
}
