// Stand-in for the Baidu panorama SDK's com.baidu.lbsapi.panoramaview.PanoramaViewListener (the SDK is not served by any registry).
package com.baidu.lbsapi.panoramaview;

/**
 * Told about a PanoramaView's loading and moving. The SDK may call it on a worker thread.
 */
public interface PanoramaViewListener {
    void onDescriptionLoadEnd(String description);

    void onLoadPanoramaBegin();

    void onLoadPanoramaEnd(String result);

    void onLoadPanoramaError(String error);

    void onMessage(String message, int type);

    void onCustomMarkerClick(String key);

    void onMoveStart();

    void onMoveEnd();
}
