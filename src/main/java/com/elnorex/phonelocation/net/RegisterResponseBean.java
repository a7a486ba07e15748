/*
 * Immutable registration result whose constructor builds the same Head type as LoginResponseBean,
 * so both results are checked alike through getHead and its text result code.
 */
package com.elnorex.phonelocation.net;

/**
 * Registration result posted to RegisterActivity and RegisterSmsActivity. Head result code "0" is
 * success; otherwise the result message is the server's (or a local) reason. A type of its own,
 * so that the bus does not hand it to the login screen; the head is the login result's.
 */
public class RegisterResponseBean {
    private LoginResponseBean.Head head;

    public RegisterResponseBean(String resultCode, String resultMsg) {
        this.head = new LoginResponseBean.Head(resultCode, resultMsg);
    }

    public LoginResponseBean.Head getHead() {
        return head;
    }
}
