package com.tortatec.api;

import a.a.a.a.e_2;

import android.content.Context;
import android.util.Log;

import com.b.a.a.a_2;
import com.b.a.a.c;
import com.b.a.a.p;
import com.tortatec.UserSession;
import com.tortatec.util.AppUtils;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Every request goes through one shared httpClient. Every result goes to the single callback given
 * at construction. requestId is passed back unchanged so the caller can tell replies apart.
 */
public class ApiClient
{
    private Context context;
    private a_2 httpClient;
    private ResponseCallback callback;

    public ApiClient(Context context, ResponseCallback callback)
    {
        this.context = context;
        this.callback = callback;
        httpClient = new a_2();

        httpClient.a(300000);
    }
    
    public void get(final int requestId, final String url, p params)
    {
    	// params must not be null, since its text is appended to the logged url.
    	Log.e("GetData", url + params.toString());

        httpClient.a(context, url, params, new c() {
			@Override
			public void a(int statusCode, e_2[] headers, byte[] responseBody) {
				// The body is decoded as UTF-8. If decoding fails, responseData stays null and the
				// ApiResponse built below has success false.
				String responseData = null;
				try {
					String s = new String(responseBody, "UTF-8");
					Log.e("XXX_SUCCESS", s);
					
					responseData = s;
				} catch (Exception e) {
					Log.e("Error", e.toString());
					callback.onResponse(null, requestId);
				}

				ApiResponse response = new ApiResponse(responseData);
	            callback.onResponse(response, requestId);
		        
			}
			
			@Override
			public void a(int retryNo) {
			}
			
			@Override
			public void c() {
				
			}
			
			@Override
			public void a(int statusCode, e_2[] headers,
					byte[] responseBody, Throwable error) {
				
				// The error path also builds an ApiResponse from any error body. Callers therefore
				// judge the outcome by success, not by which handler ran.
				String responseData = null;
				try {
					String s = new String(responseBody, "UTF-8");
					Log.e("XXX_ERROR", s);
					
					responseData = s;
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				
				// A connect timeout also shows a retry toast before the callback runs.
				if(error.getCause() instanceof ConnectTimeoutException){
			        System.out.println("Connection timeout !");
			        AppUtils.showToast("Connection timeout, Please retry");
				}
				
				ApiResponse response = new ApiResponse(responseData);
				callback.onResponse(response, requestId);
			}
		});
        		
    }

    public void getWithToken(final int requestId, final String url, p params){
        Log.e("GetHeaderData", url + params.toString());


        // The token is read from a new UserSession on every call.
        httpClient.a("UserToken", new UserSession().getUserToken());

        httpClient.a(context, url, params, new c() {
            @Override
            public void a(int statusCode, e_2[] headers, byte[] responseBody) {
                String responseData = null;
                try {
                    String s = new String(responseBody, "UTF-8");
                    Log.e("XXX_SUCCESS", s);

                    responseData = s;
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                    callback.onResponse(null, requestId);
                }

                ApiResponse response = new ApiResponse(responseData);
                callback.onResponse(response, requestId);

            }

            @Override
            public void a(int retryNo) {
            }

            @Override
            public void c() {

            }

            @Override
            public void a(int statusCode, e_2[] headers,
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
     * Same response handling as get, and params must not be null here either.
     */
    public void post(final int requestId, final String url, p params)
    {
        Log.e("postData", url + params.toString());

        httpClient.b(context, url, params, new c() {
            @Override
            public void a(int statusCode, e_2[] headers, byte[] responseBody) {
                String responseData = null;
                try {
                    String s = new String(responseBody, "UTF-8");
                    Log.e("XXX", s);

                    responseData = s;
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                    callback.onResponse(null, requestId);
                }

                ApiResponse response = new ApiResponse(responseData);
                callback.onResponse(response, requestId);

            }

            @Override
            public void a(int retryNo) {
            }

            @Override
            public void c() {

            }

            @Override
            public void a(int statusCode, e_2[] headers,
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
     * Same as post, but reads the token the same way as getWithToken.
     */
    public void postWithToken(final int requestId, final String url, p params){
        Log.e("postData", url + params.toString());


        httpClient.a("UserToken", new UserSession().getUserToken());

        httpClient.b(context, url, params, new c() {
            @Override
            public void a(int statusCode, e_2[] headers, byte[] responseBody) {
                String responseData = null;
                try {
                    String s = new String(responseBody, "UTF-8");
                    Log.e("XXX", s);

                    responseData = s;
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                    callback.onResponse(null, requestId);
                }

                ApiResponse response = new ApiResponse(responseData);
                callback.onResponse(response, requestId);

            }

            @Override
            public void a(int retryNo) {
            }

            @Override
            public void c() {

            }

            @Override
            public void a(int statusCode, e_2[] headers,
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
}
