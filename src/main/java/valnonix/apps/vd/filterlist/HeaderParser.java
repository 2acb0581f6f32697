/*
 * Reads the "! Key: value" header lines of a filter list and copies the title, homepage, expiry,
 * redirect, checksum and version into a FilterList. Each line is trimmed and matched by prefix,
 * and lines without a known prefix are ignored. Values that fail to parse leave the FilterList
 * unchanged.
 */
package valnonix.apps.vd.filterlist;

import java.util.StringTokenizer;

import valnonix.apps.vd.blocking.rules.FilterList;
import valnonix.apps.vd.util.UrlCodec;
import valnonix.apps.vd.util.UrlUtils;

public class HeaderParser
{
   private static final String TAG = "d";

   /**
    * The line is not trimmed here, unlike in parseLine, so leading spaces make a header line fail
    * this test.
    */
   public static boolean isComment(String line)
   {
      return (line.startsWith("! "));
   }

   public static void parseLine(String line, FilterList filterList)
   {
      line = line.trim();

      if (line.startsWith("! Title:"))
      {
         // 8 is the length of "! Title:". The other substring offsets are likewise the lengths of
         // their prefixes.
         filterList.setTitle(line.substring(8).trim());
      }
      else if (line.startsWith("! Homepage:"))
      {
         filterList.setHomepage(extractValue(line, "! Homepage:"));
      }
      else if (line.startsWith("! Expires:"))
      {
         // Expects a number and a unit. Example: "! Expires: 4 days" gives "4" and "days", a
         // multiplier of 86400, and an expire time of 345600 seconds. A missing token, or a unit
         // starting with neither "hour" nor "day", leaves the expiry unset.
         StringTokenizer stringTokenizer = new StringTokenizer(line.substring(10).trim(), " ");
         String number = null;
         if (stringTokenizer.hasMoreTokens())
            number = stringTokenizer.nextToken();
         String measure = null;
         if (stringTokenizer.hasMoreTokens())
            measure = stringTokenizer.nextToken();
         if (number != null && measure != null)
         {
            long multiplier = -1;

            if (measure.startsWith("hour"))
               multiplier = 60 * 60;
            else if (measure.startsWith("day"))
               multiplier = 24 * 60 * 60;
            else
               return;

            // A non-numeric count, or one too large for long, throws inside the try and is
            // ignored.
            try
            {
               long expire = Long.valueOf(number).longValue() * multiplier;
               filterList.setExpireTime(expire);
            }
            catch (Exception e)
            {
            }
         }
      }
      else if (line.startsWith("! Redirect:"))
      {
         filterList.setRedirectUrl(extractValue(line, "! Redirect:"));
      }
      else if (line.startsWith("! Checksum:"))
      {
         filterList.setChecksum(line.substring(11).trim());
      }
      else if (line.startsWith("! Version:"))
      {
         try
         {
            long version = Long.valueOf(line.substring(10).trim()).longValue();
            filterList.setVersion(version);
         }
         catch (Exception ex)
         {
         }
      }
   }

   /**
    * Homepage and redirect values are URL-decoded and lose trailing slashes. Title and checksum
    * are stored as written.
    */
   private static String extractValue(String line, String prefix)
   {
      String value = line.substring(prefix.length());
      value = value.trim();
      value = UrlCodec.decodeSafely(value);
      value = UrlUtils.stripTrailingSlashes(value);
      return value;
   }
}
