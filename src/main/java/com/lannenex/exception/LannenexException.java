package com.lannenex.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * All exceptions thrown in the app. This exception contains more information about an error occurred in the service,
 * its source (receiver/sender) and its severity.
 *
 */
public class LannenexException extends Exception {

    public static final String START_END_TOO_FAR = "service.START_END_TOO_FAR";

    /**
     * These codes are what getErrorCode returns so a client can react to the error. Changing a
     * value changes what clients receive for that error.
     */
    public static final int ERRC_UNKNOWN = 1;
    public static final int ERRC_SERVER_FAILURE = 2;
    public static final int ERRC_BAD_REQUEST = 3;
    public static final int ERRC_NOT_IMPLEMENTED = 4;
    public static final int ERRC_EXTERNAL_REQUEST_FAILED = 5;
    public static final int ERRC_AREA_NOT_SUPPORTED = 6;
    public static final int ERRC_FAILED_CREATE_ITINERARY = 7;
    public static final int ERRC_FB_SESSION_INVALID = 8;
    public static final int ERRC_TW_SESSION_INVALID = 9;
    public static final int ERRC_START_END_TOO_FAR = 10;
    public static final int ERRC_DOCUMENT_NOT_FOUND = 11;
    public static final int ERRC_NO_ACTIVITIES_FOUND = 12;
    public static final int ERRC_COULD_NOT_FIT_ALL_CATEGORIES = 13;
    public static final int ERRC_ITINERARY_ENGINE_TIMEOUT = 14;
    public static final int ERRC_CLIENT_ABORTED = 15;
	public static final int ERRC_ACTIVITIES_NOT_AVAILABLE = 16;

    /**
     * Only external failures, social session problems and unfittable categories use
     * SEVERITY_WARNING. Every other factory uses SEVERITY_ERROR.
     */
    public static final int SEVERITY_ERROR   = 1;
    public static final int SEVERITY_WARNING = 2;

    /**
     * True means the receiver (this service) caused the error. Factories pass !RECEIVERS_FAULT
     * when the request or a third party is to blame.
     */
    public static final boolean RECEIVERS_FAULT = true;
    private boolean mReceiver;
    private int mCode;
    private int mSeverity;

    /**
     * Constructs a new {@code Exception} with the current stack trace, the specified detail
     * message and the specified cause.
     *
     * @param message the detail message for this exception.
     * @param cause   the cause of this exception. A {@code null} value is permitted, and indicates
     *                that the cause is nonexistent or unknown.
     */
    public LannenexException(String message, int code, boolean isReceiversFault, int severity, Throwable cause) {
        // The message and cause go to Exception, so getMessage and getCause return them. A null
        // cause is allowed.
        super(message, cause);

        mCode = code;
        mReceiver = isReceiversFault;
        mSeverity = severity;
    }


    public LannenexException(String message, int code, boolean isReceiversFault, Throwable cause) {
        // Severity defaults to SEVERITY_ERROR when it is not given.
        this(message, code, isReceiversFault, SEVERITY_ERROR, cause);
    }

    /**
     * Creates exception that indicates failure on the server side (receiver's fault).
     *
     * @param msg       An {@link String} object that describes the error.
     * @param cause     The cause of the error.
     *
     * @return  A {@link LannenexException} describing a server failure.
     */
    public static LannenexException SERVER_FAILURE(String msg, Throwable cause) {
        return new LannenexException(msg, ERRC_SERVER_FAILURE, RECEIVERS_FAULT, SEVERITY_ERROR, cause);
    }

    /**
     * Creates error from itinerary engine given its inability to process the request in a timely
     * fashion, meaning the itinerary engine timed out processing the request.
     *
     * @param text a text that will be displayed to the client.
     * @param cause The error that occurred during processing.
     * @return a LannenexException object with its error code indicating an itinerary engine
     *  timeout.
     */
    public static LannenexException ITINERARY_ENGINE_TIMEOUT(String text, Throwable cause) {
        // This counts as the service's fault even though the caller only sees a slow answer.
        return new LannenexException(text, ERRC_ITINERARY_ENGINE_TIMEOUT, RECEIVERS_FAULT, SEVERITY_ERROR, cause);
    }

    /**
     * Creates exception that indicates the service has been aborted by the client.
     *
     * @param cause  A {@link Throwable}, the cause instance of this object.
     *
     * @return A {@link LannenexException} object that indicates the itinerary generation was aborted.
     */
    public static LannenexException CLIENT_ABORTED(Throwable cause) {
        // The message is always empty, so only the code and the cause identify this error.
        return new LannenexException("", ERRC_CLIENT_ABORTED, RECEIVERS_FAULT, SEVERITY_ERROR, cause);
    }

    /**
     * Creates a LannenexException indicating that the requested area is not supported.
     *
     * @param msg a String representing the error message.
     * @return a LannenexException with its error code set to AREA_NOT_SUPPORTED.
     */
    public static LannenexException AREA_NOT_SUPPORTED(String msg) {
        // This goes through the four-argument constructor, so the severity is SEVERITY_ERROR and
        // there is never a cause.
        return new LannenexException(msg, ERRC_AREA_NOT_SUPPORTED, !RECEIVERS_FAULT, null);
    }

