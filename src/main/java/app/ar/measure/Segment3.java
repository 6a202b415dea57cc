package app.ar.measure;

/** A point of a measured line: world coordinates, or screen coordinates with z = 0. */
public record Segment3(float x, float y, float z) {
}
