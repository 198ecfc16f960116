/*
 * Static helpers for identifier lists and JSON reading. mergeMapIntoList adds each key:value pair
 * from the business rule engine's unique ids to the profile's id list. The read methods consume
 * one JSON object or array from a JsonReader into a collection the caller supplies. Each read
 * method expects the reader to sit at the start of that object or array and leaves it just after
 * it.
 */
package app.json;

import android.util.JsonReader;

import app.chat.request.BusinessRuleEngine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsonHelper {
	
	public static void mergeMapIntoList() {
		BusinessRuleEngine businessRuleEngine = BusinessRuleEngine.getInstance();
		HashMap<String,String> map = businessRuleEngine.getUniqueIds();
		// The profile's own list object is changed in place, so the merge is visible to every
		// holder of that list.
		List<String> list = (ArrayList<String>) businessRuleEngine.getProfile().getIdList();
		Iterator map_it = map.entrySet().iterator();
		while (map_it.hasNext()) {
			Map.Entry pairs = (Map.Entry)map_it.next();
			// An entry with key "a" and value "1" becomes "a:1".
			StringBuilder sb = new StringBuilder((String) pairs.getKey()).append(":").append(pairs.getValue());
			// Entries already in the list are skipped, so repeating the merge adds nothing new.
			if(!list.contains(sb.toString())){
				list.add(sb.toString());
			}
			
		}
	}
	
	/**
	 * Reads an object whose values are arrays of strings; a name seen twice keeps only its last
	 * set, and repeated strings within one array collapse.
	 */
	public static void readStringSets(JsonReader reader, Map<String, Set<String>> uniqueIds) throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			Set<String> messages = new HashSet<String>();
			reader.beginArray();
			while (reader.hasNext()) {
				messages.add(reader.nextString());
			}
			reader.endArray();
			uniqueIds.put(name, messages);
		}
		reader.endObject();
	}
	
	/**
	 * Fills and returns the same map it was given, reading each value with nextString.
	 */
	public static Map<String, Object> readStringMap(JsonReader reader,
			Map<String, Object> map) throws IOException
	{
		reader.beginObject();
		while (reader.hasNext()) 
		{
			String name = reader.nextName();
			Object messages = reader.nextString();
			map.put(name, messages);
		}
		reader.endObject();
		return map;
	}
	
	/**
	 * Appends to the given list in document order and returns that list.
	 */
	public static List<String> readStringList(JsonReader reader, List<String> stringList)
			throws IOException {
		reader.beginArray();
		while (reader.hasNext()) {
			stringList.add(reader.nextString());
		}
		reader.endArray();
		return stringList;
	}
	
}
