// Stand-in for tinyWRAP's video quality figures: no media flows, so every figure is zero.
package org.doubango.tinyWRAP;

public class QoS {
    public float getQavg() { return 0f; }
    public long getBandwidthDownKbps() { return 0; }
    public long getBandwidthUpKbps() { return 0; }
    public long getVideoInWidth() { return 0; }
    public long getVideoInHeight() { return 0; }
    public long getVideoOutWidth() { return 0; }
    public long getVideoOutHeight() { return 0; }
    public long getVideoInAvgFps() { return 0; }
    public long getVideoEncAvgTime() { return 0; }
    public long getVideoDecAvgTime() { return 0; }
}
