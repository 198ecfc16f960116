/*
 * Tests that DetailedRecognitionResult.parse and StartSessionResult.parse turn a server reply
 * envelope into results. They cover a success, an error, the noInput and noMatch statuses, and a
 * started or refused session. Each parse call is followed by build() before any getter is read.
 */
package com.ixnotec.translator.recognition.result;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixnotec.translator.session.result.StartSessionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reading the server's replies. */
@RunWith(RobolectricTestRunner.class)
public class DetailedRecognitionResultTest {

    /**
     * Wraps a bare result object in the envelope of type, sessionId and a speechRecognition
     * command, so each test writes only its "result" part while parse still gets the whole reply.
     */
    private static String reply(String result) {
        return "{\"type\":\"result\",\"sessionId\":\"session-1\",\"command\":{\"id\":\"1\",\"name\":\"speechRecognition\"},"
                + "\"result\":" + result + "}";
    }

    @Test
    public void successCarriesTranscriptionsConfidencesAndWords() {
        // The "words" value is an array of arrays: one inner list with two entries, which is why
        // getWords().get(0).length is 2. There are two transcriptions and two weighted confidences
        // (81 and 40) beside a single confidence of 81.
        DetailedRecognitionResult result = DetailedRecognitionResult.parse(reply("{\"status\":\"success\",\"final\":true,"
                + "\"data\":{\"transcriptions\":[\"call home\",\"call Rome\"],\"confidence\":81,\"averageWeightedConfidence\":[81,40],"
                + "\"words\":[[{\"word\":\"call\",\"confidence\":0.9},{\"word\":\"home\",\"confidence\":0.7}]]},"
                + "\"bestResult\":\"call home\",\"noiseLevel\":{\"mean\":3.5,\"standardDeviation\":1.0}}")).build();

        assertTrue(result.isFinal());
        assertEquals("call home", result.getBestResult());
        assertArrayEquals(new String[]{"call home", "call Rome"}, result.getTranscriptions());
        assertEquals(81, result.getConfidence());
        assertArrayEquals(new int[]{81, 40}, result.getAverageWeightedConfidences());
        assertEquals(2, result.getWords().get(0).length);
        // A delta of 0 makes the comparison with 3.5 exact.
        assertEquals(3.5, result.getNoiseLevel().getMean(), 0);
        assertNull(result.getErrors());
    }

    @Test
    public void errorNoInputAndNoMatchBecomeErrors() {
        DetailedRecognitionResult error = DetailedRecognitionResult.parse(reply(
                "{\"status\":\"error\",\"final\":true,\"errors\":[{\"code\":42,\"message\":\"audio too loud\"}]}")).build();
        // The error's code 42 is what getTimestamp returns, and its message comes back through
        // getMessageText.
        assertEquals(42, error.getErrors()[0].getTimestamp());
        assertEquals("audio too loud", error.getErrors()[0].getMessageText());

        // A noInput status with no errors array still yields one error, whose getTimestamp is 1.
        DetailedRecognitionResult noInput = DetailedRecognitionResult.parse(reply("{\"status\":\"noInput\",\"final\":true}")).build();
        assertEquals(1, noInput.getErrors()[0].getTimestamp());
        // For noMatch the status name itself becomes the error message, and no best result is set.
        DetailedRecognitionResult noMatch = DetailedRecognitionResult.parse(reply("{\"status\":\"noMatch\",\"final\":true}")).build();
        assertEquals("noMatch", noMatch.getErrors()[0].getMessageText());
        assertNull(noMatch.getBestResult());
    }

    @Test
    public void startSessionGivesTheSessionIdOrTheErrors() {
        StartSessionResult started = StartSessionResult.parse("{\"type\":\"result\",\"sessionId\":\"session-9\","
                + "\"command\":{\"id\":\"1\",\"name\":\"startSession\"},\"result\":{\"status\":\"success\",\"final\":true}}").build();
        assertEquals("session-9", started.getSessionId());
        assertNull(started.getErrors());

        // This envelope has no sessionId, so the refused result reports itself incomplete and
        // gives a null session id next to the error text.
        StartSessionResult refused = StartSessionResult.parse("{\"type\":\"result\",\"command\":{\"id\":\"1\",\"name\":\"startSession\"},"
                + "\"result\":{\"status\":\"error\",\"final\":true,\"errors\":[{\"code\":3,\"message\":\"unknown application key\"}]}}").build();
        assertFalse(refused.isComplete());
        assertNull(refused.getSessionId());
        assertEquals("unknown application key", refused.getErrors()[0].getMessageText());
    }
}
