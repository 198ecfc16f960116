/*
 * Callback that receives one finished detailed recognition result.
 */
package com.ixnotec.translator.recognition;

import com.ixnotec.translator.recognition.result.DetailedRecognitionResult;

public interface ResultListener {

    void onResult(DetailedRecognitionResult result);
}
