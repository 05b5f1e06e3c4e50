/*
 * Click handler that expands or collapses a content view inside its container through AnimUtils,
 * and turns an arrow view to 180 or 0 degrees to match.
 */
package io.cytenix.akolyt.view.animation;

import android.view.View;

public class ToggleClickListener implements View.OnClickListener {

    private final View content;
    private final View container;
    private final View arrow;

    public ToggleClickListener(View content, View container, View arrow) {
        this.content = content;
        this.container = container;
        this.arrow = arrow;
    }

    @Override
    public void onClick(View view) {
        // Visibility becomes GONE only on a collapse's last frame, so a click during a collapse
        // starts another collapse rather than an expand.
        if (content.getVisibility() == View.GONE) {
            AnimUtils.expand(container, content);
            arrow.animate()
                    .rotation(180f);
        } else {
            AnimUtils.collapse(container, content);
            arrow.animate()
                    .rotation(0f);
        }
    }

    public View getContent() {
        return content;
    }
}
