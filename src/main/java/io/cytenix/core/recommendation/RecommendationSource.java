/*
 * Source that yields one PreTripCheckUp through the Single returned by observe.
 */
package io.cytenix.core.recommendation;

import io.reactivex.Single;

import io.cytenix.core.checkup.pre.PreTripCheckUp;

public interface RecommendationSource {

    Single<PreTripCheckUp> observe();
}
