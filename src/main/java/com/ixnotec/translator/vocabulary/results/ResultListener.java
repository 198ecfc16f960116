package com.ixnotec.translator.vocabulary.results;

/**
 * Listener to receive vocabulary upload results.
 * See {@link VocabularyResult}
 */
public interface ResultListener {

    /**
     * Result received
     */
    void onResult(VocabularyResult vocabularyResult);
}
