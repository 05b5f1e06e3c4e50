/*
 * Base for presenters that decide which single tooltip, if any, to show for one screen category.
 * show and showAndRecord both ask the subclass's resolveType for a type and hand it to present.
 * present either builds the tooltip through TooltipFactory and gives it to the view, or, when no
 * type comes back, reports the category to the CarActions tracker instead. showAndRecord first
 * stores the flag under the subclass key for the given type, so a resolveType that checks that
 * flag can turn null on that same call.
 */
package io.cytenix.akolyt.tooltip.base;

import io.cytenix.akolyt.car.CarActions;
import io.cytenix.akolyt.dialog.tooltip.TooltipCategory;
import io.cytenix.akolyt.dialog.tooltip.TooltipFactory;
import io.cytenix.akolyt.dialog.tooltip.TooltipInfo;
import io.cytenix.akolyt.dialog.tooltip.TooltipListener;
import io.cytenix.akolyt.dialog.tooltip.TooltipSequenceStore;
import io.cytenix.akolyt.dialog.tooltip.TooltipType;

import javax.annotation.Nullable;

public abstract class TooltipPresenter {

    private final TooltipListener view;
    protected final TooltipSequenceStore prefs;
    private final CarActions tracker;

    public TooltipPresenter(TooltipListener view, TooltipSequenceStore preferences, CarActions carActions) {
        this.view = view;
        this.prefs = preferences;
        this.tracker = carActions;
    }

    protected abstract TooltipCategory getCategory();
    @Nullable
    // nullable because sometimes we don't show anything.
    protected abstract TooltipType resolveType(boolean... flags);
    /**
     * Returns the preference key for the given tooltip type.
     * @param type Tooltip to be shown
     * @return String key for shared preference.
     */
    protected abstract String getKey(TooltipType type);

    public void show(boolean... args) {
        TooltipType type = resolveType(args);
        present(type);
    }

    public void showAndRecord(TooltipType type, boolean... args) {
        String key = getKey(type);
        prefs.setFlag(key);
        TooltipType toShow = resolveType(args);
        present(toShow);
    }

    private void present(TooltipType type) {
        // A null type means nothing to show, so the view is not touched and only the tracker hears
        // about the category.
        if (type == null) {
            tracker.onTabSelected(getCategory());
            return;
        }

        TooltipInfo tooltip = TooltipFactory.create(type);
        view.show(tooltip);
    }


}
