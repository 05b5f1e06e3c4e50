package io.cytenix.core.user;

import java.util.concurrent.Callable;

/**
 * Returns the user it was built with, so storeUser emits that same object.
 */
final class UserValueCallable<V> implements Callable {
	final User user;

	public V call() {
		return (V) this.getUser();
	}

	public final User getUser() {
		return user;
	}

	UserValueCallable(User user) {
		this.user = user;
	}
}
