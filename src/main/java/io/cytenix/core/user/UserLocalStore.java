/*
 * Declares local storage for a single user: read, save and clear.
 */
package io.cytenix.core.user;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface UserLocalStore {
   Single<User> getUser();

   Single<User> storeUser(User user);

   Completable clearUser();
}
