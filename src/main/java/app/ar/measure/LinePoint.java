package app.ar.measure;

/** A point of a measured line: world coordinates, or screen coordinates with z = 0. */
public record LinePoint(float x, float y, float z) {
}
