package valnonix.apps.vd.blocking.rules;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Where a rule's pattern is pinned: at the start of the address (`|`), at the start of a domain
 * label of its host (`||`), and at the end of the address (a trailing `|`).
 */
public final class Anchor {
    final boolean start;
    final boolean domain;
    final boolean end;

    public Anchor(boolean start, boolean domain, boolean end) {
        this.start = start;
        this.domain = domain;
        this.end = end;
    }

    /**
     * The field order is start, domain, end; read takes the same order, and cache files written
     * earlier depend on it.
     */
    public final void write(DataOutputStream out) throws IOException {
        out.writeBoolean(start);
        out.writeBoolean(domain);
        out.writeBoolean(end);
    }

    public static Anchor read(DataInputStream input) throws IOException {
        return new Anchor(input.readBoolean(), input.readBoolean(), input.readBoolean());
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Anchor that = (Anchor) o;
        return start == that.start && domain == that.domain && end == that.end;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{start, domain, end});
    }

    @Override
    public final String toString() {
        return "start: " + start + ", domain: " + domain + ", end: " + end;
    }
}
