package app.ar.measure;

/** One measured line of a shape: its index in the shape, its end points and its length. */
public record ShapeLineInfo(int index, LinePoint from, LinePoint to, float distance) {
}
