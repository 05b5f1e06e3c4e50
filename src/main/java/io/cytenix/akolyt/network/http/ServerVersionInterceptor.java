package io.cytenix.akolyt.network.http;

import io.cytenix.core.network.ConnectivityException;
import io.cytenix.core.network.ServerTimeoutException;
import io.cytenix.core.network.ServerVersionChecker;
import io.cytenix.core.network.VersionCheckState;

import java.io.IOException;

import kotlin.NoWhenBranchMatchedException;
import okhttp3.Interceptor;
import okhttp3.Response;
import timber.log.Timber;

/**
 * Gates every request on the shared ServerVersionChecker state. While the state is NOT_CHECKED,
 * the request thread runs the check itself and uses the result. A compatible server lets the
 * request through, an incompatible one ends it with ConnectivityException, and a check that still
 * leaves NOT_CHECKED ends it with ServerTimeoutException. Because the checker holds the state,
 * once a check has finished, later requests use the stored result and do not check again.
 */
public final class ServerVersionInterceptor implements Interceptor {

    private final ServerVersionChecker serverVersionChecker;

    public ServerVersionInterceptor(ServerVersionChecker serverVersionChecker) {
        this.serverVersionChecker = serverVersionChecker;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Any state other than the two tested here falls through and the request is sent.
        if (serverVersionChecker.getState() == VersionCheckState.NOT_CHECKED) {
            return checkVersionAndProceed(chain);
        }
        if (serverVersionChecker.getState() == VersionCheckState.CHECKED_AND_NOT_COMPATIBLE) {
            throw new ConnectivityException();
        }
        Response response = chain.proceed(chain.request());

        return response;
    }

    private Response checkVersionAndProceed(Chain chain) throws IOException {
        Timber.d("Server version not checked", new Object[0]);
        // The switch is on the state returned by checkVersion; a NOT_CHECKED result means the
        // check did not complete and is reported as a timeout.
        switch (serverVersionChecker.checkVersion()) {
            case NOT_CHECKED:
                throw new ServerTimeoutException();
            case CHECKED_AND_COMPATIBLE:{
                Response response = chain.proceed(chain.request());

                return response;
            }
            case CHECKED_AND_NOT_COMPATIBLE:
                throw new ConnectivityException();
        }

        // Reached only if checkVersion returns a state that none of the cases above handles.
        throw new NoWhenBranchMatchedException();
    }

}
