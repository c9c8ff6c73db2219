package d.b.a;

import androidx.annotation.NonNull;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.transition.TransitionFactory;
import com.bumptech.glide.request.transition.ViewPropertyTransition;

/**
 * Each static factory creates a new instance, applies one configuring call to it and returns that
 * call's result.
 */
public final class a_2<TranscodeType> extends TransitionOptions<a_2<TranscodeType>,
    TranscodeType> {

  @NonNull
  public static <TranscodeType> a_2<TranscodeType> k(int resourceId) {
    return new a_2<TranscodeType>().transition(resourceId);
  }

  @NonNull
  public static <TranscodeType> a_2<TranscodeType> l(
      @NonNull TransitionFactory<? super TranscodeType> transition) {
    return new a_2<TranscodeType>().transition(transition);
  }

  @NonNull
  public static <TranscodeType> a_2<TranscodeType> m(
      @NonNull ViewPropertyTransition.Animator builder) {
    return new a_2<TranscodeType>().transition(builder);
  }

  @NonNull
  public static <TranscodeType> a_2<TranscodeType> n() {
    return new a_2<TranscodeType>().dontTransition();
  }
}
