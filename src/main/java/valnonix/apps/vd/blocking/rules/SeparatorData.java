package valnonix.apps.vd.blocking.rules;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import valnonix.apps.vd.adblock.blocking.filterformat.FilterElement;
import valnonix.apps.vd.util.NullSafe;

/**
 * Domain specific data object which is designed to hold the raw filter
 * data information, such as the data text and a boolean to indicate if a
 * separator place holder is present.
 */
public final class SeparatorData implements FilterElement {

    /**
     * raw filter text
     */
    private String data;
    
    /**
     * Flag which indicates whether the filter contains a separator
     * place holder, `^`.
     */
    private boolean hasSeparatorPlaceholder;


    /**
     * The flag is fixed at construction from the text, so a null argument throws.
     */
    public SeparatorData(String data) {

        this.data = data;
        this.hasSeparatorPlaceholder = data.indexOf('^') != -1;
    }

    /**
     * Whether the given {@code data} has a separator filter option.
     * A separator filter option is represented by the `^` symbol
     **/
    public final boolean hasSeparatorPlaceholder() {
        return hasSeparatorPlaceholder;
    }

    /**
     * Returns the actual text used as filter.
     */
    public final String getData() {
        return data;
    }

    /**
     * Return the length of the data string
     */
    public final int getLength() {
        return data.length();
    }

    /**
     * Return a text description of this object
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder(64);
        sb.append("data: ").append(data).append(", hasSeparatorPlaceHolder: ").append(hasSeparatorPlaceholder);
        return sb.toString();
    }

    /** 
     * Checks for equality
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        SeparatorData other = (SeparatorData) obj;

        // Equal only when text and flag agree; since the flag derives from the text, the text
        // alone decides in practice.
        return ( NullSafe.equalsNullSafe(hasSeparatorPlaceholder, other.hasSeparatorPlaceholder) &&
                 NullSafe.equalsNullSafe(data, other.data));
    }

    /**
     * Hashes only the text, consistent with equals.
     */
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{ data } );
    }    

    // Implementation of FilterElement

    public final void write(DataOutputStream out) throws IOException {
        out.writeUTF(this.data);
    }    
    
}
