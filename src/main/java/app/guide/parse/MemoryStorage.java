/*
 * HashMap-backed Storage that ignores the controller passed to put; StorageFactory hands out one
 * shared instance for the DVS type, so every DVS caller sees the same values.
 */
package app.guide.parse;

import app.automaton.AutomatonController;
import app.storage.api.Storage;

import java.util.HashMap;

public class MemoryStorage implements Storage {

  private HashMap<String, Object> entries = new HashMap<String, Object>();


  MemoryStorage(){}

  @Override
  public void put(String key, Object value, AutomatonController node) {
    entries.put(key, value);
  }


  public Object get(String key) {
    return entries.get(key);
  }


  public void clear() {
    entries.clear();
  }


}