    /**
     * Creates a LannenexException indicating that a requested document was not found.
     *
     * @param msg For error texts.
     *
     * @return a LannenexException with its error code set to DOCUMENT_NOT_FOUND.
     */
    public static LannenexException DOCUMENT_NOT_FOUND(String msg) {
        return new LannenexException(msg, ERRC_DOCUMENT_NOT_FOUND, !RECEIVERS_FAULT, SEVERITY_ERROR, null);
    }

    /**
     * This exceptions indicates that there's an error on the server side due to some wrong response
     * from the database.
     * @param text a text that will be displayed to the client.
     * @param cause The error that occurred during processing.
     *
     * @return a LannenexException object with the server failure error code.
     */
    public static LannenexException BAD_DB_RESPONSE(String text, Throwable cause) {
        // This uses the same code as SERVER_FAILURE, so a client cannot tell the two apart by code
        // alone.
        return new LannenexException(text, ERRC_SERVER_FAILURE, RECEIVERS_FAULT, SEVERITY_ERROR, cause);
    }

    /**
     * Indicates an error with the contents of the request making it impossible
     * for the service to safely continue serving it.
     *
     * @param msg An {@link String} object that describes the error.
     *
     * @return A LannenexException object with the bad request error code.
     */
    public static LannenexException BAD_REQUEST(String msg) {
        return new LannenexException(msg, ERRC_BAD_REQUEST, !RECEIVERS_FAULT, SEVERITY_ERROR, null);
    }

    /**
     * Indicates an error with the contents of the request making it impossible
     * for the service to safely continue serving it.
     *
     * @param msg An {@link String} object that describes the error.
     * @param cause The source of the problem.
     *
     * @return A LannenexException object with the bad request error code.
     */
    public static LannenexException BAD_REQUEST(String msg, Throwable cause) {
        return new LannenexException(msg, ERRC_BAD_REQUEST, !RECEIVERS_FAULT, SEVERITY_ERROR, cause);
    }

    /**
     * Called when a situation in the service arose that is not implemented.
     *
     * @param msg An {@link String} object that describes the error.
     */
    public static LannenexException NOT_IMPLEMENTED(String msg) {
        return new LannenexException(msg, ERRC_NOT_IMPLEMENTED, !RECEIVERS_FAULT, SEVERITY_ERROR, null);
    }

    /**
     * This exceptions indicates an external failure (e.g. failed requests to third parties).
     *
     * @param msg An {@link String} object that describes the error.
     * @param cause The error that occurred during processing.
     *
     * @return A LannenexException object with warning severity.
     */
    public static LannenexException EXTERNAL_REQUEST_FAILED(String msg, Throwable cause) {
        // A warning blamed on the third party, not on the service, so the request is not treated
        // as a server error.
        return new LannenexException(msg, ERRC_EXTERNAL_REQUEST_FAILED, !RECEIVERS_FAULT, SEVERITY_WARNING, cause);
    }

    /**
     * Indicates the facebook session is either invalid or no longer exists and it is necessary to update it.
     *
     * @param text       A key to find the error text.
     * @param cause      The error that occured.
     *
     * @return A LannenexException object with warning severity.
     */
    public static LannenexException FB_SESSION_INVALID(String text, Throwable cause) {
        // The text is a lookup key, not display text.
        return new LannenexException(text, ERRC_FB_SESSION_INVALID, !RECEIVERS_FAULT, SEVERITY_WARNING, cause);
    }

    /**
     * Indicates the twitter session is either invalid or no longer exists and it is necessary to update it.
     *
     * @param text       A key to find the error text.
     * @param cause      The error that occurred.
     *
     * @return A LannenexException object with warning severity.
     */
    public static LannenexException TW_SESSION_INVALID(String text, Throwable cause) {
        return new LannenexException(text, ERRC_TW_SESSION_INVALID, !RECEIVERS_FAULT, SEVERITY_WARNING, cause);
    }

    /**
     * Indicates the itinerary engine could not fit all the requested categories.
     *
     * @return A LannenexException object with warning severity.
     */
    public static LannenexException COULD_NOT_FIT_ALL_CATEGORIES(String msg, Throwable cause) {
        return new LannenexException(msg, ERRC_COULD_NOT_FIT_ALL_CATEGORIES, !RECEIVERS_FAULT, SEVERITY_WARNING, cause);
    }

    /**
     * Returns the stack trace of the cause of this exception as a string.
     *
     * @return String representation of the cause's stack trace, or an empty string if there is no cause.
     */
    public String getTraceAsString() {
        // Only the cause's trace is rendered, not this exception's own. The result is "" when the
        // cause is null.
        String s = "";
        if (getCause() != null) {
            final StringWriter sw = new StringWriter();
            final PrintWriter pw = new PrintWriter(sw);
            getCause().printStackTrace(pw);
            // Closing the PrintWriter flushes it, so the StringWriter holds the whole trace before
            // it is read.
            pw.close();
            s = sw.toString();
        }
        return s;
    }

    /**
     * @return different service error code to identify the error from the client by proper
     *         actions.
     */
    public int getErrorCode() {
        return mCode;
    }

    /**
     * @return Severity of this LannenexException, one of SEVERITY_WARNING and SEVERITY_ERROR.
     */
    public int getSeverity() {
        return mSeverity;
    }

 }
