package io.cytenix.core.recommendation;

import io.d.p;

import io.cytenix.core.checkup.pre.PreTripCheckUp;

public interface RecommendationSource {

    /**
     * Returns PreTripCheckUp results wrapped in p; nothing else is exposed.
     */
    p<PreTripCheckUp> observe();
}
