/*
 * Immutable value holding an id and a token. Equality, hash and text form are all built from these
 * two fields, in that order.
 */
package io.cytenix.core.enrollment;

import kotlin.jvm.internal.Intrinsics;

public final class Enrollment {

    private final String id;
    private final String token;


    public Enrollment(String id,
                      String token) {
        // Both checks run before any field is set, so a null argument throws during construction
        // and no instance ever holds a null.
        Intrinsics.checkParameterIsNotNull(id,
            "id");
        Intrinsics.checkParameterIsNotNull(token,
            "token");
        this.id = id;
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Enrollment) {
                Enrollment enrollment = (Enrollment) o;
                return Intrinsics.areEqual(id, enrollment.id) &&
                       Intrinsics.areEqual(token, enrollment.token);
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String id_ = id;
        // The hash is id's hash times 31 plus token's hash, so objects that are equal under equals
        // also hash equally.
        int hash = id_ != null ? id_.hashCode() : 0;
        String token_ = token;
        return (hash * 31) +
               (token_ != null ? token_.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Enrollment(id=" +
               id +
               ", token=" +
               token +
               ")";
    }
}
