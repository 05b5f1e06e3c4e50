/*
 * Keeps a local copy of the user in step with a remote source. register, updateUser and
 * refreshUser call the remote side, write the returned user to the local store, and emit what the
 * store returns. getUser and logout touch only the local store, so getUser sees whatever the last
 * successful remote call saved.
 */
package io.cytenix.core.user;

import io.cytenix.dto.EulaDTO;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.List;

public final class DefaultUserRepository implements UserFacade {
    private final UserLocalStore localSource;
    private final UserRepository remoteSource;

    public DefaultUserRepository(UserRepository remoteSource, UserLocalStore localSource) {
        this.remoteSource = remoteSource;
        this.localSource = localSource;
    }

    @Override
    public Single<User> register(String email, String password, String username, String confirmation, String nickname, List<? extends EulaDTO> eulas) {
        // storeUser runs only after the remote call succeeds, so a failed registration leaves the
        // local store unchanged and its error reaches the subscriber.
        Single<User> result = this.remoteSource.register(email, password, username, confirmation, nickname, eulas).flatMap(new Function<User, Single<User>>() {
            @Override
            public Single<User> apply(User it) {
                return localSource.storeUser(it);
            }
        });
        return result;
    }

    @Override
    public Single<User> getUser() {
        return this.localSource.getUser();
    }

    @Override
    public Single<User> updateUser(User user) {
        Single<User> result = this.remoteSource.updateUser(user).flatMap(new Function<User, Single<User>>() {
            @Override
            public Single<User> apply(User it) {
                return localSource.storeUser(it);
            }
        });
        return result;
    }

    @Override
    public Single<User> refreshUser() {
        // Errors from both the remote fetch and storeUser reach the handler below, so an
        // IOException from either one falls back to the stored user.
        Single<User> result = this.remoteSource.getUser().flatMap(new Function<User, Single<User>>() {
            @Override
            public Single<User> apply(User it) {
                return localSource.storeUser(it);
            }
        }).onErrorResumeNext(new Function<Throwable, SingleSource<? extends User>>() {
            @Override
            public SingleSource<? extends User> apply(Throwable it) {
                // On an I/O failure fall back to the locally stored user
                if (it instanceof IOException) {
                    return localSource.getUser();
                }
                // Any other error passes through to the subscriber unchanged.
                return Single.error(it);
            }
        });
        return result;
    }

    @Override
    public Completable logout() {
        // No remote call is made; only the local copy is cleared.
        return this.localSource.clearUser();
    }
}
