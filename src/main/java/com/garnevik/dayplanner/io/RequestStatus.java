/*
 * Value holder for one server request's result; every field starts in the success state, so a
 * status nobody sets reports code 0, severity 0, no message, no warnings and an empty stack trace.
 */
package com.garnevik.dayplanner.io;

import java.util.ArrayList;

/**
 * Outcome of a server request: error code (0 for success, negative for local decoding errors),
 * severity (1 error, 2 warning), the server's message, warnings and a stack trace.
 */
public class RequestStatus {
	private int errorCode = 0;
	private int errorSeverity = 0;
	private String serverErrorMsg = "";
	private ArrayList<String> warnings = new ArrayList<String>();
	private String stackTrace = "";

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorSeverity() {
		return errorSeverity;
	}

	public void setErrorSeverity(int errorSeverity) {
		this.errorSeverity = errorSeverity;
	}

	public String getServerErrorMsg() {
		return serverErrorMsg;
	}

	public void setServerErrorMsg(String serverErrorMsg) {
		this.serverErrorMsg = serverErrorMsg;
	}

	/**
	 * Returns the list itself, not a copy, so warnings are added by changing it; it is never null.
	 */
	public ArrayList<String> getWarnings() {
		return warnings;
	}

	public String getStackTrace() {
		return stackTrace;
	}
}
