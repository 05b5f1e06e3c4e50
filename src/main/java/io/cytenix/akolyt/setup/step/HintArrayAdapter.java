package io.cytenix.akolyt.setup.step;

import android.content.Context;
import android.widget.ArrayAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/** Adapter whose first entry is the given hint, followed by the items. */
public final class HintArrayAdapter extends ArrayAdapter<String> {
	
	public HintArrayAdapter(Context context, int resource, String hint, List<String> items) {
		super(context, resource, items);
		
		Intrinsics.checkParameterIsNotNull(context, "context");
		Intrinsics.checkParameterIsNotNull(hint, "hint");
		Intrinsics.checkParameterIsNotNull(items, "items");
		
		// The hint takes position 0, so item i of the list shows at position i + 1. An empty list
		// still yields one entry.
		insert(hint, 0);
	}
}
