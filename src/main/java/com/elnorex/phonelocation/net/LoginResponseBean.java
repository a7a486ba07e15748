/*
 * Immutable login result: the constructor wraps the code and message in a Head, and readers go
 * through getHead.
 */
package com.elnorex.phonelocation.net;

/**
 * Login result posted to LoginActivity. Head result code "0" is success; otherwise the result
 * message is the server's (or a local) reason.
 */
public class LoginResponseBean {
    private Head head;

    public LoginResponseBean(String resultCode, String resultMsg) {
        this.head = new Head(resultCode, resultMsg);
    }

    public Head getHead() {
        return head;
    }

    /**
     * Also used as the head of RegisterResponseBean.
     */
    public static class Head {
        /**
         * A String, so success is tested with equals on "0", not numerically.
         */
        private String resultCode;
        private String resultMsg;

        public Head(String resultCode, String resultMsg) {
            this.resultCode = resultCode;
            this.resultMsg = resultMsg;
        }

        public String getResultCode() {
            return resultCode;
        }

        public String getResultMsg() {
            return resultMsg;
        }
    }
}
