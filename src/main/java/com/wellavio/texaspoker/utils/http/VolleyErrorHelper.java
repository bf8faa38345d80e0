package com.wellavio.texaspoker.utils.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class VolleyErrorHelper {
	/**
	 *  返回错误
	 */
	public static String getMessage(Object error, Context context) {
		// Every branch yields "generic_server_down" except server and auth errors, whose text
		// comes from handleServerError.
		if (error instanceof TimeoutError) {
			return "generic_server_down";
		} else if (isServerProblem(error)) {
			return handleServerError(error, context);
		} else if (isNetworkProblem(error)) {
			return "generic_server_down";
		}
		return "generic_server_down";
	}
	
	public static boolean isNetWorkError(Object error){
		// Timeouts, server, auth and connection errors all count here. Only other VolleyError
		// kinds, such as parse errors, return false.
		if (error instanceof TimeoutError || isServerProblem(error) || isNetworkProblem(error)) {
			return true;
		} 
		return false;		
	}

	/**
	 * Determines whether the error is related to network
	 */
	private static boolean isNetworkProblem(Object error) {
		return (error instanceof NetworkError)
				|| (error instanceof NoConnectionError);
	}

	/**
	 * Determines whether the error is related to server
	 */
	private static boolean isServerProblem(Object error) {
		return (error instanceof ServerError)
				|| (error instanceof AuthFailureError);
	}

	/**
	 * Handles the server error, tries to determine whether to show a stock
	 * message or to show a message retrieved from the server.
	 */
	private static String handleServerError(Object err, Context context) {
		// Reached only after isServerProblem, so the cast holds.
		VolleyError error = (VolleyError) err;

		NetworkResponse response = error.networkResponse;

		if (response != null) {
			switch (response.statusCode) {
			case 404:
			case 422:
			case 401:
				// For 404, 422 and 401 the error's own message is returned, which may be null.
				// Other statuses give the code as text, e.g. "500".
				return error.getMessage();
			default:
				break;
			}
		}
		if (response == null) {
			return "generic_server_down";
		}
		return response.statusCode + "";
	}
}
