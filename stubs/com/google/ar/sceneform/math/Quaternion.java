// Stand-in for Sceneform's com.google.ar.sceneform.math.Quaternion (Sceneform is not served by
// any registry): a rotation with the operations the AR measuring code calls, doing the real maths.
package com.google.ar.sceneform.math;

public class Quaternion {
    public float x;
    public float y;
    public float z;
    public float w = 1f;

    public Quaternion() {
    }

    public Quaternion(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public Quaternion(Quaternion q) {
        this(q.x, q.y, q.z, q.w);
    }

    public static Quaternion identity() {
        return new Quaternion();
    }

    public Quaternion normalized() {
        float length = (float) Math.sqrt(x * x + y * y + z * z + w * w);
        return length == 0f ? identity() : new Quaternion(x / length, y / length, z / length, w / length);
    }

    public Quaternion inverted() {
        Quaternion n = normalized();
        return new Quaternion(-n.x, -n.y, -n.z, n.w);
    }

    public static Quaternion multiply(Quaternion a, Quaternion b) {
        return new Quaternion(
                a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y,
                a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x,
                a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w,
                a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z);
    }

    /** Rotation of [degrees] about [axis]. */
    public static Quaternion axisAngle(Vector3 axis, float degrees) {
        Vector3 n = axis.normalized();
        double half = Math.toRadians(degrees) / 2;
        float s = (float) Math.sin(half);
        return new Quaternion(n.x * s, n.y * s, n.z * s, (float) Math.cos(half));
    }

    public static Vector3 rotateVector(Quaternion q, Vector3 v) {
        Quaternion n = q.normalized();
        Vector3 u = new Vector3(n.x, n.y, n.z);
        // v' = v + 2w(u x v) + 2u x (u x v)
        Vector3 t = Vector3.cross(u, v).scaled(2f);
        return Vector3.add(Vector3.add(v, t.scaled(n.w)), Vector3.cross(u, t));
    }

    /** Rotation that turns the -Z axis to [forward] and keeps the Y axis near [up]. */
    public static Quaternion lookRotation(Vector3 forward, Vector3 up) {
        Vector3 back = forward.normalized().negated();
        Vector3 right = Vector3.cross(up, back).normalized();
        if (right.length() == 0f) right = Vector3.cross(Vector3.right(), back).normalized();
        Vector3 newUp = Vector3.cross(back, right);
        return fromAxes(right, newUp, back);
    }

    /** Rotation whose columns are the given orthonormal axes. */
    static Quaternion fromAxes(Vector3 r, Vector3 u, Vector3 b) {
        float trace = r.x + u.y + b.z;
        if (trace > 0) {
            float s = (float) Math.sqrt(trace + 1f) * 2f;
            return new Quaternion((u.z - b.y) / s, (b.x - r.z) / s, (r.y - u.x) / s, 0.25f * s);
        } else if (r.x > u.y && r.x > b.z) {
            float s = (float) Math.sqrt(1f + r.x - u.y - b.z) * 2f;
            return new Quaternion(0.25f * s, (u.x + r.y) / s, (b.x + r.z) / s, (u.z - b.y) / s);
        } else if (u.y > b.z) {
            float s = (float) Math.sqrt(1f + u.y - r.x - b.z) * 2f;
            return new Quaternion((u.x + r.y) / s, 0.25f * s, (b.y + u.z) / s, (b.x - r.z) / s);
        } else {
            float s = (float) Math.sqrt(1f + b.z - r.x - u.y) * 2f;
            return new Quaternion((b.x + r.z) / s, (b.y + u.z) / s, 0.25f * s, (r.y - u.x) / s);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Quaternion)) return false;
        Quaternion q = (Quaternion) other;
        float dot = x * q.x + y * q.y + z * q.z + w * q.w;
        return Math.abs(Math.abs(dot) - 1f) < 1e-5f;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "[x=" + x + ", y=" + y + ", z=" + z + ", w=" + w + "]";
    }
}
