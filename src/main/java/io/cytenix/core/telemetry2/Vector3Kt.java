/*
 * Static helper that returns a new Vector3 with every component multiplied by one factor, leaving
 * the input unchanged. For example, (1, 2, 3) scaled by 2 gives (2, 4, 6).
 */
package io.cytenix.core.telemetry2;

import kotlin.jvm.internal.Intrinsics;

public final class Vector3Kt {

    public static final Vector3 scale(Vector3 receiver$0, float multiplier) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        float x3 = receiver$0.getX() * multiplier;
        float y3 = receiver$0.getY() * multiplier;
        float z3 = receiver$0.getZ() * multiplier;
        return new Vector3(x3, y3, z3);
    }
}
