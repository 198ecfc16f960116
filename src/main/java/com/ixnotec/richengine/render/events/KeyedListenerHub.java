/*
 * Groups listeners by string key and, when an event arrives, calls onNotify on every listener
 * registered under that event's key, in registration order. The same listener added twice under
 * one key is called twice.
 */
package com.ixnotec.richengine.render.events;

import app.event.BaseEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class KeyedListenerHub implements Serializable {

    HashMap<String, ArrayList<KeyedListener>> listenerHashMap = new HashMap<>();
    private volatile static KeyedListenerHub instance;

    public void clearAll(){
        listenerHashMap.clear();
    }

    public void notifyKeyed(BaseEvent event){
        Iterator it = listenerHashMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            if(pair.getKey().equals(event.getEventKey())){
                ArrayList<KeyedListener> keyedListeners = (ArrayList<KeyedListener>)pair.getValue();
                for(KeyedListener transListener: keyedListeners){
                    transListener.onNotify();
                }
                break;
            }
        }
    }

    public void addKeyedListener(String key, KeyedListener listener){
        // The list for a key is created on its first registration, so a key is in the map only
        // once a listener exists for it. clearAll drops every key and listener together.
        if(listenerHashMap.get(key)==null){
           listenerHashMap.put(key, new ArrayList<KeyedListener>());
        }
        listenerHashMap.get(key).add(listener);
    }


    public interface KeyedListener {
        void onNotify();
    }
}
