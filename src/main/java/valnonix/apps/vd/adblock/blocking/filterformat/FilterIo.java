package valnonix.apps.vd.adblock.blocking.filterformat;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import valnonix.apps.vd.blocking.rules.Anchor;
import valnonix.apps.vd.blocking.rules.CosmeticRule;
import valnonix.apps.vd.blocking.rules.FilterList;
import valnonix.apps.vd.blocking.rules.FilterRule;
import valnonix.apps.vd.blocking.rules.Fingerprint;
import valnonix.apps.vd.blocking.rules.WhiteListRule;
import valnonix.apps.vd.blocking.rules.SeparatorData;

/**
 * Reads and writes the parts of the binary filter cache. A list is its size followed by its
 * items; a value that may be null is preceded by a boolean that says whether it is there.
 */
public final class FilterIo {

    /**
     * Strings are written as UTF, every other item writes itself.
     */
    public static void writeList(DataOutputStream out, List list) throws IOException {
        out.writeInt(list.size());
        for (Object item : list) {
            if (item instanceof String) {
                out.writeUTF((String) item);
            } else {
                ((FilterElement) item).write(out);
            }
        }
    }

    public static void writeNullableList(DataOutputStream out, List list) throws IOException {
        out.writeBoolean(list != null);
        if (list != null) {
            writeList(out, list);
        }
    }

    public static List readNullableList(DataInputStream input) throws IOException {
        return input.readBoolean() ? readSeparatorDataList(input) : null;
    }

    public static void writePattern(DataOutputStream out, Pattern pattern) throws IOException {
        out.writeBoolean(pattern != null);
        if (pattern != null) {
            out.writeUTF(pattern.pattern());
            out.writeInt(pattern.flags());
        }
    }

    public static Pattern readPattern(DataInputStream input) throws IOException {
        return input.readBoolean() ? Pattern.compile(input.readUTF(), input.readInt()) : null;
    }

    public static void writeFingerprint(DataOutputStream out, Fingerprint fingerprint) throws IOException {
        out.writeBoolean(fingerprint != null);
        if (fingerprint != null) {
            fingerprint.write(out);
        }
    }

    public static Fingerprint readFingerprint(DataInputStream input) throws IOException {
        return input.readBoolean() ? Fingerprint.read(input) : null;
    }

    public static void writeAnchor(DataOutputStream out, Anchor anchor) throws IOException {
        out.writeBoolean(anchor != null);
        if (anchor != null) {
            anchor.write(out);
        }
    }

    public static Anchor readAnchor(DataInputStream input) throws IOException {
        return input.readBoolean() ? Anchor.read(input) : null;
    }

    public static void writeNullableBoolean(DataOutputStream out, Boolean value) throws IOException {
        out.writeBoolean(value != null);
        if (value != null) {
            out.writeBoolean(value);
        }
    }

    public static Boolean readNullableBoolean(DataInputStream input) throws IOException {
        return input.readBoolean() ? Boolean.valueOf(input.readBoolean()) : null;
    }

    public static List readStringList(DataInputStream input) throws IOException {
        int size = input.readInt();
        List list = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            list.add(input.readUTF());
        }
        return list;
    }

    public static List readFilterLists(DataInputStream input) throws IOException {
        int size = input.readInt();
        List list = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            list.add(FilterList.read(input));
        }
        return list;
    }

    public static List readSeparatorDataList(DataInputStream input) throws IOException {
        int size = input.readInt();
        List list = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            list.add(new SeparatorData(input.readUTF()));
        }
        return list;
    }

    public static ArrayList readFilterRules(DataInputStream input) throws IOException {
        int size = input.readInt();
        ArrayList list = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            list.add(FilterRule.read(input));
        }
        return list;
    }

    public static ArrayList readCosmeticRules(DataInputStream input) throws IOException {
        int size = input.readInt();
        ArrayList list = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            list.add(new CosmeticRule(input.readUTF(), readStringList(input), readStringList(input), input.readBoolean()));
        }
        return list;
    }

    public static ArrayList readWhiteListRules(DataInputStream input) throws IOException {
        int size = input.readInt();
        ArrayList list = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            list.add(WhiteListRule.read(input));
        }
        return list;
    }
}
