package valnonix.apps.vd.adblock.blocking.filterformat;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A part of the binary filter cache that writes itself.
 */
public interface FilterElement {
    void write(DataOutputStream out) throws IOException;
}
