/*
 * Stand-in for the Agora RTC SDK's last-mile probe settings (io.agora.rtc, not served by any
 * registry here): the fields the app sets.
 */
package io.agora.rtc.internal;

public class LastmileProbeConfig {
    public boolean probeUplink;
    public boolean probeDownlink;
    public int expectedUplinkBitrate;
    public int expectedDownlinkBitrate;
}
