/*
 * Asynchronous contract for listing pairings and for creating one, each as a Single.
 */
package io.cytenix.core.car;

import io.reactivex.Single;
import io.cytenix.dto.PairingDTO;

import java.util.List;

public interface PairingDataSource {

	Single<List<PairingDTO>> getPairings();

	Single<PairingDTO> createPairing(PairingDTO pairing);
}
