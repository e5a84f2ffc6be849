// Stand-in for com.prodevsblog.myutils.small.MyResponse (prodevsblog "myutils" library, served by no registry):
// a server reply's success text or error text and code, as MyDialog shows them.
package com.prodevsblog.myutils.small;

public class MyResponse {

    public static class Success {
        private final String successString;

        public Success(String successString) {
            this.successString = successString;
        }

        public String getSuccessString() {
            return successString;
        }
    }

    public static class Error {
        private final String errorCode;
        private final String errorString;

        public Error(String errorCode, String errorString) {
            this.errorCode = errorCode;
            this.errorString = errorString;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public String getErrorString() {
            return errorString;
        }
    }
}
