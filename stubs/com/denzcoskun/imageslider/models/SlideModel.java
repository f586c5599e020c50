// Stand-in for the ImageSlider library (com.denzcoskun.imageslider, not served): one slide, the
// url of its image.
package com.denzcoskun.imageslider.models;

public class SlideModel {
    private final String imageUrl;

    public SlideModel(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
