// Stand-in for tinyWRAP's codec id enum (each codec one bit of the MEDIA_CODECS mask).
package org.doubango.tinyWRAP;

public enum tdav_codec_id_t {
    tdav_codec_id_pcma(1), tdav_codec_id_pcmu(1 << 1), tdav_codec_id_gsm(1 << 2), tdav_codec_id_opus(1 << 3),
    tdav_codec_id_h263(1 << 4), tdav_codec_id_h263p(1 << 5), tdav_codec_id_h264_bp(1 << 6);

    private final int mValue;

    tdav_codec_id_t(int value) {
        mValue = value;
    }

    public int swigValue() {
        return mValue;
    }
}
