/*
 * Unordered HashMap-backed Storage whose put ignores the controller; hasKey tells a key stored
 * with a null value apart from an absent key, which get cannot.
 */
package app.guide.parse;

import app.automaton.AutomatonController;
import app.storage.api.Storage;

import java.util.HashMap;

public class HashStorage implements Storage {

  private HashMap< String, Object> entries = new HashMap<String, Object>();

  /**
   * Package-private, so instances are made from this package, as StorageFactory does.
   */
  HashStorage(){};


  public void put(String key, Object value, AutomatonController node) {
    entries.put(key, value);
  }

  public Object get(String key) {
    return entries.get(key);
  }

  public void clear() {
    entries.clear();
  }

  public boolean hasKey(String key) {
    return entries != null && entries.containsKey(key);
  }
}
