/*
 * Stand-in for the Agora RTC SDK's custom video source type (io.agora.rtc, not served by any
 * registry here). No frames exist here, so it has no members.
 */
package io.agora.rtc.mediaio;

public interface IVideoSource {
}
