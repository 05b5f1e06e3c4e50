package io.cytenix.akolyt.home;

/**
 * A card on the home screen, with its layout, sort order and span size.
 */
public abstract class HomeItem {
    /**
     * One per item instance; clicks arrive carrying the clicked item.
     */
    private final io.d.i.c_2<HomeItem> clickSubject = io.d.i.b_2.i();

    public abstract int getLayoutId();

    public abstract int getSortOrder();

    public abstract int getSpanSize();

    public final io.d.i.c_2<HomeItem> getClickSubject() {
        return this.clickSubject;
    }
}
