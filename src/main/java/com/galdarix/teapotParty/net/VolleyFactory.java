/*
 * Sends Volley string requests to the app's API and turns each reply into calls on a BaseRequest
 * listener. get and post share one lazily created RequestQueue held by the singleton from
 * instance(), join the relative path to ReqUrl.HOST, optionally show a progress dialog, and attach
 * listeners that close it. Each reply is parsed twice with the app's Gson: first as BaseReq to
 * read the status code, then, only when that code is 200, as the caller's repClass. Failures reach
 * requestFailed, or requestNetError for network errors in post.
 */
package com.galdarix.teapotParty.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.util.ToastUtil;
import com.google.gson.JsonParseException;

import java.util.Map;

/**
 * 
 * 
 * 基于Volley框架的请求构建工厂
 * 
 */
public class VolleyFactory {
    private static final String TAG = "VolleyFactory";

    
    /**
     * Created on the first instance() call; every later call returns the same object, so
     * requestQueue is shared by all callers.
     */
    private static VolleyFactory instance = null;

    /**
     * Stays null until the first get or post with a context and a non-empty url; that call creates
     * it and later calls reuse it.
     */
    private RequestQueue requestQueue = null; // 请求队列对象

    // 单例方法获取请求工厂实例
    public static VolleyFactory instance() {
        if (instance == null) {
            instance = new VolleyFactory();
        }
        return instance;
    }

