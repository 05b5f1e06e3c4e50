package io.cytenix.akolyt.main;

import io.cytenix.akolyt.Presenter;

public interface VehicleState {
    /**
     * Represents high-level connection state.
     */
    enum ConnectionState {
        NOT_CONNECTED,
        CONNECTED_NO_CAR,
        CONNECTED_AND_CAR
    }

    /**
     * Represents the car configuration state.
     */
    enum ConfigState {
        NOT_CONFIGURED,
        CONFIGURED
    }

    interface CarScreen extends Presenter {
    }

    /** The main screen's presenter: its screen subscribes it when shown and unsubscribes it when hidden. */
    interface Presenter extends io.cytenix.akolyt.Presenter {
        void subscribe();

        void unsubscribe();
    }

    /**
     * Sealed class representing the car state.
     */
    abstract /*sealed*/ class CarState {
        /**
         * Private so only the nested classes below can extend CarState, keeping the set of states
         * closed.
         */
        private CarState() {}

        public static final class UnknownCarState extends CarState {}
        public static final class EmptyCarState extends CarState {
            /**
             * Sole instance; the private constructor prevents others, so identity comparison works
             * for this state.
             */
            public static final EmptyCarState instance = new EmptyCarState();
            private EmptyCarState() {}
        }
        public static final class LoadingCarState extends CarState{}
        public static final class ErrorCarState extends CarState {}
        public static final class LoadedCarState extends CarState {
        }
    }
}
