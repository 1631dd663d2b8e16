package com.valsafen.android.api.cmcd;

/**
 * CMCD adds the following information to media requests: bitrate, buffer-length, measured throughput,
 * deadline (time to first byte), content ID, playback session ID, stream type, startup and buffer-starvation.
 * CMCD can be sent through HTTP headers or HTTP query parameters.
 *
 * {@link #DISABLED} CMCD metrics will not be sent with media requests.<br>
 * {@link #HTTP_HEADER} CMCD metrics will be sent in HTTP headers of media requests.<br>
 * {@link #QUERY_ARGUMENT} CMCD metrics will be sent as HTTP query parameters of media requests.<br>
 */
public enum CMCDTransmissionMode {
    /**
     * CMCD metrics will not be sent with media requests.
     */
    DISABLED,
    /**
     * CMCD metrics will be sent in HTTP headers of media requests.
     */
    HTTP_HEADER,
    /**
     * CMCD metrics will be sent as HTTP query parameters of media requests.
     */
    QUERY_ARGUMENT
}
