/*
 * Storage that keeps Trigger values by key in insertion order and hands out the backing map
 * itself; put ignores the controller argument.
 */
package app.guide.parse;

import app.automaton.AutomatonController;
import app.storage.api.Storage;
import app.dialog.model.Trigger;

import java.util.LinkedHashMap;
import java.util.Map;

public class ControlStorage implements Storage {

  private LinkedHashMap<String, Trigger> entries = new LinkedHashMap<String, Trigger>();

  public void put(String key, Object value, AutomatonController node) {
    // The cast throws ClassCastException for any non-null value that is not a Trigger.
    entries.put(key, (Trigger) value);
  }

  public Object get(String key) {
    return entries.get(key);
  }

  public void clear() {
    entries.clear();
  }

  public LinkedHashMap<String, Trigger> getEntries() {
    return entries;
  }

  public void setEntries(LinkedHashMap<String, Trigger> maps) {
    // Copying first keeps setEntries(getEntries()) from wiping its own source when entries is
    // cleared.
    LinkedHashMap<String, Trigger> source = new LinkedHashMap<String, Trigger>(maps);
    entries.clear();
    for(Map.Entry<String, Trigger> entry : source.entrySet()) {
      entries.put(entry.getKey(), entry.getValue());
    }
  }
}
