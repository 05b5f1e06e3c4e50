/*
 * Turns a list of pairings into an Observable that emits each element in list order, so later
 * steps can filter and reduce them one at a time. An empty list gives an Observable that completes
 * without items. It has no fields, so INSTANCE is shared.
 */
package io.cytenix.core.car;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.cytenix.dto.PairingDTO;

import java.util.List;

final class PairingListFlattener<T, R> implements Function {
	public static final PairingListFlattener INSTANCE = new PairingListFlattener();

	@Override
	public Object apply(Object o) {
		return flattenPairings((List<? extends PairingDTO>) o);
	}

	public final Observable<PairingDTO> flattenPairings(List<? extends PairingDTO> it) {
		Intrinsics.checkParameterIsNotNull(it, "it");
		return Observable.fromIterable((Iterable)it);
	}

	PairingListFlattener() {
		super();
	}
}
