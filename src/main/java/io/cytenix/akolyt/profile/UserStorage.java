/*
 * Stores the cached UserDTO under one key in a key-value store, and keeps an avatar URL signature
 * string directly in that store's SharedPreferences.
 */
package io.cytenix.akolyt.profile;

import android.content.SharedPreferences;

import io.cytenix.akolyt.storage.KeyValueStore;
import io.cytenix.akolyt.storage.SharedPreferencesStore;
import io.cytenix.core.StorageKey;
import io.cytenix.dto.UserDTO;

@Deprecated
public class UserStorage {

    private final KeyValueStore preferences;

    public UserStorage(SharedPreferencesStore sharedPreferences) {
        this.preferences = sharedPreferences;
    }

    @Deprecated
    public UserDTO getCachedUser() {
        return preferences.get(StorageKey.USER, UserDTO.class);
    }

    @Deprecated
    public void cacheUser(UserDTO userDTO) {
        preferences.put(StorageKey.USER, userDTO);
    }

    public String getAvatarUrlSignature() {
        SharedPreferences preferences = this.preferences.getPreferences();
        // Returns an empty string when no signature has been saved.
        return preferences.getString("AVATAR_URL_SIGNATURE", "");
    }

    public void setAvatarUrlSignature(String signatureId) {
        SharedPreferences preferences = this.preferences.getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("AVATAR_URL_SIGNATURE", signatureId);
        // apply writes to disk asynchronously, so the call returns without waiting.
        editor.apply();
    }
}
