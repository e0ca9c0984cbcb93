package com.norneVio;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad request that the framework hands to an agent. The agent records each outcome here, in
 * order, for the framework to read back.
 */
public class ADParam {
    private final int id;
    private final String code;
    private final List<String> events = new ArrayList<>();

    public ADParam(int id, String code) {
        this.id = id;
        this.code = code;
    }

    public int getId() {
        return id;
    }

    /** The ad slot id. */
    public String getCode() {
        return code;
    }

    public List<String> getEvents() {
        return events;
    }

    public void setStatusLoadSuccess() {
        events.add("loadSuccess");
    }

    public void setStatusLoadFail() {
        events.add("loadFail");
    }

    public void setStatusClosed() {
        events.add("closed");
    }

    public void openSuccess() {
        events.add("openSuccess");
    }

    public void openFail() {
        events.add("openFail");
    }

    public void onClicked() {
        events.add("clicked");
    }

    @Override
    public String toString() {
        return "ADParam{id=" + id + ", code=" + code + ", events=" + events + "}";
    }
}
