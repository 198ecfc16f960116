/*
 * Maps each StorageType to a Storage implementation: CS, TS and NS get a new object per call,
 * while DVS gets one lazily created instance kept in a static field and reused.
 */
package app.guide.parse;

import app.storage.api.Storage;

public class StorageFactory {

  public static enum StorageType {
    NS, CS, DVS, TS ;
  }

  private static MemoryStorage sharedMemoryStorage;

  public static Storage create(StorageType type) {
    Storage st = null;
    // A null type makes the switch throw NullPointerException.
    switch (type) {
      case CS:
        st = new HashStorage();
        break;
      case DVS:
        if ( sharedMemoryStorage == null ) {
          sharedMemoryStorage = new MemoryStorage();
        }
        st = sharedMemoryStorage;
        break;
      case TS:
        st = new ControlStorage();
        break;
      case NS:
        st = new GuideControlParser();
        break;
      default:
        break;
    }
    return st;
  }

}
