/*
 * Provides a lazily created, process-wide singleton that fronts guide loading and per-controller
 * actions. The fetch methods either build a new AutomatonController or take the caller's, pass it
 * with the path and listeners to one shared GuideConfigLoader, and return that same controller.
 * Results are delivered to the given listeners. setEngageParams caches the engagement map and
 * initialises AutomatonLogger with it, along with the customer ID, tag server URL and request
 * queue from NuanceChat. getSiteId reads that cache, so it must be called only after
 * setEngageParams. The remaining methods delegate to the controller, GuideViewConfig or the DVS
 * storage.
 */
package app.guide;

import app.automaton.AutomatonController;
import app.automaton.AutomatonLogger;
import app.automaton.GuideViewConfig;
import app.guide.parse.StorageFactory;
import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;

import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chat.response.BaseResponse;

import java.io.Serializable;
import java.util.HashMap;

public class GuideManager implements Serializable {

    /**
     * One loader shared by every fetch call on the singleton.
     */
    private GuideConfigLoader guideRestService;
    /**
     * volatile so a thread reading a non-null instance sees a fully constructed object under
     * double-checked locking.
     */
    private static volatile GuideManager instance;
    private HashMap<String, String> engageParams;

    private GuideManager() {
        guideRestService = new GuideConfigLoader();
    }

    /**
     * The first null check avoids locking once the instance exists. The second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static GuideManager getInstance() {
        if (instance == null) {
            synchronized (GuideManager.class) {
                if (instance == null) {
                    instance = new GuideManager();
                }
            }
        }
        return instance;
    }

    /**
     * used to persist a non-null value in the DVS store
     */
    public void storeValue(String key, Object value) {
        if (value != null) {
            StorageFactory.create(StorageFactory.StorageType.DVS).put(key, value, null);
        }
    }

    /**
     * evaluates the condition for the given controller
     */
    public boolean enqueueRequest(String condition, AutomatonController automatonController) {
        return GuideViewConfig.getInstance().evaluate(condition, automatonController);
    }

    /**
     * returns the current node id of the controller
     */
    public String getRequestTag(AutomatonController automatonController) {
        return automatonController.getCurrentNodeId();
    }

    /**
     * used to get engagement params
     */
    public HashMap<String, String> getEngageParams() {
        return engageParams;
    }

    /**
     * used to load guide config files for guide
     */
    public AutomatonController fetchGuideWithOptions(AutomatonController automatonController, String path, ResponseListener<BaseResponse> responseListener, ErrorListener alternateListener, Boolean dvs, Boolean test) {
        // Unlike fetchGuide, this reuses the caller's controller and passes the dvs and test flags
        // to parseGuideConfigs.
        guideRestService.parseGuideConfigs(automatonController, path, responseListener, alternateListener, dvs, test);
        return automatonController;
    }

    /**
     * used to load guide config files for guide
     */
    public AutomatonController fetchGuide(String path, ResponseListener<BaseResponse> responseListener, ErrorListener alternateListener) {
        // A fresh GuideController and AutomatonController are built on every call, and nothing
        // here keeps them.
        GuideController guideController = new GuideController();
        AutomatonController automatonController = new AutomatonController(guideController);
        // Uses loadGuideConfigs, which takes no dvs or test flags, unlike the other two fetch
        // methods.
        guideRestService.loadGuideConfigs(automatonController, path, responseListener, alternateListener);
        return automatonController;
    }

    /**
     * used to load guide config files for guide
     */
    public AutomatonController fetchGuideWithFlags(String path, ResponseListener<BaseResponse> responseListener, ErrorListener alternateListener, Boolean dvs, Boolean test) {
        GuideController guideController = new GuideController();
        AutomatonController automatonController = new AutomatonController(guideController);
        guideRestService.parseGuideConfigs(automatonController, path, responseListener, alternateListener, dvs, test);
        return automatonController;

    }

    public String getSiteId() {
        // Throws NullPointerException if setEngageParams has not supplied a map, and returns null
        // when the map has no "siteID" key.
        return engageParams.get("siteID");
    }

    /**
     * used to cache engage params and initialise the logger with them
     */
    public void setEngageParams(HashMap<String, String> engageParams) {
        this.engageParams = engageParams;
        // A null customer ID is passed to the logger as an empty string.
        AutomatonLogger.init(engageParams, NuanceChat.getInstance().getCustomerID() != null ? NuanceChat.getInstance().getCustomerID() : "", NuanceChat.getInstance().getTagServerUrl().toString(), NuanceChat.getInstance().getRequestQueue());
    }

    /**
     * Cancelling here only clears the controller's renderers.
     */
    public void cancelRequest(AutomatonController automatonController) {
        automatonController.clearRenderers();
    }

    public void cancelRequestAndRelease(AutomatonController automatonController) {
        // Delegates entirely to cancelRequest.
        cancelRequest(automatonController);
    }

    protected GuideManager getInstanceOverride() {
        // Returns the shared singleton, and a subclass can override this method to supply a
        // different one.
        return getInstance();
    }

}
