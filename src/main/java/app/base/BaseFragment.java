/*
 * Fragments extend this and override loadData; onReady only reruns it, so a first load and a
 * reload go through the same code.
 */
package app.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments. loadData fills the views; onReady reloads a fragment whose view
 * already exists (a host showing it again), since onViewCreated does not run a second time.
 */
public class BaseFragment extends Fragment {

    public void loadData() {
    }

    /**
     * True while the fragment is attached and still has a view; check it before calling onReady.
     */
    public boolean isReady() {
        return isAdded() && getView() != null;
    }

    public void onReady() {
        loadData();
    }
}
