package com.syroren.im.model.kick;

/**
 * Stands in for the HMR SDK's reason of a kick-out.
 */
public class KickOff {
    public final String reason;
    public final KickOffEnum type;

    public KickOff(String reason, KickOffEnum type) {
        this.reason = reason;
        this.type = type;
    }
}
