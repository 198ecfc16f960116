/*
 * Key-value contract that the storage classes implement, with put also taking a controller.
 */
package app.storage.api;

import app.automaton.AutomatonController;

public interface Storage {

  void put(String key, Object value, AutomatonController node);

  Object get(String key);

  void clear();
};
