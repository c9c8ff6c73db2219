/*
 * Plain enum with no fields; declaration order fixes each ordinal, so reordering changes ordinal()
 * for anything that stores it.
 */
package lib.spinner;

/**
 * The spinner styles SpinnerFactory can build.
 */
public enum SpinnerStyle {
    ROTATING_PLANE,
    DOUBLE_BOUNCE,
    WAVE,
    WANDERING_CUBES,
    PULSE,
    CHASING_DOTS,
    THREE_BOUNCE,
    CIRCLE,
    CUBE_GRID,
    FADING_CIRCLE,
    FOLDING_CUBE,
    ROTATING_CIRCLE,
    MULTIPLE_PULSE,
    PULSE_RING,
    MULTIPLE_PULSE_RING
}
