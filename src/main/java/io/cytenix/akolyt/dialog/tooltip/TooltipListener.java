/*
 * Callback used to show a tooltip's info and to dismiss it.
 */
package io.cytenix.akolyt.dialog.tooltip;

public interface TooltipListener {

    void show(TooltipInfo info);

    void dismiss();
}
