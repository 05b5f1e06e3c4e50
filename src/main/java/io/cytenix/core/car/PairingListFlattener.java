package io.cytenix.core.car;

import b.e.b.Intrinsics;
import io.d.Observable;
import io.d.d.Function;
import io.cytenix.dto.PairingDTO;

import java.util.List;

/**
 * Converts a pairing list into an Observable of PairingDTO so pairings can be filtered one at a
 * time.
 */
final class PairingListFlattener<T, R> implements Function {
	public static final PairingListFlattener INSTANCE = new PairingListFlattener();

	@Override
	public Object apply(Object o) {
		return flattenPairings((List<? extends PairingDTO>) o);
	}

	public final Observable<PairingDTO> flattenPairings(List<? extends PairingDTO> it) {
		Intrinsics.b(it, "it");
		return Observable.a((Iterable)it);
	}

	PairingListFlattener() {
		super();
	}
}
