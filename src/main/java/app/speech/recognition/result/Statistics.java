/*
 * Holds a mean and a standard deviation and renders them as a JSON object in toString. If put
 * throws, as JSONObject does for NaN or infinite doubles, the partly filled object is returned
 * instead of an exception.
 */
package app.speech.recognition.result;

import org.json.JSONException;
import org.json.JSONObject;

public class Statistics {
    private double mean;
    private double standardDeviation;

    public double getMean() {
        return mean;
    }

    public double getStandardDeviation() {
        return standardDeviation;
    }

    public void setMean(double mean) {
        this.mean = mean;
    }

    public void setStandardDeviation(double standardDeviation) {
        this.standardDeviation = standardDeviation;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("mean", mean);
            json.put("standardDeviation", standardDeviation);
        } catch (JSONException ignored) {
            return json.toString();
        }
        return json.toString();
    }
}
