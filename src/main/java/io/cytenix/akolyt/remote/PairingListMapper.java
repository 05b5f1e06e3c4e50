/*
 * Unwraps the paginated pairing response for ApiRepositoryImpl.getPairings and returns just its
 * items list. The rest of the wrapper is discarded, and only the page already received is used.
 */
package io.cytenix.akolyt.remote;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Function;
import io.cytenix.dto.PaginatedList;
import io.cytenix.dto.PairingDTO;

import java.util.List;

final class PairingListMapper implements Function<PaginatedList<PairingDTO>, List<PairingDTO>> {
    public static final PairingListMapper INSTANCE = new PairingListMapper();

    @Override
    public List<PairingDTO> apply(final PaginatedList<PairingDTO> it) {
        return extractPairings(it);
    }

    public final List<PairingDTO> extractPairings(final PaginatedList<PairingDTO> it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return it.getItems();
    }
}
