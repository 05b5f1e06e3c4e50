/*
 * Translates a point from startView's coordinates into ancestorView's by summing layout offsets
 * from getLeft and getTop: it climbs from ancestorView until it meets startView's parent chain,
 * subtracting offsets, then adds the offsets of chain views below that meeting point.
 */
package io.cytenix.akolyt.m;

import android.graphics.Point;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

public class ViewOffsetHelper {
    public static Point convertPointToAncestor(Point startPoint, View startView, View ancestorView) {
        List<View> chain = buildParentChain(startView, ancestorView);
        Point out = new Point(startPoint);
        int anchorIndex = -1;
        View cur = ancestorView;
        while (cur != null && (anchorIndex = chain.indexOf(cur)) == -1) {
            out.x -= cur.getLeft();
            out.y -= cur.getTop();
            cur = getParentView(cur);
        }
        // failed
        if (anchorIndex == -1)
            return null;
        else {
            // E.g. start (5,5) in a child at (10,0) inside P at (20,30) under ancestor A: chain is
            // [child, P, A], anchor is 2, result is (35,35).
            for (int i = 0; i < anchorIndex; i++) {
                View parent = chain.get(i);
                out.x += parent.getLeft();
                out.y += parent.getTop();
            }
            return out;
        }
    }

    private static List<View> buildParentChain(View outChild, View outAncestor) {
        View v = outChild;
        ArrayList<View> out = new ArrayList<View>();
        while (v != null) {
            out.add(v);
            if (v == outAncestor) break;
            v = getParentView(v);
        }
        return out;
    }

    private static View getParentView(View v) {
        ViewParent vp = v.getParent();
        View parent = null;
        // A non-View parent, such as the window's root, ends the walk with null.
        if (vp instanceof View) {
            parent = (View) vp;
        }
        return parent;
    }
}
