/*
 * Stand-in for the Umeng update service's answer, which no reachable registry serves: it marks
 * that a newer version exists and carries nothing else.
 */
package com.umeng.update;

public class UpdateResponse {
}
