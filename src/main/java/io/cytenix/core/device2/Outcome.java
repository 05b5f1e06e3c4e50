/*
 * Models the result of an operation as a closed set of three cases: shared Success and Failure
 * singletons, and Partial, which carries completed and succeeded flags. The private constructor
 * means only the nested classes can extend it; the public overload taking a marker only forwards
 * to it.
 */
package io.cytenix.core.device2;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Outcome {
  private Outcome() {
  }

  public Outcome(DefaultConstructorMarker marker) {
    this();
  }

  public static final class Success extends Outcome {
    public static final Success INSTANCE;
    private Success() {
      super(null);
    }

    static {
      Success instance = new Success();
      INSTANCE = instance;
    }
  }

  public static final class Failure extends Outcome {
    public static final Failure INSTANCE;
    private Failure() {
      super(null);
    }

    static {
      Failure instance = new Failure();
      INSTANCE = instance;
    }
  }

  /**
   * Partial defines no equals, so two instances with the same flags are still unequal; compare the
   * flags instead.
   */
  public static final class Partial extends Outcome {
    private final boolean completed;
    private final boolean succeeded;

    public Partial(boolean completed, boolean succeeded) {
      super(null);
      this.completed = completed;
      this.succeeded = succeeded;
    }

    public final boolean isCompleted() {
      return this.completed;
    }

    public final boolean isSucceeded() {
      return this.succeeded;
    }
  }
}
