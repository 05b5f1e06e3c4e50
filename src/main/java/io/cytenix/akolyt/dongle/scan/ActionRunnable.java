/*
 * Adapts a Kotlin Function0 to Runnable so Handler.postDelayed can run it; the returned value is
 * discarded.
 */
package io.cytenix.akolyt.dongle.scan;

import kotlin.jvm.functions.Function0;

public final class ActionRunnable implements Runnable
{
    private final Function0 action;

    @Override
    public final void run() {
        this.action.invoke();
    }

    public ActionRunnable(Function0 action) {
        this.action = action;
    }
}
