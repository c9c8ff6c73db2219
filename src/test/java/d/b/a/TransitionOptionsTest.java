/*
 * Checks that each GenericTransitionOptions factory builds the transition it was given, first by
 * building the transition directly and then by running a Glide load. transitionOf reaches the
 * factory through reflection and builds it for a remote first load; the first test then applies
 * the result to an ImageView target.
 */
package d.b.a;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.NoTransition;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransitionOptionsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @SuppressWarnings("unchecked")
    private static Transition<Object> transitionOf(GenericTransitionOptions<?> options) throws Exception {
        // getTransitionFactory can't be called from this package, so it is opened with
        // setAccessible before the factory is read.
        Method m = TransitionOptions.class.getDeclaredMethod("getTransitionFactory");
        m.setAccessible(true);
        return ((TransitionFactory<Object>) m.invoke(options)).build(DataSource.REMOTE, true);
    }

    @Test
    public void eachFactoryCarriesItsTransition() throws Exception {
        ImageView view = new ImageView(ctx);
        DrawableImageViewTarget target = new DrawableImageViewTarget(view);
        // An animation resource becomes a transition that starts that animation on the target's
        // view; fade_in is an alpha animation.
        transitionOf(GenericTransitionOptions.with(android.R.anim.fade_in))
                .transition(new ColorDrawable(), target);
        assertTrue(view.getAnimation() instanceof AlphaAnimation);

        Transition<Object> own = (current, adapter) -> true;
        // A factory passed in is used as it is: the transition it builds is the exact instance it
        // returns.
        assertSame(own, transitionOf(GenericTransitionOptions.with((source, first) -> own)));

        View[] animated = new View[1];
        // An animator lambda is called with the target's view.
        transitionOf(GenericTransitionOptions.with(v -> animated[0] = v))
                .transition(new ColorDrawable(), target);
        assertSame(view, animated[0]);

        // withNoTransition uses the shared NoTransition instance.
        assertSame(NoTransition.get(), transitionOf(GenericTransitionOptions.withNoTransition()));
    }

    @Test
    public void optionsRunInAGlideLoad() throws Exception {
        ImageView view = new ImageView(ctx);
        View[] animated = new View[1];
        Glide.with(ctx).load(new ColorDrawable(Color.RED)).override(8, 8)
                .transition(GenericTransitionOptions.with(v -> animated[0] = v)).into(view);
        // Glide decodes off the main thread, so the test polls up to 100 times at 20 ms apart,
        // about 2 s in all, idling the main looper each time until the animator has run.
        for (int i = 0; i < 100 && animated[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(view, animated[0]);
        // The other three are accepted by a Glide load as well.
        Glide.with(ctx).load(new ColorDrawable(Color.RED))
                .transition(GenericTransitionOptions.with(android.R.anim.fade_in))
                .transition(GenericTransitionOptions.with(NoTransition.getFactory()))
                .transition(GenericTransitionOptions.withNoTransition());
    }
}
