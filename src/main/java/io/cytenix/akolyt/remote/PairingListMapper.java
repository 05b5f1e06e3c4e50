package io.cytenix.akolyt.remote;

import b.e.b.j;

import io.d.d.e;
import io.cytenix.dto.PaginatedList;
import io.cytenix.dto.PairingDTO;

import java.util.List;

/**
 * Stateless, so one shared instance serves every call. It returns only the items of the one page
 * received.
 */
final class PairingListMapper implements e<PaginatedList<PairingDTO>, List<PairingDTO>> {
    public static final PairingListMapper INSTANCE = new PairingListMapper();

    @Override
    public List<PairingDTO> apply(final PaginatedList<PairingDTO> it) {
        return extractPairings(it);
    }

    public final List<PairingDTO> extractPairings(final PaginatedList<PairingDTO> it) {
        j.b(it, "it");
        return it.getItems();
    }
}
