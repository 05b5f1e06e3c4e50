/*
 * Declares the server-side user operations: registering, fetching the current user and updating
 * it, each as a Single of User.
 */
package io.cytenix.core.user;

import io.reactivex.Single;
import io.cytenix.dto.EulaDTO;

import java.util.List;

public interface UserRepository {
   Single<User> register(String email, String password, String firstName, String lastName, String nickname, List<? extends EulaDTO> agreedEulas);

   Single<User> getUser();

   Single<User> updateUser(User user);
}
