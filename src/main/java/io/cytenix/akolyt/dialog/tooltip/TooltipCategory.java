/*
 * Groups tooltips as maintenance or diagnostic ones.
 */
package io.cytenix.akolyt.dialog.tooltip;

public enum TooltipCategory {

    MAINTENANCE,
    DIAGNOSTIC
}
