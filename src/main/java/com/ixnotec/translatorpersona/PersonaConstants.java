package com.ixnotec.translatorpersona;

/**
 * Build switches of the voice persona module, like app.speech.AppConfig of the speech module it
 * ships with (a debug build). DEBUG turns on app.logging.PersonaLogger.
 */
public final class PersonaConstants {

    public static final boolean DEBUG = Boolean.parseBoolean("true");

    private PersonaConstants() {
    }
}
