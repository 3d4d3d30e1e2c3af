package com.lordedor.office.service.common;

/** Told each hyperlink found on a page the service draws; a caller that keeps no links takes none. */
public interface HyperLinkCallback {

    default void callback_proc(HyperLinkInfo info) {
    }

    default void callback_proc(HyperLinkInfo[] infos) {
        for (HyperLinkInfo info : infos) {
            callback_proc(info);
        }
    }
}
