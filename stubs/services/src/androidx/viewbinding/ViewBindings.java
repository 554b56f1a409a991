// Stand-in for androidx.databinding:viewbinding, which is not served here: finds a view by id
// among the direct children of a view group, then deeper, as binding classes need.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

public final class ViewBindings {
    private ViewBindings() {
    }

    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i).findViewById(id);
            if (child != null) {
                @SuppressWarnings("unchecked") T found = (T) child;
                return found;
            }
        }
        return null;
    }
}
