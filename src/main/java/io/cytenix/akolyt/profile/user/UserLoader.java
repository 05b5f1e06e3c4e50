/*
 * Fetches the current user through an RxJava chain. The request and the mapping from DTO to User
 * run on the io scheduler, and the result or any error reaches the Callback2 on the Android main
 * thread.
 */
package io.cytenix.akolyt.profile.user;

import io.cytenix.core.network.ApiService;
import io.cytenix.core.user.User;
import io.cytenix.core.user.UserMapper;
import io.cytenix.dto.UserDTO;

public class UserLoader {

    private final ApiService client;
    private final Callback2 callback;

    public UserLoader(ApiService client, Callback2 callback) {
        this.client = client;
        this.callback = callback;
    }

    public void load() {
        client.getCurrentUser()
                .map(UserLoader::toUser)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onLoaded, this::onError);
    }

    private static User toUser(UserDTO u) throws Exception {
        return new UserMapper().toUser(u);
    }

    private void onLoaded(User user) throws Exception {
        callback.onSuccess(user);
    }

    /**
     * Request and mapping failures both end here; the error is logged and the callback gets no
     * details.
     */
    private void onError(Throwable t) throws Exception {
        timber.log.Timber.e(t, "Error fetching user");
        callback.onFailure();
    }

    public interface Callback2 {
        void onSuccess(User user);

        void onFailure();
    }
}
