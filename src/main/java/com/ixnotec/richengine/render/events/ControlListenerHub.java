/*
 * Keeps two registries of control listeners: a map from event key to the listeners for that key,
 * and a flat list of every listener added by either add method. notifyKeyed sends onChange to the
 * listeners under the event's key. destroy sends onDestroy to everything in the flat list and then
 * empties both registries.
 */
package com.ixnotec.richengine.render.events;

import app.event.BaseEvent;
import app.event.JsonPayload;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ControlListenerHub implements Serializable {

    HashMap<String, ArrayList<ControlListener>> listenerHashMap = new HashMap();
    ArrayList<ControlListener> controlList = new ArrayList<>();
    private volatile static ControlListenerHub instance;

    public void clearAll(){
        listenerHashMap.clear();
        controlList.clear();
    }

    /**
     * Because addKeyedListener also appends to controlList, keyed listeners receive onDestroy here
     * too. The loop must finish before clearAll, which empties the list being iterated.
     */
    public void destroy(JsonPayload payload){
        for(ControlListener control: controlList){
            control.onDestroy();
        }
        clearAll();
    }

    public void notifyKeyed(BaseEvent event){
        Iterator it = listenerHashMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            // Keys are compared with equals, so an event whose key is unregistered notifies
            // nobody.
            if(pair.getKey().equals(event.getEventKey())){
                ArrayList<ControlListener> keyedListeners = (ArrayList<ControlListener>)pair.getValue();
                for(ControlListener transListener: keyedListeners){
                    transListener.onChange();
                }
                break;
            }
        }
    }

    public void addKeyedListener(String key, ControlListener listener){
        if(listenerHashMap.get(key)==null){
            listenerHashMap.put(key, new ArrayList<>());
        }
        listenerHashMap.get(key).add(listener);
        controlList.add(listener);
    }

    public void addListener(ControlListener listener){
        controlList.add(listener);
    }


    public interface ControlListener {

        void onDestroy();
        void onChange();
    }
}
