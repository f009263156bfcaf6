/*
 * Plain public fields for room data with no methods, read and written directly.
 */
package com.zenraro.http.rs;

public class RoomDeatil {
	public String uid;
	public String to_uid;
	public String room_get_coupon;
	public String room_send_coupon;
	public int my_up;
	public int from_up;
	public int status;
	public String begin_time;
	public String rest_time;
}
