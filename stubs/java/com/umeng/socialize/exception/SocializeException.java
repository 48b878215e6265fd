/* Stand-in for Umeng social's SocializeException (com.umeng.socialize.exception): the error a sign-in listener is given. */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
