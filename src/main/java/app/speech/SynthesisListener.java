/*
 * Callbacks for the synthesis lifecycle: start and end receive a SynthesisResult, progress a
 * wrapped result, and errors a cancel result.
 */
package app.speech;

import com.ixnotec.translator.synthesis.result.SynthesisCancelResult;
import com.ixnotec.translator.synthesis.result.SynthesisResult;
import com.ixnotec.translator.synthesis.result.SynthesisResultWrapper;

interface SynthesisListener {
    void onSynthesisStart(final SynthesisResult result);

    void onSynthesisEnd(final SynthesisResult result);

    void onSynthesisProgress(final SynthesisResultWrapper result);

    void onSynthesisError(final SynthesisCancelResult result);
}
