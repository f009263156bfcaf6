// Stand-in for Umeng's share board entry (the code only passes it on).
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
