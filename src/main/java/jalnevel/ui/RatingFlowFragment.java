/*
 * Hosts a two-step rating flow inside the flContain container: first the selector, then a feedback
 * screen for the chosen level. The selector calls showBad, showGood or showExcellent on this
 * parent. Each of these builds a FeedbackFragment with that level's score and swaps it in through
 * the child fragment manager.
 */
package jalnevel.ui;

import androidx.fragment.app.FragmentTransaction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class RatingFlowFragment extends Fragment {
  public RatingSelectorFragment selectorFragment;
  public FeedbackFragment detailFragment;

  public static Fragment newInstance() {
    return new RatingFlowFragment();
  }

  /**
   * replace removes whatever child is in flContain, so only one step is shown at a time. The
   * transaction is not added to the back stack, so pressing back does not return to the selector.
   */
  private void showChild(Fragment fragment) {
    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.flContain, fragment);
    fragmentTransaction.commit();
  }

  public void showBad() {
    detailFragment = FeedbackFragment.newInstance(Rating.BAD.getScore());
    showChild(detailFragment);
  }

  public void showExcellent() {
    detailFragment = FeedbackFragment.newInstance(Rating.EXCELLENT.getScore());
    showChild(detailFragment);
  }

  public void showGood() {
    detailFragment = FeedbackFragment.newInstance(Rating.GOOD.getScore());
    showChild(detailFragment);
  }

  @Override @Nullable public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_rate, container, false);
  }

  /**
   * The selector is added only once the view exists, because flContain is part of the inflated
   * layout. A restored flow keeps the child the fragment manager restored.
   */
  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (savedInstanceState == null) {
      selectorFragment = RatingSelectorFragment.newInstance();
      showChild(selectorFragment);
    }
  }
}
