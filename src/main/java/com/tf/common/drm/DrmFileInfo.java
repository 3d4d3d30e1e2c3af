package com.tf.common.drm;

import java.util.List;

/**
 * The properties a DRM agent tells of a protected document: titles in {@link #a}, values at the
 * same index in {@link #b}.
 */
public class DrmFileInfo {

    public final List a;
    public final List b;

    public DrmFileInfo(List titles, List values) {
        this.a = titles;
        this.b = values;
    }
}
