/*
 * Static shortcuts to Glide transition options that fit any transcode type, so one call gives
 * options ready to pass to a request; the type parameter is inferred at the call site.
 */
package d.b.a;

import androidx.annotation.NonNull;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.transition.TransitionFactory;
import com.bumptech.glide.request.transition.ViewPropertyTransition;

/**
 * Each static factory creates a new instance, applies one configuring call to it and returns that
 * call's result.
 */
public final class GenericTransitionOptions<TranscodeType>
    extends TransitionOptions<GenericTransitionOptions<TranscodeType>, TranscodeType> {

  @NonNull
  public static <TranscodeType> GenericTransitionOptions<TranscodeType> with(int resourceId) {
    // resourceId names a view animation resource that runs when the resource is shown.
    return new GenericTransitionOptions<TranscodeType>().transition(resourceId);
  }

  @NonNull
  public static <TranscodeType> GenericTransitionOptions<TranscodeType> with(
      @NonNull TransitionFactory<? super TranscodeType> transition) {
    // The given factory picks the transition for each load.
    return new GenericTransitionOptions<TranscodeType>().transition(transition);
  }

  @NonNull
  public static <TranscodeType> GenericTransitionOptions<TranscodeType> with(
      @NonNull ViewPropertyTransition.Animator animator) {
    // The animator runs on the target view when the load completes.
    return new GenericTransitionOptions<TranscodeType>().transition(animator);
  }

  @NonNull
  public static <TranscodeType> GenericTransitionOptions<TranscodeType> withNoTransition() {
    // Loaded resources then appear without any animation.
    return new GenericTransitionOptions<TranscodeType>().dontTransition();
  }
}
