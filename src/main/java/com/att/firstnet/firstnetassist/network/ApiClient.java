/*
 * Builds one Retrofit client per backend on first use, keeps it in a static field and reuses it
 * after that. It exposes ApiInterface services over these clients, along with fixed URLs and URL
 * builders for web pages. A service method first passes its base URL through server(), then asks
 * the matching getter for the client. Every client registers the String converter before Gson and
 * delivers callbacks on the main thread. Only the app client pins certificates and sends the
 * stored cookies.
 */
package com.att.firstnet.firstnetassist.network;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.att.firstnet.firstnetassist.utilities.LogUtils;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.CertificatePinner;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * The URL builders append the short-term access token right after this prefix, so the prefix
     * must end with the access_token= parameter.
     */
    public static final String URL_MYATT = "https://auth.example/oauthredir.html?access_token=";
    public static final String URL_PREMIER = "https://auth.example/oauthredir.html?access_token=";
    public static final String URL_LCP = "https://auth.example/oauthredir.html?access_token=";
    public static final String URL_PRIVACY_CENTER = "https://about.example/csr/home/privacy/rights_choices.html";
    private static final String TAG = ApiClient.class.getName();
    /**
     * Custom-scheme address that the logout web page returns to; getLogoutLLR URL-encodes it into
     * that page's returnURL parameter.
     */
    public static final String URL_LOGOUT = "com.att.firstnet://com.att.firstnet.mobile.connections/logout";
    public static final String BASE_URL_PROD = "https://api.example";
    private static SSLContext sslContext;
    /**
     * Holds the app backend client, which getAppClient fills on its first call and returns on
     * every later call.
     */
    private static Retrofit retrofit;
    // The callbacks update views: deliver them on the main thread on any host, not only where
    // Retrofit detects Android itself.
    private static final Executor MAIN_THREAD = new Handler(Looper.getMainLooper())::post;
    private static InputStream inputStream;
    public static final String STAT_URL_PROD = "https://auth.example/";
    public static final String AUTZ_CODE_PROD = "https://auth.example/";

    public static final String CHANGE_DWP_URL_PROD = "https://profile.example/icam/index.html#/icam/index/password-modification/change-password";

      public static final String LOGOUT_WEBVIEW_URL_PROD = "https://content.example/dynamic/iamLRR/LrrController?IAM_OP=logout";
    /**
     * A complete authorize URL used as it is; its redirect_uri is already percent-encoded so that
     * it stays a single query value.
     */
    public static final String PROD_TSRM_URL = "https://auth.example/mga/sps/oauth/oauth20/authorize?response_type=code&client_id=CLIENT_ID_PLACEHOLDER&redirect_uri=https%3A%2F%2Ftroubleshoot.example%2Fdevicetroubleshoot%2Findex.html%3Fs%3DFN&scope=openid+profile+email&response_mode=fragment&state=STATE_PLACEHOLDER&nonce=NONCE_PLACEHOLDER";
    public static final String MIDDLEWARE_TEST_BASE_URL_LOGOUT_PROD = "https://auth.example/";

    public static Retrofit retrofitAppInstance;
    /**
     * Hold the token and authorize clients, which getSTATCodeClient and getAuthzCodeClient fill on
     * first use.
     */
    private static Retrofit retrofitSTATInstance;
    private static Retrofit retrofitAutzCodeInstance;


    /**
     * Each call creates a new ApiInterface proxy, but after the first call every proxy shares the
     * same cached Retrofit client.
     */
    public static ApiInterface appApiService(){
        return createAppApiClientService(ApiInterface.class);
    }

    public static ApiInterface statApiService(){
        return createStatApiClientService(ApiInterface.class);
    }

    public static ApiInterface authzCodeApiService(){
        return createAutzCodeApiClientService(ApiInterface.class);
    }

    /**
     * The base URL is fixed here; server() may still replace its scheme, host and port before the
     * client is built.
     */
    private static String getSelectedBaseUrl() {
            return BASE_URL_PROD;
    }


    public static String getSelectedChangePasswordUrl() {
            return CHANGE_DWP_URL_PROD;
    }

    public static String getSelectedTSRMUrl() {
            return PROD_TSRM_URL;
    }

    public static String getSelectedLogoutUrl() {
            return "LOGOUT_CLIENT_ID_PLACEHOLDER";
    }


    /**
     * The server setting: where the system property fn.server (scheme://host:port) is set, it
     * replaces the scheme, host and port of the given URL; the path stays.
     */
    private static String server(String url) {
        // With fn.server set to a URL of scheme http, host localhost and port 8080, for example,
        // each base URL keeps its path but is sent to that server. An unset or empty property
        // leaves the URL unchanged.
        String server = System.getProperty("fn.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        // HttpUrl.get throws IllegalArgumentException if the property is not an http or https URL,
        // so a bad setting fails the service call. If the setting gives no port, base.port()
        // returns the scheme default, 80 for http or 443 for https.
        HttpUrl base = HttpUrl.get(server);
        return HttpUrl.get(url).newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    private static <T> T createAppApiClientService(Class<T> clazz) {
        final Retrofit retrofitAppInstance = getAppClient(server(getSelectedBaseUrl()));
        return retrofitAppInstance.create(clazz);
    }

    private static <T> T createAutzCodeApiClientService(Class<T> clazz) {
        final Retrofit retrofitAutzCodeInstance = getAuthzCodeClient(server(AUTZ_CODE_PROD));
        return retrofitAutzCodeInstance.create(clazz);
    }

    private static <T> T createLogoutApiClientService(Class<T> clazz) {
        final Retrofit retrofitLogoutInstance = logoutClient(server(MIDDLEWARE_TEST_BASE_URL_LOGOUT_PROD));
        return retrofitLogoutInstance.create(clazz);
    }
    private static <T> T createStatApiClientService(Class<T> clazz) {
        final Retrofit retrofitSTATInstance = getSTATCodeClient(server(STAT_URL_PROD));
        return retrofitSTATInstance.create(clazz);
    }

    /**
     * Builds the pinned app client once. Later calls return the stored instance and ignore
     * baseUrl, so the URL chosen by server() on the first call stays in force for the rest of the
     * process.
     */
    private static Retrofit getAppClient(String baseUrl)  {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        if (retrofit == null) {

            // pin the server certificates
            CertificatePinner certificatePinnerFNDev01 = new CertificatePinner.Builder()
                    .add("*.example", "sha256/znkOLD5bvE7zNqTqeC/kmYpTJ3yqVfo+vceqD3pI2Hg=")
                    .add("*.example", "sha256/Wec45nQiFwKvHtuHxSAMGkt19k+uPSw9JlEkxhvYPHk=")
                    .add("*.example", "sha256/i7WTqTvh0OioIruIfFR4kMPnBqrS2rdiVPl/s2uC/CY=")
                    .add("*.example", "sha256/9+NR7d2zkTaj1nQoZsxzPReUqh1wdIP6ydiLTpltgTo=")
                    .add("*.example", "sha256/RQeZkB42znUfsDIIFWIRiYEcKl7nHwNFwWCrnMMJbVc=")
                    .add("*.example", "sha256/r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E=")
                    .build();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Logs each response after the chain proceeds and returns it unchanged. Because this
            // interceptor is added before the cookie interceptor, it wraps that one and sees the
            // response to the request that carries the cookies.
            builder.interceptors().add(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Response response = chain.proceed(chain.request());
                    LogUtils.debug("Response", " : " + response);
                    return response;
                }
            });
                    // Sets 300-second limits for connecting, reading and writing, so a stalled
                    // backend call waits up to five minutes per phase before it fails.
                    builder.connectTimeout(300, TimeUnit.SECONDS)
                    .readTimeout(300, TimeUnit.SECONDS)
                    .writeTimeout(300, TimeUnit.SECONDS);
            // Adds the stored cookie string to every request on this client. The header is sent
            // even when the stored value is empty.
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request request = chain.request();

                    Request.Builder requestBuilder = request.newBuilder()
                            .addHeader("Cookie", Prefs.getInstance().getCookies());

                    request = requestBuilder.build();
                    return chain.proceed(request);
                }
            });

            // For hosts that match the pinned pattern, a connection fails with
            // SSLPeerUnverifiedException unless the server's certificate chain contains a key with
            // one of the listed hashes.
            OkHttpClient httpClient = builder
                    .certificatePinner(certificatePinnerFNDev01)
                    .build();

            // Lenient parsing lets Gson accept slightly malformed JSON, such as unquoted names,
            // instead of failing the conversion.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            // Converter order matters. Retrofit asks the String factory first, so Call<String>
            // methods receive the raw body text, while request objects such as GTOCRequest pass
            // through to Gson.
            retrofit = new Retrofit.Builder()
                    .client(httpClient)
                    .baseUrl(baseUrl)
                    .addConverterFactory(new StringConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .callbackExecutor(MAIN_THREAD)
                    .build();
            return retrofit;
        }

        return retrofit;
    }

    /**
     * Builds the authorize-code client once, with the same timeouts and converters as the app
     * client but without certificate pinning or the cookie header, and returns the cached instance
     * after that.
     */
    private static Retrofit getAuthzCodeClient(String baseUrl) {
        HttpLoggingInterceptor loggingAuthzCodeAPI = new HttpLoggingInterceptor();

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        if (retrofitAutzCodeInstance == null) {
            OkHttpClient.Builder httpClient = new OkHttpClient()
                    .newBuilder()
                    .addInterceptor(loggingAuthzCodeAPI);
            httpClient
                    .connectTimeout(300, TimeUnit.SECONDS)
                    .readTimeout(300, TimeUnit.SECONDS)
                    .writeTimeout(300, TimeUnit.SECONDS);

            retrofitAutzCodeInstance = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(httpClient.build())
                    .addConverterFactory(new StringConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .callbackExecutor(MAIN_THREAD)
                    .build();
        }
        return retrofitAutzCodeInstance;
    }

    /**
     * Same build as the authorize client but kept in its own field, for the token endpoint, so the
     * two backends never share a client.
     */
    private static Retrofit getSTATCodeClient(String baseUrl) {
        HttpLoggingInterceptor loggingStatCodeAPI = new HttpLoggingInterceptor();

       Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        if (retrofitSTATInstance == null) {
            OkHttpClient.Builder httpClient = new OkHttpClient()
                    .newBuilder()
                    .addInterceptor(loggingStatCodeAPI);
            httpClient
                    .connectTimeout(300, TimeUnit.SECONDS)
                    .readTimeout(300, TimeUnit.SECONDS)
                    .writeTimeout(300, TimeUnit.SECONDS);
            retrofitSTATInstance = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(httpClient.build())
                    .addConverterFactory(new StringConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .callbackExecutor(MAIN_THREAD)
                    .build();
        }
        return retrofitSTATInstance;
    }

    /**
     * Returns a proxy over the logout client, built on the first call from the server()-mapped
     * middleware base URL.
     */
    public static ApiInterface logoutApiService() {
        return createLogoutApiClientService(ApiInterface.class);
    }

    /**
     * Builds the logout client once, with the same timeouts, converters and main-thread delivery
     * as the other unpinned clients.
     */
    private static Retrofit logoutClient(String baseUrl) {
        HttpLoggingInterceptor logoutInterceptor = new HttpLoggingInterceptor();

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        if (retrofitLogoutInstance == null) {
            OkHttpClient.Builder httpClient = new OkHttpClient()
                    .newBuilder()
                    .addInterceptor(logoutInterceptor);
            httpClient
                    .connectTimeout(300, TimeUnit.SECONDS)
                    .readTimeout(300, TimeUnit.SECONDS)
                    .writeTimeout(300, TimeUnit.SECONDS);

            retrofitLogoutInstance = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(httpClient.build())
                    .addConverterFactory(new StringConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .callbackExecutor(MAIN_THREAD)
                    .build();
        }
        return retrofitLogoutInstance;
    }


    /**
     * Declared after its use, which is legal for a static field; it starts as null, so the first
     * logoutClient call builds the client.
     */
    private static Retrofit retrofitLogoutInstance;


    /**
     * The short-term token is inserted as it is, with no URL encoding, so a token that holds & or
     * = would change the query; a null token becomes the text "null".
     */
    public static String lcpURL() {
        return URL_LCP + Prefs.getInstance().getShortTermAccessToken() + "&redirect_url=https://localcontrol.example";
    }

    /**
     * Returns an ACTION_VIEW intent that opens the logout page with returnURL set to the encoded
     * custom-scheme address, where ':' becomes %3A and '/' becomes %2F. If encoding failed,
     * encodedURL would stay null and the link would end in returnURL=null.
     */
    public static Intent getLogoutLLR()
    {
        String orgLink = LOGOUT_WEBVIEW_URL_PROD;
        String newLink = URL_LOGOUT;

        String encodedURL = null;
        try {
            encodedURL = URLEncoder.encode(newLink, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String localLink = orgLink + "&returnURL=" + encodedURL;

        return new Intent(Intent.ACTION_VIEW, Uri.parse(localLink));
}

    /**
     * Same token-in-URL build as lcpURL, using the URL_MYATT prefix, which holds the same text as
     * URL_PREMIER.
     */
    public static String premierURL() {
        return URL_MYATT + Prefs.getInstance().getShortTermAccessToken() + "&redirect_url=https://wireless.example/b2bservlets/HaloSSOLoginServlet.dyn";
    }

    /**
     * Same token-in-URL build, pointing at the account login page; the same rules apply to a token
     * that needs encoding or is null.
     */
    public static String myAttURL() {
        return URL_MYATT + Prefs.getInstance().getShortTermAccessToken() + "&redirect_url=https://account.example/acctmgmt/login";

    }
    public static  String privacyCenterURL(){
        return  URL_PRIVACY_CENTER;
    }

    public static String getLcp_Premier_redirect_url(){
        return "https://auth.example/fnmk";
    }

    public static String getTSRMDomain() {
        return "troubleshoot.example";
    }
}
