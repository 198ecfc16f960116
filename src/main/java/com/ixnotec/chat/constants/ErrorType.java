package com.ixnotec.chat.constants;

/**
 * Types of error reported to client
 */
public enum ErrorType {
    NETOWRK_ERROR,
    AGENT_LEFT,
    SERVICE_NOT_AVAILABLE,
    SERVICE_DENIED,
    AGENT_MSG_FAILED,
    /**
     * AccessTokenRequest reports this constant to the window state listener whenever a token
     * request fails.
     */
    AUTH_TOKEN_FALIED,
    AGENT_LOST_CONNECTION,
    CONNECTION_LOST
}
