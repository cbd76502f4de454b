/*
 * Integer result codes for network operations. Success is zero and each failure code is negative,
 * which matches the resCode >= 0 success check in OperationResult.
 */
package com.ke.retailheroes.io.request;

/**
 * This class is the container for different IO codes.
 */

public class NetworkCodes {

    public static final int OPERATION_SUCCESSFUL = 0;
    public static final int OPERATION_ERROR = -50;
    public static final int OPERATION_ERROR_ACCESS_TOKEN = -403;
    public static final int OPERATION_ERROR_ACCESS_TOKEN_EXPIRED = -410;
    public static final int SERVER_CONNECTION_ERROR = -1003;
    public static final int ERROR_CODE_NO_INTERNET = -1001;
    public static final int ERROR_CODE_TIMEOUT = -1002;
}
