/*
 * Eight kinds of editing tool, as plain constants with no fields or behavior.
 */
package app.image;

public enum EditTool {
    BRUSH,
    TEXT,
    OVERLAY,
    ERASER,
    FILTER,
    EMOJI,
    STICKER,
    TRANSFORM
}
