// Stand-in for Minecraft's primitive NBT tags (byte, short, int, long, float, double, string, int array) (host, not rebuilt).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/** One value of a vanilla primitive tag type; the type id says which. */
final class ValueTag implements Tag {
    final byte id;
    final Object value;

    ValueTag(byte id, Object value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public byte m_7060_() {
        return id;
    }

    @Override
    public Tag m_6426_() {
        return value instanceof int[] a ? new ValueTag(id, a.clone()) : this;
    }

    Number number() {
        return value instanceof Number n ? n : 0;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (id) {
            case 1 -> out.writeByte(number().byteValue());
            case 2 -> out.writeShort(number().shortValue());
            case 3 -> out.writeInt(number().intValue());
            case 4 -> out.writeLong(number().longValue());
            case 5 -> out.writeFloat(number().floatValue());
            case 6 -> out.writeDouble(number().doubleValue());
            case 8 -> out.writeUTF((String) value);
            default -> {
                int[] a = (int[]) value;
                out.writeInt(a.length);
                for (int v : a) {
                    out.writeInt(v);
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValueTag t && t.id == id
                && (value instanceof int[] a ? Arrays.equals(a, (int[]) t.value) : value.equals(t.value));
    }

    @Override
    public int hashCode() {
        return value instanceof int[] a ? Arrays.hashCode(a) : value.hashCode();
    }

    @Override
    public String toString() {
        return switch (id) {
            case 1 -> value + "b";
            case 2 -> value + "s";
            case 4 -> value + "L";
            case 5 -> value + "f";
            case 6 -> value + "d";
            // Always double quotes here; vanilla switches to single quotes when the text holds a
            // double quote.
            case 8 -> "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            case 11 -> "[I;" + Arrays.toString((int[]) value).replaceAll("[\\[\\] ]", "") + "]";
            default -> String.valueOf(value);
        };
    }
}
