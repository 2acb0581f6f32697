package valnonix.apps.vd.settings;

/**
 * A range of characters in a text, end exclusive.
 */
public final class TextRange {
    private final int start;
    private final int end;

    public TextRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Boxed on return; never null, since the fields are ints.
     */
    public Integer getStart() {
        return start;
    }

    public Integer getEnd() {
        return end;
    }
}
