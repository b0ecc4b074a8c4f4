// Stand-in for Minecraft's CompoundTag (host, not rebuilt).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Named tags; getters answer 0 / "" / a new empty tag when the key is missing or of another type, like vanilla. */
public class CompoundTag implements Tag {
    /**
     * Insertion order is kept here, so write and toString follow put order; vanilla's hash map
     * gives no order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte m_7060_() {
        return 10;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    /** getAllKeys */
    public Set<String> m_128431_() {
        return tags.keySet();
    }

    /** isEmpty */
    public boolean m_128456_() {
        return tags.isEmpty();
    }

    /** put */
    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, tag);
    }

    /** get */
    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    /** remove */
    public void m_128473_(String key) {
        tags.remove(key);
    }

    /** contains */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** contains(key, type); 99 means any number */
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        if (tag == null) {
            return false;
        }
        int id = tag.m_7060_();
        return id == type || type == 99 && id >= 1 && id <= 6;
    }

    private void put(String key, int id, Object value) {
        tags.put(key, new ValueTag((byte) id, value));
    }

    private Number number(String key) {
        return m_128425_(key, 99) ? ((ValueTag) tags.get(key)).number() : 0;
    }

    /** putByte */
    public void m_128344_(String key, byte value) {
        put(key, 1, value);
    }

    /** putShort */
    public void m_128376_(String key, short value) {
        put(key, 2, value);
    }

    /** putInt */
    public void m_128405_(String key, int value) {
        put(key, 3, value);
    }

    /** putLong */
    public void m_128356_(String key, long value) {
        put(key, 4, value);
    }

    /** putFloat */
    public void m_128350_(String key, float value) {
        put(key, 5, value);
    }

    /** putString */
    public void m_128359_(String key, String value) {
        put(key, 8, value);
    }

    /** putBoolean */
    public void m_128379_(String key, boolean value) {
        put(key, 1, (byte) (value ? 1 : 0));
    }

    /** putUUID: four ints, like vanilla */
    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        put(key, 11, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    /** getShort */
    public short m_128448_(String key) {
        return number(key).shortValue();
    }

    /** getInt */
    public int m_128451_(String key) {
        return number(key).intValue();
    }

    /** getLong */
    public long m_128454_(String key) {
        return number(key).longValue();
    }

    /** getFloat */
    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    /** getBoolean */
    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    /** getString */
    public String m_128461_(String key) {
        return m_128425_(key, 8) ? (String) ((ValueTag) tags.get(key)).value : "";
    }

    /** hasUUID */
    public boolean m_128403_(String key) {
        return m_128425_(key, 11) && ((int[]) ((ValueTag) tags.get(key)).value).length == 4;
    }

    /** getUUID */
    public UUID m_128342_(String key) {
        // A missing or malformed key reads as four zero ints here, while vanilla's getUUID throws
        // instead.
        int[] a = m_128403_(key) ? (int[]) ((ValueTag) tags.get(key)).value : new int[4];
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    /** getCompound */
    public CompoundTag m_128469_(String key) {
        return m_128425_(key, 10) ? (CompoundTag) tags.get(key) : new CompoundTag();
    }

    /** getList: the stored list when its elements are of the given type (or it is empty) */
    public ListTag m_128437_(String key, int type) {
        if (m_128425_(key, 9)) {
            ListTag list = (ListTag) tags.get(key);
            if (list.isEmpty() || list.m_7264_() == type) {
                return list;
            }
        }
        return new ListTag();
    }

    /** Stand-in-internal: writes the entries (type, name, payload) and a 0 end marker. */
    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    /** Stand-in-internal: reads what {@link #write} wrote. */
    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte id = in.readByte(); id != 0; id = in.readByte()) {
            String key = in.readUTF();
            tag.tags.put(key, Tag.readPayload(id, in));
        }
        return tag;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && tags.equals(c.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
