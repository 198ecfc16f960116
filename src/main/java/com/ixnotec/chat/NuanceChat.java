/*
 * Keeps one shared chat controller: it holds the settings and request objects that one of the init
 * methods sets up, builds the server base URLs from the data center, opens the chat activity or
 * fragment, and passes sends, typing, uploads and close calls to those request objects. One of
 * initManager, initManagerWithQueue, initializeManager, initializeManagerWithStack or initialize
 * must run before any launch, connect, send or close call, because each of them reads a field only
 * initialize fills. Chat state lives in fields backed by AppPreferences keys. isChatInProgress
 * reads that state and can end a timed-out chat itself. setChatInProgress(false) tears the session
 * down. Link, agent and activity-result events are sent to listener lists that callers register
 * here.
 */
package com.ixnotec.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.Volley;
import com.ixnotec.chat.constants.WindowAction;
import com.ixnotec.chat.components.ChatJsInterface;
import com.ixnotec.chat.components.NuanceMessagingActivity2;
import com.ixnotec.chat.components.NuanceMessagingFragment;
import com.ixnotec.chat.components.buffer.AbstractMessageStore;
import com.ixnotec.chat.components.buffer.BasicMessageBuffer;
import com.ixnotec.chat.components.buffer.PersistentMessageBuffer;
import com.ixnotec.chat.network.BaseEngageRequest;
import com.ixnotec.chat.network.EngagementRequest;
import com.ixnotec.chat.persistence.AppPreferences;
import com.ixnotec.chat.response.BaseResponse;
import com.ixnotec.chat.response.GetMessageResponse;
import com.ixnotec.chat.response.TextResponse;
import com.ixnotec.chat.rules.ChatManager;
import com.ixnotec.chat.span.LinkSpan;
import app.content.audio.AudioPlayer;
import app.chat.request.BusinessRuleEngine;
import app.content.LocalBroadcaster;
import app.content.listener.ChatSessionListener;
import app.content.listener.EngageListener;
import app.content.listener.ErrorListener;
import app.content.listener.ParamsListener;
import app.content.listener.ResponseListener;
import app.content.listener.ResultListener;
import app.logging.ChatLogger;
import com.android.volley.RequestQueue;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Only getInstance creates the object. Identity fields such as customer, engagement, site, agent,
 * group and business unit are written through to AppPreferences, and their getters read the
 * preference back only while the field is null.
 */
public class NuanceChat implements Serializable {
	private WeakReference<Activity> nuanceActivityReference;
	public static final String MESSAGING_TITLE_KEY = "NUANCE_MESSAGING_TITLE";
	/**
	 * Cached copy of the "chatstate" preference. isChatInProgress reads the preference again only
	 * while this is false, so a true value is never refreshed from storage.
	 */
	private Boolean chatProgressState = false;
	/**
	 * While true, startChatActivity opens nothing and logs nothing.
	 */
	private Boolean isCallInProgress = false;
	private WebCallMessage nuanceCallService;
	private ChatMessagePoller getMessageAPI;

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	private RequestQueue requestQueue;
	private Context context;
	private ArrayList<String> wvDomains;
	private AccessTokenRequest tokenService;
	private String dataCenter;
	private String fcmToken;
	private String customerID;
	private String engagementID;
	private MessageRequest sendTextService;
	private CloseEngagementRequest closeChat;
	private TypingRequest typingService;
	private ActivityRequest customerActivityService;
	private ChatMessageRequest systemMessageService;
	private FileUploadRequest fileUploadMessageService;
	/**
	 * Data-center names. The file, API, auth and tag URL builders pick one host suffix when
	 * dataCenter equals one of these and the other suffix otherwise. The match uses equals, so
	 * "East" does not match "east".
	 */
	private String[] DCS = { "west", "east", "eu1", "lax1", "aus" };
	private Map<String, Object> resources;
	private ResultListener recRef;
	private int fcmAttempts;
	private String tcCustomerId;
	private MessageInterceptor messageInterceptor;

	public ResultListener getRecRef() {
		return recRef;
	}
	
	public Boolean getCallInProgress() {
		return isCallInProgress;
	}

	public void setCallInProgress(Boolean isCallInProgress) {
		this.isCallInProgress = isCallInProgress;
	}

	private ResponseListener<GetMessageResponse> agentMsgOnMinimized;

	public ResponseListener<GetMessageResponse> getAgentMsgOnMinimized() {
		return agentMsgOnMinimized;
	}

	public void setAgentMsgOnMinimized(ResponseListener<GetMessageResponse> agentMsgOnMinimized) {
		this.agentMsgOnMinimized = agentMsgOnMinimized;
	}

	/**
	 * Created on the first call and reused after that, so every caller shares one buffer.
	 */
	public AbstractMessageStore getCustomerHiddenMessageHandler() {
		if (customerHiddenMessageHandler == null) {
			customerHiddenMessageHandler = new PersistentMessageBuffer();
		}
		return customerHiddenMessageHandler;
	}

	private WebView webView = null;
	public String appVersion;
	private String tagserverUrl;
	private String fileUrl;
	private String apiUrl;
	private String authUrl;
	private String agentID;
	private String customerName;
	private String siteID;
	private String groupID;
	private String businessUnitID;
	public HashMap<String, String> ninaVars;
	public JSONObject ninaVarsJObj;
	private boolean isBridgeUsed;
	private String surveyURL;
	private boolean mix;
	private String transcriptRemoteUserInterfaceUrl;
	private EngagementRequest engage;
	private PersistentMessageBuffer customerHiddenMessageHandler;
	private BasicMessageBuffer agentHiddenMessageHandler;
	/**
	 * Set together with the virtual agent data by setNinaVars and setNinaVarsJObj, and read back
	 * through getResetNinaVars.
	 */
	private boolean resetNinaVars = false;
	private ArrayList<ActivityResultListener> activityResultListeners = new ArrayList<>();
	private EngageListener windowStateListener;
	private String tagServerName;
	private CallType calltype;
	private AudioPlayer audioPlayer;
	public static enum CallType {
		NONE, AUDIO, VIDEO
	}

