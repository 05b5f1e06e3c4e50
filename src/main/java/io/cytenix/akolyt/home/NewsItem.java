/*
 * Home-grid entry that carries a news URL alongside a constant layout, span 1 and sort order 1.
 * The URL is stored as passed once its null check succeeds.
 */
package io.cytenix.akolyt.home;

import io.cytenix.akolyt.R;

import kotlin.jvm.internal.Intrinsics;

public final class NewsItem extends HomeItem {

    public final String getUrl() {
        return this.url;
    }

    private final String url;
    private final int layoutResId;
    private final int spanSize;
    private final int columnSpan;

    @Override
    public int getLayoutId() {
        return this.layoutResId;
    }

    @Override
    public int getSpanSize() {
        return this.spanSize;
    }

    @Override
    public int getSortOrder() {
        // Sort order 1 is the lowest value among the home items here; the others use 2 or 4.
        return this.columnSpan;
    }

    public NewsItem(String newsUrl) {
        super(null);
        Intrinsics.checkParameterIsNotNull(newsUrl, "newsUrl");
        this.url = newsUrl;
        this.layoutResId = R.layout.item_home_news;
        this.spanSize = 1;
        this.columnSpan = 1;
    }
}
