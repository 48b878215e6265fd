/* Stand-in for Umeng social's SocializeEntity (com.umeng.socialize.bean): the share service's entity, handed to listeners. */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
