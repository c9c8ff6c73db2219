/*
 * Maps each SpinnerStyle value to a new instance of the matching LoadingSpinner subclass, so
 * callers choose an animation by enum value rather than by class.
 */
package lib.spinner;

import lib.spinner.base.LoadingSpinner;
import lib.spinner.style.ChasingDots;
import lib.spinner.style.Circle;
import lib.spinner.style.CubeGrid;
import lib.spinner.style.DoubleBounce;
import lib.spinner.style.FadingCircle;
import lib.spinner.style.FoldingCube;
import lib.spinner.style.MultiplePulse;
import lib.spinner.style.MultiplePulseRing;
import lib.spinner.style.Pulse;
import lib.spinner.style.PulseRing;
import lib.spinner.style.RotatingCircle;
import lib.spinner.style.RotatingPlane;
import lib.spinner.style.ThreeBounce;
import lib.spinner.style.WanderingCubes;
import lib.spinner.style.Wave;

public class SpinnerFactory {
    // Returns the spinner for the given style, or null for an unknown style.
    public static LoadingSpinner create(SpinnerStyle style) {
        // Each case builds a new object, so two calls with the same style never share a spinner
        // instance.
        LoadingSpinner spinner;
        // Switching on a null style throws NullPointerException before any case is tested, so a
        // null result here only comes from a style with no case.
        switch (style) {
            case ROTATING_PLANE:
                spinner = new RotatingPlane();
                break;
            case DOUBLE_BOUNCE:
                spinner = new DoubleBounce();
                break;
            case WAVE:
                spinner = new Wave();
                break;
            case WANDERING_CUBES:
                spinner = new WanderingCubes();
                break;
            case PULSE:
                spinner = new Pulse();
                break;
            case CHASING_DOTS:
                spinner = new ChasingDots();
                break;
            case THREE_BOUNCE:
                spinner = new ThreeBounce();
                break;
            case CIRCLE:
                spinner = new Circle();
                break;
            case CUBE_GRID:
                spinner = new CubeGrid();
                break;
            case FADING_CIRCLE:
                spinner = new FadingCircle();
                break;
            case FOLDING_CUBE:
                spinner = new FoldingCube();
                break;
            case ROTATING_CIRCLE:
                spinner = new RotatingCircle();
                break;
            case MULTIPLE_PULSE:
                spinner = new MultiplePulse();
                break;
            case PULSE_RING:
                spinner = new PulseRing();
                break;
            case MULTIPLE_PULSE_RING:
                spinner = new MultiplePulseRing();
                break;
            // Any style not listed above lands here; callers must check for null before using the
            // spinner.
            default:
                spinner = null;
                break;
        }
        return spinner;
    }
}
