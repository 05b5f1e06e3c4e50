/*
 * Pairs a tooltip type with its content, which is null when TooltipFactory has no case for that
 * type.
 */
package io.cytenix.akolyt.dialog.tooltip;

public class TooltipInfo {

    private final TooltipContent content;
    private final TooltipType type;

    public TooltipInfo(TooltipContent content, TooltipType type) {

        this.content = content;
        this.type = type;
    }

    public TooltipContent getContent() {

        return content;
    }

    public TooltipType getType() {

        return type;
    }
}
