package com.platform.drm;

/**
 * This interface defines the respond parameters.
 */
public interface RespondParams {

}
