/*
 * A fragment with no view or logic; the public no-argument constructor lets Android recreate it.
 */
package app.image;

import androidx.fragment.app.Fragment;

public class EmptyFragment extends Fragment {

    public EmptyFragment() {
    }
}
