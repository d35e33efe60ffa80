// Stand-in for Minecraft's StringTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record StringTag(String value) implements Tag {
    public byte getId() {
        return 8;
    }

    public StringTag m_6426_() {
        return this;
    }

    public void write(DataOutput out) throws IOException {
        out.writeUTF(value);
    }

    @Override
    public String toString() {
        // Unlike Minecraft, quotes and backslashes in the value are not escaped.
        return '"' + value + '"';
    }
}
