/*
 * Singleton RxJava mapping step that turns a list of pairings into a fresh mutable copy, so a
 * caller can append to it without altering the list it was given; a null list throws.
 */
package io.cytenix.akolyt.car;

import io.cytenix.dto.PairingDTO;
import io.reactivex.functions.Function;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.List;

final class PairingListCopier<T, R> implements Function<T, R> {
  public static final PairingListCopier INSTANCE = new PairingListCopier();

  @Override
  public Object apply(Object value) {
    return this.copyPairings((List)value);
  }

  public final List<PairingDTO> copyPairings(List<PairingDTO> it) {
    Intrinsics.checkParameterIsNotNull(it, "it");
    return CollectionsKt.toMutableList((Collection)it);
  }

  PairingListCopier() {
  }
}
