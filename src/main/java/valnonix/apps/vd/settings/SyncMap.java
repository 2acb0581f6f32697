/*
 * Wraps a HashMap so that put, get and containsKey each lock on this instance. Since get returns
 * null both for a missing key and for a stored null, containsKey is the way to tell them apart.
 */
package valnonix.apps.vd.settings;

import java.util.HashMap;
import java.util.Map;

public final class SyncMap
{
   private Map map;

   public SyncMap()
   {
      super();
      this.map = new HashMap();
   }

   public final synchronized void put(Object key, Object value)
   {
      this.map.put(key, value);
   }

   public final synchronized Object get(Object key)
   {
      return this.map.get(key);
   }

   public final synchronized boolean containsKey(Object key)
   {
      return this.map.containsKey(key);
   }
}
