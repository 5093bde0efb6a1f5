package news;

/**
 * Fixed number of bits, stored most significant bit first in bytes, as saved for resuming.
 * Indexes outside the field read as clear and cannot be set.
 */
class Bitfield {
    private byte[] bits = new byte[0];
    private int size;
    private int setCount;

    void init(int size) {
        this.size = size;
        this.bits = new byte[(size + 7) / 8];
        this.setCount = 0;
    }

    int getSize() {
        return size;
    }

    int getSetCount() {
        return setCount;
    }

    boolean isSet(int index) {
        if (index < 0 || index >= size) {
            return false;
        }
        return (bits[index >> 3] & (0x80 >> (index & 7))) != 0;
    }

    boolean set(int index, boolean value) {
        if (index < 0 || index >= size) {
            return false;
        }
        boolean old = isSet(index);
        if (value && !old) {
            bits[index >> 3] |= (0x80 >> (index & 7));
            setCount++;
        } else if (!value && old) {
            bits[index >> 3] &= ~(0x80 >> (index & 7));
            setCount--;
        }
        return true;
    }

    /** Takes size bits from data; missing bytes read as clear. */
    void load(byte[] data, int size) {
        init(size);
        if (data == null) {
            return;
        }
        for (int i = 0; i < size; i++) {
            if ((i >> 3) < data.length && (data[i >> 3] & (0x80 >> (i & 7))) != 0) {
                set(i, true);
            }
        }
    }

    byte[] toBytes() {
        return bits.clone();
    }
}
