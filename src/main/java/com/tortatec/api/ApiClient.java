/*
 * Sends GET and POST requests through one shared asynchronous HTTP client and turns each reply
 * into an ApiResponse for the single ResponseCallback given at construction. Each reply is tagged
 * with the caller's request id, so one callback can tell replies apart. Every URL first passes
 * through resolve, which can send it to the server named by a system property. Both the success
 * and the failure handler finish by calling onResponse, and the failure handler still parses
 * whatever body arrived. The token variants add a UserToken header before sending.
 */
package com.tortatec.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tortatec.UserSession;
import com.tortatec.util.AppUtils;

import org.apache.http.conn.ConnectTimeoutException;

public class ApiClient
{
    private Context context;
    /**
     * One client serves all four request methods, so its settings and any headers added to it
     * apply to every request this instance makes.
     */
    private AsyncHttpClient httpClient;
    /**
     * Receives the reply of every request, with the requestId the caller passed echoed back as the
     * second argument.
     */
    private ResponseCallback callback;

    /**
     * System property naming a server, e.g. http://127.0.0.1:8080. When it is set, every request
     * goes to that server, keeping the URL's path; unset, every URL stays as written.
     */
    public static final String SERVER_PROPERTY = "tortatec.api.server";

    private static String resolve(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    public ApiClient(Context context, ResponseCallback callback)
    {
        this.context = context;
        this.callback = callback;
        httpClient = new AsyncHttpClient();

        // The value is in milliseconds: 300000 ms is five minutes.
        httpClient.setTimeout(300000);
    }
    
    /**
     * Sends params as the query string. The method returns at once, and the reply arrives later
     * through the handler below. params must not be null, because it is logged with toString
     * before sending.
     */
    public void get(final int requestId, final String url, RequestParams params)
    {
    	Log.e("GetData", url + params.toString());

        httpClient.get(context, resolve(url), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body is decoded as UTF-8. If decoding fails (an empty body is null), the callback
				// gets null once and nothing below runs.
				String responseData = null;
				try {
					String s = new String(responseBody, "UTF-8");
					Log.e("XXX_SUCCESS", s);
					
					responseData = s;
				} catch (Exception e) {
					Log.e("Error", e.toString());
					callback.onResponse(null, requestId);
					return;
				}

				ApiResponse response = new ApiResponse(responseData);
	            callback.onResponse(response, requestId);
		        
			}
			
			@Override
			public void onRetry(int retryNo) {
			}
			
			@Override
			public void onStart() {
				
			}
			
			// Unlike onSuccess, an undecodable or absent body is not reported as a null response.
			// responseData stays null, and the ApiResponse built from it has success false, so the
			// caller still gets a non-null object.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
				String responseData = null;
				try {
					String s = new String(responseBody, "UTF-8");
					Log.e("XXX_ERROR", s);
					
					responseData = s;
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				
				// Only a timeout while connecting, found as the cause of the error, shows the
				// toast; the callback below runs in either case.
				if(error.getCause() instanceof ConnectTimeoutException){
			        System.out.println("Connection timeout !");
			        AppUtils.showToast("Connection timeout, Please retry");
				}
				
				ApiResponse response = new ApiResponse(responseData);
				callback.onResponse(response, requestId);
			}
		});
        		
    }

    /**
     * Same as get, but first attaches the UserToken value read from a fresh UserSession.
     */
    public void getWithToken(final int requestId, final String url, RequestParams params){
        Log.e("GetHeaderData", url + params.toString());


        // The header is set on the shared client rather than on this one request, so it also goes
        // with later calls from this ApiClient, including plain get and post.
        httpClient.addHeader("UserToken", new UserSession().getUserToken());

        httpClient.get(context, resolve(url), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseData = null;
                try {
                    String s = new String(responseBody, "UTF-8");
                    Log.e("XXX_SUCCESS", s);

                    responseData = s;
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                    callback.onResponse(null, requestId);
                    return;
                }

                ApiResponse response = new ApiResponse(responseData);
                callback.onResponse(response, requestId);

            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

                String responseData = null;
                try {
                    String s = new String(responseBody, "UTF-8");
                    Log.e("XXX_ERROR", s);

                    responseData = s;
                } catch (Exception e) {

                    e.printStackTrace();
                }

                if(error.getCause() instanceof ConnectTimeoutException){
                    System.out.println("Connection timeout !");
                    AppUtils.showToast("Connection timeout, Please retry");
                }

                ApiResponse response = new ApiResponse(responseData);
                callback.onResponse(response, requestId);
            }
        });

    }
    /**
     * Sends params as the POST body instead of the query string. Reply handling matches get,
     * except that the success and failure bodies are logged under the same tag.
     */
    public void post(final int requestId, final String url, RequestParams params)
    {
        Log.e("postData", url + params.toString());

        httpClient.post(context, resolve(url), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseData = null;
                try {
                    String s = new String(responseBody, "UTF-8");
                    Log.e("XXX", s);

                    responseData = s;
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                    callback.onResponse(null, requestId);
                    return;
                }

                ApiResponse response = new ApiResponse(responseData);
                callback.onResponse(response, requestId);

            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

                String responseData = null;
                try {
                    String s = new String(responseBody, "UTF-8");
                    Log.e("XXX", s);

                    responseData = s;
                } catch (Exception e) {

                    e.printStackTrace();
                }

                if(error.getCause() instanceof ConnectTimeoutException){
                    System.out.println("Connection timeout !");
                    AppUtils.showToast("Connection timeout, Please retry");
                }

                ApiResponse response = new ApiResponse(responseData);
                callback.onResponse(response, requestId);
            }
        });
    }
    /**
     * POST counterpart of getWithToken; its header line has the same client-wide effect.
     */
    public void postWithToken(final int requestId, final String url, RequestParams params){
        Log.e("postData", url + params.toString());


        httpClient.addHeader("UserToken", new UserSession().getUserToken());

        httpClient.post(context, resolve(url), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseData = null;
                try {
                    String s = new String(responseBody, "UTF-8");
                    Log.e("XXX", s);

                    responseData = s;
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                    callback.onResponse(null, requestId);
                    return;
                }

                ApiResponse response = new ApiResponse(responseData);
                callback.onResponse(response, requestId);

            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

                String responseData = null;
                try {
                    String s = new String(responseBody, "UTF-8");
                    Log.e("XXX", s);

                    responseData = s;
                } catch (Exception e) {

                    e.printStackTrace();
                }

                if(error.getCause() instanceof ConnectTimeoutException){
                    System.out.println("Connection timeout !");
                    AppUtils.showToast("Connection timeout, Please retry");
                }

                // When the body was missing, responseData is null here, so the callback gets a
                // response whose success is false and whose getMessage returns null.
                ApiResponse response = new ApiResponse(responseData);
                callback.onResponse(response, requestId);
            }
        });

    }
}
