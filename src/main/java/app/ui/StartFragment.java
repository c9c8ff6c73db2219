/*
 * A fragment that only inflates the start_fragment layout; newInstance creates it and attaches an
 * empty argument bundle.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facestudio.facereading.facereader.R;

import app.base.BaseFragment;

/**
 *  StartFragment 类
 */
public class StartFragment extends BaseFragment {

    /**
     * Setting a Bundle, even an empty one, means getArguments returns a non-null bundle for
     * instances made here.
     */
    public static StartFragment newInstance(){
        StartFragment instance = new StartFragment();
        Bundle args = new Bundle();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.start_fragment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
}
