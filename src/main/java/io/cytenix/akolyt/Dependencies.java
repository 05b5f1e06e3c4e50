package io.cytenix.akolyt;

/**
 * The app's services under their other name: the same object as ServiceLocator.
 */
public final class Dependencies {

    public static final ServiceLocator INSTANCE = ServiceLocator.INSTANCE;

    private Dependencies() {
    }
}
