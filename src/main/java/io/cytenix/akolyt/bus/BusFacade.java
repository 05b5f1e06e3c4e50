/*
 * Enum singleton around the process-wide default greenrobot EventBus, so every caller posts,
 * registers and unregisters on the same bus.
 */
package io.cytenix.akolyt.bus;

import org.greenrobot.eventbus.EventBus;

public enum BusFacade {
    INSTANCE;


    private EventBus bus;


    BusFacade() {
        bus = EventBus.getDefault();
    }


    public void post(final Object deviceEntity) {
        bus.post(deviceEntity);
    }


    /**
     * Sticky posts stay cached per event class for later sticky subscribers until
     * removeStickyEvent clears that class.
     */
    public void postSticky(final Object object) {
        bus.postSticky(object);
    }


    public void register(final Object subscriber) {
        bus.register(subscriber);
    }


    public void unregister(final Object subscriber) {
        bus.unregister(subscriber);
    }


    public <T> void removeStickyEvent(final Class<T> stickyEvent) {
        bus.removeStickyEvent(stickyEvent);
    }

}
