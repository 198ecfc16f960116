package app.speech;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The type Server config.
 */
@SuppressWarnings({"unused", "MissingPermission"})
public class ServerConfig {

    /**
     * The constant JWS_TYPE.
     */
    public static final String JWS_TYPE = "jws";
    /**
     * The constant HASHCODE_KEY.
     */
    public static final String HASHCODE_KEY = "hashcode";

    // Fields are assigned only by ServerConfigBuilder.build and no setters exist, so a built
    // config does not change afterwards.
    private String host;
    private String language;
    private String region;
    private String userId;
    private String token;
    private String path;
    private int port;
    private String scheme;

    // Private, so instances come only from the builder.
    private ServerConfig() {
    }

    /**
     * Gets host.
     *
     * @return the host
     */
    public String getHost() {
        return host;
    }

    /**
     * Gets language.
     *
     * @return the language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Gets user id.
     *
     * @return the user id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Gets token.
     *
     * @return the token
     */
    public String getToken() {
        return token;
    }

    /**
     * Gets path.
     *
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * Gets port.
     *
     * @return the port
     */
    public int getPort() {
        return port;
    }

    /**
     * Gets scheme.
     *
     * @return the scheme
     */
    public String getScheme() {
        return scheme;
    }

    /**
     * Gets region.
     *
     * @return the region
     */
    public String getRegion() {
        return region;
    }

    // SOURCE retention means the annotation is discarded at compile time. It cannot be seen in
    // class files or by reflection.
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceMarker {

    }

    // Unset string fields stay null in the built config. Port and scheme get the defaults below.
    public static class ServerConfigBuilder {
        private String host;
        private String language;
        private String region;
        private String userId;
        private String token;
        private String path;
        /**
         * Stays -1 when setPort is never called. Nothing here checks the range of a port passed
         * in.
         */
        private int port = -1;
        private String scheme = "http";

        public ServerConfigBuilder() {

        }

        /**
         * Build server config.
         *
         * @return the server config
         */
        public ServerConfig build() {
            // Copies the builder's current values. One builder can therefore build several
            // configs, and later setter calls do not alter configs already built.
            ServerConfig serverConfig = new ServerConfig();
            serverConfig.host = host;
            serverConfig.language = language;
            serverConfig.userId = userId;
            serverConfig.region = region;
            serverConfig.token = token;
            serverConfig.port = port;
            serverConfig.path = path;
            serverConfig.scheme = scheme;
            return serverConfig;
        }

        /**
         * Sets host.
         *
         * @param host the host
         * @return the host
         */
        public ServerConfigBuilder setHost(String host) {
            // Setters return the builder for chaining and accept null without checks.
            this.host = host;
            return this;
        }

        /**
         * Sets language.
         *
         * @param language the language
         * @return the language
         */
        public ServerConfigBuilder setLanguage(String language) {
            this.language = language;
            return this;
        }

        /**
         * Sets user id.
         *
         * @param userId the user id
         * @return the user id
         */
        public ServerConfigBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Sets token.
         *
         * @param token the token
         * @return the token
         */
        public ServerConfigBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        /**
         * Sets region.
         *
         * @param region the region
         * @return the region
         */
        public ServerConfigBuilder setRegion(String region) {
            this.region = region;
            return this;
        }

        /**
         * Sets port.
         *
         * @param port the port
         * @return the port
         */
        public ServerConfigBuilder setPort(int port) {
            this.port = port;
            return this;
        }

        /**
         * Sets scheme.
         *
         * @param scheme the scheme
         * @return the scheme
         */
        public ServerConfigBuilder setScheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        /**
         * Sets path.
         *
         * @param path the path
         * @return the path
         */
        public ServerConfigBuilder setPath(String path) {
            this.path = path;
            return this;
        }
    }

}
