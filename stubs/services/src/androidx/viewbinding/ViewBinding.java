// Stand-in for androidx.databinding:viewbinding, which is not served here: the interface that
// view-binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
