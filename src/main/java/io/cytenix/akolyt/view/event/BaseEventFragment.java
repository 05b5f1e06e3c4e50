/*
 * Base for event-driven content fragments. It inflates the layout id a subclass supplies and
 * subscribes the fragment to BusFacade while it is started. A no-op main-thread handler for
 * PlaceholderEvent is declared so every subclass has at least one subscriber method.
 */
package io.cytenix.akolyt.view.event;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.bus.model.PlaceholderEvent;
import io.cytenix.akolyt.m.ActivityUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseEventFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart pairs with unregistration in onStop, so events are delivered
        // only while the fragment is visible.
        BusFacade.INSTANCE.register(this);
    }

    @Override
    public void onStop() {
        // Unregisters and hides the keyboard before super.onStop, while the fragment is still in
        // its started state.
        BusFacade.INSTANCE.unregister(this);
        ActivityUtils.hideKeyboard(getActivity());
        super.onStop();
    }

    /* Bus methods */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaceholderEvent event) {
        // Empty default handler; override when needed
    }

    /* Abstract methods */

    protected abstract int getLayoutResId();

}
