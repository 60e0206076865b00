package com.platform.drm;

/**
 * This interface defines the request parameters.
 */
public interface RequestParams {
}