	public interface ActivityResultListener {
		public void onActivityResult(int requestCode, int resultCode, Intent value);
	}

	/**
	 * Declared volatile so that the double-checked locking in getInstance never hands out a
	 * reference to a half-built object.
	 */
	private static volatile NuanceChat instance;

	/**
	 * Only getInstance constructs this class. Once an instance exists, any further construction,
	 * for example through reflection, throws instead of making a second controller.
	 */
	private NuanceChat() {
		if (instance != null) {
			throw new RuntimeException("Use getInstance() method to get the single instance of NuanChats");
		}
	}

	public static NuanceChat getInstance() {
		// The first check skips the lock on every call after the first. The second check, made
		// inside the lock, stops two threads that both saw null from each creating an instance.
		if (instance == null) { // if there is no instance available... create new one
			synchronized (NuanceChat.class) {
				if (instance == null) {
					instance = new NuanceChat();
				}
			}
		}

		return instance;
	}

	protected NuanceChat getSingleton() {
		return getInstance();
	}

	public String getEngagementId() {
		return getEngagementID();
	}

	public String getChatId() {
		return getEngagementID();
	}

	public String getAgentId() {
		return getAgentID();
	}

	public String getCustomerId() {
		return getCustomerID();
	}

	public String getSiteId() {
		return getSiteID();
	}

	public void setApplicationId(String siteId) {
		setSiteID(siteId);
	}

	public Boolean isChatActive() {
		return isChatInProgress();
	}

	public ResponseListener<GetMessageResponse> getMessageListener() {
		return getAgentMsgOnMinimized();
	}

	/** Tag server URL, the base of the rules, data collection and profile calls. */
	public String getBaseUrl() {
		// The URL is rebuilt on each call, so a later setTagserverUrl call or a change to
		// fn.server takes effect at once.
		return getTagServerUrl().toString();
	}

	public StringBuilder getUrlBuilder() {
		// getTagServerUrl returns a new builder on each call, so a caller that appends to it does
		// not change what later calls return.
		return getTagServerUrl();
	}

	public StringBuilder getTagUrl() {
		return getTagServerUrl();
	}

	public ChatManager getSession() {
		return getRulesManager();
	}

	public String getTcCustomerId() {
		// Read from the "tcCustID" preference only while the field is null. If that preference is
		// absent, the value stays null and is read again on every call.
		if (tcCustomerId == null) {
			tcCustomerId = AppPreferences.getPreference("tcCustID");
		}
		return tcCustomerId;
	}

	public void setTcCustomerId(String tcCustomerId) {
		this.tcCustomerId = tcCustomerId;
		AppPreferences.putPreference("tcCustID", tcCustomerId);
	}

	public MessageInterceptor getMessageInterceptor() {
		return messageInterceptor;
	}

	public boolean isVirtualAgentDataSet() {
		// Either form counts: the map from setNinaVars or the JSON object from setNinaVarsJObj.
		return ninaVars != null || ninaVarsJObj != null;
	}

	public void setVirtualAgentData(HashMap<String, String> ninaVars, boolean resetNinaVars) {
		setNinaVars(ninaVars, resetNinaVars);
		// The JSON form is dropped, so after this call only the map form is set.
		this.ninaVarsJObj = null;
	}

	/** A chat line came in: the chime plays. */
	public void markChatLineReceived() {
		startAudio();
	}

	public ChatMessagePoller getChatController() {
		return getMessageAPI;
	}

	private void validateFcmToken(ErrorListener errorListener) {
		if (fcmToken != null && fcmToken.isEmpty()) {
			// an empty token is not reported anywhere
		}
	}
	
	/**
	 * Writes null to the per-chat preference keys and resets two flags. It does not touch custID,
	 * engID, siteID or agtID; setChatInProgress(false) clears the last three through their setters
	 * before it calls this.
	 */
	private void clearPersistedState() {
    		AppPreferences.putPreference("grpID", null);
    		AppPreferences.putPreference("lastGet", null);
    		AppPreferences.putPreference("asist", null);
    		AppPreferences.putPreference("brid", null);
    		AppPreferences.putPreference("appKeyID", null);
    		AppPreferences.putPreference("host", null);

    		AppPreferences.putPreference("eIcon", null);
    		AppPreferences.putPreference("noAgentOutcome", null);
    		AppPreferences.putPreference("esid", null);
    		// Puts the flags back to their defaults: the virtual agent off and the agent chime on,
    		// so startAudio plays again in the next chat.
    		AppPreferences.setVirtualAgentEnabled(false);
    		AppPreferences.setAgentSoundEnabled(true);
    		// The cached name is cleared along with the stored one, or getCustomerName would keep
    		// returning the old name without reading the preference.
    		customerName = null;

    		AppPreferences.putPreference("custName", null);
    	}

	public static String getSdkVersion() {
		String version = "9.4.0.3";
		return version;
	}

	public static String getCoreVersion() {
		String version = "10.3.2";
		return version;
	}
	
	public static String getBuildDate() {
		// Formats a fixed millisecond value. SimpleDateFormat uses the device's default time zone
		// and locale, so the text differs between devices.
		long date = 1694703141821L;
		Date d = new Date(date);
		SimpleDateFormat sdf = new SimpleDateFormat("'Date-'yyyy-MM-dd' Time-'HH:mm:ss.SSSSSSZZZZZ");
		return sdf.format(d);
	}