    /**
     * 
     * @param context 上下文
     * @param reqUrl  请求URL
     * @param reqObject 请求参数
     * @param repClass  返回结果的model类
     * @param baseRequest  请求结果监听器
     * @param needDialog  是否需要加载动画
     */
    public <T> void get(final Context context, final String reqUrl, Map<String, String> reqObject,
            final Class<T> repClass, final BaseRequest<T> baseRequest, final boolean needDialog) {

        // With a null context nothing is queued and no callback fires, only a log line; a null or
        // empty url behaves the same, so a listener must not wait on those cases.
        if (context != null) {
            if (reqUrl == null || reqUrl.equals("")) {
                Log.e(TAG, "请求Url不能为空");
            } else {
            	 if (requestQueue == null) {//单例的请求队列，创建对象
            		 /**
            		  * 调用getApplicationContext方法主要原因应用程序级别内存的引用是不会随着调用他的Activity 生命周期结束而终结的
            		  */
            		 requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            	 }
            	
            	// Logs the full address, HOST followed by the relative path, for example HOST +
            	// "musicList".
            	Log.e(TAG, "request url : " + ReqUrl.HOST + reqUrl);
            	
            	// Each request has its own dialog, on its own screen.
            	final ProgressDialog dialog = needDialog ? new ProgressDialog(context) : null;
            	if (needDialog) {
            		dialog.setMessage("加载中 ...");
            		// Touches outside the dialog don't close it; it is dismissed in the response
            		// or error listener.
            		dialog.setCanceledOnTouchOutside(false);
            		dialog.show();
            	}
            	
                VolleyRequest volleyRequest = new VolleyRequest(Request.Method.GET, ReqUrl.HOST
                        + reqUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonStr) {
                        try{
                        	// dismiss runs before any parsing, so the dialog closes even for an
                        	// empty or malformed body; any exception it throws is only printed.
                        	if(needDialog){
                        		dialog.dismiss();
                        	}
                        }catch(Exception e){
                        	e.printStackTrace();
                        }
                        Log.d(TAG, "response jsonStr : " + jsonStr);
                        // A null or empty body counts as failure: a toast, then requestFailed.
                        if (jsonStr == null || jsonStr.equals("")) {
                        	ToastUtil.toast(context, "请求失败");
                            if (baseRequest != null) {
                                baseRequest.requestFailed();
                            }
                        } else {
                        	try {
                        		// This pass reads only message; a body without that field leaves
                        		// it 0 and lands in the plain failure branch. For example
                        		// {"message":200,...} goes on to requestSucceed and
                        		// {"message":500} to requestFailed.
                        		BaseReq repObject = App.instance().gson().fromJson(jsonStr, BaseReq.class);
								if (repObject != null) {
								    if (repObject.message == 200) {
								        if (baseRequest != null) {
								            // Parses the same string a second time as repClass, so
								            // the caller's model is filled from the whole reply.
								            baseRequest.requestSucceed(App.instance().gson().fromJson(jsonStr, repClass));
								        }
								    
								    } else if (repObject.message == 403) {
								    	// A 403 shows a toast chosen by the relative url: for
								    	// POT_MODE_ADD_FAVORITE it reports the item as favorited,
								    	// for any other url that the record already exists;
								    	// requestFailed follows either way.
								    	if (reqUrl.equals(ReqUrl.POT_MODE_ADD_FAVORITE)) {
								    		ToastUtil.toast(context,"收藏成功");
								    	} else{
								    		ToastUtil.toast(context,"该记录已存在");
								    	}
								    	baseRequest.requestFailed();
								    } else {
								    	if (baseRequest != null) {
								            baseRequest.requestFailed();
								        }
								    }
								
								} else {
									// Reached when Gson yields null, as it does for a body that is
									// the JSON literal null.
									ToastUtil.toast(context, "错误响应");
								    if (baseRequest != null) {
								        baseRequest.requestFailed();
								    }
								}
							} catch (JsonParseException e) {
								// JsonParseException also covers Gson's syntax errors, so a
								// malformed body reports requestFailed.
								e.printStackTrace();
								if (baseRequest != null) {
									baseRequest.requestFailed();
								}
							} catch (Exception e) {
								// Any other exception, including one thrown inside the listener's
								// requestSucceed, is printed and no further callback is made.
								e.printStackTrace();
							}
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
						try {
							if (needDialog) {
								dialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
                        // In get a network error or timeout gives a toast and requestFailed, never
                        // requestNetError.
                        Log.e(TAG, error.toString());
                        ToastUtil.toast(context, "网络异常，请检查网络环境");
                        if (baseRequest != null) {
                        	baseRequest.requestFailed();
                        }
                    }
                }, reqObject);

                // Timeout 7000 ms with one retry; Volley grows the timeout by the multiplier, so
                // the retry waits 14000 ms.
                volleyRequest.setRetryPolicy(new DefaultRetryPolicy(7000, 1, 1.0f));// 超时时间、重连次数、超时重连递增倍数
                requestQueue.add(volleyRequest);
            }

        } else {
            Log.e(TAG, "上下文不能为空");
        }

    }
    
    public <T> void post(final Context context, final String reqUrl, Map<String, String> reqObject,
            final Class<T> repClass, final BaseRequest<T> baseRequest) {
        // Shorthand that always shows the loading dialog.
        post(context, reqUrl, reqObject, repClass, baseRequest, true);
    }
	
	
	/**
	 * 
	 * @param context       上下文
	 * @param reqUrl        请求URL
	 * @param reqObject     请求参数
	 * @param repClass      返回结果的model类
	 * @param baseRequest   请求结果监听器
	 * @param needDialog    是否需要加载动画
	 */
    public <T> void post(final Context context, final String reqUrl, Map<String, String> reqObject,
            final Class<T> repClass, final BaseRequest<T> baseRequest, final boolean needDialog) {

        if (context != null) {
            if (reqUrl == null || reqUrl.equals("")) {
                Log.e(TAG, "请求Url不能为空");
            } else {
            	 if (requestQueue == null) {// 单例的请求队列，创建对象
            		 /**
            		  * 调用getApplicationContext方法主要原因应用程序级别内存的引用是不会随着调用他的Activity 生命周期结束而终结的
            		  */
            		 requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            	 }
            	
            	Log.e(TAG, "request url : " + ReqUrl.HOST + reqUrl);
        		final ProgressDialog dialog = needDialog ? new ProgressDialog(context) : null;
        		if (needDialog) {
	        		dialog.setMessage("加载中 ...");
	        		dialog.setCanceledOnTouchOutside(false);
	        		dialog.show();
        		}
                VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, ReqUrl.HOST
                        + reqUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonStr) {
                        try {
							if (needDialog) {
								dialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
                        Log.d(TAG, "response jsonStr : " + jsonStr);
                        // Body checks and status dispatch below match get; only the error listener
                        // differs.
                        if (jsonStr == null || jsonStr.equals("")) {
                        	ToastUtil.toast(context, "请求失败");
                            if (baseRequest != null) {
                                baseRequest.requestFailed();
                            }
                        } else {
                        	try {
                        		BaseReq repObject = App.instance().gson().fromJson(jsonStr, BaseReq.class);
								if (repObject != null) {
								    if (repObject.message == 200) {
								        if (baseRequest != null) {
								            baseRequest.requestSucceed(App.instance().gson().fromJson(jsonStr, repClass));
								        }
								    } else if (repObject.message == 403) {
								    	if (reqUrl.equals(ReqUrl.POT_MODE_ADD_FAVORITE)) {
								    		ToastUtil.toast(context,"收藏成功");
								    	} else{
								    		ToastUtil.toast(context,"该记录已存在");
								    	}
								    	baseRequest.requestFailed();
								    } else {
								    	if (baseRequest != null) {
								            baseRequest.requestFailed();
								        }
								    }
								} else {
									ToastUtil.toast(context, "错误响应");
								    if (baseRequest != null) {
								        baseRequest.requestFailed();
								    }
								}
							} catch (JsonParseException e) {
								e.printStackTrace();
								if (baseRequest != null) {
									baseRequest.requestFailed();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
						try {
							if (needDialog) {
								dialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
                        // In post a network error or timeout calls requestNetError with no toast,
                        // unlike get.
                        Log.e(TAG, error.toString());
                        if (baseRequest != null) {
                        	baseRequest.requestNetError();
                        }
                    }
                }, reqObject);

                volleyRequest.setRetryPolicy(new DefaultRetryPolicy(7000, 1, 1.0f));// 超时时间、重连次数、超时重连递增倍数
                requestQueue.add(volleyRequest);
            }

        } else {
            Log.e(TAG, "上下文不能为空");
        }
    }

    //请求结果监听器（请求成功，请求失败）
    public interface BaseRequest<T> {
        void requestSucceed(T data);// 数据返回--来源于判断message为200的结果

        void requestFailed();// 数据请求失败--message不为200或响应为空、无法解析

        /**
         * Only the error listener in post calls this; get reports network errors through
         * requestFailed.
         */
        void requestNetError();//数据请求失败----- 网络错误--来源于request的错误回调
    }
}
