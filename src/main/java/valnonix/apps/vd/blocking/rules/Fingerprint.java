package valnonix.apps.vd.blocking.rules;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 64-bit summary of the character pairs in a text, for a cheap pre-check: an address can only
 * match a rule whose fingerprint bits it holds all of. Pairs around a `^` placeholder are left
 * out of a rule's fingerprint, since the placeholder stands for a character not known in advance.
 */
public final class Fingerprint {
    private long bits;

    private Fingerprint(long bits) {
        this.bits = bits;
    }

    public Fingerprint(List tokens) {
        for (SeparatorData token : (List<SeparatorData>) tokens) {
            // Pairs are taken only within each token, because the `*` between tokens can stand for
            // any text.
            bits |= pairBits(token.getData());
        }
    }

    public Fingerprint(String url) {
        this(pairBits(url));
    }

    private static long pairBits(String text) {
        long result = 0;
        for (int i = 1; i < text.length(); i++) {
            // Both characters are lowered, so case does not change the bits, just as AnchorMatcher
            // lowers the address.
            char first = Character.toLowerCase(text.charAt(i - 1));
            char second = Character.toLowerCase(text.charAt(i));
            if (first != '^' && second != '^') {
                // Each pair sets one of 64 bits; "ab" gives (97*31+98)&63 = 3105&63 = 33.
                // Different pairs can share a bit, so the check can only rule a match out, never
                // confirm one.
                result |= 1L << ((first * 31 + second) & 63);
            }
        }
        return result;
    }

    /**
     * True when every bit of the other fingerprint is set in this one.
     */
    public final boolean contains(Fingerprint other) {
        // For example, 0b1011 contains 0b0011 but not 0b0100. A fingerprint of 0 is contained in
        // every other.
        return (bits & other.bits) == other.bits;
    }

    public final void write(DataOutputStream out) throws IOException {
        out.writeLong(bits);
    }

    public static Fingerprint read(DataInputStream input) throws IOException {
        return new Fingerprint(input.readLong());
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof Fingerprint && ((Fingerprint) o).bits == bits;
    }

    @Override
    public final int hashCode() {
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public final String toString() {
        return Long.toHexString(bits);
    }
}
