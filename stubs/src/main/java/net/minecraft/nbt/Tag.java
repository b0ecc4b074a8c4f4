// Stand-in for Minecraft's Tag (host, not rebuilt).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** An NBT value. Type ids are the vanilla numbers (3 int, 8 string, 9 list, 10 compound...). */
public interface Tag {
    /** getId */
    byte m_7060_();

    /** copy */
    Tag m_6426_();

    /** Stand-in-internal: writes the payload (no type id) in this stand-in's own format. */
    void write(DataOutput out) throws IOException;

    /** Stand-in-internal: reads a payload of the given type. */
    static Tag readPayload(byte id, DataInput in) throws IOException {
        switch (id) {
            case 9:
                return ListTag.readList(in);
            case 10:
                return CompoundTag.read(in);
            case 11: {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.readInt();
                }
                return new ValueTag(id, values);
            }
            case 1: return new ValueTag(id, in.readByte());
            case 2: return new ValueTag(id, in.readShort());
            case 3: return new ValueTag(id, in.readInt());
            case 4: return new ValueTag(id, in.readLong());
            case 5: return new ValueTag(id, in.readFloat());
            case 6: return new ValueTag(id, in.readDouble());
            case 8: return new ValueTag(id, in.readUTF());
            // Types 7 (byte array) and 12 (long array) end here with IOException, though vanilla
            // reads them.
            default:
                throw new IOException("Unknown tag type " + id);
        }
    }
}
