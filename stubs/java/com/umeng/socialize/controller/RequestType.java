/* Stand-in for Umeng social's RequestType (com.umeng.socialize.controller). */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
