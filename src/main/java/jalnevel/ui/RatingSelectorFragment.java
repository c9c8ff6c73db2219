/*
 * Lets the user pick a rating level by tapping one of three icons and passes the choice to the
 * enclosing RatingFlowFragment, which replaces this screen with the matching feedback screen.
 */
package jalnevel.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class RatingSelectorFragment extends Fragment implements View.OnClickListener {

  public static RatingSelectorFragment newInstance() {
    return new RatingSelectorFragment();
  }

  /**
   * Does nothing unless the parent is a RatingFlowFragment, which keeps the casts below from
   * failing. Taps on any other view match no branch and are ignored.
   */
  @Override public void onClick(View view) {
    Fragment fragment = getParentFragment();
    if (!(fragment instanceof RatingFlowFragment)) {
      return;
    }

    if (view.getId() == R.id.imgBad) {
      ((RatingFlowFragment) fragment).showBad();
    } else if (view.getId() == R.id.imgGood) {
      ((RatingFlowFragment) fragment).showGood();
    } else if (view.getId() == R.id.imgExcellent) {
      ((RatingFlowFragment) fragment).showExcellent();
    }
  }

  @Override @Nullable public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_first, container, false);
  }

  /**
   * Listeners are attached here because the icons only exist once fragment_first has been
   * inflated.
   */
  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    view.findViewById(R.id.imgBad).setOnClickListener(this);
    view.findViewById(R.id.imgGood).setOnClickListener(this);
    view.findViewById(R.id.imgExcellent).setOnClickListener(this);
  }
}
