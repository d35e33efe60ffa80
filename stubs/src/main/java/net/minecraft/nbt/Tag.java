// Stand-in for Minecraft's NBT Tag: a tag value that copies itself and reads and writes itself as bytes.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte getId();

    Tag m_6426_();

    void write(DataOutput out) throws IOException;

    static Tag read(byte id, DataInput in) throws IOException {
        switch (id) {
            case 10: {
                CompoundTag compound = new CompoundTag();
                for (byte type = in.readByte(); type != 0; type = in.readByte()) {
                    String key = in.readUTF();
                    compound.m_128365_(key, read(type, in));
                }
                return compound;
            }
            case 9: {
                ListTag list = new ListTag();
                byte type = in.readByte();
                for (int i = in.readInt(); i > 0; i--) {
                    list.add(read(type, in));
                }
                return list;
            }
            case 8:
                return new StringTag(in.readUTF());
            case 1:
                return new NumericTag(id, in.readByte());
            case 3:
                return new NumericTag(id, in.readInt());
            case 4:
                return new NumericTag(id, in.readLong());
            // Only the tag types built here can be read; any other id, such as Minecraft's short,
            // float or double tags, throws.
            default:
                throw new IOException("Unknown tag type " + id);
        }
    }
}
