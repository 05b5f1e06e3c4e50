/*
 * Zip function for the last-trip pipeline. It copies, in their original order, the trips whose
 * user id equals the current user's id into a new list; the input list is left unchanged.
 */
package io.cytenix.akolyt.home;

import io.cytenix.akolyt.trip2.Trip;
import io.cytenix.core.user.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class UserTripFilter<T1, T2, R> implements io.reactivex.functions.BiFunction {
    public static final UserTripFilter INSTANCE = new UserTripFilter();

    UserTripFilter() {
    }

    @Override
    public Object apply(Object trips, Object user) {
        return filterByUser((List) trips, (User) user);
    }

    public final List<Trip> filterByUser(List<Trip> trips, User user) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(trips, "trip");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(user, "user");
        Iterable iterable = trips;
        Collection matching = new ArrayList();
        for (Object element : iterable) {
            boolean sameUser;
            Trip it = (Trip) element;
            // A trip with a null user id never matches and is dropped; otherwise the boxed id is
            // compared by value, for example 42 matches a user with id 42.
            Integer userId = it.getUserId();
            int id = user.getId();
            if (userId == null) {
                sameUser = false;
            } else if (userId.intValue() == id) {
                sameUser = true;
            } else {
                sameUser = false;
            }
            if (sameUser) {
                matching.add(element);
            }
        }
        // An empty result is returned normally, not as an error; the failure appears later, at
        // firstOrError.
        return (List) matching;
    }
}
