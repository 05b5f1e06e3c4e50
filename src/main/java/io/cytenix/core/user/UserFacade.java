/*
 * Declares the user operations offered as RxJava types: reading, updating, registering and
 * refreshing a user as Singles, and logging out as a Completable.
 */
package io.cytenix.core.user;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.cytenix.dto.EulaDTO;

import java.util.List;

public interface UserFacade {
	Single<User> getUser();

	Single<User> updateUser(User user);

	Single<User> register(String email, String password, String firstName, String lastName, String nickname, List<? extends EulaDTO> agreedEulas);

	Single<User> refreshUser();

	Completable logout();
}
