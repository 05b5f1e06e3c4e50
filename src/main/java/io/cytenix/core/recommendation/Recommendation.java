/*
 * Immutable wrapper around one non-null RecommendationType, which is the domain form of a
 * recommendation. Two instances are equal exactly when their types are equal.
 */
package io.cytenix.core.recommendation;

import kotlin.jvm.internal.Intrinsics;

public final class Recommendation {

    private final RecommendationType type;


    public Recommendation(RecommendationType type) {
        Intrinsics.checkParameterIsNotNull(type,
            "type");
        this.type = type;
    }

    public RecommendationType getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Recommendation) {
                Recommendation recommendation = (Recommendation) o;
                // Enum constants are singletons, so this comparison amounts to identity of the
                // type.
                return Intrinsics.areEqual(type, recommendation.type);
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        RecommendationType type_ = type;
        return type_ != null ? type_.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Recommendation(type=" +
               type +
               ")";
    }
}
