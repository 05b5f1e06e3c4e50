package io.cytenix.core.car;

import b.e.b.Intrinsics;
import io.d.Single;
import io.d.SingleSource;
import io.d.d.Function;

import java.util.NoSuchElementException;

final class MissingPairingMapper<T, R> implements Function {
	public static final MissingPairingMapper INSTANCE = new MissingPairingMapper();

	@Override
	public Object apply(Object o) {
		return mapNoSuchElement((Throwable) o);
	}

	/**
	 * Only NoSuchElementException, meaning no pairing was found, is wrapped in
	 * RepositoryException. Every other error is re-emitted unchanged.
	 */
	public final SingleSource<? extends Car> mapNoSuchElement(Throwable it) {
		Intrinsics.b(it, "it");

		return (SingleSource) (it instanceof NoSuchElementException
			? Single.a((Throwable) new RepositoryException(it))
			: Single.a(it));
	}

	MissingPairingMapper() {
		super();
	}
}
