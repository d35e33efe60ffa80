// Stand-in for Minecraft's numeric NBT tags (byte 1, int 3, long 4).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class NumericTag implements Tag {
    private final byte id;
    private final long value;

    public NumericTag(byte id, long value) {
        this.id = id;
        this.value = value;
    }

    public byte getId() {
        return id;
    }

    public long getAsLong() {
        return value;
    }

    public NumericTag m_6426_() {
        return this;
    }

    /**
     * Any id other than 1 or 3 is written as eight bytes, whereas Minecraft keeps a separate class
     * for each numeric tag type.
     */
    public void write(DataOutput out) throws IOException {
        if (id == 1) out.writeByte((int) value);
        else if (id == 3) out.writeInt((int) value);
        else out.writeLong(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag other && id == other.id && value == other.value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value) * 31 + id;
    }

    @Override
    public String toString() {
        return value + (id == 1 ? "b" : id == 4 ? "L" : "");
    }
}
