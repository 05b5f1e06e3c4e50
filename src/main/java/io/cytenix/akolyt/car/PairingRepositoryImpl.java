/*
 * Combines the server API with a key-value store to keep a local cache of pairings under
 * PAIRING_LIST. Fetching pulls the full list from the server and overwrites the cache on success.
 * Creating posts a pairing to the server, then appends the server's reply to the cached list by
 * loading the stored list, copying it, adding the entry and writing it back. All work is deferred
 * until the returned Single is subscribed.
 */
package io.cytenix.akolyt.car;

import io.cytenix.akolyt.storage.KeyValueStore;
import io.cytenix.core.StorageKey;
import io.cytenix.core.car.PairingDataSource;
import io.cytenix.core.network.ApiService;
import io.cytenix.dto.PairingDTO;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class PairingRepositoryImpl implements PairingDataSource {
  private final KeyValueStore localStorage;
  private final ApiService serverApi;

  public PairingRepositoryImpl(final KeyValueStore localStorage, final ApiService serverApi) {
    Intrinsics.checkParameterIsNotNull(localStorage, "localStorage");
    Intrinsics.checkParameterIsNotNull(serverApi, "serverApi");
    this.localStorage = localStorage;
    this.serverApi = serverApi;
  }

  @Override
  public Single<List<PairingDTO>> getPairings() {
    // Only a successful response is cached; a server error propagates to the subscriber and leaves
    // the stored list unchanged.
    Single<List<PairingDTO>> pairings = this.serverApi.getPairings().doOnSuccess((Consumer)(new Consumer() {
      @Override
      public void accept(Object value) {
        this.storePairings((List)value);
      }

      public final void storePairings(List list) {
        localStorage.put(StorageKey.PAIRING_LIST, list);
      }
    }));
    Intrinsics.checkExpressionValueIsNotNull(pairings, "serverApi.pairings.doOnS…IRING_LIST, it)\n        }");
    Single<List<PairingDTO>> result = pairings;
    return result;
  }

  @Override
  public Single<PairingDTO> createPairing(PairingDTO pairing) {
    Intrinsics.checkParameterIsNotNull(pairing, "pairing");
    // The local list is extended with the pairing the server replies with, not with the argument
    // passed in.
    Single created = serverApi.createPairing(pairing);
    // Function reference to the static saveNewPairing helper: invoke delegates the call, while the
    // reflection methods report the name addNewPairing and its signature.
    final class AddNewPairingReference extends FunctionReference implements Function1 {
      @Override
      public final Single<PairingDTO> invoke(Object p1) {
        Intrinsics.checkParameterIsNotNull(p1, "p1");
        return saveNewPairing(PairingRepositoryImpl.this, (PairingDTO) p1);
      }

      AddNewPairingReference(PairingRepositoryImpl receiver) {
        super(1, receiver);
      }

      @Override
      public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(PairingRepositoryImpl.class);
      }

      @Override
      public final String getName() {
        return "addNewPairing";
      }

      @Override
      public final String getSignature() {
        return "addNewPairing(Lio/cytenix/dto/PairingDTO;)Lio/reactivex/Single;";
      }
    }

    Function1 mapper = (Function1)(new AddNewPairingReference((PairingRepositoryImpl)this));
    // flatMap chains the local append after the server call, so nothing is stored if creation
    // fails.
    created = created.flatMap((Function)(new FunctionWrapper(mapper)));
    Intrinsics.checkExpressionValueIsNotNull(created, "serverApi.createPairings…tMap(this::addNewPairing)");
    Single result = created;
    return result;
  }

  private final Single<PairingDTO> appendPairing(final PairingDTO newPairing) {
    // zipWith pairs the new pairing with the stored list once both are ready; the callable reads
    // the list at subscription time.
    Single zipped = Single.just((Object)newPairing).zipWith((SingleSource)Single.fromCallable((Callable)(new Callable() {
      @Override
      public Object call() {
        return this.loadPairings();
      }

      public final List<PairingDTO> loadPairings() {
        List pairings = (List)PairingRepositoryImpl.this.localStorage.getList(StorageKey.PAIRING_LIST, PairingDTO[].class);
        Object result;
        // When no list is stored yet it is treated as empty, so the first created pairing starts a
        // list of one.
        if (pairings == null) {
          result = (List)(new ArrayList());
        } else {
          result = pairings;
        }

        return (List)result;
      }
    })).map((Function)PairingListCopier.INSTANCE), (BiFunction)(new BiFunction<PairingDTO, List<PairingDTO>, PairingDTO>() {
      @Override
      public final PairingDTO apply(PairingDTO pairing, List<PairingDTO> pairings) {
        Intrinsics.checkParameterIsNotNull(pairing, "pairing");
        Intrinsics.checkParameterIsNotNull(pairings, "pairings");
        pairings.add(pairing);
        // The whole list is rewritten each time, e.g. a cache of three pairings is saved back as
        // four.
        PairingRepositoryImpl.this.localStorage.put(StorageKey.PAIRING_LIST, pairings);
        return pairing;
      }
    }));
    Intrinsics.checkExpressionValueIsNotNull(zipped, "Single.just(newPairing)\n…airing\n                })");
    Single result = zipped;
    return result;
  }

  public static final Single saveNewPairing(PairingRepositoryImpl repository, PairingDTO pairing) {
    return repository.appendPairing(pairing);
  }

  public static final KeyValueStore access$getLocalStorage$p(PairingRepositoryImpl $this) {
    return $this.localStorage;
  }
}
