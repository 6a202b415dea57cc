// Stand-in for the NFC wrapper's tag (com.github.skjolber.android.nfc:wrapper), which no registry
// serves: a tag seen by an external reader, carried in its broadcast.
package com.github.skjolber.android.nfc;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public final class Tag implements Parcelable {
    private final byte[] id;

    public Tag(@NonNull byte[] id) {
        this.id = id.clone();
    }

    /** The tag's identifier as the reader read it. */
    @NonNull
    public byte[] getId() {
        return id.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeByteArray(id);
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in.createByteArray());
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
