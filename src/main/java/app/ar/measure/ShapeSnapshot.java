/*
 * Carries a finished shape across a Parcel: writeToParcel writes each field in a fixed order, and
 * CREATOR reads them back in that same order. Each line list is written as a count followed by,
 * per line, its index, two points of three floats each, and its distance. Attached items go
 * through ArInput's own CREATOR.
 */
package app.ar.measure;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A finished AR shape as it is handed back: its lines on the screenshot (lines2D) and in the world
 * (lines3D), its perimeter and area, and the measurement items attached to it.
 */
public record ShapeSnapshot(
        String id,
        String type,
        List<ShapeLineInfo> lines2D,
        List<ShapeLineInfo> lines3D,
        float perimeter,
        float area,
        List<ArInput> attached
) implements Parcelable {

    /**
     * Reads the exact sequence writeToParcel writes, so reading any field out of turn would shift
     * every value after it.
     */
    public static final Parcelable.Creator<ShapeSnapshot> CREATOR = new Parcelable.Creator<>() {
        @Override
        public ShapeSnapshot createFromParcel(Parcel in) {
            String id = in.readString();
            String type = in.readString();
            // lines2D comes before lines3D, mirroring the write order.
            List<ShapeLineInfo> lines2D = readLines(in);
            List<ShapeLineInfo> lines3D = readLines(in);
            float perimeter = in.readFloat();
            float area = in.readFloat();
            List<ArInput> attached = new ArrayList<>();
            in.readTypedList(attached, ArInput.CREATOR);
            return new ShapeSnapshot(id, type, lines2D, lines3D, perimeter, area, attached);
        }

        @Override
        public ShapeSnapshot[] newArray(int size) {
            return new ShapeSnapshot[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /** The order must match CREATOR: id, type, both line lists, perimeter, area, attached items. */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(type);
        writeLines(out, lines2D);
        writeLines(out, lines3D);
        out.writeFloat(perimeter);
        out.writeFloat(area);
        out.writeTypedList(attached);
    }

    private static void writeLines(Parcel out, List<ShapeLineInfo> lines) {
        // The count goes first so readLines knows how many entries follow; an empty list writes
        // just 0.
        out.writeInt(lines.size());
        for (ShapeLineInfo line : lines) {
            out.writeInt(line.index());
            writePoint(out, line.from());
            writePoint(out, line.to());
            out.writeFloat(line.distance());
        }
    }

    private static List<ShapeLineInfo> readLines(Parcel in) {
        int size = in.readInt();
        List<ShapeLineInfo> lines = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Java evaluates arguments left to right, so index, from, to and distance are read in
            // the order writeLines wrote them.
            lines.add(new ShapeLineInfo(in.readInt(), readPoint(in), readPoint(in), in.readFloat()));
        }
        return lines;
    }

    private static void writePoint(Parcel out, LinePoint point) {
        out.writeFloat(point.x());
        out.writeFloat(point.y());
        out.writeFloat(point.z());
    }

    private static LinePoint readPoint(Parcel in) {
        // Arguments are read left to right, so this yields x, y, z in the order writePoint wrote
        // them.
        return new LinePoint(in.readFloat(), in.readFloat(), in.readFloat());
    }
}
