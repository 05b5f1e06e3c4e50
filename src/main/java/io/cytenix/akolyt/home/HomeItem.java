/*
 * Base for every home card. Subclasses supply the layout id, sort order and span size, and each
 * instance owns a subject that click listeners push the item into.
 */
package io.cytenix.akolyt.home;

public abstract class HomeItem {
    /**
     * A PublishSubject passes on only the clicks made after an observer subscribes; earlier clicks
     * are not replayed.
     */
    private final io.reactivex.subjects.Subject<HomeItem> clickSubject = io.reactivex.subjects.PublishSubject.create();

    protected HomeItem() {
    }

    /** The cards call this form, as Kotlin's compiled subclasses do. */
    public HomeItem(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }

    public abstract int getLayoutId();

    public abstract int getSortOrder();

    public abstract int getSpanSize();

    public final io.reactivex.subjects.Subject<HomeItem> getClickSubject() {
        return this.clickSubject;
    }
}
