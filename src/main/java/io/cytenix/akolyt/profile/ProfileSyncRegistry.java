/*
 * Starts a profile load through its own ProfileLoader each time a listener is added, handing that
 * listener to the load.
 */
package io.cytenix.akolyt.profile;

public class ProfileSyncRegistry {

    private final ProfileLoader listeners;

    public ProfileSyncRegistry() {
        this.listeners = new ProfileLoader();
    }

    public void addListener(ProfileLoader.ProfileLoadListener listener) {
        listeners.loadProfile(listener);
    }
}
