/*
 * Stores byte and string contents in the app's private files directory, appending fileSuffix to
 * every name through fileName. Subclasses build on the protected, final helpers to write, read,
 * test for, date and delete their files. Failures never reach the caller: a failed write is
 * silent, and a failed or missing read returns an empty array.
 */
package valnonix.apps.vd.filestore;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;

import valnonix.apps.vd.util.StreamUtils;

public abstract class FileStore
{
   protected Context context;
   private   String  tag;
   private   String  fileSuffix;
   private   int     bufferSize;

   public FileStore(Context context, String fileSuffix, int bufferSize, String tag)
   {
      super();
      this.context = context;
      this.fileSuffix = fileSuffix;
      this.bufferSize = bufferSize;
      this.tag = tag;
   }

   /**
    * Encodes with the platform default charset, the same one readString decodes with, so the pair
    * round-trips.
    */
   protected final void writeString(String fileName, String contents)
   {
      writeBytes(
            fileName,
            contents.getBytes());
   }

   protected final void writeBytes(String fileName, byte[] contents)
   {
      FileOutputStream fos = null;
      try
      {
         // MODE_PRIVATE replaces any existing contents of the file instead of appending.
         fos = context.openFileOutput(fileName(fileName), Context.MODE_PRIVATE);
         fos.write(contents);
         fos.flush();
      }
      catch (Exception e)
      {
      }
      finally
      {
         if (fos != null)
         {
            try
            {
               fos.close();
            }
            catch (Exception e)
            {
            }
         }
      }
   }

   protected final String readString(String fileName)
   {
      return new String(readBytes(fileName));
   }

   /**
    * bufferSize is passed to StreamUtils.readAll for each read. The stream is closed in every
    * outcome.
    */
   protected final byte[] readBytes(String fileName)
   {
      FileInputStream fis = null;
      try
      {
         fis = context.openFileInput(fileName(fileName));
         return StreamUtils.readAll(fis, bufferSize);
      }
      catch (FileNotFoundException e)
      {
      }
      catch (Exception e)
      {
      }
      finally
      {
         if (fis != null)
         {
            try
            {
               fis.close();
            }
            catch (Exception e)
            {
            }
         }
      }

      // Reached on any failure, including a missing file, so callers cannot tell a missing file
      // from an empty one. Use exists for that.
      return new byte[0];
   }

   /**
    * Matches the suffixed name against the names in the private files directory. An empty or null
    * listing gives false.
    */
   protected final boolean exists(String fileName)
   {
      String[] fileList = context.fileList();
      return (fileList != null && fileList.length > 0 && Arrays.asList(fileList).contains(fileName(fileName)));
   }

   /**
    * File.lastModified returns 0 when the file does not exist.
    */
   protected final long getLastModified(String fileName)
   {
      File file = new File(context.getFilesDir(), fileName(fileName));
      return file.lastModified();
   }

   protected final void delete(String fileName)
   {
      context.deleteFile(fileName(fileName));
   }

   protected final String fileName(String fileName)
   {
      return (fileName + fileSuffix);
   }
}
