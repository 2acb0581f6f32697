/*
 * Turns a master playlist's variants into StreamOption labels and URLs, ordered by resolution
 * width and then by bandwidth.
 */
package valnonix.apps.vd.playlist;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.iheartradio.m3u8.data.MasterPlaylist;
import com.iheartradio.m3u8.data.PlaylistData;
import com.iheartradio.m3u8.data.StreamInfo;
import valnonix.apps.vd.util.BitrateFormatter;

public final class PlaylistOptionsBuilder {

    private BitrateFormatter formatter;

    public PlaylistOptionsBuilder(Context context) {
        this.formatter = new BitrateFormatter(context);
    }

    public final List buildOptions(MasterPlaylist playlist) {
        Map sizeMap = new TreeMap();
        Map bitrateMap = new TreeMap();

        for (PlaylistData stream : (List<PlaylistData>) playlist.getPlaylists()) {
            StreamInfo pInfo = stream.getStreamInfo();

            StringBuilder tag = new StringBuilder(128);

            // A variant with height 720 and a positive bandwidth gets a label of 720p, a space and
            // the formatter's bitrate text; a variant with neither gets no label and is dropped.
            if (pInfo.hasResolution()) {
                appendWithSeparator(tag, Integer.toString(pInfo.getResolution().height) + "p");
            }

            if (pInfo.getBandwidth() > 0) {
                appendWithSeparator(tag, formatter.formatBitrate(pInfo.getBandwidth()));
            }

            if (tag.length() > 0)
            {
                StreamOption streamItem = new StreamOption(tag.toString(), stream.getUri());
            
                // Variants are keyed by width when they have a resolution, otherwise by bandwidth;
                // two variants with the same key keep only the later one.
                if (pInfo.hasResolution()) {
                    sizeMap.put(pInfo.getResolution().width, streamItem);
                } else {
                    bitrateMap.put(pInfo.getBandwidth(), streamItem);
                }
            }
        }

        List result = new ArrayList(playlist.getPlaylists().size());
        // TreeMap values come out in ascending key order, so resolution options, e.g. widths 640
        // then 1280, come before the bandwidth-only ones.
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
