/*
 * An immutable holder for one ad unit id; the id may be null, and the adapters then receive null.
 */
package com.tornetra.common.bean;

/** One ad unit as the app sets it up; codeSeatId is the network's id for it (AppLovin: the zone). */
public class Network {
    private final String codeSeatId;

    public Network(String codeSeatId) {
        this.codeSeatId = codeSeatId;
    }

    public String getCodeSeatId() {
        return codeSeatId;
    }
}
