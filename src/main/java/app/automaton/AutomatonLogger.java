/*
 * Sends automaton analytics. init stores the server base, the Volley queue and, when routing
 * parameters are given, a base record. Each log method copies that record through a string round
 * trip, adds event fields and gathers one or more records into a JSONArray, which sendLogs posts
 * as a form parameter. init must run before any log call, because sendLogs reads the path and
 * queue it sets. All logging is skipped while baseData is null.
 */
package app.automaton;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts automaton analytics events, built on a shared base record,
 * to the tag server's event list endpoint.
 */
public class AutomatonLogger
{

	/**
	 * Stays null until init receives routing parameters; every builder and log method checks it
	 * first.
	 */
	static JSONObject baseData;
	private static StringBuilder pathBuilder;
	private static RequestQueue requestQueue;

	static final String LOG_PATH = "/tagserver/logging/logDataEvtList";

	public static void logAutomatonEnded(
			String nodeId,
			String previousContent,
			String answers,
			boolean isNavigationAction, boolean isCompleted,
			Automaton automaton)
	{
		if (baseData != null)
		{
			try
			{
				// The local copy shadows the static field, so the fields added here never reach
				// the shared base record.
				JSONObject baseData = new JSONObject(AutomatonLogger.baseData.toString());
				baseData.put("_domain", "automaton");
				baseData.put("evt", "ended");
				baseData.put("automatonID", automaton.getId());
				baseData.put("automatonName", automaton.getName());
				
				baseData.put("type", automaton.getType());
				baseData.put("custom.decisiontree.nodeID", nodeId);// add last node
				
				// isCompleted true gives "Completed", and false gives "Refused".
				baseData.put("automaton.outcomeType", isCompleted ? "Completed":"Refused");
				
				if (isNavigationAction) {
					baseData.put("automaton.outcome",
							"Customer navigated to messaging screen");
				} else {
					baseData.put("automaton.outcome",
							"Customer closed Guide screen");
				}
				
				JSONArray logs = new JSONArray();
				// A completed run sends the last customerResponded record first and the ended
				// record second; a refused run sends only the ended record.
				if (isCompleted) {
					logs.put(0, buildCustomerResponded(automaton.getId(),nodeId,previousContent, answers));
					logs.put(1, baseData);
				} else {
					logs.put(0, baseData);
				}
				sendLogs(logs);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public static void logEngagementRequested(String nodeId, String prevQuestions, Automaton automaton)
	{
		if (baseData != null)
		{
			try
			{
				JSONArray logs;
				JSONObject requesteddata;
				JSONObject starteddata;
                requesteddata = new JSONObject(baseData.toString());
                requesteddata.put("_domain", "engagement");
                requesteddata.put("evt", "requested");
                requesteddata.put("automaton.automatonID", automaton.getId());
                starteddata = new JSONObject(baseData.toString());
                starteddata.put("_domain", "automaton");
                starteddata.put("evt", "started");
                starteddata.put("automatonID", automaton.getId());
                starteddata.put("automatonName", automaton.getName());
                starteddata.put("type", automaton.getType());
                // Combines "br," with the base record's businessRuleID; when init got no brID that
                // is -1, giving "br,-1".
                starteddata.put("automatonStartedBy", "br," + baseData.get("businessRuleID"));
                starteddata.put("startedIn", "chat");
                logs = new JSONArray();
                logs.put(0, requesteddata);
                logs.put(1, starteddata);
                // The third record reports the content shown at the first node.
                logs.put(2, buildContentSent(automaton.getId(),nodeId, prevQuestions));
                sendLogs(logs);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns a fresh record per call, or null when baseData is null or a JSON error occurs.
	 */
	public static JSONObject buildContentSent(String automatonId, String nodeId, String prevQuestions) {
        try {
            if (baseData != null) {
                JSONObject data = new JSONObject(baseData.toString());
                data.put("_domain", "automaton");
                data.put("evt", "contentSentToCustomer");
                data.put("automatonID", automatonId);
                data.put("custom.decisiontree.nodeID", nodeId);
                data.put("custom.decisiontree.questions", prevQuestions);
                return data;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
	
	/**
	 * The responded record is tagged with currentNodeId and the content-sent record with the
	 * requested nodeId; both carry the automaton id.
	 */
	public static void logResponseAndContent(String prevQuestions,String nextQuestions, String answers, String nodeId, String currentNodeId, Automaton automaton) {
        if (baseData == null) return;
        try {
            
            JSONArray logs = new JSONArray();
            logs.put(0, buildCustomerResponded(automaton.getId(),currentNodeId,prevQuestions, answers));
            logs.put(1, buildContentSent(automaton.getId(),nodeId, nextQuestions));
            sendLogs(logs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Same copy-and-extend pattern as buildContentSent, adding the answers; returns null under the
	 * same conditions.
	 */
	static JSONObject buildCustomerResponded(String automatonId, String nodeID, String questions, String answers) {
        try {
            if (baseData != null) {
                JSONObject data = new JSONObject(baseData.toString());
                data.put("_domain", "automaton");
                data.put("evt", "customerResponded");
                data.put("automatonID", automatonId);
                data.put("custom.decisiontree.nodeID", nodeID);
                data.put("custom.decisiontree.questions", questions);
                data.put("custom.decisiontree.answers", answers);
                return data;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
	
	public static void init(Map<String, String> routingParams, String customerId, String chattagserver, RequestQueue requestQueue) {
        // The path and queue are set even when routingParams is null; in that case baseData keeps
        // whatever it held before.
        AutomatonLogger.pathBuilder = new StringBuilder(chattagserver);
        AutomatonLogger.requestQueue = requestQueue;
        if (routingParams == null)
        {
        	return;
        }
        baseData = new JSONObject();
        try
		{
			baseData.put("siteID", routingParams.get("siteID"));
	        baseData.put("businessUnitID", routingParams.get("buID"));
	        baseData.put("agentGroupID", routingParams.get("agID"));
	        baseData.put("customerID", customerId);
			// A missing pageID or brID is stored as the number -1 rather than omitted.
			baseData.put("pageID", routingParams.get("pageID") != null ? routingParams.get("pageID") : -1);
			baseData.put("visitorAttributes","deviceType,Android");
			baseData.put("businessRuleID", routingParams.get("brID") != null ? routingParams.get("brID") : -1);
			baseData.put("automatonType", "native_automaton");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
    }
	
	/**
	 * Posts to the stored base string followed by LOG_PATH. Both listeners ignore the outcome, so
	 * failures are not reported or retried here.
	 */
	static void sendLogs(final JSONArray array) {
		String path = pathBuilder.toString() + LOG_PATH;
        StringRequest request = new StringRequest
        		(StringRequest.Method.POST, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        })
        {
        	@Override
        	public String getBodyContentType() {
        		// Form encoding matches the body Volley builds from getParams.
        		return "application/x-www-form-urlencoded; charset=UTF-8";
        	}
        	
        	@Override
        	protected Map<String, String> getParams() throws AuthFailureError {
        		// The whole event array travels as one form field holding its JSON text.
        		Map<String, String> params = new HashMap<String, String>();
                params.put("stringifiedDataArray", array.toString());
        		return params;
        	}
        };
        requestQueue.add(request);
    }
}
