/*
 * Resolves a deep-link URI by exact string match against one fixed URI, which the Companion also
 * exposes; Intrinsics.areEqual handles null, so a null URI resolves to UNKNOWN.
 */
package io.cytenix.akolyt.main;

import kotlin.jvm.internal.Intrinsics;

public final class DeepLinks {

    public final static class Companion {
        private Companion() {}
        public final String getDeepLinkUri() {
            return deepLinkUri;
        }
    }

    public final DeepLinkTarget resolve(String uri) {
        return Intrinsics.areEqual(uri, deepLinkUri)
                ? DeepLinkTarget.MAINTENANCE_OVERVIEW
                : DeepLinkTarget.UNKNOWN;
    }

    static {
        deepLinkUri = "cytenix://car.maintenance";
    }

    public static final Companion companion = new Companion();
    private static String deepLinkUri;

}
