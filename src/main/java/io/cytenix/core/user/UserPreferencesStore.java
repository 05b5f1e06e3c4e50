/*
 * Keeps one user in SharedPreferences as JSON under the StorageKey.USER key. The JSON is written
 * and read with a Gson instance that handles Date through DateAdapter. Reading, writing and
 * clearing are wrapped in RxJava types, so the preferences are touched only once a subscriber
 * arrives. Clearing also removes the stored pairing list.
 */
package io.cytenix.core.user;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.cytenix.core.DateAdapter;
import io.cytenix.core.StorageKey;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.concurrent.Callable;

public final class UserPreferencesStore implements UserLocalStore {
	private final SharedPreferences preferences;
	private final Gson gson;

	/**
	 * Reads the raw JSON first and then parses it, so a missing key makes the Single fail with
	 * NoUserStoredException before Gson is reached.
	 */
	public Single<User> getUser() {
		Single single = Single.fromCallable((Callable) (new Callable() {
             @Override
			public Object call() throws Exception {
			 return readUserJson();
		 }

			public final String readUserJson() throws NoUserStoredException {
				// The null default is what tells an absent user apart from a stored one.
				String json = preferences.getString(StorageKey.USER.name(), (String) null);
				if (json == null) {
					throw new NoUserStoredException();

				} else {

					return json;
				}
			}
                  })).map((Function) (new Function() {
            @Override
			public Object apply(Object value) {
			return parseUser((String) value);
		}

			public final User parseUser(String it) {
				Intrinsics.checkParameterIsNotNull(it, "it");
				Gson converter = gson;
				// Gson fills a User from the JSON fields; malformed JSON makes the Single fail
				// with Gson's JsonSyntaxException.
				return (User) converter.fromJson(it, User.class);

			}
                                                                }));
		Intrinsics.checkExpressionValueIsNotNull(single, "Single.fromCallable {\n  …n(it, User::class.java) }");
		return single;
	}

	public Single<User> storeUser(User user) {
		Intrinsics.checkParameterIsNotNull(user, "user");
		// The write runs when the returned Single is subscribed; after it, the Single emits the
		// same user object that was passed in.
		Completable completable = Completable.fromCallable((Callable) (new Callable() {
            @Override
			public Object call() {
			writeUser();
			return Unit.INSTANCE;
		}

			public final void writeUser() {
				SharedPreferences.Editor editor = preferences.edit();
				// apply updates the in-memory preferences at once and writes to disk in the
				// background, so the Single can succeed before the data reaches storage.
				editor.putString(StorageKey.USER.name(), gson.toJson(user)).apply();
			}
                  }));
		Single single = completable.toSingle((Callable) (new UserValueCallable(user)));
		Intrinsics.checkExpressionValueIsNotNull(single, "Completable.fromCallable…)\n    }.toSingle { user }");
		return single;
	}

	public Completable clearUser() {
		Completable completable = Completable.fromCallable((Callable) (new Callable() {
            @Override
			public Object call() {
			removeUser();
			return Unit.INSTANCE;
		}

			public final void removeUser() {
				SharedPreferences.Editor editor = preferences.edit();
				SharedPreferences.Editor edited = editor.remove(StorageKey.USER.name());
				// Both removals go into one editor, so a single apply drops the user and the
				// pairing list together.
				edited = edited.remove(StorageKey.PAIRING_LIST.name());
				edited.apply();
			}
                  }));
		Intrinsics.checkExpressionValueIsNotNull(completable, "Completable.fromCallable…           .apply()\n    }");
		return completable;
	}

	public UserPreferencesStore(SharedPreferences preferences) {
		Intrinsics.checkParameterIsNotNull(preferences, "preferences");
		this.preferences = preferences;
		// DateAdapter is registered for Date, so date fields are written and read in its format
		// rather than Gson's default one.
		Gson builtGson = (new GsonBuilder()).registerTypeAdapter((Type) Date.class, (Object) (new DateAdapter())).create();
		this.gson = builtGson;
	}

	public static final SharedPreferences access$getPreferences$p(UserPreferencesStore $this) {
		return $this.preferences;
	}

	public static final Gson access$getGson$p(UserPreferencesStore $this) {
		return $this.gson;
	}
}
