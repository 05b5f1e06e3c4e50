package io.cytenix.akolyt.dialog.tooltip;

/**
 * The strings of one tooltip and how it is drawn. A big tooltip sits above its anchor, so its arrow
 * points down; a small one sits below or in the middle, with its arrow up and its message as the
 * short body. titleId -1 means no title; a tooltip that can be hidden shows the confirm icon.
 */
public class TooltipContent {

    private final boolean big;
    private final int titleId;
    private final int messageId;
    private final int buttonId;
    private final boolean canBeHide;

    public TooltipContent(boolean big, int titleId, int messageId, int buttonId, boolean canBeHide) {
        this.big = big;
        this.titleId = titleId;
        this.messageId = messageId;
        this.buttonId = buttonId;
        this.canBeHide = canBeHide;
    }

    public boolean hasTitle() {
        return titleId != -1;
    }

    public int getTitle() {
        return titleId;
    }

    public int getText() {
        return messageId;
    }

    public int getBody() {
        return messageId;
    }

    public boolean hasShortBody() {
        return !big;
    }

    public int getShortBody() {
        return messageId;
    }

    public int getConfirmText() {
        return buttonId;
    }

    public boolean isConfirmIconVisible() {
        return canBeHide;
    }

    public boolean isArrowDown() {
        return big;
    }

    public boolean isDownArrow() {
        return big;
    }
}
