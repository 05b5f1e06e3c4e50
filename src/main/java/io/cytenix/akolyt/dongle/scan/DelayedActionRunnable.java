/*
 * The same adapter as ActionRunnable, package-private, used by LegacyScanner to post its delayed
 * stop.
 */
package io.cytenix.akolyt.dongle.scan;

import kotlin.jvm.functions.Function0;

final class DelayedActionRunnable implements Runnable
{
    private final Function0 action;

    @Override
    public final void run() {
        this.action.invoke();
    }

    DelayedActionRunnable(Function0 action) {
        this.action = action;
    }
}
