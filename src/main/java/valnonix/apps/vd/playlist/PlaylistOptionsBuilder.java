package valnonix.apps.vd.playlist;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import valnonix.apps.vd.l.a.g;
import valnonix.apps.vd.l.a.p;
import valnonix.apps.vd.l.a.w;
import valnonix.apps.vd.util.BitrateFormatter;

/**
 * Turns a playlist's streams into labelled options such as "720p 1.5 Mbps" for the user to choose
 * from.
 */
public final class PlaylistOptionsBuilder {

    private BitrateFormatter source;

    public PlaylistOptionsBuilder(Context context) {
        this.source = new BitrateFormatter(context);
    }

    public final List buildOptions(g playlist) {
        // TreeMaps keep options sorted by key; a later stream with the same key replaces the
        // earlier one.
        Map sizeMap = new TreeMap();
        Map bitrateMap = new TreeMap();

        for (p stream : (List<p>) playlist.a()) {
            w pInfo = stream.c();

            StringBuilder tag = new StringBuilder(128);

            if (pInfo.c()) {
                appendWithSeparator(tag, Integer.toString(pInfo.d().b) + "p");
            }

            if (pInfo.a() > 0) {
                appendWithSeparator(tag, source.formatBitrate(pInfo.a()));
            }

            // Streams with neither a resolution nor a positive bitrate get no label and are left
            // out.
            if (tag.length() > 0)
            {
                StreamOption streamItem = new StreamOption(tag.toString(), stream.a());
            
                if (pInfo.c()) {
                    sizeMap.put(pInfo.d().a, streamItem);
                } else {
                    bitrateMap.put(pInfo.a(), streamItem);
                }
            }
        }

        List result = new ArrayList(playlist.a().size());
        // Options keyed by resolution come first, then those keyed only by bitrate, each in
        // ascending key order.
        result.addAll(sizeMap.values());
        result.addAll(bitrateMap.values());

        return result;
    }

    private static void appendWithSeparator(StringBuilder sb, String str) {
        if (sb.length() > 0) {
            sb.append(" ");
        }
        sb.append(str);
    }
}
