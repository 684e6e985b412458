/*
 * Lifecycle calls shared by the HTML and JPEG camera image managers.
 */
package com.galdetix.myhome.ui;

public interface WebCamImageManager {

    void stop();

    void pause();

    void resume();

    void release();

}
