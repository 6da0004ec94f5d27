/*
 * Base type for paged fragments; refresh() does nothing unless overridden.
 */
package view;

import android.support.v4.app.Fragment;

public class RefreshFragment extends Fragment {

    public void refresh() {
    }
}