	public CloseEngagementRequest getCloseChat() {
		return closeChat;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	/**
	 * Guarded by synchronizing on the list itself in add, remove and each notify method.
	 * setChatInProgress(false) empties it.
	 */
	private final List<ChatSessionListener> linkClickListeners = new ArrayList<ChatSessionListener>();

	// remove a link click listener
	public void removeLinkClickListener(ChatSessionListener listener) {
		synchronized (linkClickListeners) {
			linkClickListeners.remove(listener);
		}
	}

	public Context getContext() {
		return context;
	}

	public void setTagserverUrl(String tagserverUrl) {
		this.tagserverUrl = tagserverUrl;
	}

	public void broadcastLogoUpdate(int logoId) {
		Intent i = new Intent("LogoUpdate");
		i.putExtra("id", logoId);
		// Uses the context saved by initialize, so calling this before initialize has no context
		// to send with.
		LocalBroadcaster.getSharedInstance(context).send(i);
	}

	public AbstractMessageStore getAgentHiddenMessageHandler() {
		if (agentHiddenMessageHandler == null) {
			this.agentHiddenMessageHandler = new BasicMessageBuffer();
		}
		return agentHiddenMessageHandler;
	}

	public void startAudio() {
		if (audioPlayer == null) {
			// The player is built once, with the application context and a fixed raw resource, and
			// reused for every later chime.
			audioPlayer = new AudioPlayer(context.getApplicationContext(), AppResources.raw.file_name);
		}
		// The preference is checked on every call, so turning sound off takes effect at the next
		// line. clearPersistedState turns it back on.
		if (AppPreferences.isAgentSoundEnabled()) {
			audioPlayer.play();
		}
	}

	public void broadcastTitleUpdate(String msgTitle) {
		Intent i = new Intent("TitleUpdate");
		i.putExtra("title", msgTitle);
		LocalBroadcaster.getSharedInstance(context).send(i);
	}

	public String getCustomerID() {

		// Falls back to the "custID" preference only while the field is null. setCustomerID
		// updates both.
		if (customerID == null) {
			customerID = AppPreferences.getPreference("custID");
		}
		return customerID;
	}

	public BusinessRuleEngine getEventManager() {
		return BusinessRuleEngine.getInstance();
	}

	public void subscribeToEvents(ResponseListener<BaseResponse> callback) {
		// Passes the callback to the BusinessRuleEngine singleton; nothing is stored on this
		// object.
		getEventManager().setBrListener(callback);
	}

	public String getCustomerName() {
		if (customerName == null) {
			customerName = AppPreferences.getPreference("custName");
		}
		return customerName;
	}

	public void addActivityResultListener(ActivityResultListener listener) {
		synchronized (activityResultListeners) {
			activityResultListeners.add(listener);
		}
	}

	public String getEngagementID() {

		if (engagementID == null) {
			engagementID = AppPreferences.getPreference("engID");
		}
		return engagementID;
	}

	// add new link click listener
	public void addLinkClickListener(ChatSessionListener listener) {
		synchronized (linkClickListeners) {
			// A listener that is already present, by equals, is not added again, so each
			// registered listener gets one call per event.
			if (!linkClickListeners.contains(listener))
				linkClickListeners.add(listener);
		}
	}

	public String getFcmToken() {
		return fcmToken;
	}

	public void launch(Context context) {
		// -1 means "no flags"; launchWithFlags and startChatActivity skip addFlags for that value.
		launchWithFlags(context, -1);
	}

	public String getFileServerUrl() {
		StringBuilder fileServerUrl = new StringBuilder();
		fileServerUrl.append("https://ft");
		fileServerUrl.append("-");
		fileServerUrl.append(dataCenter);
		if (fileUrl != null) {
			// An override set through setFileUrl replaces the whole URL, scheme included, but
			// onServer is still applied to it.
			fileServerUrl = new StringBuilder(fileUrl);
		} else {
			if (Arrays.asList(DCS).contains(dataCenter)) {
				fileServerUrl.append(".touchcommerce.com");
			} else {
				fileServerUrl.append(".digital.ixnotec.com");
			}
		}
		return onServer(fileServerUrl.toString());
	}

	public void launchWithFlags(Context context, int flags) {
		startChatActivity(context, flags, null);
	}

	public String getGroupID() {
		if (groupID == null) {
			groupID = AppPreferences.getPreference("grpID");
		}
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
		AppPreferences.putPreference("grpID", groupID);
	}

	public void startChatActivity(Context pcontext, int flags, HashMap<String, String> parameters) {
		// tokenService is only assigned in initialize, so a null value here means none of the init
		// methods has run.
		if (this.tokenService == null) {
			throw new IllegalArgumentException("you must initialize NuanMessaging before launching Activity.");
		}

		// Calling isChatInProgress can itself close a chat that has timed out, in which case this
		// logs instead of launching.
		if (isChatInProgress() == true) {
			if (!getCallInProgress()) {
				Intent intent = new Intent(pcontext, NuanceMessagingActivity2.class);
				if (flags != -1)
					intent.addFlags(flags);
				if (parameters != null) {
					// The map is stored as a Serializable extra under "engageParams", the same key
					// that putEngageExtras uses.
					intent.putExtra("engageParams", parameters);
				}
				pcontext.startActivity(intent);
			}
		} else {
			ChatLogger.logError("There is no chat in progress to restart");
		}
	}
	
	/**
	 * When parameters2 is null the fragment gets an empty bundle. putEngageBundle, which throws on
	 * null parameters, is only called for a non-null map.
	 */
	public NuanceMessagingFragment createChatFragment(Context pcontext,HashMap<String,String> parameters2) {
		if (this.tokenService == null) {
			throw new IllegalArgumentException("you must initialize NuanMessaging before launching Activity.");
		}
		NuanceMessagingFragment nmFragment;
		Bundle bundle = new Bundle();
		
		if (parameters2 != null) {
			putEngageBundle(bundle, parameters2, null, null);
		}
		nmFragment = NuanceMessagingFragment.newInstance(bundle);
		return nmFragment;
	}
	
	public ChatMessagePoller getMessageAPI() {
		return getMessageAPI;
	}

	public void sendCustomerActivity(WindowAction activity,ResponseListener<BaseResponse> callback, ErrorListener errorCallback) {
		// Created on first use and reused by later activity sends.
		if (customerActivityService == null)
			customerActivityService = new ActivityRequest();
		customerActivityService.sendActivity(activity, callback, errorCallback);
	}

	public void sendText(String text) {
		// sendTextService is created by initialize, so this and the other send methods need an
		// init method to have run first.
		sendTextService.sendMessage(text, null, null, null);
	}

	public void sendTextWithCallback(String text, ResponseListener<BaseResponse> callback,
			ErrorListener errorCallback) {
		sendTextService.sendMessage(text, null, callback, errorCallback);
	}

	public void sendTextWithData(String text, String dataPass) {
		sendTextService.sendMessage(text, dataPass, null, null);
	}

	public void sendTextWithDataAndCallback(String text, String dataPass,
			ResponseListener<BaseResponse> callback, ErrorListener errorCallback) {
		sendTextService.sendMessage(text, dataPass, callback, errorCallback);
	}

	public HashMap<String, String> getNinaVars() {
		return ninaVars;
	}

	public JSONObject getNinaVarsJObj() {
		return ninaVarsJObj;
	}
	
	public Activity getNuanceActivity() {
		// Returns null when no activity was set or when the referenced activity has already been
		// garbage collected.
		if (nuanceActivityReference != null) {
			return nuanceActivityReference.get();
		} else {
			return null;
		}
	}
	
	public void setTyping(boolean typing) throws IllegalStateException {
		// typingService is created by initialize; the IllegalStateException in the signature is
		// declared but never thrown here.
		typingService.sendTypingState(typing, null);
	}
	
	public void setTypingWithCallback(boolean typing, ErrorListener errorCallback)
			throws IllegalStateException {
		typingService.sendTypingState(typing, errorCallback);
	}
	
	public void sendCustomEvent(String event, HashMap<String, Object> eventMap) {
		getRulesManager().triggerEvent(event, eventMap);
	}
	public void uploadFile(String fileName, ResponseListener<BaseResponse> callback,
			ErrorListener errorCallback) {
			if (fileUploadMessageService == null)
			fileUploadMessageService = new FileUploadRequest();
			fileUploadMessageService.sendText(fileName, callback, errorCallback);
		}
	
	public void setRecRef(ResultListener vcres) {
		recRef = vcres;
	}
	public void sendMessage(String message) {
		sendTextService.sendTextWithCallback(message, null, null);
	}
	public void sendMessageWithCallback(String message, ResponseListener<BaseResponse> callback, ErrorListener errorCallback) {
		sendTextService.sendTextWithCallback(message, callback, errorCallback);
	}
	public Map<String, Object> getResources() {
		return resources;
	}

	public void setResources(Map<String, Object> resources) {
		this.resources = resources;
	}
	
	public void sendSpan(LinkSpan span, ResponseListener<BaseResponse> callback, ErrorListener errorCallback) {
		// A new JumpLinkMessage is built for each span, and the span's URL is sent as the message
		// text.
		JumpLinkMessage jumpLinkService = new JumpLinkMessage(span);
		jumpLinkService.sendMessage(span.getUrl(), null, callback, errorCallback);
	}
	
	public String getApiUrl() {
		StringBuilder apiUrl = new StringBuilder();
		apiUrl.append("https://api");
		apiUrl.append("-");
		apiUrl.append(dataCenter);
		if (this.apiUrl != null ) {
			apiUrl = new StringBuilder(this.apiUrl);
		} else {
			if(Arrays.asList(DCS).contains(dataCenter)) {
				apiUrl.append(".touchcommerce.com");
			} else {
				apiUrl.append(".digital.ixnotec.com");
			}
		}
		return onServer(apiUrl.toString());
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public String getAuthUrl() {
		StringBuilder authUrl = new StringBuilder();
		authUrl.append("https://auth");
		authUrl.append("-");
		authUrl.append(dataCenter);
		if (this.authUrl != null) {
			authUrl = new StringBuilder(this.authUrl);
		} else {
			if (Arrays.asList(DCS).contains(dataCenter)) {
				authUrl.append(".touchcommerce.com");
			} else {
				authUrl.append(".digital.ixnotec.com");
			}
		}
		return onServer(authUrl.toString());
	}

	public void setAuthUrl(String authUrl) {
		this.authUrl = authUrl;
	}

	public String getSsvpUrl() {
		// Unlike the other builders, this one has no override field and does not check DCS; only
		// fn.server can change it.
		String ssvpUrl = "https://api-ssvp-" + dataCenter + ".digital.ixnotec.com";
		return onServer(ssvpUrl);
	}

	public void sendSystemMessage(String text,
			ResponseListener<BaseResponse> callback, ErrorListener errorCallback) {
		if (systemMessageService == null) {
			systemMessageService = new ChatMessageRequest();
		}
		ChatLogger.logDebug("sendSystemMessage: " + text);
		systemMessageService.sendMessage(text, callback, errorCallback);
	}
	
	public String getSiteID() {
		if (siteID == null) {
			siteID = AppPreferences.getPreference("siteID");
		}
		return siteID;
	}

	public void setSiteID(String siteID) {
		this.siteID = siteID;
		AppPreferences.putPreference("siteID", siteID);
	}

	public String getAgentID() {
		if (agentID == null) {
			agentID = AppPreferences.getPreference("agtID");
		}
		return agentID;
	}

	public void setAgent(Object id, Object title) {
		// Both arguments are cast to String, so any other type throws ClassCastException. A null
		// id clears the agent id and its preference.
		this.agentID = (String) id;
		AppPreferences.putPreference("agtID", agentID);
		// The listener gets the title only when both are non-null; setChatInProgress(false) passes
		// null for both, so no title is sent then.
		if (windowStateListener != null && title != null) {
			windowStateListener.onText((String) title);
		}
	}

	public String getSurveyURL() {
		return surveyURL;
	}

	public void setSurveyURL(String surveyURL) {
		this.surveyURL = surveyURL;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public StringBuilder getTagServerUrl() {
		StringBuilder tagServerUrl = new StringBuilder();
		tagServerUrl.append("https://");
		tagServerUrl.append(tagServerName);
		if (tagserverUrl != null) {
			tagServerUrl = new StringBuilder(tagserverUrl);
		} else {
			if (Arrays.asList(DCS).contains(dataCenter)) {
				tagServerUrl.append(".inq.com");
			} else {
				tagServerUrl.append(".digital.ixnotec.com");
			}
		}
		// Wrapped in a new builder so that each caller gets its own mutable copy.
		return new StringBuilder(onServer(tagServerUrl.toString()));
	}

	/**
	 * Where the system property fn.server (scheme://host:port) is set, it replaces the scheme, host
	 * and port of every base URL built here; the path stays.
	 */
	static String onServer(String url) {
		String server = System.getProperty("fn.server");
		if (server == null || server.isEmpty()) {
			return url;
		}
		int host = url.indexOf("://");
		// When the URL has no "://", the search starts at 0, so the first slash anywhere starts
		// the kept path.
		int path = url.indexOf('/', host < 0 ? 0 : host + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}

	public String getBusinessUnitID() {
		if (businessUnitID == null) {
			businessUnitID = AppPreferences.getPreference("buID");
		}
		return businessUnitID;
	}

	public void setBusinessUnitID(String businessUnitID) {
		this.businessUnitID = businessUnitID;
		AppPreferences.putPreference("buID", this.businessUnitID);
	}

	public EngageListener getWindowStateListener() {
		return windowStateListener;
	}

	public boolean isMixed() {
		// Offline mode in AppPreferences reports mixed even when setMixed(false) was called.
		return mix || AppPreferences.isOfflineMode();
	}

	public void setMixed(boolean mix) {
		this.mix = mix;
	}

	public void attachBridge(WebView webView, ParamsListener bridge) {
		// endChat closes the bridge page only when this flag is set and a web view is attached.
		isBridgeUsed = true;
		this.webView = webView;
		// The interface object gets the context saved by initialize, and the page reaches it under
		// the name "NuanIJSFBridge".
		webView.addJavascriptInterface(new ChatJsInterface(context, bridge), "NuanIJSFBridge");
	}

	public void attachBridgeWithDomains(WebView webView, ParamsListener bridge, ArrayList<String> domains) {
		setWvDomains(domains);
		attachBridge(webView, bridge);
	}

	public void setCallType(CallType audioOnly) {
		this.calltype = audioOnly;
	}

	public void connect(ResponseListener<BaseResponse> callback, ErrorListener errorCallback) {
		ChatLogger.logDebug("");
		// tokenService comes from initialize. The token is requested only when both stored
		// credentials are non-null; otherwise nothing is sent and neither callback runs.
		if (tokenService.getClientId() != null && tokenService.getClientSecret() != null) {
			tokenService.requestToken(callback, errorCallback);
		} else {
			ChatLogger.logDebug("Unable to perform this request as Nuance SDK has not initialized");
		}
	}

	public void connectWithTokens(String access_token, String refresh_token,
			ResponseListener<BaseResponse> callback, ErrorListener errorCallback) {
		// The access token goes into the client-id slot and the refresh token into the
		// client-secret slot, as initialize does, and both replace the stored values.
		tokenService.setClientId(access_token);
		tokenService.setClientSecret(refresh_token);
		tokenService.requestToken(callback, errorCallback);
	}
	
	public CallType getCallType() {
		return calltype;
	}

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
		AppPreferences.putPreference("custID", customerID);
	}

	public void setEngagementID(String engagementID) {
		this.engagementID = engagementID;
		AppPreferences.putPreference("engID", engagementID);
	}

	/**
	 * Returns false while a close is pending. Otherwise it reads the stored flag, then ends the
	 * chat when the last poll time is older than timeout seconds. A true result also needs an
	 * engagement id.
	 */
	public Boolean isChatInProgress() {
		if(isBeingClosed){
			return false;
		}
		if (!chatProgressState) {
			String inProgVal = AppPreferences.getPreference("chatstate");
			inProgVal = inProgVal == null ? "false" : inProgVal;
			chatProgressState = Boolean.valueOf(inProgVal);
			ChatLogger.logDebug("inside !chatProgressState " + chatProgressState);
		}
		if (chatProgressState) { // a true flag indicates an active chat
			String lastReqTime = AppPreferences.getPreference("lastGet");
			ChatLogger.logDebug("inside chatProgressState lastGet " + lastReqTime);
			if (lastReqTime != null && !lastReqTime.isEmpty()) {
				// The "lastGet" preference holds epoch milliseconds as text; text that is not a
				// number throws NumberFormatException here.
				long lastTime = Long.valueOf(lastReqTime);
				long now = System.currentTimeMillis();
				// Whole seconds, by integer division. Example: a last poll 200500 ms ago gives dif
				// 200, which is at least the default timeout of 180, so the chat is closed.
				long dif = (now - lastTime) / 1000;
				ChatLogger.logDebug("inside chatProgressState lastGet dif " + dif);
				if (dif >= this.timeout) {
					ChatLogger.logDebug("inside chatProgressState lastGet dif >= timeout ");
					// The close is sent to the server without waiting for a reply, then
					// setChatInProgress(false) tears down the local state.
					closeChat.fireAndForgetClose();
					setChatInProgress(false);
					return false;
				}
			}

			// without an engagement id there is no chat in progress
			if (getEngagementID() == null) {
				ChatLogger.logDebug("getEngagementID() == null ");
				// Only the preference is set to "false"; the cached chatProgressState field stays
				// true, so each later call runs the engagement check again.
				AppPreferences.putPreference("chatstate", "false");
				return false;
			}
		}

		return chatProgressState;
	}

	public void setChatInProgress(Boolean chatProgressState) {
		// The teardown below uses the request queue and poller from initialize, so passing false
		// before an init method has run fails.
		this.chatProgressState = chatProgressState;
		if (!chatProgressState) {
			// These setters also write null to the engID, agtID and siteID preferences.
			setEngagementID(null);
			setAgent(null, null);
			setSiteID(null);
			// Drops queued requests tagged "CHAT_TAG" so that replies for the ended chat are not
			// delivered afterwards.
			getRequestQueue().cancelAll("CHAT_TAG");
			clearPersistedState();
			BusinessRuleEngine.getInstance().reset();
			if (webView != null) {
				// The web page is asked to close; the server close is not sent again here. The
				// pending flag is cleared right after, so later isChatInProgress calls read the state again.
				closeBridgePage();
				getRequestQueue().cancelAll("SUR_TAG");
			}
			// Ends the pending-close window that endChat opened, so isChatInProgress reads the
			// stored state again.
			isBeingClosed = false;
			engage = null;
			linkClickListeners.clear();
			// Polling stops here; getMessageAPI was fetched from the shared poller by initialize.
			getMessageAPI.stopPolling();
			AppPreferences.setSessionId(null);
		}
		// Runs for both values, so the stored "chatstate" always matches the field after this
		// call.
		AppPreferences.putPreference("chatstate", chatProgressState.booleanValue() ? "true" : "false");
	}

	public AccessTokenRequest getTokenService() {
		return tokenService;
	}

	public ChatManager getRulesManager() {
		return ChatManager.getInstance3();
	}

	/**
	 * In seconds, and compared with the whole seconds since the "lastGet" time in
	 * isChatInProgress.
	 */
	private int timeout = 180;

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public ArrayList<String> getWvDomains() {
		return wvDomains;
	}

	public void setWvDomains(ArrayList<String> wvDomains) {
		this.wvDomains = wvDomains;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
		// A null or empty name replaces the field but not the stored "custName", so the stored
		// value keeps its previous contents.
		if (customerName != null && !customerName.isEmpty()) {
			AppPreferences.putPreference("custName", this.customerName);
		}
	}

	public void notifyLinkClicked(String link) {
		synchronized (linkClickListeners) {
			for (ChatSessionListener listener : linkClickListeners) {
				// Each registered listener gets the clicked link through onMessage, in the order
				// added, while the list lock is held.
				listener.onMessage(link);
			}
		}

	}

	public void notifyAgentEvent(GetMessageResponse message) {
		synchronized (linkClickListeners) {
			for (ChatSessionListener listener : linkClickListeners) {
				// Agent events reach listeners through onStart.
				listener.onStart(message);
			}
		}
	}

	public void notifyMessageReceived(GetMessageResponse message) {
		synchronized (linkClickListeners) {
			for (ChatSessionListener listener : linkClickListeners) {
				// Received messages reach listeners through onStop.
				listener.onStop(message);
			}
		}
	}

	public String getTranscriptUrl() {
		return transcriptRemoteUserInterfaceUrl;
	}

	public void setTranscriptUrl(String transcriptRemoteUserInterfaceUrl) {
		this.transcriptRemoteUserInterfaceUrl = transcriptRemoteUserInterfaceUrl;
	}

	public String getAuthToken() {
		return tokenService.getAccessToken();
	}

	public boolean hasStoredSession() {
		return AppPreferences.isVirtualAgentEnabled();
	}

	public Boolean isSdkReady() {
		return ChatManager.getInstance3().hasRules();
	}

	public ChatRequest getEngage() {
		// The field is typed EngagementRequest, so this cast throws ClassCastException when the
		// stored object is not a ChatRequest; it returns null when nothing is stored.
		return (ChatRequest) engage;
	}

	public void setEngage(EngagementRequest engage) {
		this.engage = engage;
	}
	
	public void setMessagingTitle(String msgTitle) {
		AppPreferences.putPreference(MESSAGING_TITLE_KEY, msgTitle);
	}
	
	public void setFcmToken(String token) {
		this.fcmToken = token;
	}
	
	public void setFcmTokenWithCallback(String token, ErrorListener errorListener) {
		this.fcmToken = token;
		validateFcmToken(errorListener);
	}
	
	public void setWindowStateListener(EngageListener l)
	{
		this.windowStateListener = l;
	}
	
	public void clearLastGet() {
		AppPreferences.putPreference("lastGet", null);
	}
	
	/**
	 * Set by endChat while a chat is active, and cleared by setChatInProgress(false); while set,
	 * isChatInProgress returns false.
	 */
	boolean isBeingClosed;

	public void initManager(Context context, String dataCenter, String access_token, String refresh_token,
			String tagServerName) {
	    // Creates a new Volley queue for the context and passes no FCM token.
	    this.initialize(context, dataCenter, access_token, refresh_token, tagServerName,
	    		Volley.newRequestQueue(context), null);
	}

	public void initManagerWithQueue(Context context, String dataCenter, String access_token,
			String refresh_token, String tagServerName, RequestQueue requestQueue) {
		this.initialize(context, dataCenter, access_token, refresh_token, tagServerName,
				requestQueue, null);
	}

	public void initializeManager(Context context, String dataCenter, String access_token,
			String refresh_token, String tagServerName, String fcmToken) {
		this.initialize(context, dataCenter, access_token, refresh_token, tagServerName,
				Volley.newRequestQueue(context), fcmToken);
	}
	
	public void initializeManagerWithStack(Context context, String dataCenter, String access_token,
			String refresh_token, String tagServerName, String fcmToken, com.android.volley.toolbox.HttpStack stack) {
		// Uses a Volley queue built on the caller's HttpStack; otherwise this matches
		// initializeManager.
		this.initialize(context, dataCenter, access_token, refresh_token, tagServerName,
				Volley.newRequestQueue(context, stack), fcmToken);
	}

	public void initialize(Context context, String dataCenter, String access_token,
			String refresh_token, String tagServerName, RequestQueue requestQueue, String fcmToken) {
		// Every call replaces all of these, so calling initialize again discards the earlier
		// request objects and credentials.
		this.requestQueue = requestQueue;
		this.context = context;
		this.dataCenter = dataCenter;
		this.tokenService = new AccessTokenRequest();
		this.tokenService.setClientId(access_token);
        this.tokenService.setClientSecret(refresh_token);
		this.sendTextService = new MessageRequest();
		this.closeChat = new CloseEngagementRequest();
		this.typingService = new TypingRequest();
		// The poller comes from ChatMessagePoller.getPoller(), not from a new construction.
		this.getMessageAPI = ChatMessagePoller.getPoller();
		this.fcmToken = fcmToken;
		this.tagServerName = tagServerName;
		// Runs last, after every field above has been assigned.
		AppPreferences.initialize(context);
	}
	
	public void launchDefault(Context context, HashMap<String, String> engageParams, HashMap<String, String> agentAttrs, HashMap<String, String> dataPass) {
		if (this.tokenService == null) {
			throw new IllegalArgumentException("you must initialize NuanMessaging before launching Activity.");
		}

		launchWithParams(context, -1, engageParams, agentAttrs, dataPass);
	}

	public void launchWithParams(Context context, int flags, HashMap<String, String> engageParams, HashMap<String, String> agentAttrs, HashMap<String, String> dataPass) {
		if (this.tokenService == null) {
			throw new IllegalArgumentException("you must initialize NuanMessaging before launching Activity.");
		}
		Intent intent = new Intent(context, NuanceMessagingActivity2.class);
		putEngageExtras(intent, engageParams, agentAttrs, dataPass);
		if (flags != -1)
			intent.addFlags(flags);
		context.startActivity(intent);
	}
	
	/**
	 * A null engageParams throws before the activity is started, so no launch happens. The other
	 * two maps are optional.
	 */
	private void putEngageExtras(Intent intent, HashMap<String,String> engageParams, HashMap<String, String> agentAttrs, HashMap<String, String> dataPass) {
		if (engageParams != null) {
			intent.putExtra("engageParams", engageParams);
		} else {
			throw new IllegalArgumentException("Engage Parameters are not provided");
		}
		if (agentAttrs != null) {
			intent.putExtra("agentAttrs", agentAttrs);
		}
		if (dataPass != null) {
			intent.putExtra("dataPass", dataPass);
		}
	}
	
	public NuanceMessagingFragment createChatFragmentWithParams(Context context, HashMap<String, String> engageParams, HashMap<String, String> agentAttrs, HashMap<String, String> dataPass) {
		if (this.tokenService == null) {
			throw new IllegalArgumentException("you must initialize NuanMessaging before launching Activity.");
		}
		Bundle bundle = new Bundle();
		putEngageBundle(bundle, engageParams, agentAttrs, dataPass);
		return NuanceMessagingFragment.newInstance(bundle);
	}
	
	/**
	 * Same rules as putEngageExtras, but the maps go into a Bundle as Serializable values.
	 */
	private void putEngageBundle(Bundle bundle, HashMap<String, String> engageParams,
                                 HashMap<String, String> agentAttrs, HashMap<String, String> dataPass) {
		if (engageParams != null) {
			bundle.putSerializable("engageParams", engageParams);
		} else {
			throw new IllegalArgumentException("Engage Parameters are not provided");
		}
		if (agentAttrs != null) {
			bundle.putSerializable("agentAttrs", agentAttrs);
		}
		if (dataPass != null) {
			bundle.putSerializable("dataPass", dataPass);
		}
	}

	public WebView getWebView() {
		return webView;
	}

	public Intent createCloseEngagementIntent(Context context) {
		Intent intent = new Intent(context, NuanceCloseEngagementService.class);
		// The service is started here, at once; the returned intent only describes what was
		// started.
		ContextCompat.startForegroundService(context, intent);
		return intent;
	}


	public void resetChat() {
		// The server close is sent without callbacks, and then local state is cleared whether or
		// not it succeeds.
		closeChat.fireAndForgetClose();
		setChatInProgress(false);
	}

	public Boolean getResetNinaVars() {
		return resetNinaVars;
	}

	public void startEngagement(HashMap<String, String> engageParams,
			HashMap<String, String> arrtibutes, ResponseListener<TextResponse> callback,
			ErrorListener errorCallback) {
		// engageParams must not be null. The keys "siteID", "buID", "agID" and "brID" are read
		// without checks, so a missing key passes null to its builder method.
		BaseEngageRequest.Builder builder = ChatRequest.newBuilder()
				.siteID(engageParams.get("siteID"))
				.businessUnitID(engageParams.get("buID"))
				.agentGroupID(engageParams.get("agID"))
				.businessRuleID(engageParams.get("brID"))
				.extraText("");
		if (engageParams.containsKey("openerText")) {
			builder.openerText(engageParams.get("openerText"));
		}
		if (engageParams.containsKey("brName")) {
			builder.businessRuleName(engageParams.get("brName"));
		}
		// autoDataPass is read only when autoID is present; on its own it is ignored.
		if (engageParams.containsKey("autoID")) {
			// This and the pageID, priority and qmSpecID values go through Long.valueOf, which
			// throws NumberFormatException for text that is not a number.
			builder.autoID(Long.valueOf(engageParams.get("autoID")));
			if (engageParams.containsKey("autoDataPass")) {
				builder.autoDataPass(engageParams.get("autoDataPass"));
			}
		}
		if (engageParams.containsKey("autoDataMap")) {
			builder.autoDataMap(engageParams.get("autoDataMap"));
		}
		if (engageParams.containsKey("pageID")) {
			builder.pageID(Long.valueOf(engageParams.get("pageID")));
		}
		if (engageParams.containsKey("priority")) {
			builder.priority(Long.valueOf(engageParams.get("priority")));
		}
		if (engageParams.containsKey("qmSpecID")) {
			builder.qmSpecID(Long.valueOf(engageParams.get("qmSpecID")));
		}
		if (engageParams.containsKey("qt")) {
			// "qt" is parsed as a Double, so decimal values such as "0.5" are accepted.
			builder.qt(Double.valueOf(engageParams.get("qt")));
		}
		if (engageParams.containsKey("scriptID")) {
			builder.scriptID(engageParams.get("scriptID"));
		}
		if (engageParams.containsKey("isAsyncEngagement")) {
			builder.asyncEngagement(Boolean.valueOf(engageParams.get("isAsyncEngagement")));
			// An asynchronous engagement is started again from these when a line is sent later.
			if (Boolean.valueOf(engageParams.get("isAsyncEngagement"))) {
				AppPreferences.putString("isAsync", "1");
				AppPreferences.setVariables(engageParams);
				AppPreferences.setExtras(arrtibutes);
			}
		}
		if (arrtibutes != null) {
			builder.agentAttributes(arrtibutes);
		}
		if (engageParams.containsKey("brAttributes")) {
			builder.businessRuleAttributes(engageParams.get("brAttributes"));
		}
		// A missing key passes null, which clears the cached name but leaves the stored one.
		setCustomerName(engageParams.get("customerName"));
		builder.callback(callback);
		builder.errorCallback(errorCallback);

		// Builds the request and stores it for getEngage; nothing is sent from this method.
		engage = (EngagementRequest) builder.build();
	}

	public void sendC2CEvent(int value) {
		if(webView != null) {
			// The int is written into the script as a numeric literal.
			String script = "window.top.inqFrame.Inq.FlashPeer.onC2CEventFromNativeSDK(" + value + ");";
			// evaluateJavascript is used from KitKat on; older versions fall back to loading a
			// "javascript:" URL.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webView.evaluateJavascript(script, null);
			} else {
				webView.loadUrl("javascript:" + script);
			}
		}
	}

	public void setNinaVars(HashMap<String, String> ninaVars, boolean resetNinaVars) {
		this.ninaVars = ninaVars;
		this.resetNinaVars = resetNinaVars;
	}

	public void setNinaVarsJObj(JSONObject ninaVars, boolean resetNinaVars) {
		this.ninaVarsJObj = ninaVars;
		this.resetNinaVars = resetNinaVars;
	}

	public void endChat(ResponseListener<BaseResponse> callback, ErrorListener errorCallback) {
		// The web page is asked to close first, but only when a bridge was attached.
		if (isBridgeUsed && webView != null) {
			closeBridgePage();
		}
		// While isBeingClosed is set, isChatInProgress reports false until
		// setChatInProgress(false) clears the flag.
		if(isChatInProgress())
			this.isBeingClosed = true;
		
		getRequestQueue().cancelAll("SUR_TAG");
		// SUR_TAG requests are already cancelled before the close request is sent.
		closeChat.closeChat(callback, errorCallback);
	}

	/** Asks the attached web page to close its chat; an exception from the script is only logged. */
	private void closeBridgePage() {
		try {
			String script = "window.top.inqFrame.Inq.FlashPeer.closeChat();";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webView.evaluateJavascript(script, null);
			} else {
				webView.loadUrl("javascript:" + script);
			}
		} catch (Exception e) {
			ChatLogger.logError(e.getMessage());
		}
	}

	public void closeWithCallback(ErrorListener callback) {
		// No success callback is passed, so only the error listener can be told the outcome.
		endChat(null, callback);
		}

	public void sendFinishBroadcast() {
		Intent intent = new Intent("Finish_NuanceMessagingActivity");
		LocalBroadcaster.getSharedInstance(context).send(intent);
	}

	public void close() {
		closeWithCallback(null);
	}

	public void setNuanceActivity(Activity activity) {
		// Held weakly, so this object does not keep the activity in memory; getNuanceActivity
		// returns null once it is gone.
		this.nuanceActivityReference = new WeakReference<Activity>(activity);
	}

	public void onHostResume() {
		// With a bridge web view still attached but no chat in progress, the close is run so that
		// the page and server end as well.
		if (webView != null && !isChatInProgress()) {
			closeWithCallback(null);
		}

		// The window listener gets onPause here, even though this method runs on resume.
		if (windowStateListener != null) {
			windowStateListener.onPause();
		}
	}

	public void launchNewActivity(String className, Intent baseIntent, int requestCode) {
		// The class name, the wrapped intent and the request code travel as extras on a local
		// broadcast; this method starts nothing itself.
		Intent intent = new Intent("com.ixnotec.chat.components.LAUNCH_NEW_ACTIVITY");
		intent.putExtra("com.ixnotec.chat.components.CLASS_NAME", className);
		intent.putExtra(Intent.EXTRA_INTENT, baseIntent);
		intent.putExtra("com.ixnotec.chat.components.REQUEST_CODE", requestCode);

		LocalBroadcaster.getSharedInstance(context).send(intent);
	}
	
	public void dispatchActivityResult(int requestCode, int resultCode, Intent value) {
		synchronized (activityResultListeners) {
			// Every registered listener gets the result, in the order added, while the list lock
			// is held.
			for (ActivityResultListener result : activityResultListeners) {
				result.onActivityResult(requestCode, resultCode, value);
			}
		}
	}

	public void removeActivityResultListener(ActivityResultListener listener) {
		synchronized (activityResultListeners) {
			activityResultListeners.remove(listener);
		}
	}

	 
}
