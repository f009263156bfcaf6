/*
 * Login credentials passed to register: user id and its password.
 */
package com.zenraro.ngn;

public class SipConfig {
	public String rand_video_passwd;
	public String uid;
}
