package valnonix.apps.vd.filestore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import valnonix.apps.vd.application.MyApplication;

/**
 * The binary ad-block cache, one file: the format version, the URLs of the lists it holds, then
 * the serialized FilterSet. The file is read once, when the object is made.
 */
public final class FilterStats extends FileStore
{
   private static final String TAG = "FilterStats";
   private static final String FILE_NAME = "adBlockFilters";
   private static final long VERSION = 1;

   private boolean loaded;
   private boolean valid;
   private long version = -1;
   private List subscribedUrls = new ArrayList();
   private byte[] bytes = new byte[0];

   public FilterStats()
   {
      // Reads are capped at 64 MiB.
      super(MyApplication.getInstance(), ".dat", 64 * 1024 * 1024, TAG);
      // Only whether the file exists; whether it could be parsed is kept in valid.
      loaded = exists(FILE_NAME);
      byte[] contents = readBytes(FILE_NAME);
      try
      {
         DataInputStream input = new DataInputStream(new ByteArrayInputStream(contents));
         // Fewer than 8 bytes throws an IOException here, leaving valid false and the defaults in
         // place.
         version = input.readLong();
         int count = input.readInt();
         List urls = new ArrayList(count);
         for (int i = 0; i < count; i++)
            urls.add(input.readUTF());
         // By now version is already set even if the read fails later; only valid says whether the
         // whole header was read.
         subscribedUrls = urls;
         // On a byte array stream, available() is exactly the unread rest: 1000 bytes with a
         // 200-byte header give bytes 200 to 999.
         bytes = Arrays.copyOfRange(contents, contents.length - input.available(), contents.length);
         valid = true;
      }
      catch (IOException e)
      {
      }
   }

   public List getSubscribedUrls()
   {
      return subscribedUrls;
   }

   public boolean isLoaded()
   {
      return loaded;
   }

   public boolean isValid()
   {
      return valid;
   }

   public long getVersion()
   {
      return version;
   }

   public byte[] getBytes()
   {
      return bytes;
   }

   /**
    * Replaces the file with the given lists and serialized set, at the current version.
    */
   public void save(List urls, byte[] filterSetBytes)
   {
      // Room for the header on top of the set; the stream grows if the URLs need more.
      ByteArrayOutputStream contents = new ByteArrayOutputStream(filterSetBytes.length + 1024);
      DataOutputStream output = new DataOutputStream(contents);
      try
      {
         // Written in the order the constructor reads: version, count, URLs, then the set.
         output.writeLong(VERSION);
         output.writeInt(urls.size());
         for (String url : (List<String>) urls)
            output.writeUTF(url);
         output.write(filterSetBytes);
      }
      catch (IOException e)
      {
         // A ByteArrayOutputStream does not fail.
      }
      // Only the file changes; this object keeps the values it read when it was made.
      writeBytes(FILE_NAME, contents.toByteArray());
   }
}
