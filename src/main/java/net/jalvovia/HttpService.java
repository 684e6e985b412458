/*
 * Background service that turns each incoming Intent into one blocking HTTP GET or POST and
 * reports progress to the caller's ResultReceiver. onCreate builds a single HttpExecutor over an
 * SSL-capable, gzip-aware client. onHandleIntent copies the intent's extras into instance fields,
 * picks a ResponseHandler by handler type and runs the request. It sends RESULT_STARTED first,
 * then RESULT_SUCCESS with the handler's Bundle or RESULT_ERROR with the exception text. The
 * request fields are overwritten for every intent, which works because the base service hands
 * intents to onHandleIntent one at a time on its worker thread.
 */
package net.jalvovia;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import net.jalvovia.handler.AccountInfoResponse;
import net.jalvovia.handler.AccountResponse;
import net.jalvovia.handler.AccountsResponse;
import net.jalvovia.handler.AuthenticationResponse2;
import net.jalvovia.handler.ByeResponse;
import net.jalvovia.handler.CancelResponse;
import net.jalvovia.handler.InviteResponse2;
import net.jalvovia.handler.LocationServicesResponse;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.HttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * IntentService that performs blocking HTTP GET and POST requests. The caller
 * selects a {@link ResponseHandler} by handler type, which parses the returned
 * {@link org.apache.http.HttpResponse} and builds a {@link Bundle} of results
 * to be handed back via {@link android.os.ResultReceiver#send(int, Bundle)}.
 * Is able to communicate with SSL servers using a keystore from raw resources,
 * and asks for gzip-compressed responses.
 * 
 * @see IntentService
 * @see HttpClient
 * @see TextResponseHandler
 * @see ResultReceiver
 */
public class HttpService extends IntentService {
    public static final String HEADER_CONTENT_TYPE = "content-type";
    public static final String EXTRA_AUTH_KEY = "authKey";
    public static final String EXTRA_AUTH_VALUE = "authValue";
    public final static String HEADER_AUTHORIZATION = "Authorization";
    public final static String EXTRA_RESPONSE_STATUS = "responseStatus";
    public final static String EXTRA_RESPONSE_CONTENT = "responseContent";
    
    public static final String SEND_RECV = "sendrecv";
    public static final String SEND_ONLY = "sendonly";
    public static final String RECV_ONLY = "recvonly";
    public static final String XML = "XML";
    public static final String JSON = "JSON";
    
    private static final String TAG = "HttpService";
    /**
     * Base unit for timeouts: createHttpClient multiplies it by 20, giving 20 000 ms for both
     * connect and read.
     */
    private static final int TIMEOUT_MS = 1000;
    private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    private static final String ENCODING_GZIP = "gzip";
    private static final String KEYSTORE_PASSWORD = "password";
    public static final String EXTRA_HANDLER_TYPE = "HandlerType";
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ONE = 1;			// corresponds to LocationServicesResponse handler.
    public static final int TYPE_TWO = 2;			// corresponds to AuthenticationResponse2 handler.
    public static final int TYPE_THREE = 3;			// corresponds to LocationServicesResponse handler.
    public static final int TYPE_FOUR = 4;          // corresponds to InviteResponse handler.
    public static final int TYPE_FIVE = 5;          // corresponds to ByeResponse handler.
    public static final int TYPE_SIX = 6;			//corresponds to CancelResponse handler.
    public static final int TYPE_SEVEN = 7;			//corresponds to AccountsResponse handler.
    public static final int TYPE_EIGHT = 8;			//corresponds to AccountResponse handler.
    public static final int TYPE_NINE = 9;			//corresponds to AccountInfoResponse handler.
	
    /**
     * onHandleIntent tests only for METHOD_GET, so any other value in EXTRA_METHOD, not just
     * METHOD_POST, sends a POST.
     */
    public static final int METHOD_GET = 0x1;
    public static final int METHOD_POST = 0x2;

	public static final String EXTRA_STATUS_CODE = "StatusCode";

    
    /** {@link Intent} extra that contains the {@link ResultReceiver} doing the callback. */
    public static final String EXTRA_STATUS_RECEIVER = "STATUS_RECEIVER";
    /** {@link Intent} extra that contains the URL to perform requests. */
    public static final String EXTRA_URL = "HTTP_URL";
    public static final String EXTRA_JSON = "HTTP_JSON";
    public static final String EXTRA_XML = "HTTP_XML";
    /** {@link Intent} extra that contains the entity of the request. */
    public static final String EXTRA_PAYLOAD = "HTTP_PAYLOAD";
    public static final String EXTRA_METHOD = "METHOD";
	public static final String HEADER_ACCEPT = "Accept";
	public static final String MIME_JSON = "application/json";
	public static final String MIME_XML = "application/xml";
	/**
	 * Result codes passed to ResultReceiver.send: STARTED before the request, then SUCCESS or
	 * ERROR once it ends.
	 */
	public static final int RESULT_STARTED = 1;
	public static final int RESULT_ERROR = 2;
	public static final int RESULT_SUCCESS = 3;


    /**
     * Executor wrapping the {@link org.apache.http.client.HttpClient} created
     * when the service is created.
     */
    private HttpExecutor executor = null;
    /**
     * Per-request state, set again from the current intent at the start of every onHandleIntent;
     * the initializers only matter before the first intent arrives.
     */
    private String url = "";
    private String payload = "";
    private int method = METHOD_GET;
    private String contentType = MIME_JSON;
    private int handlerType = TYPE_DEFAULT;
	private String authKey = "";
	private String authValue = "";


    /**
     * Passes TAG to IntentService as the name of its worker thread.
     */
    public HttpService() {
        super(TAG);
        Log.d(TAG, "HttpService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        // The guard keeps one executor, and so one client and connection manager, for the life of
        // this service instance.
        if (executor == null) {
        	HttpClient client = createHttpClient(this);
        	executor = new HttpExecutor(client);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent(intent=" + intent.toString() + ")");

        final ResultReceiver receiver = intent.getParcelableExtra(EXTRA_STATUS_RECEIVER);
        // A caller that supplies no receiver still gets the request run, but hears nothing back.
        if (receiver != null) {
        	receiver.send(RESULT_STARTED, Bundle.EMPTY);
        }

        url = (intent.hasExtra(EXTRA_URL)) ? intent.getStringExtra(EXTRA_URL) : "";
        payload = (intent.hasExtra(EXTRA_PAYLOAD)) ? intent.getStringExtra(EXTRA_PAYLOAD) : "";
        Log.d(TAG,"Payload: " + payload);
        method = intent.getIntExtra(EXTRA_METHOD, METHOD_GET);
        // The intent's MIME type, not an extra, selects the Accept and Content-Type headers,
        // falling back to JSON.
        contentType = (intent.getType() != null) ? intent.getType() : MIME_JSON;
        handlerType = intent.getIntExtra(EXTRA_HANDLER_TYPE, TYPE_DEFAULT);
		authKey = (intent.hasExtra(EXTRA_AUTH_KEY)) ? intent.getStringExtra(EXTRA_AUTH_KEY) : "";
		authValue = (intent.hasExtra(EXTRA_AUTH_VALUE)) ? intent.getStringExtra(EXTRA_AUTH_VALUE) : "";
		String authString = "";
		// Authorization is sent only when a value is present. authKey "Bearer" with authValue
		// "abc" gives "Bearer abc", while an empty value sends no header even if a key is set.
		if (!TextUtils.isEmpty(authValue)) {
			authString = authKey+" "+authValue;
		}

        try {
            // Perform network request, parse and return
            final long before = System.currentTimeMillis();			

            Bundle result = null;

            ResponseHandler responseHandler = null;
            // Unknown handler types fall through the empty default and leave the handler null. The
            // executor then returns a null result, and the receiver gets RESULT_SUCCESS with
            // Bundle.EMPTY.
            switch (handlerType){
	            case TYPE_DEFAULT:
	            	responseHandler = new TextResponseHandler();
	            	break;
	            case TYPE_ONE:
	            	responseHandler = new LocationServicesResponse();
	            	break;
	            case TYPE_TWO:
	            	responseHandler = new AuthenticationResponse2();
	            	break;
	            case TYPE_THREE:
	            	responseHandler = new LocationServicesResponse();
	            	break;
	            case TYPE_FOUR:
	            	responseHandler = new InviteResponse2();
	            	break;
	            case TYPE_FIVE:
	            	responseHandler = new ByeResponse();
             	break;
	            case TYPE_SIX:
	            	responseHandler = new CancelResponse();
             	break;
	            case TYPE_SEVEN:
	            	responseHandler = new AccountsResponse();
             	break;
	            case TYPE_EIGHT:
	            	responseHandler = new AccountResponse();
             	break;
	            case TYPE_NINE:
	            	responseHandler = new AccountInfoResponse();
             	break;
	            default:
            }
          	// POST sends the payload, which defaults to an empty string when the extra is absent;
          	// GET ignores it.
          	if (method == METHOD_GET)
          		result = executor.get(url, contentType, authString, responseHandler);
          	else
          		result = executor.post(url, contentType, authString, payload, responseHandler);

          	// The elapsed time covers both the request and the response handling, since the
          	// handler runs inside the executor call.
          	final long after = System.currentTimeMillis();
            Log.d(TAG, "remote sync took " + (after - before) + "ms");

            // process the result
            if (result != null) {
            	// The handler type is echoed into the result, so a receiver shared by several
            	// requests can tell which handler produced it.
            	result.putInt(EXTRA_HANDLER_TYPE, handlerType);
            }

            // let them know we've finished, with no error
            if (receiver != null)
            	receiver.send(RESULT_SUCCESS, result == null ? Bundle.EMPTY : result);
		} catch (Exception e) {
            // Catches every exception, including runtime errors from handlers. The error Bundle
            // carries only e.toString() under Intent.EXTRA_TEXT, which for this package's
            // exceptions includes the cause, e.g. "IO exception: " followed by the underlying
            // error.
            Log.e(TAG, "Problem while syncing", e);

            if (receiver != null) {
                // Pass back error to surface listener
                final Bundle bundle = new Bundle();
                bundle.putString(Intent.EXTRA_TEXT, e.toString());
                receiver.send(RESULT_ERROR, bundle);
            }
        }
    }

    /**
     * Generate and return a {@link HttpClient} configured for general use,
     * including setting an application-specific user-agent string.
     */
    public static HttpClient createHttpClient(Context context) {
        Log.d(TAG, "getHttpClient");
    	// All parameters are set on this object before it is passed to SslHttpClient, which takes
    	// them at construction.
    	HttpParams params = new BasicHttpParams();

        // Connection and socket timeouts
        HttpConnectionParams.setConnectionTimeout(params, 20 * TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, 20 * TIMEOUT_MS);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        // Set the application-specific user agent.
        HttpProtocolParams.setUserAgent(params, getUserAgent(context));

        final SslHttpClient client = new SslHttpClient(context, params);

        // Runs on every outgoing request: a caller that set its own Accept-Encoding keeps it,
        // otherwise gzip is requested.
        client.addRequestInterceptor(new HttpRequestInterceptor() {
            public void process(HttpRequest request, HttpContext context) {
                // Add header to accept gzip content
                if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {
                    request.addHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
                }
            }
        });
        
        // Checks each element of the response Content-Encoding, e.g. "gzip" in any letter case. On
        // the first match it wraps the entity in GzipEntity so handlers read inflated text.
        // Responses without an entity or an encoding pass through untouched.
        client.addResponseInterceptor(new HttpResponseInterceptor() {
            public void process(HttpResponse response, HttpContext context) {
                // Inflate any responses compressed with gzip
                final HttpEntity entity = response.getEntity();
                final Header encoding = (entity != null) ? entity.getContentEncoding() : null;
                if (encoding != null) {
                    for (HeaderElement element : encoding.getElements()) {
                        if (element.getName().equalsIgnoreCase(ENCODING_GZIP)) {
                            response.setEntity(new GzipEntity(entity));
                            break;
                        }
                    }
                }
            }
        });

        return client;
    }



    /**
     * Builds package/versionName (versionCode) (gzip), e.g. pkg/1.2 (7) (gzip). If the package
     * lookup fails, the empty catch leaves appName null, so null is returned and passed to
     * setUserAgent.
     */
    private static String getUserAgent(Context context) {
    	String appName = null;
    	try {
    		PackageInfo info = context.getPackageManager().getPackageInfo(
    				context.getPackageName(), 0);
    		appName = info.packageName + "/" + info.versionName + " ("
    				+ info.versionCode + ") ";
    		appName += "(" + ENCODING_GZIP + ")";
    	} catch (PackageManager.NameNotFoundException e) {
    	}
    	return appName;
    }
}
