/*
 * Error-resume function for a Single of Car. A NoSuchElementException, which RxJava's toSingle
 * raises when its source completes empty, is wrapped in RepositoryException. Any other error is
 * passed on unchanged. It has no fields, so the one shared INSTANCE serves every chain.
 */
package io.cytenix.core.car;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.NoSuchElementException;

final class MissingPairingMapper<T, R> implements Function {
	public static final MissingPairingMapper INSTANCE = new MissingPairingMapper();

	@Override
	public Object apply(Object o) {
		return mapNoSuchElement((Throwable) o);
	}

	public final SingleSource<? extends Car> mapNoSuchElement(Throwable it) {
		Intrinsics.checkParameterIsNotNull(it, "it");

		return (SingleSource) (it instanceof NoSuchElementException
			? Single.error((Throwable) new RepositoryException(it))
			: Single.error(it));
	}

	MissingPairingMapper() {
		super();
	}
}
